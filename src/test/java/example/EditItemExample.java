// The README's example: the host's part for the edit dialog. It selects a Part revision, sets the
// dialog's preference and runs the menu action k.KAction, as the client does.
package example;

import java.lang.reflect.Constructor;

import com.teamcenter.rac.aif.AbstractAIFUIApplication;
import com.teamcenter.rac.aifrcp.AIFUtility;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentListOfValues;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCPropertyDescriptor;
import com.teamcenter.rac.kernel.TCSession;

import k.KAction;

public class EditItemExample {
	public static void main(String[] args) throws Exception {
		AbstractAIFUIApplication app = AIFUtility.getCurrentApplication();
		TCSession session = app.getSession();
		TCComponentItemType part = new TCComponentItemType(session, "Part", "PartRevision");
		new TCComponentType(session, "PartMaster");
		new TCComponentType(session, "PartRevisionMaster").addPropDesc(new TCPropertyDescriptor("material", "Material",
				new TCComponentListOfValues(session, "Materials", new String[] { "steel", "alu" }, new String[] { "Steel", "Aluminium" })));
		TCComponentItem item = part.create(part.getNewID(), "A", "Part", "Bracket", "A small bracket", null);
		// The new item's latest revision becomes the application's target, so the command has a
		// selected object to edit.
		app.setTargetComponent(item.getLatestItemRevision());
		// The preference name is the command data "K_Edit_" followed by the selected revision's
		// type, PartRevision; the lines starting with "#" give the dialog's title and size, and
		// the others map labels to ITEM, REV or REVMASTER properties.
		session.getPreferenceService().setStringValues("K_Edit_PartRevision", new String[] { "#TITLE=Edit Part", "#SIZE=640,220",
				"#Id=ITEM.item_id+/+REV.item_revision_id", "*Name=REV.object_name", "Description=REV.object_desc", "Material=REVMASTER.material" });

		// This KAction constructor is not accessible from this package, so it is reached by
		// reflection and opened with setAccessible.
		Constructor<KAction> ctor = KAction.class.getDeclaredConstructor(AbstractAIFUIApplication.class, String.class);
		ctor.setAccessible(true);
		// The action text is the command's class name, then "#", then its data, so EditItemCommand
		// is built with "K_Edit_" as its preference prefix.
		ctor.newInstance(app, "k.edititem.EditItemCommand#K_Edit_").run();
	}
}
