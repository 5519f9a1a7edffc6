/*
 * Works on the XML beneath a POI Word document. It collects bookmark starts from body paragraphs
 * and table-cell paragraphs into a map keyed by bookmark name. It replaces everything between a
 * bookmark's start and its matching end with new text, styled like the preceding run. It also
 * rewrites simple fields so that their shown text is their field instruction. replaceBookmarkText
 * stacks the sibling nodes from the start marker to the matching end marker; deleteChildNodes then
 * removes the stacked content and keeps the bookmark markers.
 */
package k.word;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFldChar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;
import org.w3c.dom.Node;

public class  KPOIWordUtil {
	 /**
	  * These are qualified DOM names with the w prefix, and the node-name checks in this class
	  * compare against them as written.
	  */
	 public final static String RUN_NODE_NAME = "w:r";
	 public final static String TEXT_NODE_NAME = "w:t";
	 public final static String BOOKMARK_START_TAG= "bookmarkStart";
	 public final static String BOOKMARK_END_TAG= "bookmarkEnd";
	 public final static String BOOKMARK_ID_ATTR_NAME= "w:id";
	 public final static String STYLE_NODE_NAME = "w:rPr"; 
	 public final static String RUN_PNODE_NAME    = "w:pPr";
	
     /**
      * Pairs a bookmark start element with the paragraph that directly contains it; new runs for
      * that bookmark are created in this paragraph.
      */
     public static class BookMark{
		 protected CTBookmark   bookMark;//CTBookmark
		 protected XWPFParagraph paragraph;
		 public BookMark(CTBookmark bookMark,XWPFParagraph paragraph) {
			 this.bookMark  = bookMark;
			 this.paragraph = paragraph;
		 }
	}	  
	  
	 /**
	  * 用于文档的Fields，相当于数据库的字段
	  * @param document
	  * @throws Exception
	  */
	 public static void readFields(XWPFDocument document) throws Exception{
	        //存储书签
	        HashMap<String,BookMark> bookmarks= new HashMap<String,BookMark>();
	        //处理段落中Filed
	        procParaFields(bookmarks, document.getParagraphs());
	        //处理表格中的Filed		    
	        List<XWPFTable> tableList = document.getTables();
	        // Visits every cell of every top-level table. Tables nested inside cells are not
	        // walked.
	        for(XWPFTable table  : tableList){
	            List<XWPFTableRow> rowList = table.getRows();
	            for(XWPFTableRow row  : rowList){
	                List<XWPFTableCell> cellList = row.getTableCells();	                   
	                for(XWPFTableCell cell  : cellList){
	                    procParaFields(bookmarks, cell.getParagraphs());
	                }
	            }
	        }
	 }
	    
	    /**
	     * 1.遍历XWPFDocument里的段落和表格中的所有XWPFParagraph
	     * 2.找到每个段落里的书签，放入哈希表＜书签名，对应书签及段落＞
	     * @param document
	     * @return  
	     * @throws Exception 
	     */
	    public static Map<String,BookMark> readBookMarks(XWPFDocument document) throws Exception{
	        //存储书签
	        HashMap<String,BookMark> bookmarks= new HashMap<String,BookMark>();
	        //处理段落中的书签
	        procParaList(bookmarks, document.getParagraphs());
	        //处理表格中的书签		    
	        List<XWPFTable> tableList = document.getTables();
	        // Body paragraphs are read before table cells. When two bookmarks share a name, the
	        // one found later replaces the earlier entry.
	        for(XWPFTable table  : tableList){
	            List<XWPFTableRow> rowList = table.getRows();
	            for(XWPFTableRow row  : rowList){
	                List<XWPFTableCell> cellList = row.getTableCells();	                   
	                for(XWPFTableCell cell  : cellList){
	                    procParaList(bookmarks, cell.getParagraphs());
	                }
	            }
	        }
	        return  bookmarks; 
	    }
	    
