// Stand-in for the PLM client's combo box: a panel with an editable combo that starts with no selection.
package com.teamcenter.rac.util.combobox;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class iComboBox extends JPanel {
	private final JComboBox<Object> comboBox = new JComboBox<>();

	public iComboBox() {
		super(new BorderLayout());
		comboBox.setEditable(true);
		add(comboBox, BorderLayout.CENTER);
	}

	public void addItem(String item) {
		// insertItemAt, unlike addItem, does not select the first item added
		comboBox.insertItemAt(item, comboBox.getItemCount());
	}

	public void setEditable(boolean editable) {
		comboBox.setEditable(editable);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		comboBox.setEnabled(enabled);
	}

	public void setMandatory(boolean mandatory) {
	}

	public void setSelectedItem(String item) {
		comboBox.setSelectedItem(item);
	}

	public int getSelectedIndex() {
		return comboBox.getSelectedIndex();
	}

	/** The combo's editor field. */
	public JTextComponent getTextField() {
		return (JTextComponent) comboBox.getEditor().getEditorComponent();
	}
}
