/*
 * Tests KUtil's Excel import and export on a JTable. Each test builds a workbook with POIUtil in a
 * JUnit temporary directory and lets choosing() answer the file chooser that KUtil opens. It then
 * checks the table rows or the written sheet. getNewFile's numbering of free file names is checked
 * as well.
 */
package k.util;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.teamcenter.rac.util.MessageBox;

import k.TestHost;

class KUtilExcelTest {

	static {
		// Reading TestHost.SESSION initialises TestHost before any test runs.
		TestHost.SESSION.getClass();
	}

	@TempDir
	File dir;

	private static final String[] HEADER = { "Code", "Name", "Qty" };

	/** Runs call on its own thread, answers its file chooser with file and returns call's result or exception. */
	private static <T> T choosing(File file, Callable<T> call) throws Exception {
		return drive(call, chooser(c -> {
			c.setSelectedFile(file);
			c.approveSelection();
		}));
	}

	private File xlsx(String name, String[]... rows) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet();
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[i].length; j++) {
				// Empty strings leave the cell absent, giving blank cells in the sheet.
				if (!rows[i][j].isEmpty()) {
					POIUtil.setValue(POIUtil.getRow(sheet, i), j, rows[i][j]);
				}
			}
		}
		File f = new File(dir, name);
		try (FileOutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		return f;
	}

	private static String[][] read(File f) throws Exception {
		try (FileInputStream in = new FileInputStream(f)) {
			XSSFSheet sheet = new XSSFWorkbook(in).getSheetAt(0);
			// getLastRowNum is zero-based, hence the +1.
			String[][] res = new String[sheet.getLastRowNum() + 1][];
			for (int i = 0; i < res.length; i++) {
				res[i] = POIUtil.readRow(null, sheet, i, true).values().toArray(new String[0]);
			}
			return res;
		}
	}

	private static Object[] row(JTable table, int r) {
		return ((DefaultTableModel) table.getModel()).getDataVector().get(r).toArray();
	}

	@Test
	void importFillsTableByTitles() throws Exception {
		// The table starts with an old row, which the import replaces.
		JTable table = new JTable(new DefaultTableModel(new Object[][] { { "old", "", "" } }, HEADER));
		// Titles come in a different order from the table columns, and the empty Qty cell reads
		// back as an empty string.
		File f = xlsx("in.xlsx", new String[] { "Qty", "Code", "Name" }, new String[] { "4", "P1", "Bolt" }, new String[] { "", "P2", "Nut" });
		choosing(f, () -> {
			KUtil.importBZK(table, HEADER);
			return null;
		});
		assertEquals(2, table.getRowCount());
		assertArrayEquals(new Object[] { "P1", "Bolt", "4" }, row(table, 0));
		assertArrayEquals(new Object[] { "P2", "Nut", "" }, row(table, 1));
	}

	@Test
	void importMapsOnlyMatchingTitlesBeforeTheFirstBlank() throws Exception {
		JTable table = new JTable(new DefaultTableModel(HEADER, 0));
		// Mapping stops at the blank fourth title, so Qty after it is not imported and stays null.
		// Other matches no column.
		File f = xlsx("in.xlsx", new String[] { "Name", "Other", "Code", "", "Qty" }, new String[] { "Bolt", "x", "P1", "y", "4" });
		choosing(f, () -> {
			KUtil.importBZK(table, HEADER);
			return null;
		});
		assertArrayEquals(new Object[] { "P1", "Bolt", null }, row(table, 0));
		File none = xlsx("none.xlsx", new String[] { "Other" }, new String[] { "x" });
		Exception e = assertThrows(Exception.class, () -> choosing(none, () -> {
			KUtil.importBZK(table, HEADER);
			return null;
		}));
		assertEquals("No title in the Excel file matches the table columns.", e.getMessage());
		// The failed import leaves the table as the previous import left it.
		assertEquals(1, table.getRowCount());
	}

	@Test
	void exportWritesNewFileWithHeader() throws Exception {
		File folder = new File(dir, "out");
		folder.mkdirs();
		File first = KUtil.getNewFile(folder, "Parts", "xlsx");
		Files.writeString(first.toPath(), "old");
		// With Parts.xlsx taken, expected is the next free name, which the export should pick.
		File expected = KUtil.getNewFile(folder, "Parts", "xlsx");
		JTable table = new JTable(new DefaultTableModel(new Object[][] { { "P1", "Bolt", 4 }, { "P2", null, "" } }, HEADER));
		choosing(folder, () -> {
			KUtil.exportBZK(table, HEADER, "Parts");
			return null;
		});
		assertEquals("old", Files.readString(first.toPath()));
		// The number 4 is written as the text 4, and the null name as an empty cell.
		assertArrayEquals(new String[][] { HEADER, { "P1", "Bolt", "4" }, { "P2", "", "" } }, read(expected));
		assertEquals("Export finished.", MessageBox.getLastMessage());
	}

	@Test
	void newFileNameCountsUpWhileTaken() throws Exception {
		File folder = new File(dir, "f");
		File first = KUtil.getNewFile(folder, "R", "xlsx");
		// Paths are joined with a backslash, so this expects the Windows separator.
		assertEquals(folder.getAbsolutePath() + "\\R.xlsx", first.getPath());
		first.createNewFile();
		File second = KUtil.getNewFile(folder, "R", "xlsx");
		// Each taken name pushes the count up: R.xlsx, then R(1), then R(2).
		assertEquals(folder.getAbsolutePath() + "\\R(1).xlsx", second.getPath());
		second.createNewFile();
		assertEquals(folder.getAbsolutePath() + "\\R(2).xlsx", KUtil.getNewFile(folder, "R", "xlsx").getPath());
	}
}