	    private static void procParaFields(HashMap<String, BookMark> bookmarks, List<XWPFParagraph> paragraphs) throws Exception {
	    	if(paragraphs == null){
	            return ;
	        }
	        for(XWPFParagraph paragraph : paragraphs){
	        	// For each paragraph, prints the simple-field count and each complex field
	        	// character. Then every simple field's shown runs are replaced by a single run
	        	// whose text is its instruction.
	        	System.out.println(paragraph.getCTP().sizeOfFldSimpleArray());
	        	List<XWPFRun> runs=paragraph.getRuns();
	        	for(XWPFRun r:runs)
	        	{
	        		List<CTFldChar> fcs=r.getCTR().getFldCharList();
	        		for(CTFldChar fc:fcs)
	        		{
	        			System.out.println(">> "+fc);
	        		}
	        	}
	        	
	        	List<CTSimpleField> fieldList=paragraph.getCTP().getFldSimpleList();
	        	for(CTSimpleField field:fieldList)
	        	{
	        		System.out.println(field.getInstr()+"||"+field.xmlText());
	        		List<CTR> oldRuns=field.getRList();
	        		int cnt=oldRuns==null?0:oldRuns.size();
	        		// The count is taken first and index 0 is removed that many times, because
	        		// each removal shifts the remaining runs down.
	        		for(int i=0;i<cnt;i++)
	        			field.removeR(0);
	        		field.addNewR().addNewT().setStringValue(field.getInstr());
	        	}
	        }	    
		}

		private static void procParaList(HashMap<String,BookMark> bookmarks, List<XWPFParagraph> paragraphs) throws Exception{
	        if(paragraphs == null){
	            return ;
	        }
	        for(XWPFParagraph paragraph : paragraphs){
	            List<CTBookmark>  bookmarkList = paragraph.getCTP().getBookmarkStartList();
	            for(CTBookmark bookmark   : bookmarkList ){
	                // Only bookmark starts that are direct children of the paragraph are found, as
	                // returned by getBookmarkStartList.
	                bookmarks.put(bookmark.getName(), new BookMark(bookmark, paragraph));   
	            }    	            	            	            	            	   
	        }	    
	    }
	    /**
	     * 文本替换操作方法
	     * @param bookMark---------书签对象
	     * @param text----------------执行替换的内容
	     * @throws Exception
	     */
	    public static void replaceBookmarkText(BookMark bookMark, String text) throws Exception
	    {
	    	// A null bookmark or null text makes the call a no-op.
	    	if(bookMark == null || text == null) return;
	    	
	    	Node nextNode      =null;
	    	Node styleNode     =null;
	    	Stack<Node> nodeStack = null;
	    	int bookmarkStartID =0;
	    	int bookmarkEndID   =-1;
	        nodeStack 			= new Stack<Node>();
	        //1. 找到"bookmarkStart"这个标签，然后找到与这个标签的属性中的值id相同（相应的在"bookmarkEnd"这个标签的属性中的值id相同）的标签之前的那些标签都删除，但是需要注意有些书签嵌套要区别对待
	        bookmarkStartID = bookMark.bookMark.getId().intValue(); 
	        nextNode = bookMark.bookMark.getDomNode();
	        nodeStack.push(nextNode);//将bookmarkStart这个节点入栈 
            Node preNode = nextNode.getPreviousSibling();
//*******************************排除对于样式节点的影响*************************************
            while (preNode != null && !preNode.getNodeName().equals(RUN_NODE_NAME) && !preNode.getNodeName().equals(RUN_PNODE_NAME)) {
            	preNode = preNode.getPreviousSibling();
            }
//******************************************************************************************
	        String[] split=text.split("\n");
	        // createRun appends the run at the paragraph end. The insertBefore at the end moves it
	        // into the bookmark.
	        XWPFRun run = bookMark.paragraph.createRun();
	        // Each line after the first gets a line break before it, e.g. "a\nb" gives text a, a
	        // break, then text b. Because split drops trailing empty strings, "a\n" yields one
	        // element and is set unsplit by the else branch.
	        if(split.length>1)
	        {
		        run.setText(split[0]);
		        for(int i=1;i<split.length;i++)
		        {
		        	run.addBreak();
		        	run.setText(split[i]);
		        }
	        }
	        else
	        {
	        	run.setText(text);
	        }

	        //2.把需要删除的节点全部放到一个栈里面
	        // An end marker in a later paragraph is not reached: the search stops at the new run, the
	        // paragraph's last node, which stays there.
	        while(bookmarkStartID != bookmarkEndID && (nextNode = nextNode.getNextSibling()) != run.getCTR().getDomNode()){//如果当前节点的id值和取得的书签结束节点id值相同，则说明这两个节点包含的节点
	            nodeStack.push(nextNode);//把当前节点入栈，当两个id相同的时候，栈中就会把嵌套的节点，或者该替换的属性值节点都包含到
	            if(nextNode.getNodeName().contains(BOOKMARK_END_TAG)){//检查是否属性的结束节点
	                try{
	                	bookmarkEndID=Integer.parseInt(nextNode.getAttributes().getNamedItem(BOOKMARK_ID_ATTR_NAME).getNodeValue());
	                }catch(NumberFormatException e){
	                    bookmarkEndID = bookmarkStartID;
	                }
	            }		            		            
	        }

	        if(!nodeStack.isEmpty()){
	            if(preNode != null){
	            	try {
		                // The rPr is deep-cloned and inserted as the run's first child, because
		                // run properties must precede the run's text.
		                styleNode = getStyleNode(preNode);		               
		                if(styleNode != null){
		                	System.out.println("<Add Style Node>");
		                    run.getCTR().getDomNode().insertBefore(styleNode.cloneNode(true), run.getCTR().getDomNode().getFirstChild());
		                }			            	
	            	} catch (Exception e) {
		                e.printStackTrace();
		            }
	            }
	            // The start marker sits at stack index 0 and is not touched by the deletion.
	            deleteChildNodes(bookMark.paragraph, nodeStack);
	        }
	        //3.处理插入节点相关操作
	        bookMark.paragraph.getCTP().getDomNode().insertBefore(run.getCTR().getDomNode(), nextNode);
	    }
	   //删除指定的节点   
	    private static void deleteChildNodes(XWPFParagraph paragraph,Stack<Node> nodeStack) throws Exception{
	        Node toDelete = null;
	        int bookmarkStartID=0;
	        int bookmarkEndID  =0;
	        // Starting at 1 keeps the start marker. inNestedBookmark is reset on each pass, so in
	        // practice every stacked start or end marker is kept and every other stacked node is
	        // removed from the paragraph.
	        for(int i=1;i<nodeStack.size();i++){
	            boolean inNestedBookmark=false;
	            toDelete = nodeStack.elementAt(i);
	            if(toDelete.getNodeName().contains(BOOKMARK_START_TAG)){
	                // Unlike the search loop, a non-numeric id here throws NumberFormatException
	                // out through replaceBookmarkText.
	                bookmarkStartID = Integer.parseInt(toDelete.getAttributes().getNamedItem(BOOKMARK_ID_ATTR_NAME).getNodeValue());
	                inNestedBookmark=true;
	            }
	            else if(toDelete.getNodeName().contains(BOOKMARK_END_TAG)){
	                bookmarkEndID = Integer.parseInt(toDelete.getAttributes().getNamedItem(BOOKMARK_ID_ATTR_NAME).getNodeValue());
	                if(bookmarkEndID == bookmarkStartID) inNestedBookmark=false;
	            }else if(!inNestedBookmark){
	            	paragraph.getCTP().getDomNode().removeChild(toDelete);
	            }
	        }	        
	    }	    
	    
