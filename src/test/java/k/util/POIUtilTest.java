/*
 * Tests POIUtil's sheet helpers on an in-memory workbook rebuilt before each test: column letters,
 * finding a title row, reading cells as text, reading rows into column-keyed maps, and creating
 * rows on demand. setUp puts a lone "Name" in row 0, so searches must honour the start row and
 * require every title.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class POIUtilTest {

	private XSSFWorkbook wb;
	private XSSFSheet sheet;

	/** Row 0: a note; row 2: titles; row 3: data with a date and a blank; row 4: blank cells only. */
	@BeforeEach
	void setUp() {
		wb = new XSSFWorkbook();
		sheet = wb.createSheet();
		// Row 0 holds only "Name", so it answers a one-title search but not one that also needs
		// Qty.
		POIUtil.setValue(POIUtil.getRow(sheet, 0), 0, "Name");
		XSSFRow title = POIUtil.getRow(sheet, 2);
		String[] titles = { "Name", "Date", "Note", "Qty" };
		for (int i = 0; i < titles.length; i++) {
			POIUtil.setValue(title, i, titles[i]);
		}
		XSSFRow row = sheet.createRow(3);
		row.createCell(0).setCellValue("Bolt");
		XSSFCellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
		// Month 0 is January, so the date is 31 January 2024, shown through the yyyy-mm-dd style.
		row.createCell(1).setCellValue(new GregorianCalendar(2024, 0, 31).getTime());
		row.getCell(1).setCellStyle(dateStyle);
		row.createCell(2);
		row.createCell(3).setCellValue(12.0);
		row.createCell(4).setCellValue(2.5);
		// Row 4 has a single cell, and it is blank.
		sheet.createRow(4).createCell(1);
	}

	@Test
	void columnLetters() {
		assertEquals("A", POIUtil.formatExcelCol(1));
		assertEquals("Z", POIUtil.formatExcelCol(26));
		// Columns count from 1 in base 26 with no zero digit: 27 is AA and 52 is AZ. The
		// two-letter names end at ZZ = 26 + 676 = 702, so 703 is AAA.
		assertEquals("AA", POIUtil.formatExcelCol(27));
		assertEquals("AZ", POIUtil.formatExcelCol(52));
		assertEquals("AAA", POIUtil.formatExcelCol(703));
	}

	@Test
	void titleRowSearch() {
		assertEquals(0, POIUtil.getTitleRow(sheet, 0, new String[] { "Name" }));
		// The titles may appear in any order, and the search starts at the given row.
		assertEquals(2, POIUtil.getTitleRow(sheet, 0, new String[] { "Qty", "Name" }));
		assertEquals(2, POIUtil.getTitleRow(sheet, 1, new String[] { "Name" }));
		assertEquals(-1, POIUtil.getTitleRow(sheet, 3, new String[] { "Name" }));
		assertEquals(-1, POIUtil.getTitleRow(sheet, 0, new String[] { "Name", "Price" }));
	}

	@Test
	void cellValues() {
		XSSFRow row = sheet.getRow(3);
		assertEquals("Bolt", POIUtil.getValue(row, 0));
		// A date cell is rendered with its own format, and 12.0 is rendered as "12" without a
		// fraction.
		assertEquals("2024-01-31", POIUtil.getValue(row, 1));
		assertEquals("", POIUtil.getValue(row, 2));
		assertEquals("12", POIUtil.getValue(row, 3));
		assertEquals("2.5", POIUtil.getValue(row, 4));
		assertEquals("", POIUtil.getValue(row, 9));
	}

	@Test
	void readWholeRow() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		// Without blanks, column 2 is left out; the SimpleDateFormat passed in, not the cell
		// style, formats the date.
		assertEquals(Map.of(0, "Bolt", 1, "2024/01/31", 3, "12", 4, "2.5"), POIUtil.readRow(sdf, sheet, 3, false));
		LinkedHashMap<Integer, String> withBlanks = POIUtil.readRow(sdf, sheet, 3, true);
		assertEquals(List.of(0, 1, 2, 3, 4), List.copyOf(withBlanks.keySet()));
		assertEquals("", withBlanks.get(2));
	}

	@Test
	void readColumns() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		LinkedHashMap<Integer, String> res = POIUtil.readRow(sdf, sheet, 3, new Integer[] { 3, 1, 2 });
		// Keys follow the requested column order, not the sheet's.
		assertEquals(List.of(3, 1, 2), List.copyOf(res.keySet()));
		assertEquals(List.of("12", "2024/01/31", ""), List.copyOf(res.values()));
		// A row whose requested cells are all blank, or a row that does not exist, gives null.
		assertNull(POIUtil.readRow(sdf, sheet, 4, new Integer[] { 0, 1 }));
		assertNull(POIUtil.readRow(sdf, sheet, 9, new Integer[] { 0 }));
	}

	@Test
	void getRowCreatesMissingRow() {
		assertSame(sheet.getRow(3), POIUtil.getRow(sheet, 3));
		XSSFRow row = POIUtil.getRow(sheet, 7);
		assertSame(row, sheet.getRow(7));
		POIUtil.setValue(row, 2, "x");
		POIUtil.setValue(row, 2, "y");
		assertEquals("y", POIUtil.getValue(row, 2));
	}
}
