// Stand-in for the PLM server's BOM window: a revision rule and a top line.
package com.teamcenter.rac.kernel;

public class TCComponentBOMWindow extends TCComponent {
	public TCComponentBOMWindow(TCSession session, String type) {
		super(session, type);
	}

	@Override
	public TCComponentBOMWindowType getTypeComponent() {
		return (TCComponentBOMWindowType) super.getTypeComponent();
	}

	public TCComponentRevisionRule getRevisionRule() {
		return (TCComponentRevisionRule) ref("revision_rule");
	}

	public TCComponentBOMLine setWindowTopLine(TCComponentItem item, TCComponentItemRevision rev, TCComponent bomView, TCComponent bomViewRev)
			throws TCException {
		TCComponentBOMLine line = new TCComponentBOMLine(this, null, item, rev);
		setProperty("top_line", line);
		return line;
	}

	public TCComponentBOMLine getTopBOMLine() {
		return (TCComponentBOMLine) ref("top_line");
	}

	/**
	 * Only stored as a property; close ignores it, though the real window uses it when closing.
	 */
	public void setClearCacheOnClose(boolean clear) {
		setProperty("clear_cache_on_close", clear);
	}

	/** A closed window shows no structure. */
	public void close() throws TCException {
		setProperty("top_line", null);
	}
}
