/*
 * Builds xlsx files with Apache POI and checks how KExcelTable shows them. The first sheet's title
 * row is matched to each Config by title, and the columns appear in Config order with the Config
 * widths. Cells are shown read-only, and dates appear as year/month/day with slashes.
 * performSearch keeps the rows where every named column contains its text, and getSelectedData
 * maps each Config to the selected row's text.
 */
package k.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import k.TestHost;
import k.swing.KExcelTable.Config;

class KExcelTableTest {

	static {
		// Touching SESSION runs TestHost's setup before any k class reads the session.
		TestHost.SESSION.getClass();
	}

	@TempDir
	File dir;

	/** Table columns in another order than the sheet's: Name, Code, Date. */
	private final List<Config> configs = List.of(new Config("Part name", "Name", null, 150), new Config("Part code", "Code", null, 0),
			new Config("When", "Date", null, 80));

	/** First sheet: a note, titles (Code, Extra, Name, Date), four parts and a blank row; a second sheet. */
	private String file(String... titles) throws Exception {
		// Row 0 is a note and row 1 holds the titles, so the data starts at row 2.
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet();
		sheet.createRow(0).createCell(0).setCellValue("Parts list");
		XSSFRow row = sheet.createRow(1);
		for (int i = 0; i < titles.length; i++) {
			row.createCell(i).setCellValue(titles[i]);
		}
		XSSFCellStyle dateStyle = wb.createCellStyle();
		dateStyle.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
		String[][] parts = { { "P1", "x", "Bolt M6" }, { "P2", "x", "Nut M6" }, { "Q3", "y", "Bolt M8" }, { "Q4", "", "Washer" } };
		for (int i = 0; i < parts.length; i++) {
			row = sheet.createRow(i + 2);
			for (int j = 0; j < 3; j++) {
				row.createCell(j).setCellValue(parts[i][j]);
			}
			// GregorianCalendar months start at zero, so row i gets day i+1 of the first month,
			// shown with the date style.
			row.createCell(3).setCellValue(new GregorianCalendar(2024, 0, i + 1).getTime());
			row.getCell(3).setCellStyle(dateStyle);
		}
		// A row whose only cell is empty does not show up; the table has four rows, not five.
		sheet.createRow(7).createCell(2);
		// The second sheet is never shown.
		wb.createSheet().createRow(1).createCell(0).setCellValue("Other");
		File f = new File(dir, "parts.xlsx");
		try (FileOutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		return f.getPath();
	}

	private static void assertRows(JTable table, String... names) {
		assertEquals(names.length, table.getRowCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], table.getValueAt(i, 0));
		}
	}

	@Test
	void showsConfiguredColumnsOfFirstSheet() throws Exception {
		// The "Extra" title has no Config and is skipped; the Config with width 0 gets 100.
		JTable table = new KExcelTable(configs, file("Code", "Extra", "Name", "Date")).getTable();
		assertEquals(3, table.getColumnCount());
		int[] widths = { 150, 100, 80 };
		for (int i = 0; i < 3; i++) {
			assertEquals(configs.get(i).getColName(), table.getColumnName(i));
			assertEquals(widths[i], table.getColumnModel().getColumn(i).getPreferredWidth());
		}
		assertRows(table, "Bolt M6", "Nut M6", "Bolt M8", "Washer");
		assertEquals(List.of("Washer", "Q4", "2024/01/04"), List.of(table.getValueAt(3, 0), table.getValueAt(3, 1), table.getValueAt(3, 2)));
		assertFalse(table.isCellEditable(0, 0));
	}

	@Test
	void searchKeepsMatchingRowsAndEmptyMapRestores() throws Exception {
		KExcelTable kt = new KExcelTable(configs, file("Code", "Extra", "Name", "Date"));
		// Search keys are Config column names and match by contained text, so "Bolt" keeps M6 and
		// M8.
		kt.performSearch(Map.of("Part name", "Bolt"));
		assertRows(kt.getTable(), "Bolt M6", "Bolt M8");
		// Filtering keeps the configured column widths.
		assertEquals(150, kt.getTable().getColumnModel().getColumn(0).getPreferredWidth());
		kt.performSearch(Map.of());
		assertRows(kt.getTable(), "Bolt M6", "Nut M6", "Bolt M8", "Washer");
	}

	@Test
	void searchWithSeveralColumnsNeedsAllToMatch() throws Exception {
		KExcelTable kt = new KExcelTable(configs, file("Code", "Extra", "Name", "Date"));
		// All entries must match, and dates match on their shown text, so "01/02" keeps only the
		// second part.
		kt.performSearch(Map.of("Part name", "M6", "When", "01/02"));
		assertRows(kt.getTable(), "Nut M6");
		// A key with no matching column is ignored rather than emptying the table.
		kt.performSearch(Map.of("Part code", "Q", "Part name", "Bolt", "Unknown", "zzz"));
		assertRows(kt.getTable(), "Bolt M8");
	}

	@Test
	void selectedDataFollowsConfig() throws Exception {
		KExcelTable kt = new KExcelTable(configs, file("Code", "Extra", "Name", "Date"));
		assertNull(kt.getSelectedData());
		kt.performSearch(Map.of("Part code", "P2"));
		// After the filter, row 0 is the P2 row, so selection uses view rows.
		kt.getTable().setRowSelectionInterval(0, 0);
		Map<Config, String> data = kt.getSelectedData();
		// The map keeps Config order, not the sheet's column order.
		assertEquals(configs, List.copyOf(data.keySet()));
		assertEquals(List.of("Nut M6", "P2", "2024/01/02"), List.copyOf(data.values()));
	}

	@Test
	void configsSharingAnExcelColumnEachShowIt() throws Exception {
		// Two Configs naming the same Excel title each get their own column with the same values.
		List<Config> shared = List.of(new Config("Part name", "Name", null, 0), new Config("Label", "Name", null, 0),
				new Config("Part code", "Code", null, 0));
		KExcelTable kt = new KExcelTable(shared, file("Code", "Extra", "Name", "Date"));
		JTable table = kt.getTable();
		assertEquals(List.of("Bolt M8", "Bolt M8", "Q3"), List.of(table.getValueAt(2, 0), table.getValueAt(2, 1), table.getValueAt(2, 2)));
		kt.performSearch(Map.of("Part code", "Q"));
		assertRows(table, "Bolt M8", "Washer");
	}

	@Test
	void missingFileOrTitlesReportsMessage() throws Exception {
		String path = new File(dir, "none.xlsx").getPath();
		// A missing file fails with its full path in the message.
		assertEquals("File not exist: " + path, assertThrows(Exception.class, () -> new KExcelTable(configs, path)).getMessage());
		// Titles without "Date" leave a Config unmatched, and the message names only the file, not
		// its folder.
		String noDate = file("Code", "Extra", "Name", "Time");
		assertEquals("No data in file parts.xlsx.", assertThrows(Exception.class, () -> new KExcelTable(configs, noDate)).getMessage());
	}
}
