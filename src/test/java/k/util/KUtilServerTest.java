/*
 * Runs KUtil's server-side helpers against the test host's session and checks what each leaves in
 * the data. Saved queries are found or registered through query(), failures are compared by
 * message through error(), and BOM structure is compared as text through tree(). Tests that switch
 * the session user change shared host state, so the user is put back in finally.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.teamcenter.rac.kernel.*;
import com.teamcenter.services.rac.core.DataManagementService;

import k.TestHost;

/** KUtil's calls on the server: BOM copy, queries, users, creation, user services, relations. */
class KUtilServerTest {
	static final TCSession S = TestHost.SESSION;

	/**
	 * Reuses a saved query already known by that name and creates one only when it is missing, so
	 * tests needing the same query share one definition.
	 */
	static TCComponentQuery query(String name, Map<String, String> entries) throws Exception {
		var q = ((TCComponentQueryType) S.getTypeComponent("ImanQuery")).find(name);
		return q != null ? (TCComponentQuery) q : new TCComponentQuery(S, name, entries);
	}

	static String error(Executable e) {
		// Fails the test unless the call throws, and returns the thrown message for exact
		// comparison.
		return assertThrows(Exception.class, e).getMessage();
	}

	/** The line's item name, then its children's trees in brackets. */
	static String tree(TCComponentBOMLine line) throws Exception {
		List<String> kids = new ArrayList<>();
		for (var c : line.getChildren())
			kids.add(tree((TCComponentBOMLine) c.getComponent()));
		// List's toString supplies the brackets and the comma-separated children, e.g. Input
		// shaft[Bearing, Bearing].
		return line.getItem().getProperty("object_name") + (kids.isEmpty() ? "" : kids);
	}

	@Test
	void copyBOM() throws Exception {
		TCComponentItem top = TestHost.newPart("Gearbox"), bearing = TestHost.newPart("Bearing");
		top.setProperty("object_desc", "i8desc");
		var rule = new TCComponentRevisionRule(S, "RevisionRule", "Latest");
		var wt = (TCComponentBOMWindowType) S.getTypeComponent("BOMWindow");
		var w = wt.create(rule);
		var topLine = w.setWindowTopLine(top, null, null, null);
		var shaft = topLine.add(TestHost.newPart("Input shaft"), null, null, false);
		// The bearing is added twice under the shaft, so the copy must keep both lines rather than
		// one per item.
		shaft.add(bearing, null, null, false);
		shaft.add(bearing, null, null, false);
		topLine.add(TestHost.newPart("Housing"), null, null, false);

		// The copy is a new item; the assertions expect revision A and the source top item's name
		// and description.
		var rev = KUtil.copyBOM(S, w, null);
		var copy = rev.getItem();
		assertNotEquals(top.getProperty("item_id"), copy.getProperty("item_id"));
		assertEquals("A|Gearbox|i8desc", rev.getProperty("item_revision_id") + "|" + copy.getProperty("object_name") + "|" + copy.getProperty("object_desc"));
		// reduce((a, b) -> b) keeps the last BOM window in the session, which is the one the copy
		// opened.
		var nw = (TCComponentBOMWindow) S.getComponents().stream().filter(TCComponentBOMWindow.class::isInstance).reduce((a, b) -> b).get();
		assertEquals(Arrays.asList(rule, null), Arrays.asList(nw.getRevisionRule(), nw.getTopBOMLine())); // the closed copy window
		// The structure stays with the revisions: new windows show the copy and the source.
		String gearbox = "Gearbox[Input shaft[Bearing, Bearing], Housing]";
		assertEquals(gearbox, tree(wt.create(rule).setWindowTopLine(null, rev, null, null)));
		assertEquals(gearbox, tree(wt.create(rule).setWindowTopLine(top, null, null, null)));
		assertNull(KUtil.copyBOM(S, wt.create(rule), null));
	}

