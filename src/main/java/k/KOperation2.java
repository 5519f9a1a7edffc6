/*
 * Runs the same init-then-execute flow as KOperation, with a clearCache step added in a finally
 * block.
 */
package k;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.rac.util.MessageBox;

public abstract class KOperation2 extends AbstractAIFOperation {
	
	protected AbstractAIFApplication app;
	protected TCSession session;
	
	public KOperation2(AbstractAIFApplication app, String opName) {
		super(opName, true);
		this.app = app;
        session = (TCSession) app.getSession();
        setSession(session);
	}

	public abstract boolean init() throws Exception;
	
	public abstract void execute() throws Exception;
	
	public abstract void clearCache() throws Exception;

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
        } finally {
            try {
                clearCache();
            } catch (Exception e) {
                e.printStackTrace();
                MessageBox.post(e);
            }
        }

	}

}
