// Stand-in for JACOB's COM dispatch and, behind it, the Word and Excel programs: each Dispatch is one Word or Excel object, held in Apache POI.
package com.jacob.com;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.common.usermodel.PictureType;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellAddress;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.IRunBody;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFPictureData;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;
import org.openxmlformats.schemas.drawingml.x2006.main.CTBlip;
import org.openxmlformats.schemas.drawingml.x2006.main.CTPositiveSize2D;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTMarkupRange;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType;
import org.w3c.dom.Node;

/**
 * A Word or Excel object: its COM type (kind) and the objects behind it.
 * <ul>
 * <li>Word.Application / Excel.Application: a = the open documents / workbooks, the last one active
 * <li>Documents, Workbooks: a = the application
 * <li>Document, Workbook: a = XWPFDocument / Workbook, b = its file, c = the application
 * <li>Selection: a = the document, b = TRUE once it is at the end of the story
 * <li>Bookmarks, Tables: a = XWPFDocument; Bookmark: a = paragraph, b = CTBookmark; Table: a = XWPFTable; Cell: a = XWPFTableCell
 * <li>Range: a = paragraph, b and c = the bookmark start and end it lies between (null: paragraph start / end); or a = a whole cell
 * <li>InlineShapes: a = the range; InlineShape: a = XWPFPicture, b = its run
 * <li>Sheets: a = Workbook; Worksheet: a = Sheet; XlRange (Excel's Range): a = Sheet, b = CellRangeAddress
 * </ul>
 * Member names are matched without case, as COM does.
 */
public class Dispatch {
	public static final int Method = 1;
	public static final int Get = 2;
	public static final int Put = 4;

	private static final String W_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
	private static final String W = "declare namespace w='" + W_NS + "' ";
	private static final String A = "declare namespace a='http://schemas.openxmlformats.org/drawingml/2006/main' ";

	/** The Windows clipboard: Excel's Range.Copy fills it, Word's Range.Paste reads it. */
	private static String[][] clipboard;

	private final String kind;
	private final Object a, c;
	private Object b;

	/** Starts "Word.Application" or "Excel.Application". */
	public Dispatch(String programId) {
		this(programId, new ArrayList<Dispatch>(), null, null);
		if (!programId.equals("Word.Application") && !programId.equals("Excel.Application"))
			throw new IllegalArgumentException("Can't get object clsid from progid: " + programId);
	}

