/*
 * Checks KFormController.readBoolConfig, which evaluates a config string of words joined by and/or
 * for one property of a form. The words seen here are owner, process, inprocess, -edit and #group.
 * The -edit lists and department limits come from check handlers on workflow tasks in the
 * process_stage_list of the form's revision, or of the form itself when it has no revision. The
 * session user is switched to the test user, and put back afterwards, because the results depend
 * on who is asking.
 */
package k.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.*;

import k.TestHost;

class KFormControllerTest {
	static final TCSession S = TestHost.SESSION;

	/**
	 * Each stage is one task carrying the form-attribute check handler with the given arguments,
	 * and one signoff by the given group member.
	 */
	private static void stage(TCComponent owner, String type, TCComponentGroupMember signer, String... args) throws Exception {
		var t = new TCComponentTask(S, type, "task-i10");
		new TCComponentActionHandler(S, t, "CONNOR-check-form-attribute", args);
		t.add("valid_signoffs", new TCComponentSignoff(S, signer));
		owner.add("process_stage_list", t);
	}

	private static TCComponentForm revForm(String name) throws Exception {
		return (TCComponentForm) TestHost.newPart(name).getLatestItemRevision().getRelatedComponent("IMAN_master_form_rev");
	}

	@Test
	void readBoolConfigRules() throws Exception {
		var design = new TCComponentGroup(S, "Group", "Eng", "DesignI10.Eng");
		var qa = new TCComponentGroup(S, "Group", "QAI10", "QAI10");
		var role = new TCComponentRole(S, "Role", "RoleI10");
		var me = new TCComponentUser(S, "User", "i10a", "Me");
		// me's default group has the full name DesignI10.Eng; the other user belongs only to
		// QAI10.
		me.setProperty("default_group", design);
		var mine = new TCComponentGroupMember(S, design, role, me);
		var theirs = new TCComponentGroupMember(S, qa, role, new TCComponentUser(S, "User", "i10b", "Other"));

		// Revision stages: other department; review not signed by me; other department only; other form type.
		TCComponentForm form = revForm("bool-i10");
		form.setProperty("owning_user", me);
		var rev = form.getReferenceProperty("item_revision");
		String ft = "-formtype=" + form.getType();
		stage(rev, "EPMDoTask", theirs, ft, "-edit=p1;p2");
		stage(rev, "EPMReviewTask", theirs, ft, "-edit=p4");
		stage(rev, "EPMDoTask", mine, ft, "-department=QAI10", "-edit=p5");
		stage(rev, "EPMDoTask", mine, "-formtype=OtherI10", "-edit=p6");
		// A form with no revision has its own stages: a review signed by me.
		var loose = new TCComponentForm(S, form.getType(), "loose-i10");
		stage(loose, "EPMReviewTask", mine, ft, "-edit=p7");

		var was = S.getUser();
		S.setUser(me);
		try {
			var c = new KFormController(form);
			// me owns the form, its revision has stages, and p2 is on a -edit list of a stage with
			// the matching form type, so all three words hold.
			assertTrue(c.readBoolConfig("owner and inprocess and -edit", "p2", false));
			assertFalse(c.readBoolConfig("process", "p1", true));
			for (String p : new String[] { "p4", "p5", "p6" })
				assertFalse(c.readBoolConfig("-edit", p, true), p);
			// A "#" word tests the user's group: #DesignI10 holds for the DesignI10.Eng default
			// group, and #QAI10 does not.
			assertTrue(c.readBoolConfig("#DesignI10 and true", "p", false));
			assertFalse(c.readBoolConfig("#QAI10 or false", "p", true));
			assertTrue(c.readBoolConfig("", "p", true));
			// An empty config and a broken one both give true when the default passed is true.
			assertTrue(c.readBoolConfig("false and (", "p", true));

			// The loose form has no revision, so its own review stage, signed by me, makes
			// process, inprocess and -edit all hold.
			assertTrue(new KFormController(loose).readBoolConfig("process and inprocess and -edit", "p7", false));
			// A fresh part's form that has no stages and is not owned by me fails every word, even
			// with default true.
			assertFalse(new KFormController(revForm("free-i10")).readBoolConfig("owner or process or inprocess or -edit", "p1", true));
		} finally {
			S.setUser(was);
		}
	}
}
