/*
 * Runs the command named by this action: the name is split at its first '#' into a class name and
 * a data string, that class is created through Instancer with the application, class name and
 * data, cast to KCommand and executed modally; any failure is printed and shown in an error box.
 */
package k;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.common.actions.AbstractAIFAction;
import com.teamcenter.rac.util.Instancer;
import com.teamcenter.rac.util.MessageBox;

/**
 * Action that creates and runs the {@link KCommand} named by the action name
 * (optionally followed by '#' and command data).
 */
public class KAction extends AbstractAIFAction {

    KAction(AbstractAIFUIApplication app, String name) {
        super(app, name);
    }

    @Override
    public void run() {
        try {
            int ind = actionName.indexOf('#');
            String action = actionName;
            String actionData = "";
            // Only a '#' after the first character splits, so "a.B#x" gives action "a.B" and data
            // "x", while "#x" keeps the whole name and empty data.
            if (ind > 0) {
                action = actionName.substring(0, ind);
                actionData = actionName.substring(ind + 1);
            }
            KCommand command = (KCommand) Instancer.newInstanceEx2(action,
                    new Object[] { application, action, actionData });
            command.executeModal();
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e.toString(), KLocale.getString("error"), 1);
        }
    }
}
