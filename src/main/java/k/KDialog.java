/*
 * Base dialog paired with a KDialogController: each constructor stores the controller and hands it
 * this dialog, and run() calls initDialog, which asks the controller to init, then builds the UI
 * and adds listeners, showing the dialog only when all of that succeeded.
 */
package k;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.util.MessageBox;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Extend from the {@link AbstractAIFDialog}
 */
public abstract class KDialog extends AbstractAIFDialog {
	
	protected KDialogController aifController;

    /**
     * Gives a single-cell constraint at 0,0 that is centred, fills both directions and uses the
     * given weights and insets with no internal padding.
     */
    protected GridBagConstraints getGridBagConstraints(double weightx,
            double weighty, Insets inset) {
        return new GridBagConstraints(0, 0, 1, 1, weightx, weighty,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
    }

    public KDialog(KDialogController controller){
    	super(false);
    	this.aifController = controller;
        controller.setDialog(this);
    }

    public KDialog(AbstractAIFDialog parent, boolean model, KDialogController controller) {
        super(parent, model);
        this.aifController = controller;
        controller.setDialog(this);
    }

    /**
     * Initialize dialog. The controller should be loaded before init.
     * @return true if UI is initialized successfully, false otherwise.
     */
	public boolean initDialog() {
        try {
            // A false result aborts without a message, while an exception is shown to the user;
            // both return false and skip building the UI.
            if (!aifController.init())
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            MessageBox.post(this, e.getMessage(), KLocale
                    .getString("dialoginit.ERROR"), 1);
            return false;
        }
        // Components are built before listeners are added, so subclasses can rely on that order.
        initUI();
        addListeners();
        return true;
    }

    /**
     * Add listeners for the dialog
     */
	protected abstract void addListeners();

    /**
     * Initialize UI components
     */
	protected abstract void initUI();

    @Override
    public void run() {
        if (initDialog()) {
            showDialog();
        }
    }

}
