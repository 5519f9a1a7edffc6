// Stand-in for the PLM client's organization panel: the organization tree and a details line for the selection.
package com.teamcenter.rac.common.organization;

import java.awt.BorderLayout;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;

import com.teamcenter.rac.kernel.TCSession;

public class OrganizationPanel extends JPanel {
	private final OrgTreePanel orgTreePanel;
	private final JLabel detailsInfoPanel = new JLabel(" ");

	public OrganizationPanel(TCSession session) {
		super(new BorderLayout());
		orgTreePanel = new OrgTreePanel(session);
		JTree tree = orgTreePanel.getOrgTree();
		tree.addTreeSelectionListener(e -> detailsInfoPanel.setText(Objects.toString(tree.getLastSelectedPathComponent(), " ")));
		add(orgTreePanel, BorderLayout.CENTER);
		add(detailsInfoPanel, BorderLayout.SOUTH);
	}

	public OrgTreePanel getOrgTreePanel() {
		return orgTreePanel;
	}

	public void hideDetailsInfoPanel() {
		detailsInfoPanel.setVisible(false);
	}
}
