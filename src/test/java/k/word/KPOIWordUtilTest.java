/*
 * Builds Word documents with bookmarks and simple fields directly in the XML, saves and reloads
 * them, and checks that KPOIWordUtil finds bookmarks in body and table paragraphs, replaces the
 * bookmarked text, and rewrites simple fields. Bookmark starts and ends are paired by id, so
 * fill() gives each bookmark its own id.
 */
package k.word;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Map;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.jupiter.api.Test;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;

class KPOIWordUtilTest {

	/** "before" (bold), bookmark name around "old", "after"; and a PAGE field showing "7". */
	static void fill(XWPFParagraph p, String name) {
		p.createRun().setText("before");
		p.getRuns().get(0).setBold(true);
		CTP ctp = p.getCTP();
		CTBookmark b = ctp.addNewBookmarkStart();
		b.setName(name);
		// The id comes from the name length, so Body (4) and InCell (6) differ within one
		// document.
		b.setId(BigInteger.valueOf(name.length()));
		ctp.addNewR().addNewT().setStringValue("old");
		// The end carries the start's id; that pairing is what marks "old" as the bookmarked text.
		ctp.addNewBookmarkEnd().setId(b.getId());
		ctp.addNewR().addNewT().setStringValue("after");
		CTSimpleField f = ctp.addNewFldSimple();
		f.setInstr(" PAGE ");
		f.addNewR().addNewT().setStringValue("7");
	}

	/** A document as read from a file, the way the code meets documents. */
	static XWPFDocument load() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XWPFDocument made = new XWPFDocument()) {
			fill(made.createParagraph(), "Body");
			fill(made.createTable(1, 1).getRow(0).getCell(0).getParagraphs().get(0), "InCell");
			made.write(out);
		}
		return new XWPFDocument(new ByteArrayInputStream(out.toByteArray()));
	}

	@Test
	void readsAndReplacesBookmarks() throws Exception {
		try (XWPFDocument doc = load()) {
			XWPFParagraph body = doc.getParagraphs().get(0);
			Map<String, KPOIWordUtil.BookMark> marks = KPOIWordUtil.readBookMarks(doc);
			// The bookmark records the paragraph it sits in, including one inside a table cell.
			assertSame(body, marks.get("Body").paragraph);
			assertSame(doc.getTables().get(0).getRow(0).getCell(0).getParagraphs().get(0), marks.get("InCell").paragraph);

			// the new run takes the bold of the run before the bookmark; "old" goes, the markers stay
			KPOIWordUtil.replaceBookmarkText(marks.get("Body"), "new\nline");
			String xml = body.getCTP().xmlText();
			// The line break becomes w:br between two w:t elements of the single new run, and the
			// run after the end marker is untouched.
			assertTrue(xml.matches("(?s).*<w:bookmarkStart[^>]*/><w:r><w:rPr><w:b w:val=\"on\"/></w:rPr><w:t>new</w:t><w:br/><w:t>line</w:t></w:r>"
					+ "<w:bookmarkEnd[^>]*/><w:r><w:t>after<.*"), xml);
		}
	}

	@Test
	void replacesToParagraphEndWhenBookmarkEndsInALaterParagraph() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (XWPFDocument made = new XWPFDocument()) {
			CTP first = made.createParagraph().getCTP();
			first.addNewR().addNewT().setStringValue("before");
			CTBookmark b = first.addNewBookmarkStart();
			b.setName("Span");
			b.setId(BigInteger.ONE);
			first.addNewR().addNewT().setStringValue("old");
			XWPFParagraph second = made.createParagraph();
			second.createRun().setText("next");
			// The end lands in the second paragraph, so the bookmark spans two paragraphs.
			second.getCTP().addNewBookmarkEnd().setId(BigInteger.ONE);
			made.write(out);
		}
		try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(out.toByteArray()))) {
			KPOIWordUtil.replaceBookmarkText(KPOIWordUtil.readBookMarks(doc).get("Span"), "new");
			out.reset();
			doc.write(out);
		}
		try (XWPFDocument doc = new XWPFDocument(new ByteArrayInputStream(out.toByteArray()))) {
			// Replacement stops at the end of the first paragraph: "old" becomes "new" and "next"
			// stays.
			assertEquals("beforenew|next", doc.getParagraphs().get(0).getText() + "|" + doc.getParagraphs().get(1).getText());
		}
	}

	@Test
	void rewritesSimpleFieldsWithTheirInstruction() throws Exception {
		try (XWPFDocument doc = load()) {
			// Each simple field is left with one run whose text is its instruction, " PAGE ",
			// instead of the shown 7, in the body and in the cell alike.
			KPOIWordUtil.readFields(doc);
			for (XWPFParagraph p : new XWPFParagraph[] { doc.getParagraphs().get(0), doc.getTables().get(0).getRow(0).getCell(0).getParagraphs().get(0) }) {
				CTSimpleField f = p.getCTP().getFldSimpleArray(0);
				assertEquals("1 run:  PAGE ", f.sizeOfRArray() + " run: " + f.getRArray(0).getTArray(0).getStringValue());
			}
		}
	}
}
