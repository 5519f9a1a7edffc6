/*
 * Exercises EditItemDialog and its controller, both through the full command path and through a
 * helper that builds the dialog directly. A preference named by a prefix plus the revision type
 * lists LABEL=SOURCE.property lines (sources REV, ITEM, ITEMMASTER, REVMASTER, BOMLINE) and "#"
 * setting lines. Each line becomes a PrefComponent whose panel holds the input, and saving writes
 * each value back to the object its source names. The tests check the saved values, required and
 * read-only fields, layout settings, number-only and select-one groups, the supported targets, and
 * the preference errors.
 */
package k.edititem;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aif.kernel.InterfaceAIFComponent;
import com.teamcenter.rac.common.lov.view.components.LOVDisplayer;
import com.teamcenter.rac.kernel.*;
import com.teamcenter.rac.util.MessageBox;

import k.KAction;
import k.KLocale;
import k.TestHost;
import k.bean.PrefComponent;

class EditItemDialogTest {
	static final TCSession S = TestHost.SESSION;
	/**
	 * EdPart's master form types get a free-text code, a free-text weight and a color list with
	 * real values r/g and display values Red/Green.
	 */
	static final TCComponentItemType ED = new TCComponentItemType(S, "EdPart", "EdPartRevision");
	static {
		new TCComponentType(S, "EdPartMaster").addPropDesc(new TCPropertyDescriptor("k_code", "Code", null));
		TCComponentType rm = new TCComponentType(S, "EdPartRevisionMaster");
		rm.addPropDesc(new TCPropertyDescriptor("k_weight", "Weight", null));
		rm.addPropDesc(new TCPropertyDescriptor("k_color", "Color", new TCComponentListOfValues(S, "EdColors", new String[] { "r", "g" }, new String[] { "Red", "Green" })));
	}
	final AbstractAIFUIApplication app = new AbstractAIFUIApplication(S);
	/**
	 * The last dialog built by open, kept so that tests can read its title and size or dispose it.
	 */
	EditItemDialog dialog;

	static TCComponentItemRevision newRev(String name) throws Exception {
		return ED.create(ED.getNewID(), "A", "EdPart", name, "", null).getLatestItemRevision();
	}

	/**
	 * Each preference line's panel holds its text field first, so index i follows the order of the
	 * preference lines.
	 */
	static JTextField field(EditItemDialogController c, int i) {
		return all(c.prefComponents.get(i).getPanel(), JTextField.class).get(0);
	}

	/** Builds the dialog as the command does; null when init stops. */
	EditItemDialogController open(String prefix, InterfaceAIFComponent target, String... lines) throws Exception {
		// The preference is only written when lines are given; a call with none, as in targets,
		// reuses the lines an earlier call stored for that prefix.
		if (lines.length > 0)
			TestHost.pref(prefix + "EdPartRevision", lines);
		app.setTargetComponent(target);
		EditItemDialogController c = new EditItemDialogController(app, prefix);
		boolean[] ok = new boolean[1];
		// initDialog runs on the event thread; the one-slot array carries its result out of the
		// lambda.
		edt(() -> ok[0] = (dialog = new EditItemDialog(c)).initDialog());
		return ok[0] ? c : null;
	}

	@Test
	void actionOnRevisionSavesValues() throws Exception {
		TCComponentItemRevision rev = newRev("Old");
		// A leading "*" marks Name as required, "#TITLE" sets the dialog title, and each source
		// picks the object that is saved: revision, item, item master form or revision master
		// form.
		TestHost.pref("EdA_EdPartRevision", "#TITLE=Edit Ed", "*Name=REV.object_name", "Desc=ITEM.object_desc", "Code=ITEMMASTER.k_code",
				"Weight=REVMASTER.k_weight", "Color=REVMASTER.k_color");
		app.setTargetComponent(rev);
		// The KAction constructor is not public, so it is opened by reflection; its string names
		// the command class, then "#", then the preference prefix.
		Constructor<KAction> ctor = KAction.class.getDeclaredConstructor(AbstractAIFUIApplication.class, String.class);
		ctor.setAccessible(true);
		ctor.newInstance(app, "k.edititem.EditItemCommand#EdA_").run();
		// An empty task on the event thread lets the dialog that run queued become visible before
		// the window search.
		edt(() -> {});
		EditItemDialog d = null;
		for (Window w : Window.getWindows())
			if (w instanceof EditItemDialog && w.isShowing() && "Edit Ed".equals(((EditItemDialog) w).getTitle()))
				d = (EditItemDialog) w;
		List<JTextField> f = all(d, JTextField.class);
		assertEquals("Old", f.get(0).getText());
		EditItemDialog dd = d;
		edt(() -> {
			f.get(0).setText("New");
			f.get(1).setText("D");
			f.get(2).setText("C1");
			f.get(3).setText("5");
			// The list is set by real value, so "g" and not "Green" reaches the revision master
			// form.
			all(dd, LOVDisplayer.class).get(0).setSelectedValue("g");
			click(dd, "OK");
		});
		assertEquals("New", rev.getProperty("object_name"));
		assertEquals("D", rev.getItem().getProperty("object_desc"));
		assertEquals("C1", rev.getItem().getRelatedComponent("IMAN_master_form").getProperty("k_code"));
		TCComponent rm = rev.getRelatedComponent("IMAN_master_form_rev");
		assertEquals("5", rm.getProperty("k_weight"));
		assertEquals("g", rm.getProperty("k_color"));
		// Without #DONT_CLOSE_DIALOG, OK disposes the dialog after saving.
		assertFalse(d.isDisplayable());
	}

