package com.dm.launch;

import java.io.File;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;

/**
 * Main class of the child JVMs that the tests start: writes its arguments, the jl.d property and
 * its JVM options to child.out in its working folder.
 */
public class Child {
	public static void main(String[] args) throws Exception {
		// Written to child.tmp and then renamed, so a test polling for child.out never reads a
		// half-written file.
		PrintWriter out = new PrintWriter("child.tmp");
		out.println(String.join(" ", args));
		out.println(System.getProperty("jl.d"));
		out.println(ManagementFactory.getRuntimeMXBean().getInputArguments());
		out.close();
		new File("child.tmp").renameTo(new File("child.out"));
	}
}
