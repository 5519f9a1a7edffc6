/*
 * Form rendering base that routes the rendering framework's load, save, update, modified and
 * read-only hooks to abstract subclass methods, and can move focus to the viewer view. Loading and
 * saving catch every exception, print it and report it through KUtil.error with a localized title,
 * so neither propagates to the caller.
 */
package k;

import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.commands.open.OpenFormDialog;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.stylesheet.AbstractRendering;

import k.util.KUtil;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Extends from {@link AbstractRendering}
 */
public abstract class KFormStyle extends AbstractRendering {

    public KFormStyle(TCComponent component) throws Exception {
        super(component);
        // loadUI runs inside this superclass constructor, before any subclass constructor body or
        // field initializer, so it must not depend on fields the subclass sets up.
        loadRendering();
    }

    public abstract void loadUI() throws Exception;

    public void loadRendering() throws TCException {
        try {
            loadUI();
        } catch (Exception e) {
            e.printStackTrace();
            KUtil.error(null, e.getMessage(), KLocale.getString("forminit.ERRORTITLE"));
        }
    }

    public abstract void saveData() throws Exception;
    
    @Override
    public void saveRendering() {
        try {
            saveData();
        } catch (Exception e) {
            e.printStackTrace();
            KUtil.error(null, e.getMessage(), KLocale.getString("formsave.ERRORTITLE"));
        }
    }

    /**
     * Does nothing when the component has no focus cycle root or sits inside an OpenFormDialog;
     * otherwise, if the viewer view is open and not already the active part, its setFocus is
     * queued on the SWT display thread through asyncExec.
     */
    protected void requestFoucusInViewer() {
        if (getFocusCycleRootAncestor() == null)
            return;
        if ((Object) getFocusCycleRootAncestor() instanceof OpenFormDialog)
            return;
        IWorkbenchWindow desktopWindow = AIFUtility.getActiveDesktop().getDesktopWindow();
        IWorkbenchPage activePage = desktopWindow.getActivePage();
        final IViewPart sv = activePage
                .findView("com.teamcenter.rac.ui.views.ViewerView");
        if (sv != null && sv != activePage.getActivePart()) {
            System.out.println("Request Focus");
            Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					sv.setFocus();
				}
            	
            });
        } else {
            System.out.println("Has Focus");
        }
    }

    public abstract boolean isModified();
    
    @Override
    public boolean isRenderingModified() {
        return isModified();
    }

    public abstract void updateData();
    
    @Override
    public void updateRendering() {
        // Each framework hook calls the superclass version first and then the matching subclass
        // method.
        super.updateRendering();
        updateData();
    }

    public abstract void setReadOnly();
    
    @Override
    public void setRenderingReadOnly() {
        super.setRenderingReadOnly();
        setReadOnly();
    }

    public abstract void setReadWrite();
    
    @Override
    public void setRenderingReadWrite() {
        super.setRenderingReadWrite();
        setReadWrite();
    }

}
