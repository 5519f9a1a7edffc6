/*
 * Drives a hidden Excel instance over COM through JACOB, keeping the application, its workbook
 * collection, the current selection and the sheets of the last opened workbook in shared static
 * fields. startExcel must run first, because open reads EXCELAPP and WORKBOOKS. open then sets
 * SELECTION and SHEETS, which the sheet lookups rely on. closeExcel quits the application and can
 * release the COM thread that startExcel set up.
 */
package k.word;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.LibraryLoader;
import com.jacob.com.Variant;

public class KExcelUtil {
	
	public static ActiveXComponent EXCELAPP=null;
	public static Dispatch WORKBOOKS=null;
	public static Dispatch SELECTION=null;
	public static Dispatch SHEETS;
	
	public static void startExcel(boolean initSTA) throws Exception
	{
		// With initSTA true, the calling thread enters a single-threaded COM apartment and the
		// native library is loaded before the Excel component is created.
		if(initSTA)
		{
			ComThread.InitSTA();
			LibraryLoader.loadJacobLibrary();
		}
		EXCELAPP=new ActiveXComponent("Excel.Application");
		EXCELAPP.setProperty("Visible", new Variant(false));
		WORKBOOKS=EXCELAPP.getProperty("Workbooks").toDispatch();
	}
	
	public static void closeExcel(boolean releaseComThread)
	{
		if (EXCELAPP != null) 
	    {
	        try
	        {
	            EXCELAPP.invoke("Quit", new Variant[] {});  
	            // The field is cleared only when Quit returns normally, so a failed Quit leaves
	            // EXCELAPP set.
	            EXCELAPP=null;
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();  
	        }
	        if(releaseComThread)
	        {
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
	}
	
	public static Dispatch open(String path)
	{
		// Any exception from these three calls makes the method return null. If Open itself fails,
		// SELECTION and SHEETS keep their values from an earlier workbook.
		try {
		    //打开excel文件  
			Dispatch doc = Dispatch.call(WORKBOOKS, "Open",  path).toDispatch(); 
			SELECTION=Dispatch.get(EXCELAPP, "Selection").toDispatch();
			SHEETS=Dispatch.get(doc,"sheets").toDispatch();
			return doc;
		    
	    } 
	    catch (Exception e) 
	    {
	    	return null; 
	    }
	}
	
	public static void close(Dispatch document,boolean save)
	{
		Dispatch.call(document, "Close", new Variant(save));
	}
	
	//根据sheet名称得到sheet
	public static Dispatch getSheetByName(String name) {
		// Looks up the sheet in the most recently opened workbook, since SHEETS is replaced on
		// each successful open.
		return Dispatch.invoke(SHEETS, "Item", Dispatch.Get, new Object[] { name }, new int[1]).toDispatch();
	}
	//根据sheet索引得到sheet
	public static Dispatch getSheetByIndex(Integer index) {
		return Dispatch.invoke(SHEETS, "Item", Dispatch.Get, new Object[] { index }, new int[1]).toDispatch();
	}

	//复制sheet的指定区域
	public static void copySheet(Dispatch sheet,String range){
		 //选取范围，复制    
		Dispatch content = Dispatch.invoke(sheet, "Range", Dispatch.Get, new Object[] { range }, new int[1]).toDispatch();
		// Copy with no destination puts the range on the clipboard.
		Dispatch.call(content, "Copy");
	}

}
