package k.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;

/**
 * Excel (.xlsx) helpers.
 */
public class POIUtil {

	/**
	 * Returns the index of the first row from fromRow that holds every title, or -1.
	 */
	public static int getTitleRow(XSSFSheet sheet, int fromRow, String[] titles) {
		for (int i = fromRow; i <= sheet.getLastRowNum(); i++) {
			if (sheet.getRow(i) != null && readRow(null, sheet, i, false).values().containsAll(Arrays.asList(titles))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reads the row's cells by column index; blank cells are kept only when keepBlank is set.
	 */
	public static LinkedHashMap<Integer, String> readRow(SimpleDateFormat sdf, XSSFSheet sheet, int rowNum, boolean keepBlank) {
		LinkedHashMap<Integer, String> res = new LinkedHashMap<Integer, String>();
		XSSFRow row = sheet.getRow(rowNum);
		for (int i = 0; row != null && i < row.getLastCellNum(); i++) {
			String val = getValue(sdf, row, i);
			if (keepBlank || !val.isEmpty()) {
				res.put(i, val);
			}
		}
		return res;
	}

	/**
	 * Reads the given columns in their order, blanks as empty text. Null when the row is missing or
	 * all these cells are blank.
	 */
	public static LinkedHashMap<Integer, String> readRow(SimpleDateFormat sdf, XSSFSheet sheet, int rowNum, Integer[] cols) {
		XSSFRow row = sheet.getRow(rowNum);
		if (row == null) {
			return null;
		}
		LinkedHashMap<Integer, String> res = new LinkedHashMap<Integer, String>();
		boolean blank = true;
		for (Integer col : cols) {
			String val = getValue(sdf, row, col);
			blank &= val.isEmpty();
			res.put(col, val);
		}
		return blank ? null : res;
	}

	public static String getValue(XSSFRow row, int col) {
		return getValue(null, row, col);
	}

	/**
	 * Text of a cell: numbers without a trailing ".0", dates with sdf (or the cell's own format
	 * when sdf is null), "" for a missing or blank cell.
	 */
	private static String getValue(SimpleDateFormat sdf, XSSFRow row, int col) {
		XSSFCell cell = row.getCell(col);
		if (cell == null) {
			return "";
		}
		CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		switch (type) {
		case STRING:
			return cell.getStringCellValue();
		case BOOLEAN:
			return String.valueOf(cell.getBooleanCellValue());
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(cell)) {
				return sdf != null ? sdf.format(cell.getDateCellValue()) : new DataFormatter().formatRawCellContents(
						cell.getNumericCellValue(), cell.getCellStyle().getDataFormat(), cell.getCellStyle().getDataFormatString());
			}
			return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
		default:
			return "";
		}
	}

	/**
	 * Returns the row, creating it when missing.
	 */
	public static XSSFRow getRow(XSSFSheet sheet, int rowNum) {
		XSSFRow row = sheet.getRow(rowNum);
		return row == null ? sheet.createRow(rowNum) : row;
	}

	public static void setValue(XSSFRow row, int col, String value) {
		XSSFCell cell = row.getCell(col);
		(cell == null ? row.createCell(col) : cell).setCellValue(value);
	}

	/**
	 * Column letters of a 1-based column number: 1 gives A, 27 gives AA.
	 */
	public static String formatExcelCol(int col) {
		return CellReference.convertNumToColString(col - 1);
	}
}
