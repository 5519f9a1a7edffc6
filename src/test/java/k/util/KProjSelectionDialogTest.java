/*
 * Drives KProjSelectionDialog on another thread. A dialog opened with P2 should show P2
 * preselected. P1 is then moved from the candidate list with the > button, and OK returns both
 * projects with the old one first. Cancelling a dialog opened with null gives null.
 */
package k.util;

import static k.Swing.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

import com.teamcenter.rac.kernel.TCComponentProject;
import com.teamcenter.rac.project.ProjectSelectionPanel;
import com.teamcenter.rac.util.Utilities;

import k.TestHost;

class KProjSelectionDialogTest {
	static final TCComponentProject p1 = new TCComponentProject(TestHost.SESSION, "TC_Project", "i7p1", "P1"),
			p2 = new TCComponentProject(TestHost.SESSION, "TC_Project", "i7p2", "P2");

	@Test
	void getProjectsPreselectsOldOnesAndGivesTheChosenOnOk() throws Throwable {
		TCComponentProject[] res = drive(() -> new KProjSelectionDialog(new TCComponentProject[] { p2 }).getProjects(), d -> {
			ProjectSelectionPanel panel = find(d, ProjectSelectionPanel.class, null);
			// Waits up to 250 × 20 ms, about five seconds, for the panel to load the preselected
			// project before the list is touched.
			for (int i = 0; i < 250 && panel.getSelectedProjects().length == 0; i++) Thread.sleep(20);
			edt(() -> {
				((JList<?>) Utilities.getPrivateField(panel, "candidateList")).setSelectedValue(p1, false);
				click(d, ">");
				click(d, "OK");
			});
		});
		assertArrayEquals(new TCComponentProject[] { p2, p1 }, res);
		assertNull(drive(() -> new KProjSelectionDialog(null).getProjects(), click("Cancel")));
	}
}
