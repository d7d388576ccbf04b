/*
 * Starts a separate JVM from a LaunchConfig. main finds the launch.lc file, loads it as
 * Properties, wraps it in a PropertyLaunchConfig and calls launch. launch builds the java command
 * line from the config and runs it with user.dir as the working directory. main sets user.dir
 * first, so it must run before launch.
 */
package com.dm.launch;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Launch {
	/**
	 * Builds "java -cp <cp> <X options> <D options> <main class> <args>" and starts it without
	 * waiting for it to finish.
	 */
	public static void launch(LaunchConfig lc) throws Exception {
		List cmdlist = new ArrayList();
		String javahome = lc.getJavaHome();
		if (javahome == null) {
			javahome = System.getProperty("java.home");
		}
		// A java.home that does not exist as given is taken as relative to user.dir.
		if (javahome != null && !(new File(javahome)).exists()) {
			javahome = (new File(System.getProperty("user.dir"), javahome)).getAbsolutePath();
		}
		String javaexe = "java";
		if (javahome != null) {
			javaexe = javahome + File.separator + "bin" + File.separator + javaexe;
		}
		cmdlist.add(javaexe);

		cmdlist.add("-cp");
		String[] cps = lc.getJavaClassPath();
		String cp = "";
		// Joins the entries with the platform path separator, with none after the last; an empty
		// list gives "".
		for (int i = 0; i < cps.length; i++) {
			cp += cps[i];
			if (i < cps.length - 1) {
				cp += File.pathSeparator;
			}
		}
		cmdlist.add(cp);

		String[] Xoptions = lc.getJavaXOptions();
		String[] Doptions = lc.getJavaDOptions();

		// X and D options must come before the main class, or java would pass them to the application
		// as arguments.
		for (int i = 0; i < Xoptions.length; i++) {
			cmdlist.add(Xoptions[i]);
		}
		for (int i = 0; i < Doptions.length; i++) {
			cmdlist.add(Doptions[i]);
		}

		String mainclass = lc.getMainClass();
		cmdlist.add(mainclass);

		String[] args = lc.getArgs();
		for (int i = 0; i < args.length; i++) {
			cmdlist.add(args[i]);
		}
		
		String[] cmdarray = new String[cmdlist.size()];
		for(int i=0;i<cmdarray.length;i++){
			cmdarray[i]=(String)cmdlist.get(i);
		}
		
		// The child runs in the directory that main set as user.dir, which is the config file's
		// folder.
		File workdir = new File(System.getProperty("user.dir"));
		
		Runtime.getRuntime().exec(cmdarray,null,workdir);
	}

	public static void main(String[] args) throws Exception {
		LaunchConfig lc = null;
		File pkg = DmUtil.getPackageFile(Launch.class);
		String cur_dir = ".";
		// When running from a jar, the jar's folder is the default place to look for launch.lc.
		if (pkg != null) {
			cur_dir = pkg.getParentFile().getAbsolutePath();
			System.setProperty("user.dir", cur_dir);

		}
		// A first argument names the directory holding launch.lc, not the file itself.
		if(args.length>0){
			cur_dir = args[0];
		}
		String lc_name = cur_dir + File.separator + "launch.lc";
		
		File lc_file = new File(lc_name);
		if(!lc_file.exists()){
			throw new Exception("cannot load config "+lc_file);
		}
		// Relative paths in the config, such as java.home, resolve against the config file's
		// folder.
		System.setProperty("user.dir", lc_file.getAbsoluteFile().getParentFile().getAbsolutePath());

		if (lc_name.toLowerCase().endsWith("lc")) {
			Properties props = new Properties();
			try (FileInputStream in = new FileInputStream(lc_name)) {
				props.load(in);
			}
			lc = new PropertyLaunchConfig(props);
		}
		if (lc == null) {
			throw new Exception("cannot load config");
		}
		launch(lc);
	}

}