	    /**
	     * 用来取得父节点(w:r或w:pPr)下的样式节点(w:rPr)，从最后一个子节点开始向前查找
	     * 
	     * @param parentNode 需要查找的父节点
	     * @return 返回查找到的样式属性节点
	     * @throws Exception
	     */
	    private static Node getStyleNode(Node parentNode) throws Exception{
	        Node childNode = null;   
	        Node styleNode = null;
	        if(parentNode != null 
	        		&& (parentNode.getNodeName().equalsIgnoreCase(RUN_NODE_NAME) || parentNode.getNodeName().equals(RUN_PNODE_NAME))
	        		&& parentNode.hasChildNodes()){
	        	// If the last child is already w:rPr it is returned directly; otherwise the
	        	// children are scanned backward until an rPr is found or none remain. The run name
	        	// is compared ignoring case and the pPr name exactly.
	        	childNode = parentNode.getLastChild();
	        	if(!childNode.getNodeName().equals(STYLE_NODE_NAME))
	        	{
		            while(childNode != null){//从后向前遍历子节点，找到样式节点或没有更多子节点时结束
		                if(childNode.getNodeName().equals(STYLE_NODE_NAME)){//判断当前节点的节点值是不是需要查找的样式节点名称（w:rPr）
		                    styleNode = childNode;
		                    childNode = null;
		                }
		                else{
		                	childNode  = childNode.getPreviousSibling();
		                }
		            }
		            return styleNode; 
	        	}
	        	styleNode = childNode;
	        }
            return styleNode;        
	    }
	    
	    /**
	     * 取得XWPFTable对象
	     * @param doc   XWPFDocument对象
	     * @param index  第几个表格，从0开始计数
	     * @return 
	     */
	    public static XWPFTable getTable(XWPFDocument doc, int index){
	        List<XWPFTable> tables = doc.getTables();
	        // Returns null for a negative index, a document with no tables, or an index at or past
	        // the count, e.g. index 2 with two tables.
	        if(index<0 || tables.size()==0 || tables.size() <= index)    
	            return null;
	        return tables.get(index);
	    }
}
