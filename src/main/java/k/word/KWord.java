/*
 * Builds a Word document from Teamcenter data, driven by a preference. loadConfig reads that
 * preference. Its first value names an MSWordX template dataset, or another preference to read
 * instead. Its other "flag=value" entries set table rows, column sources, text fields, image and
 * workbook rules, and line wrapping. The static export and export2 gather marked components for
 * the target, then run in two passes. First each KWord fills its pageInfos through
 * prepareExportData or prepareExportDataWrap, so the total page count is known. Then every page is
 * written from its template into a temp folder, merged into one .docx, uploaded, and the temporary
 * files are deleted.
 */
package k.word;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentDataset;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCSession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import k.KLocale;
import k.util.KChineseSpliter;
import k.util.KUtil;
import k.util.POIUtil;
import k.util.PropLocation;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class KWord {
	/**
	 * These flags are compared case-insensitively by loadConfig with the trimmed text before the
	 * first '=' of each preference entry after the first.
	 */
	public static final String STARTROW_FLAG = "STARTROW";
	public static final String ENDROW_FLAG = "ENDROW";
	public static final String TABLEINDEX_FLAG = "TABLEINDEX";
	public static final String PICWIDTH_FLAG = "PICWIDTH";
	public static final String PICHEIGHT_FLAG = "PICHEIGHT";
	public static final String CHECKIMAGE_FLAG = "CHECKIMAGE";
	public static final String READIMAGE_FLAG = "IMAGE";
	public static final String LINEGAP_FLAG = "LINEGAP";
	public static final String FILTERTYPE_FLAG = "FILTERTYPE";
	public static final String GRANDCHILDTYPE_FLAG = "GRANDCHILDTYPE";
	public static final String GRANDCHILD_FLAG = "READGRANDCHILD";
	public static final String GRANDCHILDISTARGET_FLAG = "READGRANDCHILDASTARGET";
	public static final String WRAPLINE_FLAG = "WRAPLINE";
	public static final String SPLITLINE_FLAG = "SPLITLINE";
	public static final String MOVETOTOP_FLAG = "MOVETOTOP";
	public static final String REWRITE_LINENUM_FLAG = "REWRITELINENUM";
	/**
	 * In the data column named by REWRITELINENUM, a cell starting with this prefix loses the
	 * prefix and gets the next sequential number in the line-number column.
	 */
	public static final String REWRITE_LINENUM_PREFIX = "#LN";
	
	/**
	 * The value of this flag is matched as a substring against MSWordX dataset names under each
	 * MEOP child revision, and their page counts are added to the total.
	 */
	public static final String TOTALPAGECOUNTPLUG_FLAG = "ADDPAGECOUNTFROMMEOP";
	
	/**
	 * A table column configured with this value gets the running counter lineNum instead of a
	 * property value.
	 */
	public static final String LINENUM_FLAG = "LINENUM";

	/**
	 * Localized field keys. exportPage sets the page-index keys on every page, and export/export2
	 * set the page-count keys once per export through overwriteText.
	 */
	public static final String FIELD_TOTALPAGEINDEX = KLocale.getString("wordfield_pageno.NAME");
	public static final String FIELD_PAGEINDEX = KLocale.getString("wordfield_totalpageno.NAME");
	public static final String FIELD_TOTALPAGEINDEX_MINUS_ONE = KLocale.getString("wordfield_totalpagenominus1.NAME");
	public static final String FIELD_TOTALPAGECOUNT = KLocale.getString("wordfield_pagecount.NAME");
	public static final String FIELD_PAGECOUNT = KLocale.getString("wordfield_totalpagecount.NAME");
	public static final String FIELD_TOTALPAGECOUNT_MINUS_ONE = KLocale.getString("wordfield_totalpagecountminus1.NAME");
	public static final String FIELD_TOTALACTUALPAGECOUNT = KLocale.getString("wordfield_totalactualpagecount.NAME");
	public static final String FIELD_TOTALACTUALPAGECOUNT_MINUS_ONE = KLocale
			.getString("wordfield_totalactualpagecountminus1.NAME");
	public static final String REL_REV_IMAGE = "IMAN_specification";
	public static final String REL_REV_DOC = "IMAN_specification";
	/**
	 * readImage scans these types in this order. Whether a file is handled as a workbook is
	 * decided in getFitWord by the .xlsx/.xls extension of the downloaded file, not by the dataset
	 * type.
	 */
	public static final String[] IMAGE_DS_TYPES = { "Image", "JPEG", "MSExcelX", "MSExcel" };

	/**
	 * loadConfig replaces this when the first preference value redirects to another preference, so
	 * later error messages name the redirect target.
	 */
	private String prefName;
	private TCSession session;

	private TCComponentDataset wordDataset;
	/**
	 * startRow and endRow give the table rows used on one page. For example, STARTROW=3 and
	 * ENDROW=12 give 10 data rows per page, written to rows 3 through 12. A startRow of 0 or less
	 * passes -1 as the page size.
	 */
	private int startRow = -1;
	private int endRow = -1;
	/**
	 * Passed to writeToWord to choose the template table that receives the cells; defaults to 1.
	 */
	private int tableIndex = 1;
	// Pic Size
	private int picWidth = -1;
	/**
	 * With picWidth, this is the drawing size for an image that matches no CHECKIMAGE rule; -1
	 * when the preference does not set it.
	 */
	private int picHeight = -1;
	// Text
	private Map<String, String> textConfigMap = new HashMap<>();
	/**
	 * textConfigMap holds non-numeric flags mapped to property configs, resolved once per KWord
	 * into a text map. This map holds positive numeric flags, as table column number to property
	 * config or LINENUM.
	 */
	private Map<Integer, String> tableConfigMap = new HashMap<>();
	/**
	 * A non-empty wrap or split map makes export and export2 use prepareExportDataWrap, which can
	 * spread one source line over several table rows.
	 */
	private Map<Integer, Integer> wrapLineConfigMap = new HashMap<>();
	private Map<Integer, String> splitLineConfigMap = new HashMap<>();
	private List<Integer> moveToTopCols = new ArrayList<>();
	/**
	 * Reset to 1 at the start of each prepare call, so numbering runs across all pages of one
	 * KWord but restarts for each KWord.
	 */
	private int lineNum = 1;
	/**
	 * Number of blank rows inserted before each ITEM line. When it is positive, LINENUM cells of
	 * non-ITEM lines are left empty.
	 */
	private int lineGap = 0;
	// Pages
	private List<PageInfo> pageInfos = new ArrayList<>();
	/**
	 * When set, no table rows are built and pages come only from the images and workbooks found by
	 * readImage. The value is passed as the bookmark that receives the picture or sheet.
	 */
	private String bookMarkImage;
	/**
	 * filterTypes, grandChildTypes and the two grand-child switches are only passed to
	 * PropLocation.formatMarkedData2 by export2. export ignores them.
	 */
	private String[] filterTypes;
	private String[] grandChildTypes;
	private boolean readGrandChild = false;
	private boolean readGrandChildAsTarget = false;

	/**
	 * Static and shared by every KWord. It is only read here, and export and export2 clear it when
	 * they finish.
	 */
	public static Map<Object, File> CACHED_FILES = new HashMap<>();

	/**
	 * Returns the mapped file only if it still exists on disk. A null key, a missing key, a null
	 * entry or a deleted file all give null, so the caller downloads a fresh copy.
	 */
	public static File getFileInCache(Object key) {
		if (key == null) {
			return null;
		}
		if (CACHED_FILES.containsKey(key)) {
			File file = CACHED_FILES.get(key);
			if (file != null && file.exists()) {
				return file;
			}
		}
		return null;
	}
	
	/**
	 * One entry per CHECKIMAGE item. Each holds either a pixel bound or a sheet name, together
	 * with the template used for pages built from matching files.
	 */
	private List<ImageExcelWordInfo> imageExcelWordInfos = new ArrayList<>();
	/**
	 * Holds {dataCol, lineNumCol}, both positive. It stays null unless REWRITELINENUM has exactly
	 * two valid numbers.
	 */
	private int[] rewriteLineNum;
	private String addTotalPageFromMEOP = null;
	// 需要记录总页数的MEOP的ITEM Type
	public static final String PREF_MEOP_ITEMTYPE = "Connor_AVIC_MEOP_Types";
	
	/**
	 * The preference is read on every call through KUtil.session. An empty type name returns false
	 * without any lookup.
	 */
	public static boolean isMEOP(String itemTypeName) throws Exception {
		if(KUtil.isEmpty(itemTypeName)) {
			return false;
		}
		String[] types = KUtil.getPrefVals(KUtil.session, PREF_MEOP_ITEMTYPE);
		if(KUtil.inArray(itemTypeName, types)>=0) {
			return true;
		}
		return false;
	}

	/**
	 * Serves two roles: a rule built by loadConfig, and a per-file copy made by getClone that
	 * carries the matched file, sheet index and cell range.
	 */
	public static class ImageExcelWordInfo {
		int[] imageBound;
		String sheetName;
		int sheetIndex = -1;
		String sheetRange;
		
		TCComponentDataset anotherWordDataset;
		int width = -1;
		int height = -1;
		File dataFile;

		public ImageExcelWordInfo(int[] imageBound, String sheetName, TCComponentDataset anotherWordDataset,
				int width, int height) {
			super();
			this.imageBound = imageBound;
			this.sheetName = sheetName;
			this.anotherWordDataset = anotherWordDataset;
			this.width = width;
			this.height = height;
		}
		
		/**
		 * The copy keeps the rule's bound, sheet name, template and size and adds the
		 * file-specific data, so the rule stays reusable for the next file. The imageBound array
		 * is shared, not copied.
		 */
		public ImageExcelWordInfo getClone(File dataFile, int sheetIndex, String sheetRange) {
			ImageExcelWordInfo info = new ImageExcelWordInfo(imageBound, sheetName, anotherWordDataset, width, height);
			info.dataFile = dataFile;
			info.sheetIndex = sheetIndex;
			info.sheetRange = sheetRange;
			return info;
		}
	}

	/**
	 * One output page. The data fields are filled by the prepare methods. templateFile and
	 * wordFile are set during export and removed by clearCache.
	 */
	public static class PageInfo {
		Map<String, String> textMap;
		List<KWordUtil.TableText> tableData;
		List<KWordUtil.PicInfo> picInfo;
		List<KWordUtil.ExcelInfo> excelInfo;
		TCComponentDataset dataset;
		File templateFile;
		File wordFile;

		public PageInfo(TCComponentDataset dataset, Map<String, String> textMap, List<KWordUtil.TableText> tableData,
				List<KWordUtil.PicInfo> picInfo, List<KWordUtil.ExcelInfo> excelInfo) {
			super();
			this.textMap = textMap;
			this.tableData = tableData;
			this.picInfo = picInfo;
			this.excelInfo = excelInfo;
			this.dataset = dataset;
		}

		/**
		 * Tries CACHED_FILES first, then downloads the dataset into dir. A missing or failed
		 * download raises an exception, which aborts the whole export.
		 */
		public File getTemplateFile(File dir) throws Exception {
			templateFile = KWord.getFileInCache(dataset);
			if (templateFile != null) {
				return templateFile;
			}
			templateFile = KUtil.getDatasetFile(dir, dataset);
			if (templateFile != null && templateFile.exists()) {
				return templateFile;
			}
			throw new Exception("Download file from " + dataset + " failed.");
		}

		/**
		 * Deletes the template copy, whether it was downloaded or taken from CACHED_FILES, along
		 * with the written page and the picture and workbook files. It then drops the lists, so a
		 * PageInfo cannot be exported again after this.
		 */
		public void clearCache() {
			if (templateFile != null) {
				templateFile.delete();
				templateFile = null;
			}

			if (wordFile != null) {
				wordFile.delete();
				wordFile = null;
			}

			if (picInfo != null) {
				for (KWordUtil.PicInfo p : picInfo) {
					p.picFile.delete();
				}
				picInfo.clear();
				picInfo = null;
			}
			if (excelInfo != null) {
				for (KWordUtil.ExcelInfo p : excelInfo) {
					p.excelFile.delete();
				}
				excelInfo.clear();
				excelInfo = null;
			}
		}

	}

	/**
	 * Runs one KWord per target line. kWords, targetLines and meTargetRevs are read by the same
	 * index i, so the two lists need at least kWords.size() entries. The merged document goes to
	 * datasetLine's revision, not to the targets.
	 */
	public static void export2(TCSession session, List<KWord> kWords, String dsName, TCComponentBOMLine datasetLine,
			List<TCComponentBOMLine> targetLines, List<TCComponentItemRevision> meTargetRevs) throws Exception {
		if (kWords.size() == 0) {
			throw new Exception(KLocale.getString("noexportdata.ERROR"));
		}

		String prefix = String.format("[%s: %s] ", KLocale.getString("export"), dsName);

		// A UUID suffix gives each export its own folder under the TEMP environment variable, with
		// paths joined by backslashes. If mkdirs fails, the else branch throws before anything is
		// prepared.
		String tempDir = System.getenv("TEMP") + "\\" + dsName + "_" + UUID.randomUUID();
		File dir = new File(tempDir);

		if (dir.mkdirs()) {
			System.out.println("Temp folder: " + tempDir);
			List<File> files = new ArrayList<>();
			int totalPageCnt = 0;
			int totalActualPageCnt = 0;
			session.setStatus(prefix + KLocale.getString("preparedata"));
			int size = kWords.size();
			for (int i = 0; i < size; i++) {
				KWord kWord = kWords.get(i);
				TCComponentBOMLine targetLine = targetLines.get(i);
				// marked
				Map<String, TCComponent> markedComponents = new HashMap<>();
				// These collections are rebuilt for every target line, so data from one target
				// never leaks into the next KWord.
				List<Map<String, TCComponent>> markedLineComponents = new ArrayList<>();
				Map<TCComponent, List<TCComponent>> relatedComponents = new HashMap<>();

				targetLine.refresh();
				PropLocation.formatMarkedData2(targetLine, meTargetRevs.get(i), kWord.filterTypes,
						kWord.readGrandChild, kWord.readGrandChildAsTarget, kWord.grandChildTypes, markedComponents,
						markedLineComponents, relatedComponents);
				session.setStatus(prefix + KLocale.getString("preparedata") + " ( " + (i + 1) + " / " + size + " )");
				Map<String, TCComponent> lineComps;
				// Makes sure at least one line map exists. The target-level components are copied
				// into the first map with a "T" prefix, so "REV" becomes "TREV" and the first row
				// can show header values.
				if (markedLineComponents.size() == 0) {
					lineComps = new HashMap<>();
					markedLineComponents.add(lineComps);
				} else {
					lineComps = markedLineComponents.get(0);
				}
				for (String key : markedComponents.keySet()) {
					lineComps.put("T" + key, markedComponents.get(key));
				}
				// The MREV component is added to every line map so any row can read its
				// properties.
				if (markedComponents.containsKey("MREV")) {
					TCComponent mrev = markedComponents.get("MREV");
					if (mrev != null) {
						for (Map<String, TCComponent> map : markedLineComponents) {
							map.put("MREV", mrev);
						}
					}
				}

				if (kWord.wrapLineConfigMap.size() <= 0 && kWord.splitLineConfigMap.size() <= 0) {
					kWord.prepareExportData(dir, markedComponents, markedLineComponents, relatedComponents);
				} else {
					kWord.prepareExportDataWrap(dir, markedComponents, markedLineComponents, relatedComponents);
				}

				// Both totals count this KWord's own pages. Only totalPageCnt later grows by MEOP
				// pages, so the "actual" count excludes them.
				totalPageCnt += kWord.getPageCnt();
				totalActualPageCnt += kWord.getPageCnt();
				// The prepared pages already hold resolved strings and downloaded files, so the
				// component maps are no longer needed.
				markedComponents.clear();
				markedComponents = null;
				markedLineComponents.clear();
				markedLineComponents = null;
				
				if(kWord.addTotalPageFromMEOP != null) {
					System.out.println("Add Meop Page Count: " + targetLine);
					// Only direct children of the target line are checked. For example, 3 own
					// pages plus a MEOP child document of 5 pages give totalPageCnt 8 and
					// totalActualPageCnt 3.
					AIFComponentContext[] cc = targetLine.getChildren();
					int len = KUtil.getLen(cc);
					for(int j=0;j<len;j++) {
						TCComponentBOMLine cLine = (TCComponentBOMLine) cc[j].getComponent();
						if(isMEOP(cLine.getItem().getType())) {
							TCComponentItemRevision rev = cLine.getItemRevision();
							System.out.println("read page count: " + rev + " -> " + kWord.addTotalPageFromMEOP);
							List<TCComponent> datasets = KUtil.getChildComponentsContainsStr(rev, "MSWordX", "IMAN_specification", kWord.addTotalPageFromMEOP);
							System.out.println(">> find datasets: " + datasets);
							TCComponent latestDataset = KUtil.getLatestComponent(datasets);
							System.out.println(">> latest: " + latestDataset);
							if(latestDataset != null) {
								int pCnt = KWordUtil.getPageCnt((TCComponentDataset)latestDataset);
								System.out.println(">> Add Page Count: "+pCnt);
								// 如果未读取到总页数，则不加总页数
								if(pCnt > 0) {
									// The count is added for every matching MEOP child, so two
									// such children with 4 pages each add 8.
									totalPageCnt += pCnt;
								}
							}
						}
					}
				}
			}
			System.out.println("Total Page Cnt: " + totalPageCnt);
			System.out.println("Total Actual Page Cnt: " + totalActualPageCnt);
			Map<String, String> overwriteText = new HashMap<>();
			// The minus-one fields are plain arithmetic, for example 8 gives 7. An export with no
			// pages would give -1.
			overwriteText.put(KWord.FIELD_TOTALPAGECOUNT, totalPageCnt + "");
			overwriteText.put(KWord.FIELD_TOTALPAGECOUNT_MINUS_ONE, (totalPageCnt - 1) + "");
			overwriteText.put(KWord.FIELD_TOTALACTUALPAGECOUNT, totalActualPageCnt + "");
			overwriteText.put(KWord.FIELD_TOTALACTUALPAGECOUNT_MINUS_ONE, (totalActualPageCnt - 1) + "");
			
			String fileName = dir.getAbsolutePath() + "\\" + dsName + ".docx";
			File newFile = new File(fileName);

			session.setStatus(prefix + KLocale.getString("writedata"));
			// Second pass. It runs only after every KWord is prepared, because the total page
			// counts must be final before any page is written.
			for (int i = 0; i < size; i++) {
				session.setStatus(prefix + KLocale.getString("writedata") + " ( " + (i + 1) + " / " + size + " )");
				KWord kWord = kWords.get(i);
				// The same map is reused, and this key is replaced before each KWord's pages are
				// written, so FIELD_PAGECOUNT holds only that KWord's own page count.
				overwriteText.put(KWord.FIELD_PAGECOUNT, kWord.getPageCnt() + "");
				// Pages are appended to the shared files list in order, so KWord order and page
				// order decide the merge order and the running total index.
				kWord.exportPages(dir, files, overwriteText);
			}

			System.out.println("Merge to: " + fileName);
			session.setStatus(prefix + KLocale.getString("mergefile"));
			KWordUtil.mergeDocFiles2(newFile, files, session,prefix + KLocale.getString("mergefile"));

			session.setStatus(prefix + KLocale.getString("uploadfile"));
			System.out.println("Upload File");
			// The merged file is stored as an MSWordX dataset named dsName under the
			// IMAN_specification relation of datasetLine's revision.
			KUtil.uploadFile(session, datasetLine.getItemRevision(), newFile, dsName, "MSWordX", "word",
					"IMAN_specification");
			files.add(newFile);
			session.setStatus(prefix + KLocale.getString("clearcache"));
			// File.delete removes a folder only when it is empty, so any file that clearCache does
			// not delete leaves the temp folder in place.
			newFile.delete();
			for (int i = 0; i < size; i++) {
				KWord kWord = kWords.get(i);
				kWord.clearCache();
			}
			dir.delete();
			CACHED_FILES.clear();
			datasetLine.refresh();
		} else {
			throw new Exception("Create folder failed: " + tempDir);
		}
	}

	/**
	 * All KWords share one target line and one set of marked components read by
	 * formatMarkedData_old. No related components are passed, and no MEOP pages are added.
	 */
	public static void export(TCSession session, List<KWord> kWords, String dsName, TCComponentBOMLine targetLine,
			TCComponentItemRevision meTargetRev, String[] item2Types) throws Exception {

		if (kWords.size() == 0) {
			throw new Exception(KLocale.getString("noexportdata.ERROR"));
		}
		String prefix = String.format("[%s: %s] ", KLocale.getString("export"), dsName);
		String tempDir = System.getenv("TEMP") + "\\" + dsName + "_" + UUID.randomUUID();
		File dir = new File(tempDir);
		if (dir.mkdirs()) {
			System.out.println("Temp folder: " + tempDir);

			targetLine.refresh();
			List<File> files = new ArrayList<>();
			int totalPageCnt = 0;

			session.setStatus(prefix + KLocale.getString("preparedata"));
			// marked
			Map<String, TCComponent> markedComponents = new HashMap<>();
			List<Map<String, TCComponent>> markedLineComponents = new ArrayList<>();

			// The marked data is gathered once before the loop, so every KWord in this export
			// works on the same data.
			PropLocation.formatMarkedData_old(targetLine, meTargetRev, item2Types, markedComponents, markedLineComponents);

			int size = kWords.size();
			for (int i = 0; i < size; i++) {
				session.setStatus(prefix + KLocale.getString("preparedata") + " ( " + (i + 1) + " / " + size + " )");
				KWord kWord = kWords.get(i);

				if (kWord.wrapLineConfigMap.size() <= 0 && kWord.splitLineConfigMap.size() <= 0) {
					kWord.prepareExportData(dir, markedComponents, markedLineComponents, null);
				} else {
					kWord.prepareExportDataWrap(dir, markedComponents, markedLineComponents, null);
				}

				totalPageCnt += kWord.getPageCnt();
			}

			System.out.println("Total Page Cnt: " + totalPageCnt);
			Map<String, String> overwriteText = new HashMap<>();
			// Unlike export2, FIELD_PAGECOUNT here is the sum over all KWords, and the other total
			// fields are not set.
			overwriteText.put(KWord.FIELD_PAGECOUNT, totalPageCnt + "");
			String fileName = dir.getAbsolutePath() + "\\" + dsName + ".docx";
			File newFile = new File(fileName);

			session.setStatus(prefix + KLocale.getString("writedata"));
			for (int i = 0; i < size; i++) {
				session.setStatus(prefix + KLocale.getString("writedata") + " ( " + (i + 1) + " / " + size + " )");
				KWord kWord = kWords.get(i);
				kWord.exportPages(dir, files, overwriteText);
			}
			
			System.out.println("Merge to: " + fileName);
			session.setStatus(prefix + KLocale.getString("mergefile"));
			KWordUtil.mergeDocFiles2(newFile, files, session,prefix + KLocale.getString("mergefile"));
			session.setStatus(prefix + KLocale.getString("uploadfile"));
			System.out.println("Upload File");
			KUtil.uploadFile(session, targetLine.getItemRevision(), newFile, dsName, "MSWordX", "word",
					"IMAN_specification");
			files.add(newFile);
			session.setStatus(prefix + KLocale.getString("clearcache"));
			markedComponents.clear();
			markedComponents = null;
			markedLineComponents.clear();
			markedLineComponents = null;
			newFile.delete();
			for (int i = 0; i < size; i++) {
				KWord kWord = kWords.get(i);
				kWord.clearCache();
			}
			dir.delete();
			CACHED_FILES.clear();

			targetLine.refresh();
		} else {
			throw new Exception("Create folder failed: " + tempDir);
		}
	}

	/**
	 * The preference is parsed at construction time, so a missing preference or an invalid
	 * template fails here, before any export starts.
	 */
	public KWord(TCSession session, String prefName) throws Exception {
		this.session = session;
		this.prefName = prefName;

		loadConfig();
	}

	/**
	 * Works only when bookMarkImage is set and a "REV" component is marked; otherwise it returns
	 * an empty list. Each dataset file is downloaded into dir and checked against the CHECKIMAGE
	 * rules.
	 */
	private List<ImageExcelWordInfo> readImage(File dir, Map<String, TCComponent> markedComponents) throws Exception {
		List<ImageExcelWordInfo> pics = new ArrayList<>();
		if (!KUtil.isEmpty(bookMarkImage) && markedComponents.containsKey("REV")) {
			TCComponent rev = markedComponents.get("REV");
			System.out.println("READ IMAGE AND EXCEL: " + rev);
			int len = IMAGE_DS_TYPES.length;
			for (int i = 0; i < len; i++) {
				List<TCComponentDataset> datasets = KUtil.getDatasets(rev, IMAGE_DS_TYPES[i], REL_REV_IMAGE);
				int dsCnt = datasets == null ? 0 : datasets.size();
				for (int j = 0; j < dsCnt; j++) {
					System.out.println(">> Add Image or Excel: " + datasets.get(j));
					File image = KUtil.getDatasetFile(dir, datasets.get(j));
					// A null result means no rule decided the file. It then becomes one default
					// page on the main template with the configured picture size. Because its
					// sheetName is null, a workbook handled this way is treated as a picture
					// later.
					List<ImageExcelWordInfo> imageWordInfo = getFitWord(image);
					if(imageWordInfo != null) {
						pics.addAll(imageWordInfo);
					} else {
						ImageExcelWordInfo newInfo = new ImageExcelWordInfo(null, null, wordDataset, picWidth, picHeight);
						newInfo.dataFile = image;
						pics.add(newInfo);
					}
				}
			}
			return pics;
		}
		return pics;
	}
	
	/**
	 * Returns null when no CHECKIMAGE entries exist or when an image cannot be read or matches
	 * no bound. For a workbook it always returns a list, which may be empty, so an unmatched
	 * workbook adds no page.
	 */
	private List<ImageExcelWordInfo> getFitWord(File image) throws Exception {
		int cnt = imageExcelWordInfos == null ? 0 : imageExcelWordInfos.size();
		if (cnt == 0) {
			return null;
		}
		String path = image.getAbsolutePath().toLowerCase();
		// The extension decides between the workbook path and the image path, whatever the dataset
		// type was.
		if (path.endsWith(".xlsx") || path.endsWith(".xls")) {
			// process excel
			System.out.println("Read Excel");
			Workbook wb;
			try (FileInputStream in = new FileInputStream(image)) {
				wb = WorkbookFactory.create(in);
			}
			List<ImageExcelWordInfo> res = new ArrayList<>();
			int sheetCnt = wb.getNumberOfSheets();
			// Every sheet is checked against every sheet-name rule by substring. One sheet can
			// therefore match several rules and give several pages, one for each matching rule's
			// template.
			for (int s = 0; s < sheetCnt; s++) {
				Sheet sheet = wb.getSheetAt(s);
				String sheetName = sheet.getSheetName();
				System.out.println("Find Sheet: " + sheetName);
				// find sheetName
				for (int i = 0; i < cnt; i++) {
					ImageExcelWordInfo info = imageExcelWordInfos.get(i);
					if (!KUtil.isEmpty(info.sheetName) && sheetName.contains(info.sheetName)) {
						// find valid range
						int firstRowNum = sheet.getFirstRowNum();
						// The loop widens the column span over all non-null rows. 100000 and -1
						// are starting values that any real cell index replaces.
						int lastRowNum = sheet.getLastRowNum();
						int firstColNum = 100000;
						int lastColNum = -1;
						// A negative first row means the sheet has no rows, so no range is built.
						if (firstRowNum >= 0) {
							for (int r = firstRowNum; r <= lastRowNum; r++) {
								Row row = sheet.getRow(r);
								if (row != null) {
									if (row.getFirstCellNum() >= 0)
										firstColNum = Math.min(firstColNum, row.getFirstCellNum());
									if (row.getLastCellNum() >= 0)
										lastColNum = Math.max(lastColNum, row.getLastCellNum());
								}
							}

							// lastColNum stays -1 when no row has cells, and such a sheet gives no
							// page.
							if (lastColNum >= 0) {
								System.out.println(String.format(">> Add to page [%d, %d], [%d, %d]", firstRowNum,
										firstColNum, lastRowNum, lastColNum));
								// For example, rows 0 to 9 with cells 0 to 4 give firstColNum 0
								// and lastColNum 5. formatExcelCol then receives 1 and 5, and the
								// row numbers are 1 and 10.
								String range = "";
								range += POIUtil.formatExcelCol(firstColNum + 1);
								range += (firstRowNum + 1);
								range += ":";
								// getLastCellNum is already the last column's 1-based number.
								range += POIUtil.formatExcelCol(lastColNum);
								range += (lastRowNum + 1);
								System.out.println(">> format range: " + range);

								ImageExcelWordInfo newInfo = info.getClone(image, s, range);

								res.add(newInfo);
							}
						}
					}
				}
			}
			return res;
		} else {
			// process image
			BufferedImage bimg = ImageIO.read(image);
			// A format the reader cannot decode has no size to match.
			if (bimg == null) {
				return null;
			}
			int width = bimg.getWidth();
			int height = bimg.getHeight();

			System.out.println(String.format("W: %d, H: %d", width, height));
			// find same
			for (int i = 0; i < cnt; i++) {
				// The first rule whose bound equals the exact pixel width and height wins.
				// Sheet-name rules have no bound and are passed over.
				ImageExcelWordInfo info = imageExcelWordInfos.get(i);
				if (info.imageBound != null && width == info.imageBound[0] && height == info.imageBound[1]) {
					List<ImageExcelWordInfo> res = new ArrayList<>();
					ImageExcelWordInfo newInfo = info.getClone(image, -1, null);
					res.add(newInfo);
					return res;
				}
			}
			return null;
		}
	}

	/**
	 * Builds the table as string rows before paging, so wrapped or split values can take several
	 * rows and MOVETOTOP and REWRITELINENUM can rearrange them. It replaces any pages from an
	 * earlier call.
	 */
	public void prepareExportDataWrap(File dir, Map<String, TCComponent> markedComponents,
			List<Map<String, TCComponent>> markedLineComponents, Map<TCComponent, List<TCComponent>> relatedComponents)
			throws Exception {
		lineNum = 1;
		pageInfos.clear();

		List<ImageExcelWordInfo> pics = readImage(dir, markedComponents);

		// String
		Map<String, String> textMap = new HashMap<>();
		for (String key : textConfigMap.keySet()) {
			textMap.put(key, KUtil.getMarkedPropValue(textConfigMap.get(key), markedComponents, relatedComponents));
		}
		List<Map<Integer, String>> tableRowData = new ArrayList<>();
		// Table rows are built only without bookMarkImage. With bookMarkImage set, pages come from
		// pics alone.
		if (KUtil.isEmpty(bookMarkImage)) {
			// TABLE
			int rowCnt = markedLineComponents == null ? 0 : markedLineComponents.size();
			for (int r = 0; r < rowCnt; r++) {
				Map<String, TCComponent> markedLine = markedLineComponents.get(r);

				Map<Integer, List<String>> tableListData = new HashMap<>();
				int divideRowCnt = 0;
				// Each column's value is cut into pieces by KChineseSpliter. The source line then
				// takes as many rows as its longest column. For example, 3 pieces in column 2 and
				// 1 in column 3 give 3 rows, with column 3 filled only in the first.
				for (Integer colNum : tableConfigMap.keySet()) {
					String config = tableConfigMap.get(colNum);
					String value;
					// lineNum advances once per source line, not per wrapped row, so the number
					// appears only on the first row of that line.
					if (LINENUM_FLAG.equalsIgnoreCase(config)) {
						if (!markedLine.containsKey("ITEM") && lineGap > 0) {
							value = "";
						} else {
							value = (lineNum++) + "";
						}
					} else {
						value = KUtil.getMarkedPropValue(config, markedLine, relatedComponents);
					}
					int maxLen = -1;
					if (wrapLineConfigMap.containsKey(colNum)) {
						maxLen = wrapLineConfigMap.get(colNum);
					}
					String splitFlag = null;
					if (splitLineConfigMap.containsKey(colNum)) {
						splitFlag = splitLineConfigMap.get(colNum);
					}
					List<String> divideVals = KChineseSpliter.getDivideVals(value, maxLen, splitFlag);
					divideRowCnt = Math.max(divideRowCnt, divideVals.size());
					
					tableListData.put(colNum, divideVals);
				}
				for(int d=0;d<divideRowCnt;d++) {
					Map<Integer, String> tableData = new HashMap<>();
					for(Integer colNum: tableListData.keySet()) {
						List<String> list = tableListData.get(colNum);
						// remove(0) consumes each list, so shorter columns stop adding cells once
						// their pieces run out.
						if(list.size()> 0) {
							tableData.put(colNum, list.remove(0));
						}
					}
					tableRowData.add(tableData);
				}
				
				// add gap between ITEMS
				if (r != rowCnt - 1 && lineGap > 0) {
					// Gap rows are null entries and are added only when the next line is an ITEM.
					// With a LINEGAP of 2, two null rows go before each following ITEM.
					Map<String, TCComponent> nextItem = markedLineComponents.get(r + 1);
					boolean addGap = nextItem != null && nextItem.containsKey("ITEM");
					for (int j = 0; j < lineGap; j++) {
						// Add Empty Row
						if (addGap) {
							tableRowData.add(null);
						}
					}
				}
			}
		}
		

		// Runs before renumbering, so rows that become empty after the move are already gone when
		// REWRITELINENUM counts.
		moveToTop(tableRowData);
		
		// rewrite line num
		int newLineNum = 1;
		if(rewriteLineNum != null && rewriteLineNum.length == 2) {
			// Every non-null row loses its old line-number cell. Only rows whose data cell starts
			// with the prefix get a new number. For example, "#LNA", "B", "#LNC" become "A"/1, "B"
			// with no number, and "C"/2.
			int dataCol = rewriteLineNum[0];
			int lineNumCol = rewriteLineNum[1];
			int rowCnt = tableRowData.size();
			for(int i=0;i<rowCnt;i++) {
				Map<Integer, String> rowData = tableRowData.get(i);
				if(rowData != null) {
					// reset lineNumCol
					if(rowData.containsKey(lineNumCol)) {
						rowData.remove(lineNumCol);
					}

					if(rowData.containsKey(dataCol)) {
						String value = rowData.get(dataCol);
						if(value.startsWith(REWRITE_LINENUM_PREFIX)) {
							// is rewrite line
							value = value.substring(REWRITE_LINENUM_PREFIX.length());
							rowData.put(lineNumCol, (newLineNum++)+"");
							rowData.put(dataCol, value);
						}
					}
				}
			}
		}
		// Rows are split into pages of endRow - startRow + 1, or -1 when startRow is not positive.
		List<List<Map<Integer, String>>> groupedTextList = KUtil.groupListWithGapAdded(tableRowData,
				startRow <= 0 ? -1 : endRow - startRow + 1, null);
		int pageCnt = groupedTextList == null ? 0 : groupedTextList.size();
		int picCnt = pics == null ? 0 : pics.size();

		if (pageCnt != 0 && KUtil.isEmpty(bookMarkImage)) {
			for (int i = 0; i < pageCnt; i++) {
				List<KWordUtil.TableText> tableData = new ArrayList<>();
				List<Map<Integer, String>> textData = groupedTextList.get(i);
				int rowCnt = textData == null ? 0 : textData.size();
				for (int r = 0; r < rowCnt; r++) {
					Map<Integer, String> dataMap = textData.get(r);
					if (dataMap != null) {
						for (Integer colNum : dataMap.keySet()) {
							// Null gap rows add no cells but still take a row index, so they show
							// as blank template rows.
							int rowNum = startRow + r;
							String value = dataMap.get(colNum);

							KWordUtil.TableText tt = new KWordUtil.TableText(rowNum, colNum, value);
							tableData.add(tt);
						}
					}
				}
				pageInfos.add(new PageInfo(wordDataset, textMap, tableData, null, null));
			}
		} else if (picCnt != 0) {
			// This branch runs only when no table page was built. Each matched file becomes one
			// page on its rule's template, or on the main template for default entries.
			for (ImageExcelWordInfo info : pics) {
				if(info.dataFile == null) {
					continue;
				}
				// A sheet name marks a workbook match, which goes in as an Excel range. Everything
				// else goes in as a picture with its configured size.
				if (!KUtil.isEmpty(info.sheetName)) {
					List<KWordUtil.ExcelInfo> excelInfo = new ArrayList<>();
					excelInfo.add(new KWordUtil.ExcelInfo(info.sheetIndex, bookMarkImage, info.dataFile, info.sheetRange));
					pageInfos.add(new PageInfo(info.anotherWordDataset, textMap, null, null, excelInfo));
				} else {
					List<KWordUtil.PicInfo> picInfo = new ArrayList<>();
					picInfo.add(new KWordUtil.PicInfo(info.width, info.height, bookMarkImage, info.dataFile));
					pageInfos.add(new PageInfo(info.anotherWordDataset, textMap, null, picInfo, null));
				}
			}
		} else {
			// With no rows and no pictures, a text-only page is added when bookMarkImage is empty.
			// With bookMarkImage set and nothing found, this KWord adds no pages.
			if (KUtil.isEmpty(bookMarkImage)) {
				pageInfos.add(new PageInfo(wordDataset, textMap, null, null, null));
			}
		}
	}
	
	/**
	 * For each configured column, a non-empty value moves up to the highest row in the unbroken
	 * run of rows directly above that are non-null and empty in that column. A null gap row or a
	 * filled cell ends the run, and row 0 never moves.
	 */
	public void moveToTop(List<Map<Integer, String>> tableRowData) {
		int colCnt = moveToTopCols.size();
		if (colCnt <= 0) {
			return;
		}
		int rowCnt = tableRowData.size();
		if(rowCnt==0) {
			return;
		}
		for (int i = 0; i < colCnt; i++) {
			int colNum = moveToTopCols.get(i);
			System.out.println("Reformat Col: " + colNum);
			for (int r = 1; r < rowCnt; r++) {
				Map<Integer, String> rowData = tableRowData.get(r);
				if (rowData != null && rowData.containsKey(colNum)) {
					// this row has move to top value
					String value = rowData.get(colNum);
					if (!KUtil.isEmpty(value)) {
						// move to above
						Map<Integer, String> targetRowData = null;
						// For example, if column 5 holds "X" in row 0 and "Y" in row 3, with rows
						// 1 and 2 empty there, "Y" moves into row 1. Row 3 may then become blank.
						for (int r2 = r - 1; r2 >= 0; r2--) {
							Map<Integer, String> checkRowData = tableRowData.get(r2);
							if (checkRowData == null) {
								break;
							}
							String checkValue = checkRowData.get(colNum);
							if (!KUtil.isEmpty(checkValue)) {
								break;
							}
							targetRowData = checkRowData;
						}
						if (targetRowData != null) {
							targetRowData.put(colNum, rowData.remove(colNum));
						}
					}
				}
			}
		}
		// remove blank row
		for (int r = rowCnt - 1; r >= 0; r--) {
			// The scan runs from the end so removals do not shift rows not yet checked. A row is
			// removed when all its values are empty, including a row with no entries. Null gap
			// rows stay.
			Map<Integer, String> rowData = tableRowData.get(r);
			if (rowData != null) {
				boolean empty = true;
				for(String str: rowData.values()) {
					if(!KUtil.isEmpty(str)) {
						empty = false;
						break;
					}
				}
				if(empty) {
					System.out.println("Remove Empty Row: " + r);
					tableRowData.remove(r);
				}
			}
		}
	}

	/**
	 * Pages the marked line maps themselves, one source line per table row, and resolves values
	 * page by page. lineNum therefore counts up in page order across pages.
	 */
	public void prepareExportData(File dir, Map<String, TCComponent> markedComponents,
			List<Map<String, TCComponent>> markedLineComponents, Map<TCComponent, List<TCComponent>> relatedComponents)
			throws Exception {
		lineNum = 1;
		pageInfos.clear();

		List<ImageExcelWordInfo> pics = readImage(dir, markedComponents);

		// String
		Map<String, String> textMap = new HashMap<>();
		for (String key : textConfigMap.keySet()) {
			textMap.put(key, KUtil.getMarkedPropValue(textConfigMap.get(key), markedComponents, relatedComponents));
		}
		// TABLE
		List<List<Map<String, TCComponent>>> groupedMarkedLineComponents = KUtil.groupList(markedLineComponents,
				startRow <= 0 ? -1 : endRow - startRow + 1, lineGap, null, "ITEM");
		// groupList receives the page size, lineGap and the "ITEM" key, so any gap handling
		// happens inside that grouping.
		int pageCnt = groupedMarkedLineComponents == null ? 0 : groupedMarkedLineComponents.size();
		int picCnt = pics == null ? 0 : pics.size();

		if (pageCnt != 0 && KUtil.isEmpty(bookMarkImage)) {
			for (int i = 0; i < pageCnt; i++) {
				List<KWordUtil.TableText> tableData = new ArrayList<>();
				List<Map<String, TCComponent>> markedLines = groupedMarkedLineComponents.get(i);
				int rowCnt = markedLines == null ? 0 : markedLines.size();
				for (int r = 0; r < rowCnt; r++) {
					Map<String, TCComponent> markedLine = markedLines.get(r);

					if (markedLine != null) {
						// A null entry in a group is skipped but still takes its row position,
						// leaving that template row unwritten.
						int rowNum = startRow + r;
						for (Integer colNum : tableConfigMap.keySet()) {
							String config = tableConfigMap.get(colNum);
							String value;
							if (LINENUM_FLAG.equalsIgnoreCase(config)) {
								if (!markedLine.containsKey("ITEM") && lineGap > 0) {
									value = "";
								} else {
									value = (lineNum++) + "";
								}
							} else {
								value = KUtil.getMarkedPropValue(config, markedLine, relatedComponents);
							}
							KWordUtil.TableText tt = new KWordUtil.TableText(rowNum, colNum, value);
							tableData.add(tt);
						}
					}
				}
				pageInfos.add(new PageInfo(wordDataset, textMap, tableData, null, null));
			}
		} else if (picCnt != 0) {
			for (ImageExcelWordInfo info : pics) {
				if(info.dataFile == null) {
					continue;
				}
				if (!KUtil.isEmpty(info.sheetName)) {
					List<KWordUtil.ExcelInfo> excelInfo = new ArrayList<>();
					excelInfo.add(new KWordUtil.ExcelInfo(info.sheetIndex, bookMarkImage, info.dataFile, info.sheetRange));
					pageInfos.add(new PageInfo(info.anotherWordDataset, textMap, null, null, excelInfo));
				} else {
					List<KWordUtil.PicInfo> picInfo = new ArrayList<>();
					picInfo.add(new KWordUtil.PicInfo(info.width, info.height, bookMarkImage, info.dataFile));
					pageInfos.add(new PageInfo(info.anotherWordDataset, textMap, null, picInfo, null));
				}
			}
		} else {
			if (KUtil.isEmpty(bookMarkImage)) {
				pageInfos.add(new PageInfo(wordDataset, textMap, null, null, null));
			}
		}
	}
	
	/**
	 * Deletes the files of every page from the last prepare call. After this, the same pages
	 * cannot be exported again.
	 */
	private void clearCache() {
		int pageCnt = pageInfos.size();
		for (int i = 0; i < pageCnt; i++) {
			pageInfos.get(i).clearCache();
		}
	}

	/**
	 * Pages are numbered from 1 within this KWord, while the shared files list keeps the running
	 * count across all KWords.
	 */
	public void exportPages(File dir, List<File> files, Map<String, String> overwriteText) throws Exception {
		if (dir == null || !dir.isDirectory()) {
			throw new Exception("Directory not found.");
		}
		if (files == null) {
			throw new Exception("'List<File> files' can't be null");
		}
		int pageCnt = pageInfos.size();
		for (int i = 0; i < pageCnt; i++) {
			exportPage(i + 1, dir, files, overwriteText, pageInfos.get(i));
		}
	}

	private void exportPage(int pageNum, File dir, List<File> files, Map<String, String> overwriteText,
			PageInfo pageInfo) throws Exception {
		if (pageInfo == null) {
			return;
		}

		// The template is fetched per page. Pages sharing a dataset each download it again unless
		// it is in CACHED_FILES.
		File templateFile = pageInfo.getTemplateFile(dir);
		if (pageInfo.textMap == null) {
			pageInfo.textMap = new HashMap<>();
		}
		// All pages of one KWord share one textMap object. These puts affect every page, and the
		// per-page fields below are set again before each write.
		if (overwriteText != null) {
			for (String key : overwriteText.keySet()) {
				pageInfo.textMap.put(key, overwriteText.get(key));
			}
		}
		// For example, after an earlier KWord wrote 3 pages, this KWord's first page gets
		// pageIndex 1, total index 4 and total index minus one 3.
		String pageIndex = pageNum > 0 ? (pageNum + "") : (files.size() + 1) + "";
		int totalPageIndex = files.size() + 1;
		
		System.out.println("---------------------------------------------------------------");
		System.out.println("Export page " + pageIndex);

		pageInfo.textMap.put(FIELD_PAGEINDEX, pageIndex);
		pageInfo.textMap.put(FIELD_TOTALPAGEINDEX, totalPageIndex + "");
		pageInfo.textMap.put(FIELD_TOTALPAGEINDEX_MINUS_ONE, (totalPageIndex - 1) + "");

		// files.size() and a UUID keep page file names unique inside the shared temp folder.
		String newFile = dir.getAbsolutePath() + "\\TEMP_" + files.size() + "_" + UUID.randomUUID() + ".docx";
		pageInfo.wordFile = new File(newFile);
		KWordUtil.writeToWord(templateFile, pageInfo.wordFile, pageInfo.textMap, pageInfo.tableData, tableIndex, pageInfo.picInfo, pageInfo.excelInfo);
		files.add(pageInfo.wordFile);
		
		System.out.println("Export page " + pageIndex + " complete");
	}

	/**
	 * The preference must have a first value, which is the template UID or a redirect. A second
	 * level of redirect is not followed: the target's first value is always used as a UID.
	 */
	private void loadConfig() throws Exception {
		System.out.println("Version 20201029 ---------------------------------------------------------------");
		System.out.println("Start Load Pref: " + prefName);
		String[] prefVals = KUtil.getPrefVals(session, prefName);
		int len = KUtil.getLen(prefVals);
		if (len == 0) {
			throw new Exception(String.format(KLocale.getString("prefnotconfiged.ERROR1"), prefName));
		}
		String dsUid = prefVals[0];
		// Only one redirect level is followed. The prefix check ignores case.
		if (dsUid.toUpperCase().startsWith("CONNOR_")) {
			// refer to another pref
			// reload Config
			prefName = dsUid;
			System.out.println(">> Refer to: " + prefName);
			prefVals = KUtil.getPrefVals(session, prefName);
			len = KUtil.getLen(prefVals);
			if (len == 0) {
				throw new Exception(String.format(KLocale.getString("prefnotconfiged.ERROR1"), prefName));
			}
			dsUid = prefVals[0];
		}
		// A UID that cannot be resolved leaves dataset null, which leads to the preferror
		// exception below.
		TCComponent dataset = null;
		try {
			dataset = session.stringToComponent(dsUid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(String.format(">> Template Dataset: [%s], type: [%s]", dataset, dataset == null ? "" : dataset.getType()));
		if (dataset != null && "MSWordX".equals(dataset.getType())) {
			// MSWordX
			wordDataset = (TCComponentDataset) dataset;

			for (int i = 1; i < len; i++) {
				String config = prefVals[i];
				System.out.println("Parse Config: " + config);
				// Entries with no '=' or starting with '=' are skipped. Only the first '=' splits,
				// so WRAPLINE=3=20;5=10 has flag WRAPLINE and value 3=20;5=10.
				int ind = config.indexOf('=');
				if (ind <= 0) {
					System.out.println(">> Skip");
					continue;
				}
				String flag = config.substring(0, ind).trim();
				String configValue = config.substring(ind + 1);
				if (STARTROW_FLAG.equalsIgnoreCase(flag)) {
					// A non-numeric value for these single-number flags throws out of the
					// constructor. The list-type flags below catch bad items one by one and skip
					// them.
					startRow = Integer.parseInt(configValue);
					System.out.println(">> Set Start Row: " + startRow);
				} else if (ENDROW_FLAG.equalsIgnoreCase(flag)) {
					endRow = Integer.parseInt(configValue);
					System.out.println(">> Set End Row: " + endRow);
				} else if (TABLEINDEX_FLAG.equalsIgnoreCase(flag)) {
					tableIndex = Integer.parseInt(configValue);
					System.out.println(">> Set Table Index: " + tableIndex);
				} else if (PICWIDTH_FLAG.equalsIgnoreCase(flag)) {
					picWidth = Integer.parseInt(configValue);
					System.out.println(">> Set Pic Width: " + picWidth);
				} else if (PICHEIGHT_FLAG.equalsIgnoreCase(flag)) {
					picHeight = Integer.parseInt(configValue);
					System.out.println(">> Set Pic Height: " + picHeight);
				} else if(LINEGAP_FLAG.equalsIgnoreCase(flag)) {
					lineGap = Integer.parseInt(configValue);
					System.out.println(">> Set Line Gap: " + lineGap);
				} else if (READIMAGE_FLAG.equalsIgnoreCase(flag)) {
					bookMarkImage = configValue;
					System.out.println(">> Set Read Image: " + bookMarkImage);
				} else if (FILTERTYPE_FLAG.equalsIgnoreCase(flag)) {
					filterTypes = configValue.split(";");
					System.out.println(">> Set Filter Types: " + Arrays.toString(filterTypes));
				} else if (GRANDCHILD_FLAG.equalsIgnoreCase(flag)) {
					readGrandChild = "true".equalsIgnoreCase(configValue);
					System.out.println(">> Set Read Grand Child: " + readGrandChild);
				} else if (GRANDCHILDISTARGET_FLAG.equalsIgnoreCase(flag)) {
					readGrandChildAsTarget = "true".equalsIgnoreCase(configValue);
					System.out.println(">> Set Read Grand Child As Target: " + readGrandChildAsTarget);
				} else if (GRANDCHILDTYPE_FLAG.equalsIgnoreCase(flag)) {
					grandChildTypes = configValue.split(";");
					System.out.println(">> Set Grand Child Types: " + Arrays.toString(grandChildTypes));
				} else if (TOTALPAGECOUNTPLUG_FLAG.equalsIgnoreCase(flag)) {
					addTotalPageFromMEOP = configValue;
					System.out.println(">> Set Add Total Page Count From MEOP: " + addTotalPageFromMEOP);
				} else if(MOVETOTOP_FLAG.equalsIgnoreCase(flag)) {
					// Semicolon-separated column numbers; items that are not positive numbers are
					// skipped.
					String[] moveConfig = configValue.split(";");
					int cnt = KUtil.getLen(moveConfig);
					
					for(int m=0;m<cnt;m++) {
						String str = moveConfig[m];
						try {
							int colNum = Integer.parseInt(str);
							if(colNum > 0) {
								System.out.println(">> Move To Top Column: " + colNum);
								moveToTopCols.add(colNum);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				} else if(REWRITE_LINENUM_FLAG.equalsIgnoreCase(flag)) {
					// Expects exactly two positive numbers, as dataCol;lineNumCol. Any other value
					// leaves rewriteLineNum null.
					String[] numSplit = configValue.split(";");
					int numSplitLen = KUtil.getLen(numSplit);
					if(numSplitLen == 2) {
						try {
							int fromCol = Integer.parseInt(numSplit[0]);
							int toCol = Integer.parseInt(numSplit[1]);
							if(fromCol > 0 && toCol > 0) {
								rewriteLineNum = new int[] {fromCol, toCol};
								System.out.println(">> Rewrite Linenum: " + Arrays.toString(rewriteLineNum));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				} else if(WRAPLINE_FLAG.equalsIgnoreCase(flag)) {
					// Items look like column=maxLength and are separated by ';'. Both numbers must
					// be positive to be kept.
					String[] wrapConfig = configValue.split(";");
					int wrapCnt = KUtil.getLen(wrapConfig);
					for(int w=0;w<wrapCnt;w++) {
						String[] wrapStr = wrapConfig[w].split("=");
						if(KUtil.getLen(wrapStr) == 2) {
							try {
								int colNum = Integer.parseInt(wrapStr[0]);
								int textCnt = Integer.parseInt(wrapStr[1]);
								if(colNum > 0 && textCnt > 0) {
									System.out.println(">> Wrap Column: " + colNum + " > " + textCnt);
									wrapLineConfigMap.put(colNum, textCnt);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} else if(SPLITLINE_FLAG.equalsIgnoreCase(flag)) {
					// Items are separated by "$;" so that ';' itself can be a split marker. For
					// example, 4=,$;6=\n splits column 4 on commas and column 6 on newlines. A
					// marker containing '=' gives more than two parts and is skipped.
					String[] wrapConfig = configValue.split("\\$;");
					int wrapCnt = KUtil.getLen(wrapConfig);
					for(int w=0;w<wrapCnt;w++) {
						String[] wrapStr = wrapConfig[w].split("=");
						if(KUtil.getLen(wrapStr) == 2) {
							try {
								int colNum = Integer.parseInt(wrapStr[0]);
								String splitFlag = wrapStr[1];
								if(splitFlag != null && !"".equals(splitFlag)) {
									System.out.println(">> Split Column: " + colNum + " > " + splitFlag);
									// The preference holds a backslash followed by n, which is
									// turned into a real newline here.
									if("\\n".equals(splitFlag)) {
										splitFlag = "\n";
									}
									splitLineConfigMap.put(colNum, splitFlag);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}  else if (CHECKIMAGE_FLAG.equalsIgnoreCase(flag)) {
					System.out.println(">> Check Image: " + configValue);
					// Items are separated by ';' and fields by '|'. Five fields mean
					// width|height|templateUID|drawWidth|drawHeight, and two fields mean
					// sheetName|templateUID. Other field counts are ignored.
					String[] configValueSplit = configValue.split(";");
					int configCnt = KUtil.getLen(configValueSplit);
					for(int j=0;j<configCnt;j++) {
						String aConfigValue = configValueSplit[j];
						
						String[] split = aConfigValue.split("\\|");
						TCComponentDataset anotherWordDataset;
						if(KUtil.getLen(split) == 5) {
							// image bound
							int w = Integer.parseInt(split[0]);
							// These parseInt calls are not caught, so a non-numeric bound or size
							// aborts loading.
							int h = Integer.parseInt(split[1]);
							anotherWordDataset = null;
							int w2 = Integer.parseInt(split[3]);
							int h2 = Integer.parseInt(split[4]);
							try {
								anotherWordDataset = (TCComponentDataset) session.stringToComponent(split[2]);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Each rule's template must resolve to an MSWordX dataset; otherwise
							// loading fails with the preference error.
							if (anotherWordDataset == null || !"MSWordX".equals(anotherWordDataset.getType())) {
								throw new Exception(
										String.format(KLocale.getString("preferror.ERROR1"), prefName));
							}
							System.out.println("Find Another Dataset: " + anotherWordDataset);
							int[] imageBound = new int[] { w, h };

							ImageExcelWordInfo info = new ImageExcelWordInfo(imageBound, null, anotherWordDataset, w2, h2);
							imageExcelWordInfos.add(info);
						} else if(KUtil.getLen(split) == 2) {
							// sheet name
							String sheetName = split[0];
							
							// Sheet-name rules carry no size, so width and height stay -1.
							anotherWordDataset = null;
							try {
								anotherWordDataset = (TCComponentDataset) session.stringToComponent(split[1]);
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (anotherWordDataset == null || !"MSWordX".equals(anotherWordDataset.getType())) {
								throw new Exception(
										String.format(KLocale.getString("preferror.ERROR1"), prefName));
							}
							System.out.println("Find Another Dataset: " + anotherWordDataset);
							ImageExcelWordInfo info = new ImageExcelWordInfo(null, sheetName, anotherWordDataset, -1, -1);
							imageExcelWordInfos.add(info);
						}
						
					}
					
				} else {
					// Any flag not recognized above is checked here, so a text field cannot use a
					// flag name as its key. For example, 3=... sets table column 3, while 0=... or
					// a non-numeric flag becomes a text field.
					int num = -1;
					try {
						num = Integer.parseInt(flag);
					} catch (Exception e) {
					}
					if (num > 0) {
						tableConfigMap.put(num, configValue);
					} else {
						textConfigMap.put(flag, configValue);
					}
				}
			}
			System.out.println("Load Pref Complete: " + prefName);
			System.out.println("---------------------------------------------------------------");
		} else {
			throw new Exception(String.format(KLocale.getString("preferror.ERROR1"), prefName));
		}
	}

	public TCComponentDataset getTemplateDataset() {
		return wordDataset;
	}

	/**
	 * Reflects only the last prepare call. It is 0 before the first one.
	 */
	public int getPageCnt() {
		return pageInfos.size();
	}

	/**
	 * Standalone check of writeToWord and mergeDocFiles against fixed local files. The finally
	 * block closes Word even when writing or merging fails.
	 */
	public static void main(String[] args) {

		try {
			KWordUtil.startWord();

			Map<String, String> textMap = new HashMap<>();
			textMap.put("Test", "\u935f\ufe40\u6692\u935f\ufffd1\u935f\ufe40\u6692\u935f\ufffd");
			textMap.put("\u5a34\u5b2d\u762f", "\u935f\ufe40\u6692\u935f\ufffd2\u935f\ufe40\u6692\u935f\ufffd");
			textMap.put("test3", "\u935f\ufe40\u6692\u935f\ue6c2n\u935f\ufe40\u6692\u935f\ufffd");

			List<KWordUtil.TableText> tableData = new ArrayList<>();
			for (int i = 1; i < 11; i++) {
				for (int j = 1; j < 11; j++) {
					tableData.add(new KWordUtil.TableText(i, j, i + "-" + j));
				}
			}

			File wordFile = new File("C:\\proccard.docx");
			KWordUtil.writeToWord(wordFile, null, textMap, tableData, 1, null, null);
			List<File> fileList = new ArrayList<>();
			fileList.add(wordFile);
			fileList.add(new File("C:\\test.docx"));
			KWordUtil.mergeDocFiles(new File("C:\\merge.docs"), fileList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			KWordUtil.closeWord();
		}
	}
}
