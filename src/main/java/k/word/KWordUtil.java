package k.word;

import java.io.File;
import java.util.List;
import java.util.Map;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.LibraryLoader;
import com.jacob.com.Variant;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCSession;

/**
 * Keeps one Word instance in static fields shared by every caller, like KExcelUtil. The writing
 * and merging methods start Word themselves when it is not running. Tables, rows and columns are
 * counted from 1, as Word counts them.
 */
public class KWordUtil {

	public static ActiveXComponent WORDAPP=null;
	public static Dispatch DOCUMENTS=null;

	public static class TableText extends KPOIWord.TableText
	{
		public TableText(int row, int col, String text) {
			super(row, col, text);
		}
	}

	public static class PicInfo extends KPOIWord.PicInfo
	{
		public PicInfo(int width, int height, String bookMark, File picFile) {
			super(width, height, bookMark, picFile);
		}
	}

	public static class ExcelInfo
	{
		int sheetIndex;
		String bookMark;
		File excelFile;
		String range;

		/**
		 * @param sheetIndex 0-based, as POI counts sheets
		 * @param range e.g. "A1:C5"
		 */
		public ExcelInfo(int sheetIndex, String bookMark, File excelFile, String range) {
			super();
			this.sheetIndex = sheetIndex;
			this.bookMark = bookMark;
			this.excelFile = excelFile;
			this.range = range;
		}
	}

	public static void startWord() throws Exception
	{
		ComThread.InitSTA();
		LibraryLoader.loadJacobLibrary();
		WORDAPP=new ActiveXComponent("Word.Application");
		WORDAPP.setProperty("Visible", new Variant(false));
		DOCUMENTS=WORDAPP.getProperty("Documents").toDispatch();
	}

	/**
	 * Quits Excel (when writeToWord started it) and Word, then releases COM on this thread.
	 */
	public static void closeWord()
	{
		KExcelUtil.closeExcel(false);
		if (WORDAPP != null)
		{
			try
			{
				WORDAPP.invoke("Quit", new Variant[] {});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			WORDAPP=null;
			DOCUMENTS=null;
			try
			{
				ComThread.Release();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the template and saves it to out, or over the template when out is null. Text values go
	 * into the bookmarks of their names (missing bookmarks are skipped), table texts into the cells
	 * of table tableIndex, pictures and Excel ranges at their bookmarks. Any list may be null.
	 */
	public static void writeToWord(File template, File out, Map<String, String> text, List<TableText> table, int tableIndex,
			List<PicInfo> pics, List<ExcelInfo> excels) throws Exception
	{
		if (WORDAPP == null)
			startWord();
		System.out.println(">> Write To Word: " + template.getAbsolutePath());
		Dispatch doc = Dispatch.call(DOCUMENTS, "Open", template.getAbsolutePath()).toDispatch();
		try
		{
			Dispatch bookMarks = Dispatch.get(doc, "Bookmarks").toDispatch();
			if (text != null)
			{
				for (String name : text.keySet())
				{
					Dispatch range = getBookMarkRange(bookMarks, name);
					if (range != null)
						Dispatch.put(range, "Text", text.get(name));
				}
			}
			if (table != null && table.size() > 0)
			{
				Dispatch wordTable = Dispatch.call(Dispatch.get(doc, "Tables").toDispatch(), "Item", tableIndex).toDispatch();
				for (TableText tt : table)
				{
					Dispatch cell = Dispatch.call(wordTable, "Cell", tt.row, tt.col).toDispatch();
					Dispatch.put(Dispatch.get(cell, "Range").toDispatch(), "Text", tt.text);
				}
			}
			if (pics != null)
			{
				for (PicInfo pic : pics)
				{
					Dispatch range = getBookMarkRange(bookMarks, pic.bookMark);
					if (range == null)
						continue;
					Dispatch shape = Dispatch.call(Dispatch.get(range, "InlineShapes").toDispatch(), "AddPicture", pic.picFile.getAbsolutePath()).toDispatch();
					// A size of 0 or less keeps the picture's own size.
					if (pic.width > 0)
						Dispatch.put(shape, "Width", pic.width);
					if (pic.height > 0)
						Dispatch.put(shape, "Height", pic.height);
				}
			}
			if (excels != null)
			{
				for (ExcelInfo excel : excels)
				{
					Dispatch range = getBookMarkRange(bookMarks, excel.bookMark);
					if (range == null)
						continue;
					// COM is already set up on this thread by startWord.
					if (KExcelUtil.EXCELAPP == null)
						KExcelUtil.startExcel(false);
					Dispatch workbook = KExcelUtil.open(excel.excelFile.getAbsolutePath());
					if (workbook == null)
						throw new Exception("Open Excel failed: " + excel.excelFile.getAbsolutePath());
					KExcelUtil.copySheet(KExcelUtil.getSheetByIndex(excel.sheetIndex + 1), excel.range);
					Dispatch.call(range, "Paste");
					KExcelUtil.close(workbook, false);
				}
			}
			if (out == null)
				Dispatch.call(doc, "Save");
			else
				Dispatch.call(doc, "SaveAs", out.getAbsolutePath());
		}
		finally
		{
			Dispatch.call(doc, "Close", new Variant(false));
		}
	}

	/**
	 * The range of the named bookmark, or null when the document has no such bookmark.
	 */
	private static Dispatch getBookMarkRange(Dispatch bookMarks, String name)
	{
		if (name == null || !Dispatch.call(bookMarks, "Exists", name).getBoolean())
			return null;
		return Dispatch.get(Dispatch.call(bookMarks, "Item", name).toDispatch(), "Range").toDispatch();
	}

	public static void mergeDocFiles(File out, List<File> files) throws Exception
	{
		mergeDocFiles2(out, files, null, null);
	}

	/**
	 * Joins the files in order into out, each after a page break. The session's status shows
	 * statusText with the progress.
	 */
	public static void mergeDocFiles2(File out, List<File> files, TCSession session, String statusText) throws Exception
	{
		if (WORDAPP == null)
			startWord();
		int size = files.size();
		Dispatch doc = Dispatch.call(DOCUMENTS, "Open", files.get(0).getAbsolutePath()).toDispatch();
		try
		{
			Dispatch selection = Dispatch.get(WORDAPP, "Selection").toDispatch();
			for (int i = 1; i < size; i++)
			{
				if (session != null)
					session.setStatus(statusText + " ( " + (i + 1) + " / " + size + " )");
				Dispatch.call(selection, "EndKey", 6); // wdStory
				Dispatch.call(selection, "InsertBreak", 7); // wdPageBreak
				Dispatch.call(selection, "InsertFile", files.get(i).getAbsolutePath());
			}
			Dispatch.call(doc, "SaveAs", out.getAbsolutePath());
		}
		finally
		{
			Dispatch.call(doc, "Close", new Variant(false));
		}
	}

	/**
	 * Downloads the dataset's document into TEMP and returns Word's page count of it, or 0 when the
	 * dataset holds no file.
	 */
	public static int getPageCnt(TCComponentDataset dataset) throws Exception
	{
		File[] files = dataset.getFiles("", System.getenv("TEMP"));
		if (files == null || files.length == 0)
			return 0;
		if (WORDAPP == null)
			startWord();
		try
		{
			Dispatch doc = Dispatch.call(DOCUMENTS, "Open", files[0].getAbsolutePath()).toDispatch();
			int cnt = Dispatch.call(doc, "ComputeStatistics", 2).getInt(); // wdStatisticPages
			Dispatch.call(doc, "Close", new Variant(false));
			return cnt;
		}
		finally
		{
			files[0].delete();
		}
	}
}
