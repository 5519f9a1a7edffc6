// Stand-in for the PLM server's dataset type.
package com.teamcenter.rac.kernel;

public class TCComponentDatasetType extends TCComponentType {
	public TCComponentDatasetType(TCSession session, String typeName) {
		super(session, typeName);
	}

	public TCComponentDataset create(String name, String desc, String type) throws TCException {
		// The dataset is made only in the session's in-memory model, whereas the server's create
		// stores a new dataset on the server.
		TCComponentDataset ds = new TCComponentDataset(session, type, name);
		ds.setProperty("object_desc", desc);
		return ds;
	}
}