	@Test
	void requiredCheckAndReadOnly() throws Exception {
		TCComponentItemRevision rev = newRev("R");
		String id = rev.getProperty("item_id");
		// A "#" before a label makes the field read-only, #INFO is shown after a save, and
		// #DONT_CLOSE_DIALOG keeps the dialog open.
		EditItemDialogController c = open("EdB_", rev, "#INFO=Saved", "#DONT_CLOSE_DIALOG", "*Name=REV.object_name", "#Id=ITEM.item_id",
				"Desc=REV.object_desc");
		assertFalse(field(c, 1).isEditable());
		edt(() -> {
			field(c, 0).setText("");
			field(c, 1).setText("X");
			field(c, 2).setText("d");
			c.doEdit();
		});
		// The empty required Name blocks the whole save, so object_desc keeps its old empty value,
		// and the message lists the missing labels in brackets.
		assertEquals(String.format(KLocale.getString("requireprop.INFO1"), "[Name]"), MessageBox.getLastMessage());
		assertEquals("", rev.getProperty("object_desc"));
		edt(() -> {
			field(c, 0).setText("N");
			c.doEdit();
		});
		assertEquals("N", rev.getProperty("object_name"));
		assertEquals("d", rev.getProperty("object_desc"));
		// The "X" typed into the read-only Id field is not saved.
		assertEquals(id, rev.getItem().getProperty("item_id"));
		assertEquals("Saved", MessageBox.getLastMessage());
		assertTrue(dialog.isDisplayable());
		edt(dialog::dispose);
	}

	@Test
	void settingsAndLovList() throws Exception {
		// "#SIZE=a,b" cannot be read as numbers and leaves the 600x400 size in place; with
		// "#COLUME=0", colCnt is still 2. After "==", the ";" list x;y turns Kind into a two-item
		// combo box.
		EditItemDialogController c = open("EdC_", newRev("S"), "#TITLE=T", "#SIZE=600,400", "#SIZE=a,b", "#COLUME=0", "A=REV.object_name",
				"B=REV.object_desc", "Kind=REV.object_desc==x;y");
		assertEquals("T", dialog.getTitle());
		assertEquals(600, dialog.getPreferredSize().width);
		assertEquals(400, dialog.getPreferredSize().height);
		assertEquals(2, c.colCnt);
		int[] y = new int[3];
		for (int i = 0; i < 3; i++) {
			Component p = c.prefComponents.get(i).getPanel();
			y[i] = ((GridBagLayout) p.getParent().getLayout()).getConstraints(p).gridy;
		}
		// Two columns: A and B share a grid row and Kind starts the next row.
		assertEquals(y[0], y[1]);
		assertEquals(y[0] + 1, y[2]);
		PrefComponent kind = c.prefComponents.get(2);
		JComboBox<?> box = all(kind.getPanel(), JComboBox.class).get(0);
		assertEquals(2, box.getItemCount());
		edt(() -> box.setSelectedIndex(1));
		assertEquals("y", kind.getValue());
		assertNull(kind.getAddtionalValue());
	}

