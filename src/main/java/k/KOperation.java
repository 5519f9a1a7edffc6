/*
 * Operation base that takes its session from the application and, when run, sets a localized
 * status, calls init and, only if init returns true, sets a second status and calls execute; any
 * exception from either is printed and posted in a message box instead of propagating.
 */
package k;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

public abstract class KOperation extends AbstractAIFOperation {
	
	protected AbstractAIFApplication app;
	protected TCSession session;
	
	public KOperation(AbstractAIFApplication app, String opName) {
		super(opName, true);
		this.app = app;
        session = (TCSession) app.getSession();
        setSession(session);
	}

	public abstract boolean init() throws Exception;
	
	public abstract void execute() throws Exception;
	
	
	@Override
	public void executeOperation() {

        try {
            setStatus(KLocale.getString("initop.STATUS"));
            if (!init())
                return;
            setStatus(KLocale.getString("exeop.STATUS"));
            execute();
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(e);
        }

	}

}
