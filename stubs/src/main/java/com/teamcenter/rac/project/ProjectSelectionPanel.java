// Stand-in for the PLM client's project picker: the session's projects as candidates, moved to a selected list.
package com.teamcenter.rac.project;

import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.kernel.TCSession;

public class ProjectSelectionPanel extends JPanel {
	private final JList<Object> candidateList = new JList<>(new DefaultListModel<>());
	private final JList<Object> selectedList = new JList<>(new DefaultListModel<>());

	/** Only the session is used; the other arguments are accepted as the host's call gives them. */
	public ProjectSelectionPanel(TCSession session, Object arg1, Object arg2, boolean flag1, boolean flag2, boolean flag3) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		for (TCComponent c : session.getComponents()) {
			if (c instanceof TCComponentProject) {
				((DefaultListModel<Object>) candidateList.getModel()).addElement(c);
			}
		}
		JButton add = new JButton(">");
		JButton remove = new JButton("<");
		add.addActionListener(e -> moveElements(candidateList.getSelectedValuesList().toArray(), candidateList, selectedList));
		remove.addActionListener(e -> moveElements(selectedList.getSelectedValuesList().toArray(), selectedList, candidateList));
		JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 5));
		buttons.add(add);
		buttons.add(remove);
		add(new JScrollPane(candidateList));
		add(buttons);
		add(new JScrollPane(selectedList));
	}

	/** Moves the values from one list to the other, on the event thread. */
	private void moveElements(Object[] values, JList<Object> from, JList<Object> to) {
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(() -> moveElements(values, from, to));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return;
		}
		DefaultListModel<Object> src = (DefaultListModel<Object>) from.getModel();
		DefaultListModel<Object> dst = (DefaultListModel<Object>) to.getModel();
		for (Object v : values) {
			src.removeElement(v);
			if (!dst.contains(v)) {
				dst.addElement(v);
			}
		}
	}

	public TCComponentProject[] getSelectedProjects() {
		DefaultListModel<Object> model = (DefaultListModel<Object>) selectedList.getModel();
		TCComponentProject[] res = new TCComponentProject[model.size()];
		for (int i = 0; i < res.length; i++) {
			res[i] = (TCComponentProject) model.get(i);
		}
		return res;
	}
}
