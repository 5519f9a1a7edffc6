/*
 * Lets the user pick users from an organization tree into a side list and returns them as
 * TCComponent objects rather than as strings. The constructor builds a tree, a column of +/-
 * buttons and the list in one pass. The + button and a tree double-click both call addBtnClick,
 * and the - button calls removeBtnClick; all of these edit selectModel. getUsers shows the dialog
 * and then checks dialogResult, set by the OK or Cancel handler, to decide between the edited list
 * and the caller's original one.
 */
package k.util;

import com.teamcenter.rac.aif.AbstractAIFDialog;
import com.teamcenter.rac.common.organization.OrgObject;
import com.teamcenter.rac.common.organization.OrgSelectionDialog;
import com.teamcenter.rac.common.organization.OrganizationPanel;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.util.Registry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class KOrgDialog3 extends AbstractAIFDialog {

    /**
     * Texts for the title, the button labels and the mnemonics come from the platform organization
     * dialog's registry.
     */
    private static Registry appReg = Registry.getRegistry(OrgSelectionDialog.class);
    private OrganizationPanel organizationPanel;
    /**
     * Stays 0 unless the OK button is pressed; closing the window or pressing Cancel both leave 0.
     */
    private int dialogResult = 0;
    /**
     * Holds the components themselves; the default list renderer shows each one through its
     * toString.
     */
    private DefaultListModel<TCComponent> selectModel;
    private JList<TCComponent> selectList;
    private List<TCComponent> oldValues;

    public KOrgDialog3(List<TCComponent> oldValues) {
        super(true);
        this.oldValues = oldValues;
        initUI();
    }

    private void initUI() {
        setTitle(appReg.getString("orgSelectionDialog.TITLE"));
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(600, 470));
        setMinimumSize(new Dimension(600, 470));

        add("Center", initCenterPanel());

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 6));
        JButton okButton = new JButton(appReg.getString("ok"));
        JButton celButton = new JButton(appReg.getString("cancel"));
        // The first character of each registry mnemonic text is used, so that text must not be
        // empty.
        okButton.setMnemonic(appReg.getString("ok.MNEMONIC").charAt(0));
        celButton.setMnemonic(appReg.getString("cancel.MNEMONIC").charAt(0));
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
        organizationPanel = new OrganizationPanel(KUtil.session);
        KUtil.newRow(panel, organizationPanel.getOrgTreePanel(), s, 1, 1.0);
        organizationPanel.hideDetailsInfoPanel();

        KUtil.addCol(panel, initSelectBtnPanel(), s, 1, 0.0);

        selectModel = new DefaultListModel<TCComponent>();
        selectList = new JList<TCComponent>(selectModel);
        // Copies non-null, not-yet-listed components from oldValues in order. Repeats are found
        // with contains, which compares by equals. A null oldValues gives an empty list.
        int len = oldValues == null ? 0 : oldValues.size();
        for (int i = 0; i < len; i++) {
            TCComponent user = oldValues.get(i);
            if (user != null && !selectModel.contains(user)) selectModel.addElement(user);
        }
        JScrollPane selectScroll = new JScrollPane(selectList);
        // Width is pinned to 200 pixels; the zero height is left for the grid fill to stretch.
        selectScroll.setPreferredSize(new Dimension(200, 0));
        selectScroll.setMinimumSize(new Dimension(200, 0));

        // double-click in the tree adds the selected users
        organizationPanel.getOrgTreePanel().getOrgTree().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                super.mouseClicked(event);
                // Only a double-click adds anything, and it adds the nodes selected in the tree at
                // that moment.
                if (event.getClickCount() != 2) return;
                addBtnClick();
            }
        });
        KUtil.addCol(panel, selectScroll, s, 1, 0.0);
        return panel;
    }

    private Component initSelectBtnPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints s = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0);
        JButton b_add = new JButton("+");
        JButton b_remove = new JButton("-");
        KUtil.newRow(panel, b_add, s, 1);
        KUtil.newRow(panel, b_remove, s, 1);

        b_add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addBtnClick();
            }
        });
        b_remove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeBtnClick();
            }
        });

        return panel;
    }

    protected void removeBtnClick() {
        int[] inds = selectList.getSelectedIndices();
        System.out.println("Remove: "+ Arrays.toString(inds));
        int len = inds == null ? 0 : inds.length;
        // Walks the ascending selected indices backwards so that each removal leaves the lower
        // indices in place. For [0, 2], index 2 goes before 0.
        for (int i = len - 1; i >= 0; i--) {
            selectModel.remove(inds[i]);
        }
    }

    protected void addBtnClick() {
        // Each selected node with a user adds that user unless the list already contains it. Null
        // nodes and nodes without a user are passed over.
        OrgObject[] objs = organizationPanel.getOrgTreePanel().getSelectedObjects();
        int len = KUtil.getLen(objs);
        for (int i = 0; i < len; i++) {
            OrgObject obj = objs[i];
            if (obj == null) continue;
            TCComponentUser user = obj.getUser();
            try {
                if (user != null) {
                    System.out.println("Add: "+ user);
                    if (!selectModel.contains(user)) selectModel.addElement(user);
                }
            }
            catch (Exception e) {e.printStackTrace();}
        }
    }

    public TCComponentUser getUser() {
        // Gives back the single tree selection after showDialog returns, whatever button closed
        // the dialog, or null if nothing is selected.
        showDialog();
        OrgObject obj = organizationPanel.getOrgTreePanel().getSelectedObject();
        if (obj != null) { return obj.getUser(); }
        return null;
    }

    public List<TCComponent> getUsers() {
        showDialog();
        // OK returns a new list in display order; any other close returns the caller's own
        // oldValues object, even when that is null.
        if (dialogResult == 1) {
            List<TCComponent> res = new ArrayList<TCComponent>();
            int size = selectModel.getSize();
            for (int i = 0; i < size; i++) {
                res.add(selectModel.getElementAt(i));
            }
            return res;
        }
        return oldValues;
    }
}
