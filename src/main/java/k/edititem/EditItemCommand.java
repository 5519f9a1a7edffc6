package k.edititem;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;

import javax.swing.SwingUtilities;

import k.KCommand;

/**
 * Opens the edit dialog. The command data is the preference prefix.
 */
public class EditItemCommand extends KCommand {

	public EditItemCommand(AbstractAIFUIApplication app, String commandName, String commandData) {
		super(app, commandName, commandData);
	}

	@Override
	public void executeModal() throws Exception {
		SwingUtilities.invokeLater(() -> new EditItemDialog(new EditItemDialogController(application, commandData)).run());
	}
}
