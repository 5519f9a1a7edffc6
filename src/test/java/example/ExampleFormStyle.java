package example;

import javax.swing.JTextField;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;

import k.KFormStyle;

/**
 * Example form rendering: one field for the form's description. loadUI runs inside the
 * superclass constructor, so the field has no initializer (it would reset what loadUI made).
 */
public class ExampleFormStyle extends KFormStyle {
	private JTextField desc;

	public ExampleFormStyle(TCComponent form) throws Exception {
		super(form);
	}

	private String stored() {
		try {
			return getComponent().getStringProperty("object_desc");
		} catch (TCException e) {
			return null;
		}
	}

	@Override
	public void loadUI() throws Exception {
		add(desc = new JTextField(stored(), 20));
	}

	@Override
	public void saveData() throws Exception {
		getComponent().setStringProperty("object_desc", desc.getText());
	}

	@Override
	public boolean isModified() {
		return !desc.getText().equals(stored());
	}

	@Override
	public void updateData() {
		desc.setText(stored());
	}

	@Override
	public void setReadOnly() {
		desc.setEditable(false);
	}

	@Override
	public void setReadWrite() {
		desc.setEditable(true);
	}
}