	@Test
	void plusNumberAndSelectGroup() throws Exception {
		TCComponentItemRevision rev = newRev("P");
		rev.getRelatedComponent("IMAN_master_form_rev").setProperty("k_weight", "abc");
		rev.setProperty("object_desc", "v");
		// NUMBER makes Qty accept digits only, and SELECT groups S1 and S2 so that while one holds
		// text the other is locked.
		TestHost.pref("EdD_EdPartRevision_plus", "NUMBER=Qty", "SELECT=S1;S2");
		EditItemDialogController c = open("EdD_", rev, "Qty=REVMASTER.k_weight", "S1=REV.object_desc", "S2=ITEM.object_desc");
		JTextField qty = field(c, 0), s1 = field(c, 1), s2 = field(c, 2);
		// The stored weight "abc" is not a number and shows as empty; the typed "x" is dropped as
		// well.
		assertEquals("", qty.getText());
		edt(() -> qty.setText("x"));
		assertEquals("", qty.getText());
		edt(() -> qty.setText("12"));
		assertEquals("12", qty.getText());
		assertTrue(s1.isEditable());
		// S1 opens with the revision's "v", so S2 is locked until S1 is cleared.
		assertFalse(s2.isEditable());
		edt(() -> s1.setText(""));
		assertTrue(s2.isEditable());
		edt(() -> s2.setText("w"));
		assertFalse(s1.isEditable());
	}

	@Test
	void targets() throws Exception {
		TCComponentItemRevision rev = newRev("Top");
		TCComponentBOMLine line = ((TCComponentBOMWindowType) S.getTypeComponent("BOMWindow")).create(new TCComponentRevisionRule(S, "RevisionRule", "Latest"))
				.setWindowTopLine(rev.getItem(), rev, null, null);
		line.setProperty("bl_quantity", "1");
		String[] pref = { "Qty=BOMLINE.bl_quantity", "Name=REV.object_name" };
		// With a BOM line as target, BOMLINE reads the line's own properties and REV reads the
		// line's revision.
		EditItemDialogController c = open("EdE_", line, pref);
		assertEquals("1", field(c, 0).getText());
		edt(() -> {
			field(c, 0).setText("3");
			field(c, 1).setText("Top2");
			c.doEdit();
		});
		assertEquals("3", line.getProperty("bl_quantity"));
		assertEquals("Top2", rev.getProperty("object_name"));
		TCComponentItemRevision b = rev.saveAs("B");
		b.setProperty("object_name", "Bee");
		// For an item target the BOMLINE row is left out and REV reads the latest revision, here B
		// with "Bee".
		EditItemDialogController ci = open("EdE_", rev.getItem());
		assertEquals(1, ci.prefComponents.size());
		assertEquals("Bee", field(ci, 0).getText());
		assertEquals("Top2", field(open("EdE_", new TCComponentCfgAttachmentLine(S, "CfgAttachmentLine", rev)), 0).getText());
		// A folder is not a supported target, so init stops and shows the not-available message.
		assertNull(open("EdE_", new TCComponentFolder(S, "Folder", "f")));
		assertEquals(KLocale.getString("functionnotavailable.INFO"), MessageBox.getLastMessage());
	}

	@Test
	void missingOrEmptyPreference() throws Exception {
		assertNull(open("EdNone_", newRev("N")));
		assertEquals(KLocale.getString("functionnotavailable.INFO"), MessageBox.getLastMessage());
		// The line "=REV.object_name" has no label, which makes the preference wrong, and the
		// message names the full preference key.
		assertNull(open("EdF_", newRev("F"), "#TITLE=x", "=REV.object_name"));
		assertEquals(String.format(KLocale.getString("preferror.ERROR1"), "EdF_EdPartRevision"), MessageBox.getLastMessage());
	}

	@Test
	void configPropValue() throws Exception {
		TCComponentItemRevision rev = newRev("V");
		rev.getRelatedComponent("IMAN_master_form_rev").setProperty("k_weight", "7");
		String id = rev.getProperty("item_id");
		// "+" joins parts; a part that is not a known SOURCE.property, like "-", is kept as
		// written, so id, "-" and "A" give id-A.
		assertEquals(id + "-A", PrefComponent.getConfigPropValue(null, rev, "ITEM.item_id+-+REV.item_revision_id"));
		// BOMLINE.x yields an empty part when the target is a revision, and "a.b.c" comes out as
		// written, while the unknown source FOO.x below throws.
		assertEquals("7 kg|a.b.c", PrefComponent.getConfigPropValue(null, rev, "REVMASTER.k_weight+ kg|+BOMLINE.x+a.b.c"));
		// A null component gives an empty result instead of an error.
		assertEquals("", PrefComponent.getConfigPropValue(null, null, "REV.object_name"));
		assertThrows(Exception.class, () -> PrefComponent.getConfigPropValue(null, rev, "FOO.x"));
		Exception e = assertThrows(Exception.class, () -> PrefComponent.getConfigPropValue(null, rev, "REV.nosuch"));
		assertEquals(String.format(KLocale.getString("propnotdefinedintype.ERROR2"), "EdPartRevision", "nosuch"), e.getMessage());
	}
}
