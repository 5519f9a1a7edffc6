// Stand-in for the PLM client's LOV selection view: a text pane showing the selected value.
package com.teamcenter.rac.common.lov.view.components;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextPane;

public class LOVSelectionDisplayView extends JPanel {
	private final JTextPane m_textField = new JTextPane();

	public LOVSelectionDisplayView() {
		super(new BorderLayout());
		m_textField.setEditable(false);
		add(m_textField, BorderLayout.CENTER);
	}

	void setText(String text) {
		m_textField.setText(text);
	}
}
