/*
 * Writes a small Word file with two custom properties and a 2 by 2 table, lets writeToWord update
 * it in place, then reads it back.
 */
package k.word;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.apache.poi.ooxml.POIXMLProperties.CustomProperties;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KPOIWordTest {

	@TempDir
	File dir;

	@Test
	void writeToWordFillsPropertiesAndTableOfTheGivenFile() throws Exception {
		File f = new File(dir, "card.docx");
		try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
			d.getProperties().getCustomProperties().addProperty("Title", "old");
			d.getProperties().getCustomProperties().addProperty("Keep", "kept");
			d.createTable(2, 2);
			d.write(out);
		}
		// Only Title is given, so Keep must survive; TableText(1, 0, ...) addresses row 1, cell 0
		// of the first table.
		KPOIWord.writeToWord(f, Map.of("Title", "Gearbox"), List.of(new KPOIWord.TableText(1, 0, "1, 0")));

		// Reading the file again proves the changes were saved to disk, not only held in memory.
		try (XWPFDocument d = new XWPFDocument(new FileInputStream(f))) {
			CustomProperties props = d.getProperties().getCustomProperties();
			assertEquals("Gearbox|kept", props.getProperty("Title").getLpwstr() + "|" + props.getProperty("Keep").getLpwstr());
			assertEquals("1, 0", d.getTables().get(0).getRow(1).getCell(0).getText());
		}
	}
}
