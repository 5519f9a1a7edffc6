/*
 * Wraps the platform's project selection panel in an OK/Cancel dialog and can preselect projects
 * the caller passes in. The constructor builds the panel. When oldProjects is given, it also
 * queues an operation on the session that uses reflection to call the panel's private moveElements
 * method, moving those projects from the candidate list to the selected list. getProjects shows
 * the dialog and, depending on dialogResult set by the buttons, returns the panel's selected
 * projects or null.
 */
package k.util;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.aif.AbstractAIFOperation;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.project.ProjectSelectionPanel;
import com.teamcenter.rac.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

import k.KLocale;

public class KProjSelectionDialog extends AbstractAIFDialog {

    private ProjectSelectionPanel projSelectionPanel;
    /**
     * 1 only after OK; the Cancel handler and any other way of closing leave 0.
     */
    private int dialogResult = 0;
    private TCComponentProject[] oldProjects;

    public KProjSelectionDialog(TCComponentProject[] oldProjects) {
        super(true);
        this.oldProjects = oldProjects;
        initUI();
    }

    private void initUI() {
        setTitle(KLocale.getString("selectProject"));
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(600, 470));
        setMinimumSize(new Dimension(600, 470));

        add("Center", initCenterPanel());

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 6));
        JButton okButton = new JButton(KLocale.getString("ok"));
        JButton celButton = new JButton(KLocale.getString("cancel"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dialogResult = 1;
                disposeDialog();

            }
        });
        celButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dialogResult = 0;
                disposeDialog();
            }
        });
        btnPanel.add(okButton);
        btnPanel.add(celButton);
        add("South", btnPanel);
    }

    private Component initCenterPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(7, 7, 0, 7));

        GridBagConstraints s = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
        projSelectionPanel = new ProjectSelectionPanel(KUtil.session, null, null, true, false, false);
        // Preselection runs as a queued session operation, not during construction. It depends on
        // the panel having private fields named candidateList and selectedList and a private
        // method moveElements(Object[], JList, JList).
        if (oldProjects != null) {
            // preselect the old projects by moving them into the panel's private selected list
            KUtil.session.queueOperation(new AbstractAIFOperation() {
                public void executeOperation() throws Exception {
                    try {
                        // Waits 100 ms before reading the panel's private lists.
                        Thread.sleep(100);
                        Object candidateList = Utilities.getPrivateField(projSelectionPanel, "candidateList");
                        Object selectedList = Utilities.getPrivateField(projSelectionPanel, "selectedList");
                        Utilities.invokePrivateMethod(projSelectionPanel, "moveElements", new Class[] { Object[].class,
                                JList.class, JList.class }, new Object[] { oldProjects, candidateList, selectedList });
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        KUtil.newRow(panel, projSelectionPanel, s, 1, 1.0);
        return panel;
    }

    public TCComponentProject[] getProjects() {
        showDialog();
        // Unlike the organization dialogs, cancelling returns null rather than the projects passed
        // in; on OK the panel's current selection is returned.
        if (dialogResult == 1) { return projSelectionPanel.getSelectedProjects(); }
        return null;
    }
}
