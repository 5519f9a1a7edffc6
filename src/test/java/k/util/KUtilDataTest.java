/*
 * Exercises KUtil on the in-memory model. Datasets are uploaded, imported, found and read back
 * from an item revision under one relation. LOV values are translated through a LOV_TRANS
 * preference, and type, property and master-form type names are resolved. Config strings that join
 * item, revision and master-form properties are evaluated. Each error case is checked by its exact
 * message through error().
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.teamcenter.rac.kernel.*;

import k.TestHost;

/** KUtil's datasets, lists of values, types and properties on the in-memory model. */
class KUtilDataTest {
	static final TCSession S = TestHost.SESSION;
	static final String REL = "IMAN_specification";

	static String error(Executable e) {
		return assertThrows(Exception.class, e).getMessage();
	}

	static File file(String name, String text) throws Exception {
		// Files go into the directory named by the TEMP environment variable, so each test
		// overwrites any file of the same name there.
		var f = new File(System.getenv("TEMP"), name);
		Files.writeString(f.toPath(), text);
		return f;
	}

	static String read(File f) throws Exception {
		return Files.readString(f.toPath());
	}

	@Test
	void uploadsReuseTheDatasetAndFilesComeBack() throws Exception {
		new TCComponentDatasetType(S, "I8Text");
		var rev = TestHost.newPart("i8ds").getLatestItemRevision();
		var ds = KUtil.uploadFile(S, rev, file("i8one.txt", "one"), "i8doc", "I8Text", "Text", REL);
		// A second upload with the same dataset name returns the same dataset and replaces its
		// file, so both reads below give two.
		assertSame(ds, KUtil.uploadFile(S, rev, file("i8two.txt", "two"), "i8doc", "I8Text", "Text", REL));
		assertEquals("two", read(KUtil.getDatasetFile(ds)));
		// Fetching by type and UID gives the same file. I8_DS is the preference name quoted in the
		// error text checked further down.
		assertEquals("two", read(KUtil.getFileFromDataset(S, "I8Text", ds.getUid(), "I8_DS")));
		var dir = Files.createTempDirectory("i8").toFile();
		// Without a revision, the upload makes a new dataset rather than reusing ds.
		assertNotSame(ds, KUtil.uploadFile(S, null, file("i8one.txt", "one"), "i8doc", "I8Text", "Text", REL));

		KUtil.importDataset(rev, REL, file("i8imp.txt", "imp"), "I8Text", "Text");
		// Importing a missing file raises nothing and adds no dataset: getDatasets below still
		// counts only i8doc and i8imp.
		KUtil.importDataset(rev, REL, new File(dir, "missing.txt"), "I8Text", "Text");
		// A dataset of another type under the same relation is not counted by the I8Text lookups.
		rev.add(REL, new TCComponentDataset(S, "I8Other", "i8doc2"));
		assertSame(ds, KUtil.getDataset(rev, "I8Text", "i8doc", REL));
		assertEquals(2, KUtil.getDatasets(rev, "I8Text", REL).size());
		assertEquals(2, KUtil.getChildComponents(rev, "I8Text", REL).size());
		var imp = KUtil.getChildComponents(rev, "I8Text", REL, "i8imp").get(0);
		assertEquals("imp", read(KUtil.getDatasetFile(dir, (TCComponentDataset) imp)));
		// The name filter is a substring test: doc matches i8doc but not i8imp, and a null filter
		// keeps both.
		assertEquals(List.of(ds), KUtil.getChildComponentsContainsStr(rev, "I8Text", REL, "doc"));
		assertEquals(2, KUtil.getChildComponentsContainsStr(rev, "I8Text", REL, null).size());

		ds.setProperty("creation_date", new Date(1000));
		imp.setProperty("creation_date", new Date(2000));
		// The later creation_date wins: 2000 ms beats 1000 ms.
		assertSame(imp, KUtil.getLatestComponent(List.of(ds, imp)));
	}

	@Test
	void datasetRulesAndErrors() throws Exception {
		var ds = new TCComponentDataset(S, "I8Text", "i8out");
		assertEquals("Dataset i8out has no file.", error(() -> KUtil.getDatasetFile(ds)));
		assertEquals("Directory not found.", error(() -> KUtil.getDatasetFile(new File("i8nodir"), ds)));
		// An existing UID of the wrong dataset type gives the same error as an unknown UID.
		assertEquals("Preference I8_DS does not hold a valid dataset UID.", error(() -> KUtil.getFileFromDataset(S, "MSWordX", ds.getUid(), "I8_DS")));
		assertEquals("Preference I8_DS does not hold a valid dataset UID.", error(() -> KUtil.getFileFromDataset(S, "I8Text", "i8nouid", "I8_DS")));
		ds.setProperty("checked_out", "Y");
		var f = file("i8out.txt", "out");
		assertEquals("Dataset i8out is checked out; check it in before uploading a file.", error(() -> KUtil.setDsFile(ds, "Text", f)));
		// setDsFile2 writes the file despite the checked_out flag that makes setDsFile fail.
		KUtil.setDsFile2(ds, "Text", f);
		assertEquals("out", read(KUtil.getDatasetFile(ds)));
	}

