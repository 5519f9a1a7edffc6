/*
 * Loads the first sheet of an .xlsx workbook into a read-only JTable, with columns described by a
 * list of Config entries, and filters its rows by substring. The constructor runs parseConfigs,
 * readExcel and initTable in that order. parseConfigs splits the configs into parallel lists.
 * readExcel finds the header row, maps each configured header text to an Excel column and copies
 * data rows into data in config order. initTable builds the model and applies widths.
 * performSearch rebuilds the model from data, and getSelectedData reads the selected row back
 * keyed by Config.
 */
package k.swing;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

import k.KLocale;
import k.util.KUtil;
import k.util.POIUtil;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class KExcelTable {

	/** 表格列信息 */
	private List<Config> configs;

	/**
	 * Excel表格列信息设置
	 */
	public static class Config {
		
		/** 表格列名 */
		private String colName;
		/** Excel列名 */
		private String excelColName;
		/** 预留-title */
		private String additionalInfo;
		/** 列宽 */
		private int prefWidth;

		/**
		 * A width of zero or less becomes 100, so every column gets a positive preferred width.
		 */
		public Config(String colName, String excelColName, String additionalInfo, int prefWidth) {
			this.colName = colName;
			this.excelColName = excelColName;
			this.additionalInfo = additionalInfo;
			this.prefWidth = prefWidth;
			if (this.prefWidth <= 0) {
				this.prefWidth = 100;
			}
		}

		public String getColName() {
			return colName;
		}

		public String getExcelColName() {
			return excelColName;
		}

		public String getAdditionalInfo() {
			return additionalInfo;
		}

		public int getPrefWidth() {
			return prefWidth;
		}

	}

	/** Excel列名 */
	private List<String> excelCols = new ArrayList<String>();
	/** 表格列名 */
	private List<String> tableCols = new ArrayList<String>();
	/** 预留-title */
	private List<String> additionalInfos = new ArrayList<String>();
	/** 列宽 */
	private List<Integer> prefWidth = new ArrayList<Integer>();
	
	/** 数据 */
	private String[][] data;
	/** 文件路径 */
	private String filePath;
	/** 表格model */
	private DefaultTableModel tableModel;
	/** 表格 */
	private JTable table;

	public JTable getTable() {
		return table;
	}

	/** key - Excel列号; value - 表格列名*/
	private Map<Integer, String> dataTitleMap = new LinkedHashMap<Integer, String>();

	/** 日期格式化 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd");
	
	/**
	 * 构造表格
	 */
	public KExcelTable(List<Config> configs, String filePath) throws Exception {
		// The order matters: readExcel needs excelCols from parseConfigs, and initTable needs data
		// from readExcel.
		this.configs = configs;
		this.filePath = filePath;

		parseConfigs();

		readExcel();

		initTable();
	}

	/** 读取Excel数据 */
	private void readExcel() throws Exception {
		File excel = new File(filePath);
		if (!excel.exists()) {
			throw new Exception("File not exist: " + filePath);
		}
		XSSFWorkbook wb;
		// XSSFWorkbook reads the whole stream before it closes, so the sheet stays usable after
		// this block.
		try (InputStream in = new FileInputStream(excel)) {
			wb = new XSSFWorkbook(in);
		}
		
		if (wb.getNumberOfSheets() <= 0) {
			throw new Exception(String.format(KLocale.getString("nodatainfile.ERROR1"), excel.getName()));
		}
		
		XSSFSheet sheet = wb.getSheetAt(0);
		// A negative title row means the header was not found, and it is reported with the same
		// message as a workbook without sheets.
		int titleRow = POIUtil.getTitleRow(sheet, 0, excelCols.toArray(new String[0]));
		if (titleRow < 0) {
			throw new Exception(String.format(KLocale.getString("nodatainfile.ERROR1"), excel.getName()));
		}
		LinkedHashMap<Integer, String> titleData = POIUtil.readRow(null, sheet, titleRow, false);
		
		int colCnt = excelCols.size();
		// The Excel column of each config, in config order.
		Integer[] configCols = new Integer[colCnt];
		
		// Each configured column maps to the first header cell with exactly equal text. If two
		// configs share a name, the later table name overwrites the earlier one in dataTitleMap but
		// keeps the first position; both configs read that column.
		for (int i = 0; i < colCnt; i++) {
			String colName = excelCols.get(i);
			for (Integer key : titleData.keySet()) {
				String val = titleData.get(key);
				if (colName.equals(val)) {
					System.out.println("excel col: " + key + " = " + tableCols.get(i));
					this.dataTitleMap.put(key, tableCols.get(i));
					configCols[i] = key;
					break;
				}
			}
		}
		
		int lastRow = sheet.getLastRowNum();
		List<String[]> excelData = new ArrayList<String[]>();
		
		for (int i = titleRow + 1; i <= lastRow; i++) {
			// Cells are read only for the mapped Excel columns. Each row array holds values in
			// config order, the table's column order, and performSearch indexes rows by that order.
			LinkedHashMap<Integer, String> rowData = POIUtil.readRow(SDF, sheet, i, this.dataTitleMap.keySet().toArray(new Integer[0]));
			// Rows for which readRow gives nothing are dropped, so they never appear in the table
			// or in searches.
			if (rowData == null || rowData.size() == 0) {
				continue;
			}
			
			String[] values = new String[colCnt];
			for (int c = 0; c < colCnt; c++) {
				// A config whose header text was never found leaves configCols[c] null, so this
				// lookup gives null for that cell unless rowData holds a null key.
				values[c] = rowData.get(configCols[c]);
			}
			excelData.add(values);
		}
		
		this.data = excelData .toArray(new String[0][]);
	}

	/** 处理配置 */
	private void parseConfigs() throws Exception {
		for (Config config : configs) {

			this.excelCols.add(config.excelColName);

			this.tableCols.add(config.colName);

			this.additionalInfos.add(config.additionalInfo);

			this.prefWidth.add(config.prefWidth);
			
		}
	}

	/** 构建表格 */
	private void initTable() throws Exception {
		tableModel = new DefaultTableModel();
		// Overriding isCellEditable makes every cell read-only.
		table = new JTable(tableModel) {

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		// Column dragging is disabled so view column i stays model column i, which getSelectedData
		// and the width loops rely on.
		this.table.getTableHeader().setReorderingAllowed(false);
		
		this.table.setRowHeight(this.table.getRowHeight() + 7);
		
		// 填充数据
		this.tableModel.setDataVector(this.data, this.tableCols.toArray(new String[0]));
		
		int colCnt = this.prefWidth.size();
		// With more than four columns, auto-resize is off so the preferred widths hold and the
		// table can grow wider than its viewport; with four or fewer, the table still fits the
		// columns to its width.
		if (this.tableCols.size() > 4) {
			this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		TableColumnModel cm = this.table.getColumnModel();
		// Widths are applied after setDataVector because that call makes JTable rebuild its
		// columns from the model, dropping earlier widths.
		for (int i = 0; i < colCnt; i++) {
			cm.getColumn(i).setPreferredWidth(this.prefWidth.get(i));
		}
	}

	/** 获取选中行数据 */
	public LinkedHashMap<Config, String> getSelectedData() {
		// No row sorter is set here, so the selected view row is also the model row.
		int rowNum = table.getSelectedRow();
		if (rowNum < 0) {
			return null;
		}

		int colCnt = this.configs.size();

		LinkedHashMap<Config, String> res = new LinkedHashMap<Config, String>();

		for (int i = 0; i < colCnt; i++) {
			// Values are read by table column position, which matches config order, and the result
			// map keeps that order.
			res.put(configs.get(i), (String) table.getValueAt(rowNum, i));
		}
		return res;
	}
	
	/** 根据过滤条件过滤 */
	public void performSearch(Map<String, String> searchInfo) {
		// A null or empty filter restores every row read from the file.
		if (searchInfo == null || searchInfo.size() == 0) {
			// 重置列表
			tableModel.setDataVector(data, this.tableCols.toArray(new String[0]));
		} else {
			Map<Integer, String> filterInfo = new HashMap<Integer, String>();
			
			// A column's index into each row array is its table column's position.
			Map<Integer, Integer> colIndMap = new HashMap<Integer, Integer>();
			for (Integer col : dataTitleMap.keySet()) {
				String colName = dataTitleMap.get(col);
				// 需要过滤的列
				if (searchInfo.containsKey(colName)) {
					String searchValue = searchInfo.get(colName);
					filterInfo.put(col, searchValue);
					// If two configs share a table name, indexOf gives the first one's position.
					colIndMap.put(col, tableCols.indexOf(colName));
					System.out.println(">> Filter: " + col + " = " + searchValue);
				}
			}
			
			List<String[]> filteredData = new ArrayList<String[]>();
			
			int len = KUtil.getLen(data);
			for (int i = 0; i < len; i++) {
				String[] rowData = data[i];
				
				boolean filterOK = true;
				// Filters combine with AND and are case-sensitive substring matches: with
				// {Name=ab}, a row whose Name is "cabin" stays and one with "Abc" is dropped. A
				// null cell counts as empty text, so it passes only an empty search value. If no
				// search key names a mapped column, filterInfo is empty and every row stays.
				for (Integer col : filterInfo.keySet()) {
					String rowValue = rowData[colIndMap.get(col)];
					String searchValue = filterInfo.get(col);
					
					if (rowValue == null) {
						rowValue = "";
					}
					
					if (!rowValue.contains(searchValue)) {
						filterOK = false;
						break;
					}
				}
				
				if (filterOK) {
					filteredData.add(rowData);
				}
			}
			
			tableModel.setDataVector(filteredData.toArray(new String[0][]), this.tableCols.toArray(new String[0]));
		}
		
		// 重新指定宽度
		int colCnt = this.prefWidth.size();
		// Widths are set again because setDataVector above rebuilt the columns.
		TableColumnModel cm = this.table.getColumnModel();
		for (int i = 0; i < colCnt; i++) {
			cm.getColumn(i).setPreferredWidth(this.prefWidth.get(i));
		}
	}

}
