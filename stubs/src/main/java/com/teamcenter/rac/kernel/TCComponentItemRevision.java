// Stand-in for the PLM server's item revision: "items_tag" references its item.
package com.teamcenter.rac.kernel;

public class TCComponentItemRevision extends TCComponent {
	public TCComponentItemRevision(TCSession session, String type) {
		super(session, type);
	}

	public TCComponentItem getItem() {
		return (TCComponentItem) ref("items_tag");
	}

	/** A new revision of the same item, with its own master form (the item's type must be an item type). */
	public TCComponentItemRevision saveAs(String revId) throws TCException {
		return ((TCComponentItemType) getItem().getTypeComponent()).newRevision(getItem(), revId);
	}
}
