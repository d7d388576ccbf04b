package com.dm.launch;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dm.jlaunch.version.Version;

public class LaunchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Captured when each test instance is built, before any test changes user.dir.
	 */
	String userDir = System.getProperty("user.dir");
	/**
	 * The classpath entry is absolute, so the child finds Child whatever its working folder is.
	 */
	String childConfig = "app.main.class=com.dm.launch.Child\njava.classpath.count=1\njava.classpath[0]="
			+ new File("target/test-classes").getAbsolutePath() + "\napp.args.count=2\napp.args[0]=x\napp.args[1]=y\n";

	@After
	public void restoreUserDir() {
		System.setProperty("user.dir", userDir);
	}

	static File write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Waits at most 30 seconds for the started program to write the file.
	 */
	static List<String> await(File file) throws Exception {
		// 300 polls of 100 ms each make the 30 seconds. If the file never appears, readAllLines
		// throws and the test fails.
		for (int i = 0; i < 300 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		return Files.readAllLines(file.toPath());
	}

	static LaunchConfig config(String text) throws Exception {
		Properties props = new Properties();
		props.load(new StringReader(text));
		return new PropertyLaunchConfig(props);
	}

	@Test
	public void mainStartsLaunchLcBesideTheJar() throws Exception {
		// The space and non-ASCII characters make the jar URL percent-encoded, so getPackageFile
		// must decode it to find the folder.
		File dir = tmp.newFolder("a b é中");
		File jar = new File(dir, "jlaunch.jar");
		Path classes = Paths.get("target/classes");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// Entry names are paths relative to target/classes, so the jar holds the same package
		// layout as the compiled classes.
		for (Iterator<Path> it = Files.walk(classes).filter(Files::isRegularFile).iterator(); it.hasNext();) {
			Path p = it.next();
			out.putNextEntry(new JarEntry(classes.relativize(p).toString()));
			Files.copy(p, out);
		}
		out.close();
		write(new File(dir, "launch.lc"), childConfig);
		// A loader of its own, as java -jar has, whose URL percent-encodes the folder name.
		URLClassLoader loader = new URLClassLoader(new URL[] { new URL(jar.toURI().toASCIIString()) }, null);
		Method getPackageFile = loader.loadClass("com.dm.launch.DmUtil").getMethod("getPackageFile", Class.class);
		// Checks that the encoded jar URL maps back to the jar file itself.
		assertEquals(jar, getPackageFile.invoke(null, loader.loadClass("com.dm.launch.Launch")));
		Method main = loader.loadClass("com.dm.launch.Main").getMethod("main", String[].class);
		main.setAccessible(true);
		main.invoke(null, (Object) new String[0]);
		// Child writes child.out in its working folder, so finding it in dir shows that launch.lc
		// there was used and the child ran in that folder.
		assertEquals("x y", await(new File(dir, "child.out")).get(0));
	}

	@Test
	public void mainStartsNamedConfigWithItsOptions() throws Exception {
		File dir = tmp.newFolder();
		write(new File(dir, "app.lc"), childConfig + "java.Xoption.count=2\njava.Xoption[0]=-Xmx77m\n"
				+ "java.Xoption[1]=-Xss2m\njava.Doption.count=1\njava.Doption[0]=-Djl.d=v\n");
		Main.main(new String[] { new File(dir, "app.lc").getPath() });
		List<String> lines = await(new File(dir, "child.out"));
		assertEquals(Arrays.asList("x y", "v"), lines.subList(0, 2));
		// The X options come before the D option, in the same order as in the config.
		assertTrue(lines.get(2), lines.get(2).contains("-Xmx77m, -Xss2m, -Djl.d=v"));
	}

	@Test
	public void mainRefusesMissingOrUnknownConfig() throws Exception {
		final File missing = new File(tmp.getRoot(), "none.lc");
		final File txt = write(tmp.newFile("app.txt"), childConfig);
		// A missing file gives a message with its path, while a file without the .lc extension
		// gives one without a path.
		assertEquals("cannot load config " + missing,
				assertThrows(Exception.class, () -> Main.main(new String[] { missing.getPath() })).getMessage());
		assertEquals("cannot load config",
				assertThrows(Exception.class, () -> Main.main(new String[] { txt.getPath() })).getMessage());
	}

	@Test
	public void launchMainStartsLaunchLcInFolder() throws Exception {
		File dir = tmp.newFolder();
		write(new File(dir, "launch.lc"), childConfig);
		Launch.main(new String[] { dir.getPath() });
		assertEquals("x y", await(new File(dir, "child.out")).get(0));
	}

	@Test
	public void launchRunsJavaOfRelativeHomeInUserDir() throws Exception {
		File dir = tmp.newFolder();
		File java = new File(dir, "jdk/bin/java");
		java.getParentFile().mkdirs();
		// The script records its own path and arguments, writing java.tmp and then moving it so
		// that await never reads a partial line.
		write(java, "#!/bin/sh\necho \"$0 $*\" > java.tmp\nmv java.tmp java.out\n").setExecutable(true);
		// java.home=jdk is relative and is resolved against this folder.
		System.setProperty("user.dir", dir.getPath());
		Launch.launch(config("java.home=jdk\njava.classpath.count=2\njava.classpath[0]=a\njava.classpath[1]=b\n"
				+ "java.Xoption.count=1\njava.Xoption[0]=-Xmx77m\njava.Doption.count=1\njava.Doption[0]=-Dk=v\n"
				+ "app.main.class=M\napp.args.count=2\napp.args[0]=x\napp.args[1]=y\n"));
		// Expected order: -cp with entries joined by the platform separator, X options, D options,
		// main class, then arguments.
		assertEquals(java.getPath() + " -cp a" + File.pathSeparator + "b -Xmx77m -Dk=v M x y",
				await(new File(dir, "java.out")).get(0));
	}

	@Test
	public void listsAreCountedAndTrimmed() throws Exception {
		// A count of "two" is not a number, so it gives an empty classpath, and a missing Doption
		// count gives an empty array. The trailing spaces in "M " and "2 " are trimmed.
		LaunchConfig lc = config("java.classpath.count=two\njava.classpath[0]=a\n"
				+ "app.main.class=M \napp.args.count=2 \napp.args[0]=x\napp.args[1]=y \n");
		assertEquals(0, lc.getJavaClassPath().length);
		assertEquals(0, lc.getJavaDOptions().length);
		assertEquals("M", lc.getMainClass());
		assertArrayEquals(new String[] { "x", "y" }, lc.getArgs());
	}

	@Test
	public void packageFileIsNullOutsideAJarAndEscapesDecode() throws Exception {
		// Launch is loaded from target/classes, not from a jar, so the result is null.
		assertNull(DmUtil.getPackageFile(Launch.class));
		// %20 decodes to a space, and the UTF-8 bytes %c3%a9 decode to é.
		assertEquals("a bé", DmUtil.getChineseString("a%20b%c3%a9"));
	}

	@Test
	public void versionIsSet() {
		assertEquals("V5.0.6.10.101", Version.getVersion());
	}
}
