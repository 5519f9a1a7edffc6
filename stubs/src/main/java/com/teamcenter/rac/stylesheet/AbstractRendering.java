// Stand-in for the PLM client's form rendering: a panel that shows and saves one component.
package com.teamcenter.rac.stylesheet;

import javax.swing.JPanel;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;

public abstract class AbstractRendering extends JPanel {
	private final TCComponent component;
	private boolean readOnly;

	public AbstractRendering(TCComponent component) {
		this.component = component;
	}

	public TCComponent getComponent() {
		return component;
	}

	public abstract void loadRendering() throws TCException;

	public abstract void saveRendering();

	public abstract boolean isRenderingModified();

	/** The subclass reads the component again; the base holds nothing to update. */
	public void updateRendering() {
	}

	public void setRenderingReadOnly() {
		readOnly = true;
	}

	public void setRenderingReadWrite() {
		readOnly = false;
	}

	public boolean isRenderingReadOnly() {
		return readOnly;
	}
}
