/*
 * Evaluates KUtil.getMarkedPropValue over maps from location keys to components.
 * PropLocation.initLocationMap fills one map from a revision. formatMarkedData2 and
 * formatMarkedData_old fill a shared map, plus one map per selected BOM line of a small tree.
 * Expressions join +-separated parts that name a location and a property, with suffixes for
 * defaults, display names and table columns.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.*;

import k.TestHost;

/** KUtil.getMarkedPropValue on the maps PropLocation builds from a revision and a BOM. */
class KUtilMarkedPropTest {
	static final TCSession S = TestHost.SESSION;

	@Test
	void markedValuesFromLocationsTablesAndDefaults() throws Exception {
		var rev = TestHost.newPart("i8mk").getLatestItemRevision();
		Map<String, TCComponent> marked = new HashMap<>();
		// marked maps location keys such as ITEM, REV and the master forms to the revision's
		// components. ROW is added by hand below.
		PropLocation.initLocationMap(marked, rev);
		new TCComponentType(S, "I8MkRow").addPropDesc(new TCPropertyDescriptor("k_name", "Row Name", null));
		TCComponent r1 = new TCComponent(S, "I8MkRow"), r2 = new TCComponent(S, "I8MkRow");
		r1.setProperty("k_name", "x");
		r2.setProperty("k_name", "y");
		rev.setProperty("k_rows", List.of(r1, r2));
		rev.setProperty("k_empty", "");
		marked.put("ROW", r2);

		var id = rev.getProperty("item_id");
		// The escaped \n part becomes a newline, and the unknown location ZZ yields nothing rather
		// than an error.
		assertEquals("i8mk / A\n" + id, KUtil.getMarkedPropValue("ITEM.object_name+ / +rev.item_revision_id+\\n+ZZ.x+ITEMMASTER.object_name", marked));
		// A third segment gives a default for an empty value, here N/A. NAME gives the property's
		// display name, while NAME2 gives the value y.
		assertEquals("N/A|Row Name|y", KUtil.getMarkedPropValue("REV.k_empty.N/A+|+ROW.k_name.NAME+|+ROW.k_name.NAME2", marked));
		// A - reads k_name from each table row, joined by the third field ; or, when no separator
		// is given, by #ROW#.
		assertEquals("x;y|x#ROW#y", KUtil.getMarkedPropValue("REV.k_rows-k_name-;+|+REV.k_rows-k_name", marked));
		// A T1 part empties the whole result, not only its own part.
		assertEquals("", KUtil.getMarkedPropValue("ITEM.object_name+T1.x", marked));
		assertEquals("Type PartRevision has no property k_zz.", assertThrows(Exception.class, () -> KUtil.getMarkedPropValue("REV.k_zz", marked)).getMessage());
		assertEquals("Type PartRevision has no property k_zz-k_name.", assertThrows(Exception.class, () -> KUtil.getMarkedPropValue("REV.k_zz-k_name", marked)).getMessage());
	}

	@Test
	void bomLocationsOfParentChildrenAndGrandchildren() throws Exception {
		var kind = new TCComponentItemType(S, "I8Kind", "I8KindRevision");
		TCComponentItem t = TestHost.newPart("i8T"), c1 = TestHost.newPart("i8C1"), g1 = TestHost.newPart("i8G1");
		var c2 = kind.create(kind.getNewID(), "A", "I8Kind", "i8C2", "", null);
		var w = ((TCComponentBOMWindowType) S.getTypeComponent("BOMWindow")).create(null);
		var root = w.setWindowTopLine(TestHost.newPart("i8R"), null, null, null);
		var top = root.add(t, null, null, false);
		var l1 = top.add(c1, null, null, false);
		var l2 = top.add(c2, null, null, false);
		var gl1 = l1.add(g1, null, null, false);
		var gl2 = l1.add(TestHost.newPart("i8G2"), null, null, false);
		l1.add(kind.create(kind.getNewID(), "A", "I8Kind", "i8G3", "", null), null, null, false);
		l2.add(g1, null, null, false);
		var me = TestHost.newPart("i8ME").getLatestItemRevision();

		Map<String, TCComponent> marked = new HashMap<>();
		List<Map<String, TCComponent>> lines = new ArrayList<>();
		// With Part as the type filter, marked gets the top line, its parent and the given
		// revision as MREV. l2 and i8G3, both of type I8Kind, give no line entry.
		PropLocation.formatMarkedData2(top, me, new String[] { "Part" }, true, new String[] { "Part" }, marked, lines);
		assertEquals(List.of(top, root, me), List.of(marked.get("BOMLINE"), marked.get("PBOMLINE"), marked.get("MREV")));
		assertEquals(2, lines.size());
		assertEquals(List.of(l1, gl1), List.of(lines.get(0).get("BOMLINE"), lines.get(0).get("CBOMLINE")));
		// The second entry holds only child keys, for gl2, the other Part grandchild under l1.
		assertEquals(List.of("CBOMLINE", "CITEM", "CITEMMASTER", "CREV", "CREVMASTER"), lines.get(1).keySet().stream().sorted().toList());
		assertSame(gl2, lines.get(1).get("CBOMLINE"));
		// PLINE and PITEM resolve to the root. The #I8X|I8KIND# prefix picks i8C2, and #PART#
		// picks i8C1.
		assertEquals("i8R/i8C2/i8C1/i8R", KUtil.getMarkedPropValue("PLINE.bl_item_object_name+/+#I8X|I8KIND#ITEM.object_name+/+#PART.bl_item_object_name+/+PITEM.object_name", marked));
		assertEquals("i8C1/i8T", KUtil.getMarkedPropValue("PARENT.bl_item_object_name+/+GRANDPARENT.bl_item_object_name", lines.get(1)));

		// grandchildren as targets: g1 sits under both children and is targeted once
		Map<TCComponent, List<TCComponent>> related = new HashMap<>();
		lines.clear();
		PropLocation.formatMarkedData2(top, null, null, true, true, new String[] { "Part" }, new HashMap<>(), lines, related);
		assertEquals(List.of(gl1, gl2), List.of(lines.get(0).get("BOMLINE"), lines.get(1).get("BOMLINE")));
		assertEquals(2, lines.size());
		var sp = l1.getItemRevision().getRelatedComponent("IMAN_master_form_rev") + ";" + l2.getItemRevision().getRelatedComponent("IMAN_master_form_rev");
		// SP joins the master forms of both children that hold g1, separated by a semicolon.
		assertEquals(sp, KUtil.getMarkedPropValue("SP.object_name", lines.get(0), related));

		lines.clear();
		PropLocation.formatMarkedData_old(top, null, new String[] { "I8Kind" }, new HashMap<>(), lines);
		// With I8Kind given, the old form puts l1 and l2 into one entry, as BOMLINE and BOMLINE2.
		assertEquals(List.of(l1, l2), List.of(lines.get(0).get("BOMLINE"), lines.get(0).get("BOMLINE2")));
	}
}
