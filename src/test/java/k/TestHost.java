package k;

import java.io.File;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentBOMWindowType;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValuesType;
import com.teamcenter.rac.kernel.TCComponentQueryType;
import com.teamcenter.rac.kernel.TCComponentTaskTemplateType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCComponentUser;
import com.teamcenter.rac.kernel.TCSession;

/**
 * The host's part for every test: the stand-in session and the current application, made before
 * KUtil loads (it reads the session once), with the fixed types and a current user. Touch SESSION
 * before anything of k.util.
 */
public final class TestHost {
	public static final AbstractAIFUIApplication APP = AIFUtility.getCurrentApplication();
	public static final TCSession SESSION = APP.getSession();
	public static final TCComponentItemType PART = new TCComponentItemType(SESSION, "Part", "PartRevision");
	public static final TCComponentUser USER = new TCComponentUser(SESSION, "User", "u1", "Tester");

	static {
		new File(System.getenv("TEMP")).mkdirs();
		new TCComponentBOMWindowType(SESSION);
		new TCComponentQueryType(SESSION);
		new TCComponentListOfValuesType(SESSION);
		new TCComponentTaskTemplateType(SESSION);
		new TCComponentType(SESSION, "PartMaster");
		new TCComponentType(SESSION, "PartRevisionMaster");
		SESSION.setUser(USER);
	}

	private TestHost() {
	}

	/** A new Part with its first revision "A" and master forms. */
	public static TCComponentItem newPart(String name) throws Exception {
		return PART.create(PART.getNewID(), "A", "Part", name, "", null);
	}

	public static void pref(String name, String... values) {
		SESSION.getPreferenceService().setStringValues(name, values);
	}
}
