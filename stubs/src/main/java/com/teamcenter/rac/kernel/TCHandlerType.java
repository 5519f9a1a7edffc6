// Stand-in for the PLM server's workflow handler kinds.
package com.teamcenter.rac.kernel;

public final class TCHandlerType {
	public static final int ACTION = 1;

	private TCHandlerType() {
	}
}
