// Stand-in for the PLM client's resource registry: "a.b.c" reads a/b/c.properties, then
// a/b/c_locale.properties and the default locale's a/b/c_locale_<locale>.properties, from the classpath.
package com.teamcenter.rac.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

public class Registry {
	private static final Map<String, Registry> REGISTRIES = new ConcurrentHashMap<>();
	private static final ImageIcon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	private final Properties props = new Properties();

	private Registry(String name) {
		String path = name.replace('.', '/');
		Locale l = Locale.getDefault();
		for (String file : new String[] { path, path + "_locale", path + "_locale_" + l.getLanguage(), path + "_locale_" + l }) {
			try (InputStream in = Registry.class.getClassLoader().getResourceAsStream(file + ".properties")) {
				if (in != null) {
					props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The registry of the class's package: k.util.KUtil reads k/util/util.properties. */
	public static Registry getRegistry(Class<?> c) {
		String pkg = c.getPackage().getName();
		return getRegistry(pkg + "." + pkg.substring(pkg.lastIndexOf('.') + 1));
	}

	public static Registry getRegistry(String name) {
		return REGISTRIES.computeIfAbsent(name, Registry::new);
	}

	public String getString(String key) {
		return props.getProperty(key);
	}

	/** Icons are blank placeholders: any key with a value gives a blank icon. */
	public ImageIcon getImageIcon(String key) {
		return getString(key) == null ? null : BLANK;
	}

	public Object newInstanceForEx(String key, Object[] args) throws Exception {
		String className = getString(key);
		if (className == null) {
			throw new IllegalArgumentException("No class for " + key);
		}
		return Instancer.newInstanceEx2(className.trim(), args);
	}
}
