// Stand-in for the PLM client's structure service: copies a BOM structure under a new item in the in-memory model.
package com.teamcenter.services.internal.rac.structuremanagement;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindow;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.services.internal.rac.structuremanagement._2008_06.Structure.CopyRecursivelyResponse;

public class StructureService {
	private StructureService() {
	}

	public static StructureService getService(TCSession session) {
		return new StructureService();
	}

	/**
	 * Makes a new item of the top item's type with the given ID, revision, name and description, as the
	 * new window's top line, and adds under it the source top line's children, for the same item revisions
	 * (their own structure comes with them). The cloning rules (prefKey) are not modelled. Created objects:
	 * the new revision, then the new item.
	 */
	public CopyRecursivelyResponse copyRecursively(TCComponentItemRevision topRev, String prefKey, TCComponentBOMWindow srcWindow,
			TCComponentBOMWindow newWindow, String name, String desc, String id, String revId, boolean flag) throws TCException {
		CopyRecursivelyResponse resp = new CopyRecursivelyResponse();
		TCComponentBOMLine srcTop = srcWindow.getTopBOMLine();
		if (srcTop == null || !(topRev.getItem().getTypeComponent() instanceof TCComponentItemType)) {
			resp.serviceData.addPartialError("Cannot copy the structure of " + topRev);
			return resp;
		}
		TCComponentItemType type = (TCComponentItemType) topRev.getItem().getTypeComponent();
		TCComponentItem item = type.create(id, revId, type.getTypeName(), name, desc, null);
		TCComponentItemRevision rev = item.getLatestItemRevision();
		TCComponentBOMLine newTop = newWindow.setWindowTopLine(item, rev, null, null);
		for (TCComponent c : srcTop.getRelatedComponents("bl_child_lines")) {
			TCComponentBOMLine line = (TCComponentBOMLine) c;
			newTop.add(line.getItem(), line.getItemRevision(), null, false);
		}
		resp.serviceData.addCreatedObject(rev);
		resp.serviceData.addCreatedObject(item);
		return resp;
	}
}
