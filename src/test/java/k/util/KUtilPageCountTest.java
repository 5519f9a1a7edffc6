/*
 * Builds three Word datasets with known page counts on one revision, then checks that a PAGECOUNT.
 * mark resolves to the pages of the newest dataset whose name contains the given text.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentDataset;

import k.TestHost;

/** The PAGECOUNT. location: pages of the newest MSWordX specification whose name contains the text. */
class KUtilPageCountTest {
	@TempDir
	File tmp;

	@Test
	void pageCountOfNewestMatchingDocument() throws Exception {
		TCComponent rev = TestHost.newPart("i5pc").getLatestItemRevision();
		String[][] docs = { { "Op Card 1", "1" }, { "Op Card 2", "3" }, { "Other", "5" } };
		for (int i = 0; i < docs.length; i++) {
			File f = new File(tmp, i + ".docx");
			try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
				// Adds one page break fewer than the wanted count, so the document for "3" gets
				// two breaks and three pages.
				for (int p = 1; p < Integer.parseInt(docs[i][1]); p++)
					d.createParagraph().createRun().addBreak(BreakType.PAGE);
				d.write(out);
			}
			TCComponentDataset ds = new TCComponentDataset(TestHost.SESSION, "MSWordX", docs[i][0]);
			ds.setFiles(new String[] { f.getPath() }, new String[] { "word" });
			// Each dataset is i seconds newer than the one before. "Other" is newest overall but
			// lacks "Card", so "Op Card 2" wins and the text before "+" is joined to its 3.
			ds.setProperty("creation_date", new Date(1000 * i));
			rev.add("IMAN_specification", ds);
		}
		assertEquals("p3", KUtil.getMarkedPropValue("p+PAGECOUNT.Card", Map.of("REV", rev)));
	}
}
