package k;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.*;

import org.junit.jupiter.api.Test;

class KLocalizerTest {
	// Relative to the working directory: the repository root under Maven.
	static final Path EN = Path.of("src/k/k_locale.properties"), CN = Path.of("src/k/k_locale_zh_CN.properties");

	private static <T> List<T> find(Container c, Class<T> type, List<T> res) {
		for (java.awt.Component child : c.getComponents())
			if (type.isInstance(child))
				res.add(type.cast(child));
			else if (child instanceof Container)
				find((Container) child, type, res);
		return res;
	}

	private static String read(Path p, String key) throws Exception {
		var props = new Properties();
		try (var r = new FileReader(p.toFile())) {
			props.load(r);
		}
		return props.getProperty(key);
	}

	@Test
	void addsKeyRefusesExistingKeyAndMissingInput() throws Exception {
		byte[] en = Files.readAllBytes(EN), cn = Files.exists(CN) ? Files.readAllBytes(CN) : null;
		var loc = new KLocalizer();
		try {
			SwingUtilities.invokeAndWait(loc::initUI);
			var pane = loc.getContentPane();
			var tf = find(pane, JTextField.class, new ArrayList<>());
			var write = find(pane, JButton.class, new ArrayList<>()).get(0);
			var info = find(pane, JLabel.class, new ArrayList<>()).get(3);
			String[][] inputs = { { "ok", "Fine", "好" }, { "i10.KEY", "Text", " " }, { "i10.KEY", "Text", "文本" } };
			String[] expected = { "Key ok already existed.", "Missing input.", "Write success." };
			for (int i = 0; i < 3; i++) {
				var in = inputs[i];
				SwingUtilities.invokeAndWait(() -> {
					for (int j = 0; j < 3; j++)
						tf.get(j).setText(in[j]);
					write.doClick();
				});
				assertEquals(expected[i], info.getText());
				if (i < 2)
					assertArrayEquals(en, Files.readAllBytes(EN));
			}
			assertEquals("Text", read(EN, "i10.KEY"));
			assertEquals("文本", read(CN, "i10.KEY"));
			assertEquals("KLocale.getString(\"i10.KEY\")",
					Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		} finally {
			Files.write(EN, en);
			if (cn == null)
				Files.deleteIfExists(CN);
			else
				Files.write(CN, cn);
			SwingUtilities.invokeAndWait(loc::dispose);
		}
	}

	@Test
	void localeFallsBackToKey() {
		assertEquals("no.such.key.i10", KLocale.getString("no.such.key.i10"));
	}
}
