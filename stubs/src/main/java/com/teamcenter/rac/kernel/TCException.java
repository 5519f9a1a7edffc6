// Stand-in for the PLM server's error.
package com.teamcenter.rac.kernel;

public class TCException extends Exception {
	private static final long serialVersionUID = 1L;

	public TCException(String message) {
		super(message);
	}
}
