// Stand-in for JACOB's ComThread: the Word and Excel stand-ins need no COM apartment, so there is nothing to set up or release.
package com.jacob.com;

public class ComThread {
	public static void InitSTA() {
	}

	public static void Release() {
	}
}
