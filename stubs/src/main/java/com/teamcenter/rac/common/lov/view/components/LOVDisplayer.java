// Stand-in for the PLM client's LOV field: the property's list of values in a drop-down menu,
// the selected entry's display value in a text pane.
package com.teamcenter.rac.common.lov.view.components;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.soa.client.model.LovValue;

public class LOVDisplayer extends JPanel {
	private final List<LovValue> values = new ArrayList<>();
	private final LOVSelectionDisplayView m_selectionDisplayComponent = new LOVSelectionDisplayView();
	private final JButton dropButton = new JButton("v");
	private LovValue selected;

	public LOVDisplayer(TCPropertyDescriptor desc) {
		super(new BorderLayout());
		try {
			for (Object v : desc.getLOV().getListOfValues().getValues()) {
				values.add((LovValue) v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JPopupMenu menu = new JPopupMenu();
		for (LovValue v : values) {
			menu.add(v.getDisplayValue()).addActionListener(e -> select(v));
		}
		dropButton.addActionListener(e -> menu.show(dropButton, 0, dropButton.getHeight()));
		add(m_selectionDisplayComponent, BorderLayout.CENTER);
		add(dropButton, BorderLayout.EAST);
	}

	private void select(LovValue v) {
		selected = v;
		m_selectionDisplayComponent.setText(v == null ? "" : v.getDisplayValue());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dropButton.setEnabled(enabled);
	}

	public void setMandatory(boolean mandatory) {
	}

	/** Selects the entry whose value is the given text; none when no entry has it. */
	public void setSelectedValue(String value) {
		LovValue found = null;
		for (LovValue v : values) {
			if (String.valueOf(v.getValue()).equals(value)) {
				found = v;
				break;
			}
		}
		select(found);
	}

	public Object getSelectedValue() {
		return selected == null ? null : selected.getValue();
	}
}