	@Test
	void savedQueries() throws Exception {
		// Gives the ProjectID text key the same wording as the query's "Project ID" entry.
		S.getTextService().setTextValue("ProjectID", "Project ID");
		var q = query("Objects in Projects", Map.of("Name", "object_name", "Type", "object_type", "Project ID", "project_ids"));
		TCComponentItem a = TestHost.newPart("i8q1"), b = TestHost.newPart("i8q2");
		a.setProperty("project_ids", "I8P");
		b.setProperty("project_ids", new String[] { "I8R", "I8P" }); // in two projects

		// Both parts are in I8P, and b is also in I8R; adding a name keeps only i8q2.
		var all = KUtil.objectsInProject("Part", "I8P");
		var one = KUtil.objectsInProject("Part", "I8P", "i8q2");
		assertEquals(2, all.getListCount());
		assertSame(b, one.get(0).getComponent());
		// Index 2 exists only because the combined list keeps all three entries (two from all, one
		// from one), so b is not merged away.
		assertSame(b, KUtil.combineContext(S, q, all, one).get(2).getComponent());
		// The lowercase i8p still finds I8P, and the wildcard *q1 narrows the result to i8q1.
		assertArrayEquals(new TCComponent[] { a }, KUtil.query2(S, "Objects in Projects", new String[] { "Project ID", "Name" }, new String[] { "i8p", "*q1" }));
		assertNull(KUtil.objectsInProject("Part", " "));
		assertEquals("Query i8none does not exist.", error(() -> KUtil.query2(S, "i8none", new String[0], new String[0])));
	}

	@Test
	void users() throws Exception {
		query("Admin - Employee Information", Map.of("UserId", "user_id", "PersonName", "user_name"));
		TCComponentUser alpha = new TCComponentUser(S, "User", "i8a", "I8 Alpha"), beta = new TCComponentUser(S, "User", "i8b", "I8 Beta");
		// A second user named I8 Beta makes lookup by that name ambiguous.
		new TCComponentUser(S, "User", "i8c", "I8 Beta");
		// The "Name (id)" form resolves by the id in brackets, while a bare string may be either
		// an id or a unique name.
		assertSame(alpha, KUtil.getUserFromStr("I8 Alpha (i8a)"));
		assertSame(beta, KUtil.getUserFromStr("i8b"));
		assertSame(alpha, KUtil.getUserFromStr("I8 Alpha"));
		assertNull(KUtil.queryUserById("i8zz"));
		// A wildcard id that matches more than one user throws instead of picking one.
		assertEquals("More than one user has the id i8*.", error(() -> KUtil.queryUserById("i8*")));
		assertEquals("More than one user has the name I8 Beta.", error(() -> KUtil.getUserFromStr("I8 Beta")));
	}

	@Test
	void groupMembersAndPrivilege() throws Exception {
		var u = new TCComponentUser(S, "User", "i8g", "I8 G");
		var m1 = new TCComponentGroupMember(S, new TCComponentGroup(S, "Group", "i8Eng", "i8Eng"), new TCComponentRole(S, "Role", "i8viewer"), u);
		var m2 = new TCComponentGroupMember(S, new TCComponentGroup(S, "Group", "i8Sys", "i8Sys"), new TCComponentRole(S, "Role", "i8dba"), u);
		// Passing the same user twice still yields each membership once.
		assertArrayEquals(new TCComponent[] { m1, m2 }, KUtil.getGroupMember(List.of(u, u)));

		// Tokens form G.group then R.role pairs. The user's i8Eng role is i8viewer, so the i8Eng
		// with i8mgr pair fails, while i8Sys with i8dba matches.
		TestHost.pref("I8_PRIV", "G.i8Eng:R.i8mgr:G.i8Sys:R.i8dba:i8viewer");
		try {
			S.setUser(u); // i8Sys with i8dba; the bare i8viewer token is ignored
			assertTrue(KUtil.checkGMPrivilegeFromPref("I8_PRIV"));
			assertFalse(KUtil.checkGMPrivilegeFromPref("I8_NONE"));
			TestHost.pref("I8_PRIV", "G.i8Eng:R.i8dba"); // group and role of different memberships
			assertFalse(KUtil.checkGMPrivilegeFromPref("I8_PRIV"));
		} finally {
			S.setUser(TestHost.USER);
		}
	}

