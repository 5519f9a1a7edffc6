// Stand-in for the PLM server's item revision type.
package com.teamcenter.rac.kernel;

public class TCComponentItemRevisionType extends TCComponentType {
	public TCComponentItemRevisionType(TCSession session, String typeName) {
		super(session, typeName);
	}
}
