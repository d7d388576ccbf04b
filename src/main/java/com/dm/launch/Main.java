/*
 * Works like Launch.main, but its optional first argument is the path of the config file itself,
 * not its directory. It then loads the properties and hands them to Launch.launch.
 */
package com.dm.launch;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

class Main {
	public static void main(String[] args) throws Exception {
		LaunchConfig lc = null;
		File pkg = DmUtil.getPackageFile(Launch.class);
		String cur_dir = ".";
		if (pkg != null) {
			cur_dir = pkg.getParentFile().getAbsolutePath();
			System.setProperty("user.dir", cur_dir);

		}
		String lc_name = cur_dir + File.separator + "launch.lc";
		// The given path replaces the default launch.lc in the jar folder.
		if(args.length>0){
			lc_name = args[0];
		}
		
		File lc_file = new File(lc_name);
		if(!lc_file.exists()){
			throw new Exception("cannot load config "+lc_file);
		}
		// user.dir becomes the config's folder, so launch resolves a relative java.home there.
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
		Launch.launch(lc);
	}

}
