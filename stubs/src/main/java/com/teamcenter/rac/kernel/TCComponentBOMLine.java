// Stand-in for the PLM server's BOM line: an item revision in a window, under a parent line.
// "bl_item_X" reads X of the item, "bl_rev_X" X of the revision; other properties are the line's own.
package com.teamcenter.rac.kernel;

public class TCComponentBOMLine extends TCComponent {
	public TCComponentBOMLine(TCSession session, String type) {
		super(session, type);
	}

	/** A line of the item's revision; a missing item or revision is taken from the other. */
	TCComponentBOMLine(TCComponentBOMWindow window, TCComponentBOMLine parent, TCComponentItem item, TCComponentItemRevision rev) {
		this(window.getSession(), "BOMLine");
		item = item == null ? rev.getItem() : item;
		rev = rev == null ? item.getLatestItemRevision() : rev;
		setProperty("bl_window", window);
		setProperty("bl_parent", parent);
		setProperty("bl_item", item);
		setProperty("bl_revision", rev);
		setProperty("object_string", item.getValue("item_id") + "/" + rev.getValue("item_revision_id") + ";1-" + rev.getValue("object_name"));
	}

	public TCComponentItem getItem() {
		return (TCComponentItem) ref("bl_item");
	}

	public TCComponentItemRevision getItemRevision() {
		return (TCComponentItemRevision) ref("bl_revision");
	}

	public TCComponentBOMLine parent() {
		return (TCComponentBOMLine) ref("bl_parent");
	}

	/** Adds a child line (kept in "bl_child_lines", which getChildren lists). */
	public TCComponentBOMLine add(TCComponentItem item, TCComponentItemRevision rev, TCComponent bomView, boolean substitute) throws TCException {
		TCComponentBOMLine line = new TCComponentBOMLine((TCComponentBOMWindow) ref("bl_window"), this, item, rev);
		add("bl_child_lines", line);
		return line;
	}

	private TCComponent source(String name) {
		return name.startsWith("bl_item_") ? getItem() : name.startsWith("bl_rev_") ? getItemRevision() : null;
	}

	private static String sourceName(String name) {
		return name.substring(name.startsWith("bl_item_") ? 8 : 7);
	}

	@Override
	public String getProperty(String name) throws TCException {
		TCComponent s = source(name);
		return s == null ? super.getProperty(name) : s.getProperty(sourceName(name));
	}

	@Override
	public TCProperty getTCProperty(String name) throws TCException {
		TCComponent s = source(name);
		return s == null ? super.getTCProperty(name) : s.getTCProperty(sourceName(name));
	}
}
