/*
 * Exercises the Word export of KWord on the TestHost session, checking each result by reading the
 * produced .docx back. Each test writes template .docx files with Apache POI and registers them as
 * datasets. It sets preferences that pair a template UID with key=value settings, and runs an
 * export over a BOM or over row maps. pages() then flattens the output into one list of lines per
 * page, which the test compares with the expected text. doc() builds templates, bom() builds the
 * product structure, and write() drives the lower-level row and page steps directly.
 */
package k.word;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;

import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentBOMWindowType;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentDatasetType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentRevisionRule;
import com.teamcenter.rac.kernel.TCSession;

import k.TestHost;
import k.util.KUtil;

class KWordTest {
	/**
	 * Every dataset, item, BOM window and preference in these tests is created on this one
	 * session.
	 */
	static final TCSession S = TestHost.SESSION;
	static {
		// Runs once when the class loads, before any test creates an MSWordX dataset; the object
		// itself is not kept.
		new TCComponentDatasetType(S, "MSWordX");
	}

	/**
	 * JUnit gives each test its own directory, and the UUID file names keep several templates in
	 * one test apart.
	 */
	@TempDir
	File tmp;

	/** A dataset of type holding a .docx with one paragraph per bookmark, a table and pageBreaks page breaks. */
	TCComponentDataset doc(String type, int rows, int cols, int pageBreaks, String... marks) throws Exception {
		File f = new File(tmp, UUID.randomUUID() + ".docx");
		try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(f)) {
			for (int i = 0; i < marks.length; i++) {
				CTP p = d.createParagraph().getCTP();
				CTBookmark b = p.addNewBookmarkStart();
				b.setName(marks[i]);
				// Start and end carry the same id, which is how a bookmark's end is found for its
				// start; ids run 0 to marks.length-1, so each mark is distinct within the file.
				b.setId(BigInteger.valueOf(i));
				p.addNewBookmarkEnd().setId(BigInteger.valueOf(i));
			}
			// A rows value of 0 gives a document with bookmarks only and no table, as the image
			// and error tests use.
			if (rows > 0)
				d.createTable(rows, cols);
			// Each break gets its own paragraph, which pages() reads as a page boundary;
			// pageBreaks=2 yields a three-page document.
			for (int i = 0; i < pageBreaks; i++)
				d.createParagraph().createRun().addBreak(BreakType.PAGE);
			d.write(out);
		}
		// Whatever its type, the dataset is named "tpl" and its file is attached under the
		// reference name "word".
		TCComponentDataset ds = new TCComponentDataset(S, type, "tpl");
		ds.setFiles(new String[] { f.getPath() }, new String[] { "word" });
		return ds;
	}

	/** Each page's paragraph texts, then its table rows as "cell|cell". */
	static List<List<String>> pages(File f) throws Exception {
		List<List<String>> res = new ArrayList<>();
		List<String> page = new ArrayList<>();
		res.add(page);
		try (XWPFDocument d = new XWPFDocument(new FileInputStream(f))) {
			for (IBodyElement e : d.getBodyElements()) {
				// A paragraph whose whole text is a single newline, as doc() writes for a page
				// break, opens a new page list and is not recorded itself.
				if (e instanceof XWPFParagraph && "\n".equals(((XWPFParagraph) e).getText()))
					res.add(page = new ArrayList<>());
				else if (e instanceof XWPFParagraph)
					page.add(((XWPFParagraph) e).getText());
				else
					for (XWPFTableRow r : ((XWPFTable) e).getRows())
						page.add(r.getTableCells().stream().map(XWPFTableCell::getText).collect(Collectors.joining("|")));
			}
		}
		// The first page list is added before reading, so the result always has at least one page,
		// even for an empty body.
		return res;
	}

	static List<List<String>> pages(TCComponent rev, String dsName) throws Exception {
		// The output is looked up on the revision by type MSWordX, by dataset name and by the
		// IMAN_specification relation.
		TCComponentDataset ds = KUtil.getDataset(rev, "MSWordX", dsName, "IMAN_specification");
		return pages(KUtil.getDatasetFile(ds));
	}

	static TCComponentBOMLine bom(TCComponentItem top, TCComponentItem... children) throws Exception {
		// The window uses the "Latest" revision rule; children are added in argument order, which
		// fixes the row and page order the tests expect.
		TCComponentBOMLine line = ((TCComponentBOMWindowType) S.getTypeComponent("BOMWindow"))
				.create(new TCComponentRevisionRule(S, "RevisionRule", "Latest")).setWindowTopLine(top, null, null, null);
		for (TCComponentItem c : children)
			line.add(c, null, null, false);
		return line;
	}

	@Test
	void exportFillsPagesAndUploadsOneDocument() throws Exception {
		TestHost.pref("CONNOR_I5_EXPORT", doc("MSWordX", 4, 2, 0, "Title", KWord.FIELD_PAGEINDEX, KWord.FIELD_PAGECOUNT).getUid(),
				"STARTROW=2", "ENDROW=4", "LINEGAP=1", "1=LINENUM", "2=ITEM.object_name", "Title=ITEM.object_name");
		// Data rows 2 to 4 take line, gap, line, so P1 and P2 fill page 1, and P3 starts page 2
		// after its leading gap is dropped, giving two pages.
		TCComponentBOMLine top = bom(TestHost.newPart("Asm"), TestHost.newPart("P1"), TestHost.newPart("P2"), TestHost.newPart("P3"));
		List<KWord> kWords = List.of(new KWord(S, "CONNOR_I5_EXPORT"));
		KWord.export(S, kWords, "I5 Card", top, null, null);

		// A gap row keeps its place; one at the top of a page is dropped.
		assertEquals(List.of(List.of("Asm", "1", "2", "|", "1|P1", "|", "2|P2"), List.of("Asm", "2", "2", "|", "3|P3", "|", "|")),
				pages(top.getItemRevision(), "I5 Card"));
		// The page count read from the uploaded dataset must match the two pages that pages()
		// found.
		assertEquals(2, KWordUtil.getPageCnt(KUtil.getDataset(top.getItemRevision(), "MSWordX", "I5 Card", "IMAN_specification")));
	}

	@Test
	void export2MergesInOrderWithPageCountFields() throws Exception {
		TCComponentItemType meop = new TCComponentItemType(S, "I5MEOP", "I5MEOPRevision");
		TestHost.pref(KWord.PREF_MEOP_ITEMTYPE, "I5MEOP");
		TCComponentItem card = meop.create("I5M1", "A", "I5MEOP", "Op", "", null);
		// Two breaks make the card three pages long. The expected totals add these three to the
		// three exported pages: 3 + 3 = 6.
		TCComponentDataset cardDoc = doc("MSWordX", 0, 0, 2);
		cardDoc.setProperty("object_name", "Card 1");
		card.getLatestItemRevision().add("IMAN_specification", cardDoc);
		String[] marks = { "Tag", KWord.FIELD_PAGEINDEX, KWord.FIELD_TOTALPAGEINDEX, KWord.FIELD_PAGECOUNT,
				KWord.FIELD_TOTALPAGECOUNT, KWord.FIELD_TOTALACTUALPAGECOUNT };
		TestHost.pref("CONNOR_I5_A", doc("MSWordX", 1, 2, 0, marks).getUid(), "STARTROW=1", "ENDROW=1", "FILTERTYPE=Part",
				"ADDPAGECOUNTFROMMEOP=Card", "2=ITEM.object_name", "Tag=A");
		// This preference holds only another preference name; the third page, tagged B, shows that
		// the export follows it to connor_I5_C's template.
		TestHost.pref("CONNOR_I5_B", "connor_I5_C");
		TestHost.pref("connor_I5_C", doc("MSWordX", 1, 2, 0, marks).getUid(), "Tag=B");
		TCComponentBOMLine top = bom(TestHost.newPart("Asm2"), TestHost.newPart("Pa"), card, TestHost.newPart("Pb"));
		// Both trailing lists hold one entry per KWord, in the same order as the KWord list.
		KWord.export2(S, List.of(new KWord(S, "CONNOR_I5_A"), new KWord(S, "CONNOR_I5_B")), "I5 Out", top, List.of(top, top),
				Arrays.asList(null, null));

		// page index, total page index, page count, total with the MEOP card's 3 pages, actual total
		assertEquals(List.of(List.of("A", "1", "1", "2", "6", "3", "|Pa"), List.of("A", "2", "2", "2", "6", "3", "|Pb"),
				List.of("B", "1", "3", "1", "6", "3", "|")), pages(top.getItemRevision(), "I5 Out"));
	}

	@Test
	void exportPastesSheetUsedRangeAtImageBookmark() throws Exception {
		File f = new File(tmp, "sheet.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			XSSFSheet sheet = wb.createSheet("Layout 1");
			for (int r = 0; r < 3; r++)
				for (int c = 0; c < 3; c++)
					(c == 0 ? sheet.createRow(r) : sheet.getRow(r)).createCell(c).setCellValue(r + "" + c);
			wb.write(out);
		}
		TCComponentDataset xls = new TCComponentDataset(S, "MSExcelX", "sheet");
		xls.setFiles(new String[] { f.getPath() }, new String[] { "excel" });
		// The main template has no Pic bookmark; CHECKIMAGE pairs "Layout" with a second template
		// that has one. The expected page is an empty paragraph followed by the three sheet rows.
		TestHost.pref("CONNOR_I5_SHEET", doc("MSWordX", 0, 0, 0).getUid(), "IMAGE=Pic",
				"CHECKIMAGE=Layout|" + doc("MSWordX", 0, 0, 0, "Pic").getUid());
		TCComponentBOMLine top = bom(TestHost.newPart("Asm3"));
		top.getItemRevision().add("IMAN_specification", xls);
		KWord.export(S, List.of(new KWord(S, "CONNOR_I5_SHEET")), "I5 Sheet", top, null, null);

		assertEquals(List.of(List.of("", "00|01|02", "10|11|12", "20|21|22")), pages(top.getItemRevision(), "I5 Sheet"));
	}

	@Test
	void exportPlacesAnImageOfUnreadableSizeOnTheMainTemplate() throws Exception {
		// an EMF metafile header: Word takes it, Java's image reader cannot size it
		byte[] emf = new byte[108];
		emf[0] = 1;
		System.arraycopy(" EMF".getBytes(), 0, emf, 40, 4);
		File f = new File(tmp, "layout.emf");
		java.nio.file.Files.write(f.toPath(), emf);
		TCComponentDataset image = new TCComponentDataset(S, "Image", "layout");
		image.setFiles(new String[] { f.getPath() }, new String[] { "Image" });
		// Here the main template carries Pic itself. The asserted width of 40.0 follows
		// PICWIDTH=40, since the image gives no size of its own.
		TestHost.pref("CONNOR_I5_EMF", doc("MSWordX", 0, 0, 0, "Pic").getUid(), "IMAGE=Pic", "PICWIDTH=40", "PICHEIGHT=30",
				"CHECKIMAGE=10|10|" + doc("MSWordX", 0, 0, 0, "Pic").getUid() + "|5|5");
		TCComponentBOMLine top = bom(TestHost.newPart("Asm4"));
		top.getItemRevision().add("IMAN_specification", image);
		KWord.export(S, List.of(new KWord(S, "CONNOR_I5_EMF")), "I5 Emf", top, null, null);

		TCComponentDataset out = KUtil.getDataset(top.getItemRevision(), "MSWordX", "I5 Emf", "IMAN_specification");
		try (XWPFDocument d = new XWPFDocument(new FileInputStream(KUtil.getDatasetFile(out)))) {
			assertEquals(40.0, d.getParagraphs().get(0).getRuns().get(0).getEmbeddedPictures().get(0).getWidth());
		}
	}

	@Test
	void rowsWrapSplitGapMoveAndRenumber() throws Exception {
		TCComponent[] c = new TCComponent[6];
		String[][] vals = { { "", "abcdefgh", "x;y;z" }, { "", "m", "" }, { "", "n", "" }, { "9", "#LNa\nb", "" },
				{ "9", "#LNc", "" }, { "", "", "W" } };
		List<Map<String, TCComponent>> lines = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			c[i] = new TCComponent(S, "I5Row");
			c[i].setProperty("n", vals[i][0]);
			c[i].setProperty("v", vals[i][1]);
			c[i].setProperty("w", vals[i][2]);
			Map<String, TCComponent> m = new HashMap<>(Map.of("REV", c[i]));
			// Only row 1 lacks ITEM, and in the expected output it is the one data row without a
			// line number.
			if (i != 1)
				m.put("ITEM", c[i]);
			lines.add(m);
		}
		String tpl = doc("MSWordX", 4, 3, 0).getUid();
		TestHost.pref("CONNOR_I5_WRAP", tpl, "STARTROW=2", "ENDROW=4", "LINEGAP=1", "1=LINENUM", "2=REV.v", "3=REV.w",
				"WRAPLINE=2=4", "SPLITLINE=3=;");
		TestHost.pref("CONNOR_I5_MOVE", tpl, "STARTROW=1", "ENDROW=4", "1=REV.n", "2=REV.v", "3=REV.w", "SPLITLINE=2=\\n",
				"MOVETOTOP=3", "REWRITELINENUM=2;1");
		// WRAP trace: "abcdefgh" wraps at 4 into abcd/efgh and "x;y;z" splits into three. Row 0
		// thus fills rows 2 to 4 of page 1. On page 2, m goes unnumbered, a gap follows, and n
		// gets 2.
		assertEquals(List.of(List.of("||", "1|abcd|x", "|efgh|y", "||z"), List.of("||", "|m|", "||", "2|n|")),
				write("CONNOR_I5_WRAP", lines.subList(0, 3)));
		// W moves to the top of the empty run above it; its emptied row goes.
		assertEquals(List.of(List.of("1|a|W", "|b|", "2|c|", "||")), write("CONNOR_I5_MOVE", lines.subList(3, 6)));
	}

	List<List<String>> write(String pref, List<Map<String, TCComponent>> lines) throws Exception {
		File dir = new File(tmp, pref);
		// The return value is ignored; an existing directory from an earlier call serves as well.
		dir.mkdirs();
		KWord kWord = new KWord(S, pref);
		kWord.prepareExportDataWrap(dir, new HashMap<>(), lines, null);
		List<File> files = new ArrayList<>();
		// Only the row preparation and page writing run here; nothing is merged or uploaded, and
		// files collects one output file per page.
		kWord.exportPages(dir, files, null);
		List<List<String>> res = new ArrayList<>();
		for (File f : files)
			res.add(pages(f).get(0));
		return res;
	}

	@Test
	void refusesTemplateThatIsNotWord() throws Exception {
		TestHost.pref("CONNOR_I5_XLS", doc("MSExcelX", 0, 0, 0).getUid(), "1=LINENUM");
		// An Excel dataset as template is refused when KWord is constructed.
		assertEquals("Preference CONNOR_I5_XLS is not configured correctly.",
				assertThrows(Exception.class, () -> new KWord(S, "CONNOR_I5_XLS")).getMessage());
		TestHost.pref("CONNOR_I5_REF", "CONNOR_I5_NONE");
		// When a preference refers to another that is unset, the message names the missing
		// preference, not the one that refers to it.
		assertEquals("Preference CONNOR_I5_NONE is not configured.",
				assertThrows(Exception.class, () -> new KWord(S, "CONNOR_I5_REF")).getMessage());
	}
}
