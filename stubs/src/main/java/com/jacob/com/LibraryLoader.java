// Stand-in for JACOB's LibraryLoader: the Word and Excel stand-ins are plain Java, so there is no native library to load.
package com.jacob.com;

public class LibraryLoader {
	public static void loadJacobLibrary() {
	}
}
