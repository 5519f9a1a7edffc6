/*
 * Drives MSOffice.preProcess on a Word dataset whose item_revision is a built revision, then reads
 * the signature file it leaves in the temp folder. The preference Connor_Signature_ plus the
 * revision type lists KEY=property lines, and the file holds the matching master-form values
 * joined by "|".
 */
package k.datasetaction;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.*;

import k.TestHost;

class MSOfficeTest {
	static final TCSession S = TestHost.SESSION;
	// The path as the code joins it (Windows separator).
	static final File SIG = new File(System.getenv("temp") + "\\" + MSOffice.FILENAME);

	/**
	 * Deletes the file first so that output from an earlier call is never read as this call's
	 * output; null means preProcess wrote nothing.
	 */
	private static String open(TCComponentItemRevision rev) throws Exception {
		SIG.delete();
		var ds = new TCComponentDataset(S, "MSWordX", "sig-i10");
		ds.setProperty("item_revision", rev);
		assertEquals(0, new MSOffice().preProcess(ds, new AEShell(), 0));
		return SIG.exists() ? Files.readString(SIG.toPath()) : null;
	}

	/**
	 * The master form's type is the revision type plus "Master", and it hangs under
	 * IMAN_master_form_rev, where the signature values are read from.
	 */
	private static TCComponentItemRevision rev(String type, boolean withForm) throws Exception {
		var rev = new TCComponentItemRevision(S, type);
		if (withForm) {
			var form = new TCComponentForm(S, type + "Master", "form-i10");
			form.setProperties(Map.of("p_a", "v1", "p_c", "X-Y-Z", "p_d", "v2"));
			rev.add("IMAN_master_form_rev", form);
		}
		return rev;
	}

	@Test
	void openWritesSignatureFromMasterForm() throws Exception {
		TestHost.pref("Connor_Signature_SigI10Revision", "A=p_a", "B=nope", "=p_a", "C=p_c=-=1", "A=p_d");
		// Missing property -> its name; split at index; empty key skipped; repeated key keeps place, last value.
		assertEquals("A=v2|B=nope|C=Y", open(rev("SigI10Revision", true)));
		assertFalse(new MSOffice().postProcess(null, SIG.getPath(), 0));
	}

	@Test
	void missingRevisionFormOrPreferenceWritesNothing() throws Exception {
		TestHost.pref("Connor_Signature_SigI10Revision", "A=p_a");
		assertNull(open(null));
		assertNull(open(rev("SigI10Revision", false)));
		// SigI10bRevision has no preference of its own, so a form alone is not enough to write a
		// file.
		assertNull(open(rev("SigI10bRevision", true)));
	}
}
