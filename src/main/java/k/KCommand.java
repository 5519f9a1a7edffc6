package k;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;

/**
 * Base of the commands that {@link KAction} builds by class name and runs.
 */
public abstract class KCommand {

    protected AbstractAIFUIApplication application;
    protected String commandName;
    protected String commandData;

    public KCommand(AbstractAIFUIApplication application, String commandName, String commandData) {
        this.application = application;
        this.commandName = commandName;
        this.commandData = commandData;
    }

    /**
     * Runs the command's work.
     */
    public abstract void executeModal() throws Exception;
}
