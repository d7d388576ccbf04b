/*
 * Holds the fixed version string that getVersion returns.
 */
package com.dm.jlaunch.version;

public class Version {
	private static String version = "V5.0.6.10.101";

	public static String getVersion(){
		return version;
	}

}
