/*
 * Collects Teamcenter components around a BOM line into string-keyed maps, so later code can look
 * each one up by its position: the line itself, its parent, the meTargetRev revision, a child or a
 * grand child. Each formatMarkedData method fills one shared map for the target line, its parent
 * and meTargetRev. It then walks the target's child lines and puts one map per selected child or
 * grand child into a list the caller supplies. The init methods each write one group of four or
 * five keys: item, revision, their master forms and, for BOM lines, the line. They write nothing
 * when the map or the source is null. All results are written into the caller's map and list in
 * place, and nothing is returned.
 */
package k.util;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentBOMLine;
import com.teamcenter.rac.kernel.TCComponentItemRevision;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropLocation {
	
	/**
	 * Keys written by both initLocationMap overloads; only the BOM line overload also writes
	 * BOMLINE.
	 */
	public static final String ITEM = "ITEM";
	public static final String REV = "REV";
	public static final String ITEMMASTER = "ITEMMASTER";
	public static final String REVMASTER = "REVMASTER";
	public static final String BOMLINE = "BOMLINE";
	
	/**
	 * Keys written by initCLocationMap for a grand child line, so a child's map can also carry one
	 * grand child.
	 */
	public static final String CITEM = "CITEM";
	public static final String CREV = "CREV";
	public static final String CITEMMASTER = "CITEMMASTER";
	public static final String CREVMASTER = "CREVMASTER";
	public static final String CBOMLINE = "CBOMLINE";
	
	/**
	 * Keys written by initPLocationMap for the parent of the target line.
	 */
	public static final String PITEM = "PITEM";
	public static final String PREV = "PREV";
	public static final String PITEMMASTER = "PITEMMASTER";
	public static final String PREVMASTER = "PREVMASTER";
	public static final String PBOMLINE = "PBOMLINE";
	
	/**
	 * Keys written by initMLocationMap for meTargetRev; there is no BOM line key because only a
	 * revision is given.
	 */
	public static final String METARGET_ITEM = "MITEM";
	public static final String METARGET_REV = "MREV";
	public static final String METARGET_ITEMMASTER = "MITEMMASTER";
	public static final String METARGET_REVMASTER = "MREVMASTER";
	
	/**
	 * Keys written by initLocationMap2 for children whose type is in item2Types, so they can sit
	 * in the same map as the plain keys of another child.
	 */
	public static final String ITEM2 = "ITEM2";
	public static final String REV2 = "REV2";
	public static final String ITEMMASTER2 = "ITEMMASTER2";
	public static final String REVMASTER2 = "REVMASTER2";
	public static final String BOMLINE2 = "BOMLINE2";
	
	/**
	 * Shared map as in the other variants, but child maps in markedLineComponents are reused by
	 * position with two separate counters, so the two kinds of child pair up. Example with an
	 * empty list and children A (in item2Types), B (other), C (in item2Types): A makes map 0; B
	 * finds map 0 and adds plain keys to it; C makes map 1.
	 */
	public static void formatMarkedData_old(TCComponentBOMLine targetLine, TCComponentItemRevision meTargetRev, String[] item2Types, Map<String, TCComponent> markedComponents, List<Map<String, TCComponent>> markedLineComponents) throws Exception {
		
		System.out.println("-------------------------------------------------------------------");
		System.out.println("Parse Marked Component: " + targetLine + " | " + meTargetRev);
		initLocationMap(markedComponents, targetLine);
		initPLocationMap(markedComponents, targetLine);
		initMLocationMap(markedComponents, meTargetRev);
		AIFComponentContext[] cc = targetLine.getChildren();
		int cnt = KUtil.getLen(cc);
		int gdInd = -1;
		int fgdInd = -1;
		for (int i = 0; i < cnt; i++) {
			
			// The cast assumes every child component is a BOM line; any other type throws
			// ClassCastException.
			TCComponentBOMLine cLine = (TCComponentBOMLine) cc[i].getComponent();
			
			String cItemType = cLine.getStringProperty("bl_item_object_type");
			System.out.println(String.format("%d. Child Line: [%s](%s)", (i + 1), cLine.toString(), cItemType));
			Map<String, TCComponent> cMarkedComponents;
			// An index of zero or more means the type is in item2Types.
			if (KUtil.inArray(cItemType, item2Types) >= 0) {
				gdInd ++;
				if (gdInd >= markedLineComponents.size()) {
					cMarkedComponents = new HashMap<>();
					markedLineComponents.add(cMarkedComponents);
					
				} else {
					cMarkedComponents = markedLineComponents.get(gdInd);
				}
				initLocationMap2(cMarkedComponents, cLine);
			} else {
				fgdInd++;
				if (fgdInd >= markedLineComponents.size()) {
					cMarkedComponents = new HashMap<>();
					markedLineComponents.add(cMarkedComponents);
					
				} else {
					cMarkedComponents = markedLineComponents.get(fgdInd);
				}
				initLocationMap(cMarkedComponents, cLine);
			}
		}
		System.out.println("Parse Marked Component Complete");
		System.out.println("-------------------------------------------------------------------");
	}
	

	
	/**
	 * Unlike the old variant, each kept child gets a new map appended in order, and no existing
	 * map is reused. A child may add further maps for its grand children.
	 */
	public static void formatMarkedData2(TCComponentBOMLine targetLine, TCComponentItemRevision meTargetRev, String[] filterTypes, boolean readGrandChild, String[] grandChildTypes, Map<String, TCComponent> markedComponents, List<Map<String, TCComponent>> markedLineComponents) throws Exception {
		
		System.out.println("-------------------------------------------------------------------");
		System.out.println("Parse Marked Component: " + targetLine + " | " + meTargetRev);
		initLocationMap(markedComponents, targetLine);
		initPLocationMap(markedComponents, targetLine);
		initMLocationMap(markedComponents, meTargetRev);
		
		AIFComponentContext[] cc = targetLine.getChildren();
		int cnt = KUtil.getLen(cc);
		// Filtering is off when KUtil.getLen reports zero, so an empty type array keeps every line
		// rather than rejecting them all.
		boolean filterType = KUtil.getLen(filterTypes) > 0;
		boolean filterGrandChild = KUtil.getLen(grandChildTypes) > 0;

		for (int i = 0; i < cnt; i++) {
			
			TCComponentBOMLine cLine = (TCComponentBOMLine) cc[i].getComponent();
			
			String cItemType = cLine.getStringProperty("bl_item_object_type");
			
			System.out.println(String.format("%d. Child Line: [%s](%s)", (i + 1), cLine.toString(), cItemType));
			
			Map<String, TCComponent> cMarkedComponents;
			// Created before the filter check; for a skipped child it is simply dropped.
			cMarkedComponents = new HashMap<>();
			
			// skip child lines whose type is not in the filter
			if (filterType && KUtil.inArray(cItemType, filterTypes) < 0) {
				continue;
			}
			
			// Appended before its keys are filled; the list holds the same map object, so the puts
			// below still reach it.
			markedLineComponents.add(cMarkedComponents);
			initLocationMap(cMarkedComponents, cLine);

			if (readGrandChild) {
				// Kept grand children are collected first so that j below counts only kept ones;
				// this makes the first kept grand child the one that shares the child's map.
				List<TCComponentBOMLine> filterGrandChilds = new ArrayList<>();
				// grand child Loop
				AIFComponentContext[] ccc = cLine.getChildren();
				int grandChildCnt = KUtil.getLen(ccc);
				for (int j = 0; j < grandChildCnt; j++) {
					
					TCComponentBOMLine ccLine = (TCComponentBOMLine) ccc[j].getComponent();

					if (filterGrandChild) {
						// grand child type check
						String grandItemType = ccLine.getStringProperty("bl_item_object_type");
						if (KUtil.inArray(grandItemType, grandChildTypes) < 0) {
							continue;
						}
					}
					filterGrandChilds.add(ccLine);
				}
				// the first grand child shares the child's map, the rest get their own
				grandChildCnt = filterGrandChilds.size();
				for (int j = 0; j < grandChildCnt; j++) {
					TCComponentBOMLine ccLine = filterGrandChilds.get(j);
					// Example: child X with kept grand children G1 and G2 yields {X plain keys, G1
					// C keys} and {G2 C keys}, so only the first map holds the child's own keys.
					if (j > 0) {
						cMarkedComponents = new HashMap<>();
						markedLineComponents.add(cMarkedComponents);
					}
					initCLocationMap(cMarkedComponents, ccLine);
				}
			}
		}
		System.out.println("Parse Marked Component Complete");
		System.out.println("-------------------------------------------------------------------");
	}

	
	/**
	 * With readGrandChildAsTarget false this behaves like the other overload. With it true, the
	 * child gets no map of its own, and each kept grand child revision gets one map under the
	 * plain keys. readGrandChildAsTarget only matters when readGrandChild is also true; with
	 * readGrandChild false and readGrandChildAsTarget true, no child maps are added at all.
	 */
	public static void formatMarkedData2(TCComponentBOMLine targetLine, TCComponentItemRevision meTargetRev, String[] filterTypes, boolean readGrandChild, boolean readGrandChildAsTarget, String[] grandChildTypes, Map<String, TCComponent> markedComponents, List<Map<String, TCComponent>> markedLineComponents, Map<TCComponent, List<TCComponent>> relatedComponents) throws Exception {
		
		System.out.println("-------------------------------------------------------------------");
		System.out.println("Parse Marked Component: " + targetLine + " | " + meTargetRev);
		initLocationMap(markedComponents, targetLine);
		initPLocationMap(markedComponents, targetLine);
		initMLocationMap(markedComponents, meTargetRev);
		
		AIFComponentContext[] cc = targetLine.getChildren();
		int cnt = KUtil.getLen(cc);
		boolean filterType = KUtil.getLen(filterTypes) > 0;
		boolean filterGrandChild = KUtil.getLen(grandChildTypes) > 0;
		
		// Spans all children, so a revision found under several children gets a single map;
		// List.contains compares with equals.
		List<TCComponentItemRevision> addedGrandChilds = new ArrayList<>();

		for (int i = 0; i < cnt; i++) {
			
			TCComponentBOMLine cLine = (TCComponentBOMLine) cc[i].getComponent();
			
			String cItemType = cLine.getStringProperty("bl_item_object_type");
			
			System.out.println(String.format("%d. Child Line: [%s](%s)", (i + 1), cLine.toString(), cItemType));
			
			Map<String, TCComponent> cMarkedComponents;
			cMarkedComponents = new HashMap<>();
			
			// skip child lines whose type is not in the filter
			if (filterType && KUtil.inArray(cItemType, filterTypes) < 0) {
				continue;
			}
			
			// When grand children are targets, the child line only feeds relatedComponents.
			if (!readGrandChildAsTarget) {
				
				markedLineComponents.add(cMarkedComponents);
				initLocationMap(cMarkedComponents, cLine);
			}

			if (readGrandChild) {
				List<TCComponentBOMLine> filterGrandChilds = new ArrayList<>();
				// grand child Loop
				AIFComponentContext[] ccc = cLine.getChildren();
				int grandChildCnt = KUtil.getLen(ccc);
				for (int j = 0; j < grandChildCnt; j++) {
					
					TCComponentBOMLine ccLine = (TCComponentBOMLine) ccc[j].getComponent();

					if (filterGrandChild) {
						// grand child type check
						String grandItemType = ccLine.getStringProperty("bl_item_object_type");
						if (KUtil.inArray(grandItemType, grandChildTypes) < 0) {
							continue;
						}
					}
					filterGrandChilds.add(ccLine);
				}
				grandChildCnt = filterGrandChilds.size();
				for (int j = 0; j < grandChildCnt; j++) {
					TCComponentBOMLine ccLine = filterGrandChilds.get(j);
					if (readGrandChildAsTarget) {
						TCComponentItemRevision ccRev = ccLine.getItemRevision();
						// Example: grand child revision R under children A and B gives
						// relatedComponents R to [A's revision master, B's revision master], while
						// only the occurrence under A creates a map.
						if (relatedComponents != null) {
							List<TCComponent> relateList;
							if (relatedComponents.containsKey(ccRev)) {
								relateList = relatedComponents.get(ccRev);
								
							} else {
								relateList = new ArrayList<>();
								relatedComponents.put(ccRev, relateList);
							}
							// This is the child's revision master, not the grand child's; the
							// contains check keeps each one listed once per revision.
							TCComponent cRevMaster = cLine.getItemRevision().getRelatedComponent("IMAN_master_form_rev");
							if (!relateList.contains(cRevMaster)) {
								relateList.add(cRevMaster);
							}
						}
						
						// each grand child revision becomes a target only once
						if (!addedGrandChilds.contains(ccRev)) {
							cMarkedComponents = new HashMap<>();
							markedLineComponents.add(cMarkedComponents);
							
							initLocationMap(cMarkedComponents, ccLine);
							
							addedGrandChilds.add(ccRev);
						}
					} else {
						
						// cMarkedComponents is still the map made for this child, and it was
						// already appended above because readGrandChildAsTarget is false.
						if (j > 0) {
							cMarkedComponents = new HashMap<>();
							markedLineComponents.add(cMarkedComponents);
						}
						initCLocationMap(cMarkedComponents, ccLine);
					}
				}
			}
		}
		System.out.println("Parse Marked Component Complete");
		System.out.println("-------------------------------------------------------------------");
	}
	
	
	
	/**
	 * Writes no BOMLINE, so a BOMLINE entry from an earlier call on the same map stays in place.
	 */
	public static void initLocationMap(Map<String, TCComponent> markedComponents, TCComponentItemRevision rev) throws Exception {
		if (markedComponents == null || rev == null) {
			return;
		}

		markedComponents.put(ITEM, rev.getItem());
		markedComponents.put(REV, rev);
		
		markedComponents.put(ITEMMASTER, rev.getItem().getRelatedComponent("IMAN_master_form"));
		markedComponents.put(REVMASTER, rev.getRelatedComponent("IMAN_master_form_rev"));
	}

	
	/**
	 * Same lookups as the revision overload of initLocationMap, but under the METARGET keys, so
	 * they can sit beside the target line's ITEM and REV keys in one map.
	 */
	public static void initMLocationMap(Map<String, TCComponent> markedComponents, TCComponentItemRevision rev) throws Exception {
		if (markedComponents == null || rev == null) {
			return;
		}

		markedComponents.put(METARGET_ITEM, rev.getItem());
		markedComponents.put(METARGET_REV, rev);
		
		markedComponents.put(METARGET_ITEMMASTER, rev.getItem().getRelatedComponent("IMAN_master_form"));
		markedComponents.put(METARGET_REVMASTER, rev.getRelatedComponent("IMAN_master_form_rev"));
	}

	
	/**
	 * Overwrites any plain keys already in the map. The revision master comes from the line's item
	 * revision, and the item master from its item.
	 */
	public static void initLocationMap(Map<String, TCComponent> markedComponents, TCComponentBOMLine targetLine) throws Exception {
		if (markedComponents == null || targetLine == null) {
			return;
		}
		
		markedComponents.put(BOMLINE, targetLine);
		
		markedComponents.put(ITEM, targetLine.getItem());
		markedComponents.put(REV, targetLine.getItemRevision());
		
		markedComponents.put(ITEMMASTER, targetLine.getItem().getRelatedComponent("IMAN_master_form"));
		markedComponents.put(REVMASTER, targetLine.getItemRevision().getRelatedComponent("IMAN_master_form_rev"));
	}

	
	/**
	 * Same reads as the BOM line initLocationMap, stored under the C keys.
	 */
	public static void initCLocationMap(Map<String, TCComponent> markedComponents, TCComponentBOMLine targetLine) throws Exception {
		if (markedComponents == null || targetLine == null) {
			return;
		}
		
		markedComponents.put(CBOMLINE, targetLine);
		
		markedComponents.put(CITEM, targetLine.getItem());
		markedComponents.put(CREV, targetLine.getItemRevision());
		
		markedComponents.put(CITEMMASTER, targetLine.getItem().getRelatedComponent("IMAN_master_form"));
		markedComponents.put(CREVMASTER, targetLine.getItemRevision().getRelatedComponent("IMAN_master_form_rev"));
	}
	
	/**
	 * Leaves every P key unset when the line has no parent, so readers must expect them to be
	 * missing.
	 */
	public static void initPLocationMap(Map<String, TCComponent> markedComponents, TCComponentBOMLine targetLine) throws Exception {
		if (markedComponents == null || targetLine == null) {
			return;
		}
		
		TCComponentBOMLine parentLine = targetLine.parent();
		if (parentLine == null) {
			return;
		}
		markedComponents.put(PBOMLINE, parentLine);
		
		markedComponents.put(PITEM, parentLine.getItem());
		markedComponents.put(PREV, parentLine.getItemRevision());
		
		markedComponents.put(PITEMMASTER, parentLine.getItem().getRelatedComponent("IMAN_master_form"));
		markedComponents.put(PREVMASTER, parentLine.getItemRevision().getRelatedComponent("IMAN_master_form_rev"));
	}
	
	
	/**
	 * Same reads as the BOM line initLocationMap, stored under the "2" keys.
	 */
	public static void initLocationMap2(Map<String, TCComponent> markedComponents, TCComponentBOMLine targetLine) throws Exception {
		if (markedComponents == null || targetLine == null) {
			return;
		}
		
		markedComponents.put(BOMLINE2, targetLine);
		markedComponents.put(ITEM2, targetLine.getItem());
		markedComponents.put(REV2, targetLine.getItemRevision());
		
		markedComponents.put(ITEMMASTER2, targetLine.getItem().getRelatedComponent("IMAN_master_form"));
		markedComponents.put(REVMASTER2, targetLine.getItemRevision().getRelatedComponent("IMAN_master_form_rev"));
	}
}
