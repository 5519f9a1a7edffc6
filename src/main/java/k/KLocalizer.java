/*
 * Standalone Swing tool, started from main, that adds one key with English and Chinese text to a
 * pair of properties files derived from this class's package under src/. The Write button calls
 * addLocaleInfo, which copies a ready-to-paste lookup call to the system clipboard, creates
 * missing files, refuses keys already present or blank input, then stores both files, reporting
 * results in the red info label.
 */
package k;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class KLocalizer extends JFrame {

	public static void main(String[] args) {
		new KLocalizer().initUI();
	}

	private JTextField tf_key;
	private JTextField tf_en;
	private JTextField tf_cn;
	private JButton b_add;
	private JLabel l_info;
	private JButton b_close;

	public void initUI() {

		setTitle("Localizer");
		setMinimumSize(new Dimension(400, 270));
		setPreferredSize(new Dimension(400, 270));
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, initCenterPanel());
		add(BorderLayout.SOUTH, initBtnPanel());

		// Listeners are attached after the panels are built because they use b_add and b_close,
		// which initBtnPanel assigns.
		addListeners();

		pack();
		setLocationRelativeTo(null);
		setAlwaysOnTop(true);
		setVisible(true);

	}

	private void addListeners() {

		b_add.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					addLocaleInfo();
				} catch (Exception e1) {
					e1.printStackTrace();
					l_info.setText(e1.toString());
				}
			}
		});

		b_close.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				KLocalizer.this.dispose();
			}
		});

	}

	protected void addLocaleInfo() throws Exception {
		l_info.setText("");
		String key = tf_key.getText();
		String en = tf_en.getText();
		String cn = tf_cn.getText();
		Package pkg = getClass().getPackage();
		// The path is relative to the working directory; for package k it is "src/k", giving title
		// "k" and files src/k/k_locale.properties and src/k/k_locale_zh_CN.properties.
		String path = "src/" + pkg.getName().replace('.', '/');
		System.out.println("PATH: " + path);
		int index = path.lastIndexOf('/');
		if (index <= 0) {
			l_info.setText("Class Path Error");
			return;
		}
		String title = path.substring(index + 1);
		String enFile = path + "/" + title + "_locale.properties";
		String cnFile = path + "/" + title + "_locale_zh_CN.properties";
		System.out.println("TITLE: " + title);

		// The title is capitalized, so key "ok" in package k becomes KLocale.getString("ok"); this
		// reaches the clipboard before the checks below, even when the write is later refused.
		if (title.length() > 0) {
			String code = title.substring(0, 1).toUpperCase() + title.substring(1) + "Locale.getString(\"" + key + "\")";
			System.out.println("PASTE: " + code);
			StringSelection selection = new StringSelection(code);
			Clipboard clipboard = Toolkit.getDefaultToolkit()
					.getSystemClipboard();
			clipboard.setContents(selection, selection);
		}

		// Empty files are created first so both can be loaded without a missing-file error.
		File file = new File(enFile);
		if (!file.exists()) {
			file.createNewFile();
		}
		file = new File(cnFile);
		if (!file.exists()) {
			file.createNewFile();
		}

		Properties enProps = new Properties();
		try (FileReader reader = new FileReader(enFile)) {
			enProps.load(reader);
		}
		Properties cnProps = new Properties();
		try (FileReader reader = new FileReader(cnFile)) {
			cnProps.load(reader);
		}

		// A key found in either file blocks the write, keeping both files in step; the call text
		// is printed again for reuse.
		if (enProps.containsKey(key) || cnProps.containsKey(key)) {
			l_info.setText("Key " + key + " already existed.");
			System.out.println(title.substring(0, 1).toUpperCase() + title.substring(1) + "Locale.getString(\"" + key + "\")");
			return;
		}

		if (isEmpty(key) || isEmpty(en) || isEmpty(cn)) {
			l_info.setText("Missing input.");
			return;
		}

		System.out.println("EN: " + key + "=" + en);
		System.out.println("CN: " + key + "=" + cn);

		// store rewrites each whole file from its Properties, so existing entries are kept but not
		// their order or layout, and a comment header is written.
		enProps.setProperty(key, en);
		cnProps.setProperty(key, cn);

		FileOutputStream enos;
		enProps.store(enos = new FileOutputStream(enFile), "");
		FileOutputStream cnos;
		cnProps.store(cnos = new FileOutputStream(cnFile), "");
		enos.flush();
		enos.close();
		cnos.flush();
		cnos.close();

		// Fields are cleared only after both files were written; on an exception the listener
		// shows it in l_info instead.
		l_info.setText("Write success.");
		tf_key.setText("");
		tf_en.setText("");
		tf_cn.setText("");
	}

	private JPanel initBtnPanel() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 15, 5));
		panel.add(b_add = new JButton(" Write "));
		panel.add(b_close = new JButton(" Close "));
		return panel;
	}

	private JPanel initCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 25));
		// One shared constraint object is mutated by newRow and addCol; gridy starts at 0 and the
		// first newRow makes it 1.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
		        GridBagConstraints.CENTER, GridBagConstraints.BOTH,
		        new Insets(4, 0, 4, 5), 0, 0);

		// Key
		newRow(panel, new JLabel("Key: "), gbc, 1);
		addCol(panel, tf_key = new JTextField(), gbc, 1, 1);

		// EN
		newRow(panel, new JLabel("EN: "), gbc, 1);
		addCol(panel, tf_en = new JTextField(), gbc, 1, 1);

		// CN
		newRow(panel, new JLabel("CN: "), gbc, 1);
		addCol(panel, tf_cn = new JTextField(), gbc, 1, 1);

		l_info = new JLabel();
		l_info.setForeground(Color.RED);
		l_info.setPreferredSize(new Dimension(100, 50));
		// The info label takes the fourth row and spans both columns.
		newRow(panel, l_info, gbc, 2);

		return panel;
	}

	public static boolean isEmpty(String text) {
		return text == null || "".equals(text.trim());
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Disposing on close releases the frame instead of only hiding it.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			dispose();
		}
		super.processWindowEvent(e);
	}

	/**
	 * Starts a row: resets gridx to 0, moves gridy down one, sets width colGaps and zero weight,
	 * then adds the component.
	 */
	public static void newRow(JPanel panel, Component comp,
	        GridBagConstraints gbc, int colGaps) {
		gbc.weightx = 0;
		gbc.gridwidth = colGaps;
		gbc.gridx = 0;
		gbc.gridy++;
		panel.add(comp, gbc);
	}

	/**
	 * Adds to the next column of the current row with width rowGaps and the given weight, so the
	 * text fields at weight 1 take the spare width.
	 */
	public static void addCol(JPanel panel, Component comp,
	        GridBagConstraints gbc, int rowGaps, double weightx) {
		gbc.gridx++;
		gbc.gridwidth = rowGaps;
		gbc.weightx = weightx;
		panel.add(comp, gbc);
	}

}
