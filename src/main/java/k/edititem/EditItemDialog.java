/*
 * A Swing dialog that lays out the controller's preference-built field components in a grid, above
 * a centred OK/Cancel row. initUI takes the title, fixed size, column count and component list
 * from the controller. addListeners relies on b_ok and b_cancel, which initBtnPanel creates during
 * initUI, so initUI must run first. OK hands the work to the controller's doEdit.
 */
package k.edititem;

import com.teamcenter.rac.util.MessageBox;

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
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import k.KDialog;
import k.KDialogController;
import k.KLocale;
import k.bean.PrefComponent;
import k.util.KUtil;

public class EditItemDialog extends KDialog {
	private EditItemDialogController controller;
	private JButton b_ok;
	private JButton b_cancel;

	public EditItemDialog(KDialogController controller) {
		super(controller);
		// The controller is kept as its concrete type so the dialog can read its layout fields and
		// call doEdit.
		this.controller = (EditItemDialogController) controller;
	}

	@Override
	protected void addListeners() {
		b_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disposeDialog();
			}
		});
		b_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// OK does not close the dialog itself; doEdit decides that. On an exception
					// the error is shown and the dialog stays open.
					controller.doEdit();
				} catch (Exception ex) {
					ex.printStackTrace();
					MessageBox.post(EditItemDialog.this, ex);
				}
			}
		});
	}

	@Override
	protected void initUI() {
		setTitle(controller.dialogTitle);
		setPreferredSize(new Dimension(controller.dialogWidth, controller.dialogHeight));
		setResizable(false);
		setLayout(new BorderLayout());
		add("Center", initCenterPanel());
		add("South", initBtnPanel());
	}

	private Component initBtnPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 35, 10));
		panel.add(b_ok = new JButton(KLocale.getString("ok")));
		panel.add(b_cancel = new JButton(KLocale.getString("cancel")));
		return panel;
	}

	private Component initCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints s = getGridBagConstraints(0, 0, new Insets(8, 18, 0, 0));
		// 组件数
		int cnt = controller.prefComponents.size();
		// 列数
		int colCnt = controller.colCnt;
		for (int i = 0; i < cnt; i++) {
			PrefComponent prefComp = controller.prefComponents.get(i);
			// With colCnt 2, components 0, 2, 4 start new rows and 1, 3, 5 are added beside them.
			// The controller never leaves colCnt below 1, so the modulo is always defined.
			if (i % colCnt == 0) {
				KUtil.newRow(panel, prefComp.getPanel(), s, 1);
			} else {
				KUtil.addCol(panel, prefComp.getPanel(), s, 1, 0);
			}
		}
		panel.setBorder(BorderFactory.createEmptyBorder(0, 10, 28, 28));
		// The scroll pane lets more fields than the fixed, non-resizable size allows still be
		// reached.
		JScrollPane scroll = new JScrollPane(panel);
		scroll.setBorder(null);
		return scroll;
	}
}
