// Stand-in for the PLM server's BOM line: an item revision in a window, under a parent line.
// "bl_item_X" reads X of the item, "bl_rev_X" X of the revision; other properties are the line's own.
// The structure belongs to the revision: its "ps_children" occurrences ("item", "revision") become child lines.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;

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

	/** Adds an occurrence to this line's revision and its child line (kept in "bl_child_lines", which getChildren lists). */
	public TCComponentBOMLine add(TCComponentItem item, TCComponentItemRevision rev, TCComponent bomView, boolean substitute) throws TCException {
		expand();
		TCComponent occurrence = new TCComponent(session, "PSOccurrence");
		occurrence.setProperty("item", item);
		occurrence.setProperty("revision", rev);
		getItemRevision().add("ps_children", occurrence);
		TCComponentBOMLine line = child(occurrence);
		add("bl_child_lines", line);
		return line;
	}

	/** A child line in this line's window for the occurrence's item and revision. */
	private TCComponentBOMLine child(TCComponent occurrence) {
		return new TCComponentBOMLine((TCComponentBOMWindow) ref("bl_window"), this, (TCComponentItem) occurrence.ref("item"),
				(TCComponentItemRevision) occurrence.ref("revision"));
	}

	/** On first use, makes the child lines of the revision's occurrences. */
	private void expand() {
		if (getValue("bl_child_lines") == null) {
			List<TCComponent> lines = new ArrayList<>();
			for (TCComponent o : getItemRevision().getReferenceListProperty("ps_children")) {
				lines.add(child(o));
			}
			setProperty("bl_child_lines", lines);
		}
	}

	@Override
	public TCComponent[] getReferenceListProperty(String name) {
		if ("bl_child_lines".equals(name)) {
			expand();
		}
		return super.getReferenceListProperty(name);
	}

	@Override
	public AIFComponentContext[] getChildren() throws TCException {
		expand();
		return super.getChildren();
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