	@Test
	void lovValuesTranslateBothWays() throws Exception {
		var lov = new TCComponentListOfValues(S, "i8Lov", new String[] { "r1", "r2" }, new String[] { "Red", "Green" });
		assertSame(lov, KUtil.getLov("i8Lov"));
		assertEquals("r2", KUtil.getLovValue(lov, "r2"));
		assertEquals("Green", KUtil.getLovDisplayableValue(lov, "r2"));

		// r9=Nine maps the display text Nine to r9. getLovValue then returns r9 even though the
		// LOV lacks it, and passing false turns the same lookup into an error.
		TestHost.pref("LOV_TRANS_i8Lov", "=Red", "r9=Nine");
		assertEquals("r9", KUtil.getLovValue(lov, "Nine"));
		assertEquals("List of values i8Lov does not hold the value Nine.", error(() -> KUtil.getLovValue(lov, "Nine", false)));
		assertEquals("List of values i8Lov does not hold the value r9.", error(() -> KUtil.getLovDisplayableValue(lov, "r9")));
	}

	@Test
	void typeNamesAndMasterTypes() throws Exception {
		var rowType = new TCComponentType(S, "I8Named");
		rowType.setDisplayTypeName("I8 Named");
		rowType.addPropDesc(new TCPropertyDescriptor("k_name", "Name Shown", null));
		assertEquals("Project", KUtil.getTypeName(S, "TC_Project"));
		// An unknown type name is kept as given in the list.
		assertEquals("[Project, I8 Named, I8None]", KUtil.getTypeNames(S, new Object[] { "TC_Project", "I8Named", "I8None" }));
		assertEquals("Name Shown", KUtil.getPropertyDisplayName(rowType, "k_name"));
		assertEquals("Type I8 Named has no property k_zz.", error(() -> KUtil.getPropertyDisplayName(rowType, "k_zz")));

		assertEquals("[Part, PartRevision, PartMaster, PartRevisionMaster]", List.of(KUtil.getComponentTypes("Part")).stream().map(TCComponentType::getTypeName).toList().toString());
		new TCComponentItemType(S, "I8Doc", "I8DocRevision");
		var m = new TCComponentType(S, "I8Doc Master");
		// With only the item master type registered, the revision master type is still missing, so
		// the lookup fails.
		assertEquals("Type I8DocRevisionMaster not found.", error(() -> KUtil.getComponentTypes("I8Doc")));
		var rm = new TCComponentType(S, "I8DocRevision Master");
		// Entries 2 and 3 of the result are the item master and revision master types.
		assertEquals(List.of(m, rm), List.of(KUtil.getComponentTypes("I8Doc")).subList(2, 4));
		assertEquals("Type I8Named not found.", error(() -> KUtil.getComponentTypes("I8Named")));
	}

	@Test
	void formPropertiesAndConfigValues() throws Exception {
		var formType = new TCComponentType(S, "I8Form");
		formType.setDisplayTypeName("I8 Form");
		formType.addPropDesc(new TCPropertyDescriptor("k_list", null, null));
		var form = new TCComponentForm(S, "I8Form", "i8form");
		form.setProperty("k_list", new String[] { "a", "b" });
		assertArrayEquals(new String[] { "a", "b" }, KUtil.getStringArrayProp(form, "k_list"));
		assertEquals("Type I8 Form has no property k_zz.", error(() -> KUtil.getStringArrayProp(form, "k_zz")));

		var rev = TestHost.newPart("i8cfg").getLatestItemRevision();
		rev.getRelatedComponent("IMAN_master_form_rev").setProperty("k_note", "n");
		var cfg = "ITEM.object_name+ / +rev.item_revision_id+ +REVMASTER.k_note+ +ITEMMASTER.object_name+a.b.c";
		var id = rev.getProperty("item_id");
		// Parts are split on +. Text parts such as / and a.b.c are copied as they are, the
		// lower-case rev location still resolves, and ITEMMASTER.object_name gives the item ID.
		assertEquals("i8cfg / A n " + id + "a.b.c", KUtil.getConfigPropValue(rev, cfg));
		// BOM.x is read as an unknown location and fails, while a.b.c above passed through as
		// text.
		assertEquals("Property location BOM is not defined.", error(() -> KUtil.getConfigPropValue(rev, "BOM.x")));
		assertEquals("Type PartRevision has no property k_zz.", error(() -> KUtil.getConfigPropDisplayableValue(rev, "REV.k_zz")));
		var materials = new TCComponentListOfValues(S, "I8Materials", new String[] { "AL6061" }, new String[] { "Aluminium 6061" });
		S.getTypeComponent("PartRevisionMaster").addPropDesc(new TCPropertyDescriptor("k_material", "Material", materials));
		rev.getRelatedComponent("IMAN_master_form_rev").setProperty("k_material", "AL6061");
		// The displayable form shows the LOV's display text, Aluminium 6061, for the stored
		// AL6061.
		assertEquals("Aluminium 6061 / n", KUtil.getConfigPropDisplayableValue(rev, "REVMASTER.k_material+ / +REVMASTER.k_note"));

		Map<String, String> item = new HashMap<>(), im = new HashMap<>(), r = new HashMap<>(), rm = new HashMap<>(), line = new HashMap<>();
		for (String c : new String[] { "item.a", "ITEMMASTER.b", "REV.c", "REVMASTER.d", "BOMLINE.e", "REV.x.y", "REV." }) {
			// Each map gets only the property part of its entry. Lower-case item is accepted,
			// while REV.x.y and REV. leave r holding only c.
			KUtil.initPropMap(c, "v", item, im, r, rm, line);
		}
		// Without a fifth map, the BOMLINE entry changes nothing.
		KUtil.initPropMap("BOMLINE.f", "v", item, im, r, rm);
		assertEquals("{a=v}{b=v}{c=v}{d=v}{e=v}", "" + item + im + r + rm + line);
		// The unknown location is reported upper-cased.
		assertEquals("Property location ZZ is not defined.", error(() -> KUtil.initPropMap("zz.a", "v", item, im, r, rm)));
	}
}
