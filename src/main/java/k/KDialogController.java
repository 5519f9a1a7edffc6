/*
 * Holds the application, its session cast to TCSession, and the dialog that KDialog's constructor
 * registers through setDialog, so aifDialog is already set when the dialog calls init.
 */
package k;

import com.teamcenter.rac.aif.AbstractAIFApplication;
import com.teamcenter.rac.kernel.TCSession;

public abstract class KDialogController {

    protected AbstractAIFApplication app;
    protected TCSession session;
	protected KDialog aifDialog;

	public KDialogController(AbstractAIFApplication app){
		this.app = app;
		session = (TCSession) app.getSession();
	}
	
	protected void setDialog(KDialog dialog){
		this.aifDialog = dialog;
	}

	public abstract boolean init() throws Exception;
	
}