	private Dispatch(String kind, Object a, Object b, Object c) {
		this.kind = kind;
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public static Variant call(Dispatch d, String name, Object... args) {
		return run(d, name, Method, args);
	}

	public static Variant get(Dispatch d, String name) {
		return run(d, name, Get);
	}

	public static void put(Dispatch d, String name, Object value) {
		run(d, name, Put, value);
	}

	public static Variant invoke(Dispatch d, String name, int wFlags, Object[] args, int[] argErr) {
		return run(d, name, wFlags, args);
	}

	private static Variant run(Dispatch d, String name, int flags, Object... args) {
		Object[] v = new Object[args.length];
		for (int i = 0; i < v.length; i++)
			v[i] = args[i] instanceof Variant ? ((Variant) args[i]).value : args[i];
		try {
			return new Variant(d.on(name.toLowerCase() + (flags == Put ? "=" : ""), v));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(d.kind + "." + name + ": " + e, e);
		}
	}

	/** Carries out member name ("name=" to set a property) with arguments v, and returns its result. */
	private Object on(String name, Object[] v) throws Exception {
		switch (kind + "." + name) {
		case "Word.Application.visible=":
		case "Excel.Application.visible=":
			return null; // there is no window to show
		case "Word.Application.quit":
		case "Excel.Application.quit":
			for (Dispatch d : new ArrayList<>(open()))
				d.on("close", new Object[0]);
			return null;
		case "Word.Application.documents":
			return new Dispatch("Documents", this, null, null);
		case "Excel.Application.workbooks":
			return new Dispatch("Workbooks", this, null, null);
		case "Word.Application.selection":
			return new Dispatch("Selection", open().get(open().size() - 1), null, null);
		case "Excel.Application.selection": {
			Workbook wb = (Workbook) open().get(open().size() - 1).a;
			Sheet sheet = wb.getSheetAt(wb.getActiveSheetIndex());
			CellAddress cell = sheet.getActiveCell() == null ? new CellAddress(0, 0) : sheet.getActiveCell();
			return new Dispatch("XlRange", sheet, new CellRangeAddress(cell.getRow(), cell.getRow(), cell.getColumn(), cell.getColumn()), null);
		}
		case "Documents.open":
		case "Workbooks.open": {
			File file = new File((String) v[0]);
			Dispatch doc;
			try (FileInputStream in = new FileInputStream(file)) {
				doc = kind.equals("Documents") ? new Dispatch("Document", new XWPFDocument(in), file, a)
						: new Dispatch("Workbook", WorkbookFactory.create(in), file, a);
			}
			((Dispatch) a).open().add(doc);
			return doc;
		}
		case "Document.saveas":
			b = new File((String) v[0]);
			return on("save", v);
		case "Document.save":
		case "Workbook.save":
			try (FileOutputStream out = new FileOutputStream((File) b)) {
				if (a instanceof Workbook)
					((Workbook) a).write(out);
				else
					((XWPFDocument) a).write(out);
			}
			return null;
		case "Document.close":
		case "Workbook.close":
			if (v.length > 0 && Boolean.TRUE.equals(v[0]))
				on("save", v);
			open().remove(this);
			((java.io.Closeable) a).close();
			return null;
		case "Document.bookmarks":
			return new Dispatch("Bookmarks", a, null, null);
		case "Document.tables":
			return new Dispatch("Tables", a, null, null);
		case "Document.computestatistics": {
			// Only wdStatisticPages (2). With no layout here, the pages are the explicit page breaks + 1.
			if (((Number) v[0]).intValue() != 2)
				throw new UnsupportedOperationException("ComputeStatistics(" + v[0] + ")");
			int pages = 1;
			for (XmlObject br : ((XWPFDocument) a).getDocument().getBody().selectPath(W + ".//w:br"))
				if (STBrType.PAGE.equals(((CTBr) br).getType()))
					pages++;
			return pages;
		}
		case "Bookmarks.exists":
			return bookmark((String) v[0]) != null;
		case "Bookmarks.item": {
			Dispatch bookmark = bookmark((String) v[0]);
			if (bookmark == null)
				throw new IllegalArgumentException("The requested member of the collection does not exist: " + v[0]);
			return bookmark;
		}
		case "Bookmark.range": {
			CTMarkupRange end = null;
			for (CTMarkupRange e : ((XWPFParagraph) a).getCTP().getBookmarkEndList())
				if (e.getId().equals(((CTBookmark) b).getId()))
					end = e;
			return new Dispatch("Range", a, b, end);
		}
		case "Tables.item":
			return new Dispatch("Table", ((XWPFDocument) a).getTables().get(((Number) v[0]).intValue() - 1), null, null);
		case "Table.cell": {
			XWPFTableRow row = ((XWPFTable) a).getRow(((Number) v[0]).intValue() - 1);
			XWPFTableCell cell = row == null ? null : row.getCell(((Number) v[1]).intValue() - 1);
			if (cell == null)
				throw new IllegalArgumentException("The requested member of the collection does not exist: cell " + v[0] + ", " + v[1]);
			return new Dispatch("Cell", cell, null, null);
		}
		case "Cell.range":
			return new Dispatch("Range", a, null, null);
		case "Range.text=":
			replace(v[0] == null ? "" : v[0].toString());
			return null;
		case "Range.inlineshapes":
			return new Dispatch("InlineShapes", this, null, null);
		case "InlineShapes.addpicture": {
			// The picture replaces the range, at its own size (pixels at 96 dpi); one that Java cannot
			// decode, such as a metafile, has no size until Width and Height are set.
			File file = new File((String) v[0]);
			byte[] data = Files.readAllBytes(file.toPath());
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
			XWPFRun run = ((Dispatch) a).replace(null);
			XWPFPicture picture = run.addPicture(new ByteArrayInputStream(data), PictureType.valueOf(FileMagic.valueOf(data)),
					file.getName(), image == null ? 0 : Units.pixelToEMU(image.getWidth()), image == null ? 0 : Units.pixelToEMU(image.getHeight()));
			return new Dispatch("InlineShape", picture, run, null);
		}
		case "InlineShape.width=":
		case "InlineShape.height=": {
			// In points. The drawing's extent and the picture's own size are kept alike.
			long emu = Units.toEMU(((Number) v[0]).doubleValue());
			CTPositiveSize2D extent = ((XWPFRun) b).getCTR().getDrawingArray(0).getInlineArray(0).getExtent();
			CTPositiveSize2D size = ((XWPFPicture) a).getCTPicture().getSpPr().getXfrm().getExt();
			if (name.startsWith("width")) {
				extent.setCx(emu);
				size.setCx(emu);
			} else {
				extent.setCy(emu);
				size.setCy(emu);
			}
			return null;
		}
		case "Range.paste": {
			// The clipboard's cells become a table right after the range's paragraph (Word would split the paragraph).
			if (clipboard == null)
				throw new IllegalStateException("The clipboard is empty.");
			XWPFParagraph p = (XWPFParagraph) replace(null).getParent();
			XmlCursor cursor = p.getCTP().newCursor();
			cursor.toEndToken();
			cursor.toNextToken();
			XWPFTable table = p.getBody().insertNewTbl(cursor);
			cursor.close();
			for (int r = 0; r < clipboard.length; r++) {
				XWPFTableRow row = table.insertNewTableRow(r);
				for (String text : clipboard[r])
					row.createCell().setText(text);
			}
			table.removeRow(clipboard.length); // the row the new table came with
			return null;
		}
		case "Selection.endkey":
			// Only wdStory (6): the selection goes to the end of the document, where InsertBreak and InsertFile add.
			if (((Number) v[0]).intValue() != 6)
				throw new UnsupportedOperationException("EndKey(" + v[0] + ")");
			b = Boolean.TRUE;
			return null;
		case "Selection.insertbreak":
			// Only wdPageBreak (7).
			if (b == null || ((Number) v[0]).intValue() != 7)
				throw new UnsupportedOperationException("InsertBreak(" + v[0] + ") away from the end of the document");
			body().addNewP().addNewR().addNewBr().setType(STBrType.PAGE);
			return null;
		case "Selection.insertfile": {
			// The file's paragraphs and tables are added, with their pictures; its sections, headers and footers are not.
			if (b == null)
				throw new UnsupportedOperationException("InsertFile away from the end of the document");
			XWPFDocument doc = (XWPFDocument) ((Dispatch) a).a;
			try (FileInputStream in = new FileInputStream((String) v[0]); XWPFDocument src = new XWPFDocument(in)) {
				for (IBodyElement e : src.getBodyElements()) {
					XmlObject copy = e instanceof XWPFTable ? body().addNewTbl().set(((XWPFTable) e).getCTTbl())
							: e instanceof XWPFParagraph ? body().addNewP().set(((XWPFParagraph) e).getCTP()) : null;
					for (XmlObject blip : copy == null ? new XmlObject[0] : copy.selectPath(A + ".//a:blip")) {
						XWPFPictureData data = src.getPictureDataByID(((CTBlip) blip).getEmbed());
						((CTBlip) blip).setEmbed(doc.addPictureData(data.getData(), data.getPictureTypeEnum()));
					}
				}
			}
			return null;
		}
		case "Workbook.sheets":
			return new Dispatch("Sheets", a, null, null);
		case "Sheets.item": {
			Workbook wb = (Workbook) a;
			Sheet sheet = v[0] instanceof Number ? wb.getSheetAt(((Number) v[0]).intValue() - 1) : wb.getSheet((String) v[0]);
			if (sheet == null)
				throw new IllegalArgumentException("The requested member of the collection does not exist: " + v[0]);
			return new Dispatch("Worksheet", sheet, null, null);
		}
		case "Worksheet.range":
			return new Dispatch("XlRange", a, CellRangeAddress.valueOf((String) v[0]), null);
		case "XlRange.copy": {
			// The cells' text as Excel shows it.
			CellRangeAddress range = (CellRangeAddress) b;
			DataFormatter formatter = new DataFormatter();
			formatter.setUseCachedValuesForFormulaCells(true);
			clipboard = new String[range.getLastRow() - range.getFirstRow() + 1][range.getLastColumn() - range.getFirstColumn() + 1];
			for (int r = 0; r < clipboard.length; r++) {
				Row row = ((Sheet) a).getRow(range.getFirstRow() + r);
				for (int col = 0; col < clipboard[r].length; col++)
					clipboard[r][col] = formatter.formatCellValue(row == null ? null : row.getCell(range.getFirstColumn() + col));
			}
			return null;
		}
		default:
			throw new UnsupportedOperationException(kind + " has no member " + name + " in this stand-in");
		}
	}

	/** The open documents or workbooks of this application, or of this document's or workbook's application. */
	@SuppressWarnings("unchecked")
	private List<Dispatch> open() {
		return (List<Dispatch>) (c instanceof Dispatch ? ((Dispatch) c).a : a);
	}

	/** The Selection's document body. */
	private CTBody body() {
		return ((XWPFDocument) ((Dispatch) a).a).getDocument().getBody();
	}

	/** The Bookmark named name (any case, as in Word), in the body or in table cells, or null. */
	private Dispatch bookmark(String name) {
		for (XWPFParagraph p : paragraphs(((XWPFDocument) a).getBodyElements(), new ArrayList<>()))
			for (CTBookmark bookmark : p.getCTP().getBookmarkStartList())
				if (bookmark.getName().equalsIgnoreCase(name))
					return new Dispatch("Bookmark", p, bookmark, null);
		return null;
	}

	private static List<XWPFParagraph> paragraphs(List<IBodyElement> elements, List<XWPFParagraph> res) {
		for (IBodyElement e : elements) {
			if (e instanceof XWPFParagraph)
				res.add((XWPFParagraph) e);
			if (e instanceof XWPFTable)
				for (XWPFTableRow row : ((XWPFTable) e).getRows())
					for (XWPFTableCell cell : row.getTableCells())
						paragraphs(cell.getBodyElements(), res);
		}
		return res;
	}

	/**
	 * Replaces this Range's runs with one new run holding text (lines joined by breaks; none when null), in
	 * the format of the first run replaced, and returns it. A whole cell keeps only its first paragraph.
	 */
	private XWPFRun replace(String text) {
		XWPFParagraph p;
		if (a instanceof XWPFTableCell) {
			XWPFTableCell cell = (XWPFTableCell) a;
			while (cell.getParagraphs().size() > 1)
				cell.removeParagraph(1);
			p = cell.getParagraphs().get(0);
		} else {
			p = (XWPFParagraph) a;
		}
		Node parent = p.getCTP().getDomNode(), end = c == null ? null : ((XmlObject) c).getDomNode(), style = null;
		for (Node n = b == null ? parent.getFirstChild() : ((XmlObject) b).getDomNode().getNextSibling(); n != null && n != end;) {
			Node next = n.getNextSibling();
			if ("r".equals(n.getLocalName())) {
				for (Node s = n.getFirstChild(); style == null && s != null; s = s.getNextSibling())
					if ("rPr".equals(s.getLocalName()))
						style = s;
				parent.removeChild(n);
			}
			n = next;
		}
		XWPFRun run;
		if (c == null) {
			run = p.createRun();
		} else { // before the bookmark's end
			XmlCursor cursor = ((XmlObject) c).newCursor();
			cursor.beginElement("r", W_NS);
			cursor.toParent();
			run = new XWPFRun((CTR) cursor.getObject(), (IRunBody) p);
			cursor.close();
		}
		if (style != null)
			run.getCTR().getDomNode().appendChild(style);
		String[] lines = text == null ? new String[0] : text.split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			if (i > 0)
				run.addBreak();
			run.setText(lines[i]);
		}
		return run;
	}
}
