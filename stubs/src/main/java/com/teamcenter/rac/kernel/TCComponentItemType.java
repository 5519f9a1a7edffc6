// Stand-in for the PLM server's item type: new IDs and revision IDs, and items made with their
// first revision and master forms.
package com.teamcenter.rac.kernel;

public class TCComponentItemType extends TCComponentType {
	private final String revisionTypeName;
	private int lastID;

	public TCComponentItemType(TCSession session, String typeName, String revisionTypeName) {
		super(session, typeName);
		this.revisionTypeName = revisionTypeName;
		if (session.getTypeComponent(revisionTypeName) == null) {
			new TCComponentItemRevisionType(session, revisionTypeName);
		}
	}

	public TCComponentItemRevisionType getItemRevisionType() {
		return (TCComponentItemRevisionType) session.getTypeComponent(revisionTypeName);
	}

	public synchronized String getNewID() {
		return String.format("%06d", ++lastID);
	}

	/** "A" for a new item, else the letter after the item's latest revision ID. */
	public String getNewRev(TCComponentItem item) throws TCException {
		TCComponentItemRevision last = item == null ? null : item.getLatestItemRevision();
		if (last == null) {
			return "A";
		}
		String id = last.getProperty("item_revision_id");
		return String.valueOf((char) (id.charAt(id.length() - 1) + 1));
	}

	public TCComponentItem create(String id, String revId, String type, String name, String desc, TCComponent uom) throws TCException {
		TCComponentItem item = new TCComponentItem(session, type);
		item.setProperty("item_id", id);
		item.setProperty("object_name", name);
		item.setProperty("object_desc", desc);
		item.setProperty("object_type", type);
		if (uom != null) {
			item.setProperty("uom_tag", uom);
		}
		item.add("IMAN_master_form", masterForm(type, id));
		newRevision(item, revId);
		return item;
	}

	/** A revision of the item with its master form, appended to the item's revision_list. */
	TCComponentItemRevision newRevision(TCComponentItem item, String revId) throws TCException {
		TCComponentItemRevision rev = new TCComponentItemRevision(session, revisionTypeName);
		rev.setProperty("item_id", item.getValue("item_id"));
		rev.setProperty("item_revision_id", revId);
		rev.setProperty("object_name", item.getValue("object_name"));
		rev.setProperty("object_desc", item.getValue("object_desc"));
		rev.setProperty("object_type", revisionTypeName);
		rev.setProperty("items_tag", item);
		TCComponentForm form = masterForm(revisionTypeName, item.getValue("item_id") + "/" + revId);
		form.setProperty("item_revision", rev);
		rev.add("IMAN_master_form_rev", form);
		item.add("revision_list", rev);
		return rev;
	}

	/** The form type is "<type>Master", or "<type> Master" when only that one is registered. */
	private TCComponentForm masterForm(String typeName, String name) {
		String formType = typeName + "Master";
		if (session.getTypeComponent(formType) == null && session.getTypeComponent(typeName + " Master") != null) {
			formType = typeName + " Master";
		}
		return new TCComponentForm(session, formType, name);
	}
}
