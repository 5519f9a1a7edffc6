// Stand-in for the PLM client's text field, which can be marked as required.
package com.teamcenter.rac.util;

import javax.swing.JTextField;

public class iTextField extends JTextField {
	public iTextField(int columns) {
		super(columns);
	}

	public void setRequired(boolean required) {
	}
}
