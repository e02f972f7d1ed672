// Stand-in for the framework's class scanner (org.velrerio.core is not in this repository).
package org.velrerio.core.support;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** 扫描项目包下的所有类（不初始化） */
public final class PackageClass {
	private static final String PACKAGE = "org.velrerio";
	private static final PackageClass instance = new PackageClass();

	public static PackageClass getInstance() {
		return instance;
	}

	public Set<Class<?>> find() {
		Set<Class<?>> result = new LinkedHashSet<>();
		String path = PACKAGE.replace('.', '/');
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("jar".equals(url.getProtocol())) {
					try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							if (name.startsWith(path) && name.endsWith(".class")) {
								add(result, loader, name.substring(0, name.length() - 6).replace('/', '.'));
							}
						}
					}
				} else {
					File dir = new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8));
					scan(result, loader, dir, PACKAGE);
				}
			}
		} catch (IOException e) {
			throw new SysException(e);
		}
		return result;
	}

	private void scan(Set<Class<?>> result, ClassLoader loader, File dir, String pkg) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				scan(result, loader, f, pkg + "." + f.getName());
			} else if (f.getName().endsWith(".class")) {
				add(result, loader, pkg + "." + f.getName().substring(0, f.getName().length() - 6));
			}
		}
	}

	private void add(Set<Class<?>> result, ClassLoader loader, String name) {
		try {
			result.add(Class.forName(name, false, loader));
		} catch (ClassNotFoundException | LinkageError e) {
			// a class that cannot be loaded is not a config table
		}
	}
}
