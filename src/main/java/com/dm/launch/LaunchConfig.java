package com.dm.launch;

/**
 * Supplies the pieces of a java command line; array getters should not return null.
 */
public interface LaunchConfig {
	String getJavaHome();

	String[] getJavaClassPath();

	String[] getJavaXOptions();

	String[] getJavaDOptions();

	String getMainClass();

	String[] getArgs();
}