	@Test
	void createObjects() throws Exception {
		var item = KUtil.createItem(TestHost.PART, "i8ci");
		assertEquals("Part|A|i8ci", item.getProperty("object_type") + "|" + item.getLatestItemRevision().getProperty("item_revision_id") + "|" + item.getProperty("object_name"));

		var day = Calendar.getInstance();
		// The string map and the Calendar map end up on the revision master form, as k_note and
		// k_day show.
		var soa = KUtil.createItemBySOA("Part", "PartRevision", "PartRevisionMaster", "I8X1", "B", "i8soa", Map.of("k_note", "n1"), Map.of("k_day", day));
		var rev = soa.getLatestItemRevision();
		var form = rev.getRelatedComponent("IMAN_master_form_rev");
		assertEquals("I8X1|B|i8soa|n1", soa.getProperty("item_id") + "|" + rev.getProperty("item_revision_id") + "|" + soa.getProperty("object_name") + "|" + form.getProperty("k_note"));
		assertEquals(day.getTime(), form.getDateProperty("k_day"));

		assertEquals("i8f", KUtil.createFolderBySOA("Folder", "i8f").getProperty("object_name"));
		assertTrue(error(() -> KUtil.createFolderBySOA("I8NoType", "i8f")).contains("I8NoType"));
		new TCComponentType(S, "I8Row");
		var row = KUtil.newTableRow(DataManagementService.getService(S), "I8Row", Map.of("k_name", "r1"), null);
		assertEquals("I8Row|r1", row.getType() + "|" + row.getProperty("k_name"));

		var sd = new ServiceData();
		// A partial error with no messages falls back to the default text.
		sd.addPartialError();
		assertEquals("dflt", error(() -> KUtil.throwServiceDataError(sd, "dflt")));
		sd.addPartialError("a", "b");
		// Each message is followed by a newline, and once messages exist the default text is not
		// used.
		assertEquals("a\nb\n", error(() -> KUtil.throwServiceDataError(sd)));
		assertEquals("a\nb\n", error(() -> KUtil.throwServiceDataError(sd, "dflt")));
	}

	@Test
	void userServices() throws Exception {
		var bypass = new AtomicBoolean();
		// The two handlers record which service setByPass calls: true calls the open one, false
		// the close one.
		S.getUserService().register("CONNOR_open_bypass", args -> { bypass.set(true); return null; });
		S.getUserService().register("CONNOR_close_bypass", args -> { bypass.set(false); return null; });
		KUtil.setByPass(true);
		assertTrue(bypass.get());
		KUtil.setByPass(false);
		assertFalse(bypass.get());

		// The handler finds the component by the uid in args[0], gives it a release status named
		// by args[1], and returns whether the component was found; addReleaseStatus returns that
		// result.
		S.getUserService().register("K_add_release_status", args -> {
			var c = S.getComponents().stream().filter(x -> x.getUid().equals(args[0])).findFirst().orElse(null);
			if (c != null) {
				c.setProperty("release_status_list", new TCComponentForm(S, "ReleaseStatus", (String) args[1]));
			}
			return c != null;
		});
		var rev = TestHost.newPart("i8rel").getLatestItemRevision();
		assertFalse(KUtil.isReleased(rev));
		assertTrue(KUtil.addReleaseStatus(S, rev.getUid(), "Released"));
		assertTrue(KUtil.isReleased(rev));
		assertFalse(KUtil.addReleaseStatus(S, "i8nouid", "Released"));
	}

	@Test
	void removeAllParents() throws Exception {
		var rev = TestHost.newPart("i8rm").getLatestItemRevision();
		var folder = new TCComponentFolder(S, "Folder", "i8rmf");
		var ds = new TCComponentDataset(S, "I8Text", "i8rmds");
		// The dataset has two parents, the revision through the relation and the folder through
		// contents. The revision is also in the folder and must stay there.
		rev.add("IMAN_specification", ds);
		folder.add("contents", ds);
		folder.add("contents", rev);
		var dm = DataManagementService.getService(S);
		KUtil.removeAllParents(dm, ds);
		assertEquals(0, rev.getRelatedComponents("IMAN_specification").length);
		assertArrayEquals(new TCComponent[] { rev }, folder.getRelatedComponents("contents"));
		KUtil.removeAllParents(dm, ds); // no parents left: nothing to delete
	}
}
