/*
 * Fills an existing .docx in place with Apache POI. It loads the file, sets named custom document
 * properties from a map, then either writes text into cells of the document's first table or
 * inserts a picture at a bookmark, and overwrites the same file. Both writeToWord overloads check
 * that the file exists, return without touching it when there is nothing to write, and share
 * writeTextData and save. The picture path uses KPOIWordUtil's bookmark map and the table path
 * uses its table lookup. main is a sample run that writes 8 × 5 cells.
 */
package k.word;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k.KLocale;

import org.apache.poi.common.usermodel.PictureType;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.openxmlformats.schemas.officeDocument.x2006.customProperties.CTProperty;

public class KPOIWord {
    public static void main(String argv[]) {
        try {
        	// A key only has an effect if a custom property with exactly that name already exists
        	// in the document.
        	Map<String, String> textMap=new HashMap<String, String>();
        	textMap.put("test", "\u935f\ufe40\u6692\u935f\ue6c2n\u935f\ufe40\u6692\u935f\ufffd");
        	List<TableText> tableData=new ArrayList<TableText>();
        	for(int i=0;i<8;i++)
        	{
        		for(int j=0;j<5;j++)
        		{
        			// Each cell gets its own coordinates as text, e.g. "2, 3" for i = 2, j = 3.
        			tableData.add(new TableText(i,j,i+", "+j));
        		}
        	}
        	
        	File wordFile=new File("C:\\proccard.docx");
        	writeToWord(wordFile, textMap, tableData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * One cell write: a zero-based row and column in the document's first table, plus the text to
     * set.
     */
    public static class TableText
    {
    	int row,col;
    	String text;
    	
    	public TableText(int row, int col, String text) {
			super();
			this.row = row;
			this.col = col;
			this.text = text;
		}
    }
    
    /**
     * Width and height are in points and are converted to EMU on insertion. bookMark is the name
     * of the bookmark to insert at.
     */
    public static class PicInfo
    {
    	int width,height;
    	String bookMark;
    	File picFile;
		public PicInfo(int width, int height, String bookMark, File picFile) {
			super();
			this.width = width;
			this.height = height;
			this.bookMark = bookMark;
			this.picFile = picFile;
		}
    	
    }
    /**
	 * 检查文件是否存在，不存在则抛出异常
	 * @param file
	 * @throws Exception
	 */
	public static void checkFileExist (File file) throws Exception
	{
		// The message is formatted with the absolute path, or the word "null" when no file is
		// given.
		if(file==null || !file.exists())
			throw new Exception(String.format(KLocale.getString("filenotexist.ERROR1"), (file==null?"null":file.getAbsolutePath())));
	}

	/**
	 * 将数据写入word文档(名称 = 值)
	 * @param wordFile
	 * @param textData 书签和书签对应值的MAP
	 * @param tableData 表格值List
	 * @throws Exception
	 */
	public static void writeToWord(File wordFile, Map<String, String> textData, List<TableText> tableData) throws Exception
	{
		checkFileExist(wordFile);
        System.out.println(">> Write To Word: "+wordFile.getAbsolutePath());
        boolean hasTextData=(textData!=null && textData.size()>0), hasTableData=(tableData!=null && tableData.size()>0);
        
        // Returns before the file is read when both inputs are null or empty, so the document is
        // left untouched.
        if(!hasTextData && !hasTableData) 
        	return;
        
        XWPFDocument document;
        // The try closes the input stream before save opens the same file for output.
        try (FileInputStream in = new FileInputStream(wordFile)) {
            document = new XWPFDocument(OPCPackage.open(in));
        }
        
        writeTextData(document, textData);  //写入对应的文本
        writeTableData(document, tableData);  //写入表格数据
        
        save(wordFile, document);
	}
	
	/**
	 * 将数据写入word文档，仅有大标签的数据处理接口(名称 = 值)
	 * @param wordFile
	 * @param textData
	 * @param picData
	 * @throws Exception
	 */
	public static void writeToWord(File wordFile, Map<String, String> textData, PicInfo picData) throws Exception
	{
		checkFileExist(wordFile);
        System.out.println("Write To Word: "+wordFile.getAbsolutePath());
        boolean hasTextData=(textData!=null && textData.size()>0), hasPicData=(picData!=null);
        
        if(!hasTextData && !hasPicData) 
        	return;
        
        XWPFDocument document;
        try (FileInputStream in = new FileInputStream(wordFile)) {
            document = new XWPFDocument(OPCPackage.open(in));
        }
        
        writeTextData(document, textData);  //写入对应的文本
        writePicData(document, picData); //写入图片
        save(wordFile, document);  //保存文档
	}

	/**
	 * Prints each custom document property and sets those named in textData to their value.
	 * @param document
	 * @param textData 为空时不做处理
	 * @throws Exception
	 */
	private static void writeTextData(XWPFDocument document, Map<String, String> textData) throws Exception 
	{
		if(document==null || textData==null || textData.size()==0)
			return;
		
		// Values are written as lpwstr strings. Properties absent from textData keep their value,
		// names in textData with no matching property are ignored, and no property is ever added.
		List<CTProperty> customProperties=document.getProperties().getCustomProperties().getUnderlyingProperties().getPropertyList();
		for(int i=0;i<customProperties.size();i++)
		{
			CTProperty property=customProperties.get(i);
			System.out.println(property.getName()+" >> "+property.getLpwstr());
			if(textData.containsKey(property.getName()))
				property.setLpwstr(textData.get(property.getName()));
		}
		System.out.println(">> Change Bookmark Text Complete");
	}
	
	/**
	 * 写表格数据
	 * @param document
	 * @param tableData
	 * @throws Exception
	 */
	private static void writeTableData(XWPFDocument document, List<TableText> tableData) throws Exception 
	{
		if(document==null || tableData==null || tableData.size()==0)
			return;
		// The first table; rows and columns count from 0.
		XWPFTable table=KPOIWordUtil.getTable(document, 0);
		for(TableText t:tableData)
			table.getRow(t.row).getCell(t.col).setText(t.text);
	}
	
	/**
	 * Puts the picture right after the start of its bookmark, width and height in points.
	 */
	private static void writePicData(XWPFDocument document, PicInfo picData) throws Exception 
	{
		if(document==null || picData==null)
			return;
		// picData.bookMark must name a bookmark whose start lies directly in a body paragraph or
		// in a table-cell paragraph.
		KPOIWordUtil.BookMark bookMark=KPOIWordUtil.readBookMarks(document).get(picData.bookMark);
		byte[] data=Files.readAllBytes(picData.picFile.toPath());
		XWPFRun run=bookMark.paragraph.createRun();
		// The picture type is detected from the file's leading bytes, so the file extension does
		// not matter. Units.toEMU uses 12700 EMU per point, e.g. 100 pt becomes 1,270,000.
		run.addPicture(new ByteArrayInputStream(data), PictureType.valueOf(FileMagic.valueOf(data)), picData.picFile.getName(), Units.toEMU(picData.width), Units.toEMU(picData.height));
		// createRun appends the run at the paragraph end. insertBefore then moves its node just
		// after the bookmark start. When the start is the paragraph's last node, getNextSibling is
		// null and the run stays at the end.
		bookMark.paragraph.getCTP().getDomNode().insertBefore(run.getCTR().getDomNode(), bookMark.bookMark.getDomNode().getNextSibling());
	}

	private static void save(File wordFile, XWPFDocument document) throws Exception {
    	FileOutputStream os = null;  
		try 
		{  
		    os = new FileOutputStream(wordFile);  
		    document.write(os);  
		    os.flush(); 
		    os.close(); 
		    // Clearing os after a normal close keeps the finally block from closing it a second
		    // time. The finally close runs only when write or flush threw.
		    os=null;
		} 
		finally
		{  
		    if(os != null)
		    {  
		        try 
		        {
		            os.close();  
		        } 
		        catch (Exception e) 
		        {  
		            e.printStackTrace();  
		        }  
		    }  
		}
	}
}
