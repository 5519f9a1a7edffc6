/*
 * Drives the KLocalizer window against the real English and Chinese locale files. Their bytes are
 * saved first and written back in finally, so the test leaves both files as it found them. Three
 * inputs go through the key, English and Chinese fields. An existing key and a blank Chinese text
 * are refused without changing the English file. A new key is written to both files, and its
 * lookup call is copied to the clipboard.
 */
package k;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.swing.*;

import org.junit.jupiter.api.Test;

class KLocalizerTest {
	// Relative to the working directory: the repository root under Maven.
	static final Path EN = Path.of("src/k/k_locale.properties"), CN = Path.of("src/k/k_locale_zh_CN.properties");

	private static String read(Path p, String key) throws Exception {
		var props = new Properties();
		try (var r = new FileReader(p.toFile())) {
			props.load(r);
		}
		return props.getProperty(key);
	}

	@Test
	void addsKeyRefusesExistingKeyAndMissingInput() throws Exception {
		// The Chinese file may not exist yet; null records that it must be deleted, not rewritten,
		// afterwards.
		byte[] en = Files.readAllBytes(EN), cn = Files.exists(CN) ? Files.readAllBytes(CN) : null;
		var loc = new KLocalizer();
		try {
			Swing.edt(loc::initUI);
			var pane = loc.getContentPane();
			var tf = Swing.all(pane, JTextField.class);
			var write = Swing.all(pane, JButton.class).get(0);
			// The fourth label in depth-first order is the one that shows the write result.
			var info = Swing.all(pane, JLabel.class).get(3);
			String[][] inputs = { { "ok", "Fine", "好" }, { "i10.KEY", "Text", " " }, { "i10.KEY", "Text", "文本" } };
			String[] expected = { "Key ok already existed.", "Missing input.", "Write success." };
			for (int i = 0; i < 3; i++) {
				var in = inputs[i];
				Swing.edt(() -> {
					for (int j = 0; j < 3; j++)
						tf.get(j).setText(in[j]);
					write.doClick();
				});
				assertEquals(expected[i], info.getText());
				// Only the two refused inputs must leave the English file byte-for-byte unchanged.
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
			Swing.edt(loc::dispose);
		}
	}

	@Test
	void localeFallsBackToKey() {
		assertEquals("no.such.key.i10", KLocale.getString("no.such.key.i10"));
	}
}
