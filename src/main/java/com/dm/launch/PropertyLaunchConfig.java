/*
 * Reads launch settings from Properties. Lists are stored as a ".count" key plus indexed keys, for
 * example java.classpath.count=2 with java.classpath[0] and java.classpath[1].
 */
package com.dm.launch;

import java.util.Properties;

public class PropertyLaunchConfig implements LaunchConfig {
	Properties props;

	/**
	 * A missing or non-numeric count gives 0, and so an empty array; Integer.parseInt throws
	 * NumberFormatException for null too.
	 */
	private int getIntValue(String key) {
		int cnt = 0;
		String cnt_str = getStringValue(key);
		try {
			cnt = Integer.parseInt(cnt_str);
		} catch (NumberFormatException ex) {
			cnt = 0;
		}
		return cnt;
	}

	/**
	 * Values are trimmed, and a missing key gives null.
	 */
	private String getStringValue(String key) {
		String value = props.getProperty(key);
		if (value == null)
			return value;
		value = value.trim();
		return value;
	}

	public PropertyLaunchConfig(Properties props) {
		this.props = props;
	}

	public String getJavaHome() {
		return getStringValue("java.home");
	}

	/**
	 * An indexed key missing below the count leaves a null entry in the array.
	 */
	public String[] getJavaClassPath() {
		int cnt = getIntValue("java.classpath.count");
		String[] cps = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			cps[i] = getStringValue("java.classpath[" + i + "]");
		}
		return cps;
	}

	public String[] getJavaXOptions() {
		int cnt = getIntValue("java.Xoption.count");
		String[] xopts = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			xopts[i] = getStringValue("java.Xoption[" + i + "]");
		}
		return xopts;
	}

	public String[] getJavaDOptions() {
		int cnt = getIntValue("java.Doption.count");
		String[] dops = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			dops[i] = getStringValue("java.Doption[" + i + "]");
		}
		return dops;
	}

	/**
	 * Returns null when app.main.class is absent.
	 */
	public String getMainClass() {
		return getStringValue("app.main.class");
	}

	public String[] getArgs() {
		int cnt = getIntValue("app.args.count");
		String[] args = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			args[i] = getStringValue("app.args[" + i + "]");
		}
		return args;
	}

}
