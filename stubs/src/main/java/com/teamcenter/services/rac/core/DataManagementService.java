// Stand-in for the PLM client's data management service: creates components, finds and deletes relations
// in the in-memory model.
package com.teamcenter.services.rac.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import com.teamcenter.rac.aif.kernel.AIFComponentContext;
import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;
import com.teamcenter.rac.kernel.TCComponentFolder;
import com.teamcenter.rac.kernel.TCComponentForm;
import com.teamcenter.rac.kernel.TCComponentItem;
import com.teamcenter.rac.kernel.TCComponentItemRevision;
import com.teamcenter.rac.kernel.TCComponentItemType;
import com.teamcenter.rac.kernel.TCComponentType;
import com.teamcenter.rac.kernel.TCException;
import com.teamcenter.rac.kernel.TCSession;
import com.teamcenter.services.rac.core._2006_03.DataManagement.Relationship;
import com.teamcenter.services.rac.core._2007_01.DataManagement.WhereReferencedInfo;
import com.teamcenter.services.rac.core._2007_01.DataManagement.WhereReferencedOutput;
import com.teamcenter.services.rac.core._2007_01.DataManagement.WhereReferencedResponse;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateIn;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateInput;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateOut;
import com.teamcenter.services.rac.core._2008_06.DataManagement.CreateResponse;

/**
 * Builds, finds and deletes objects among the session's in-memory components, whereas the client's
 * real service sends each of these requests to the server.
 */
public class DataManagementService {
	private final TCSession session;

	private DataManagementService(TCSession session) {
		this.session = session;
	}

	public static DataManagementService getService(TCSession session) {
		return new DataManagementService(session);
	}

	/**
	 * An item type makes the item with its revision and master forms (in that order: item, revision, item
	 * master, revision master); "Folder" and other registered types make one component. A failed input
	 * gives a partial error and no objects.
	 */
	public CreateResponse createObjects(CreateIn[] inputs) {
		CreateResponse resp = new CreateResponse();
		resp.output = new CreateOut[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			List<TCComponent> objs = new ArrayList<>();
			try {
				create(inputs[i].data, objs);
			} catch (TCException e) {
				resp.serviceData.addPartialError(e.getMessage());
				objs.clear();
			}
			objs.forEach(resp.serviceData::addCreatedObject);
			resp.output[i] = new CreateOut();
			resp.output[i].objects = objs.toArray(new TCComponent[0]);
		}
		return resp;
	}

	private void create(CreateInput in, List<TCComponent> objs) throws TCException {
		TCComponentType type = session.getTypeComponent(in.boName);
		TCComponent comp;
		if (type instanceof TCComponentItemType) {
			TCComponentItemType itemType = (TCComponentItemType) type;
			CreateInput[] revIn = in.compoundCreateInput.get("revision");
			String id = in.stringProps.get("item_id");
			String revId = revIn == null ? null : revIn[0].stringProps.get("item_revision_id");
			TCComponentItem item = itemType.create(id == null ? itemType.getNewID() : id, revId == null ? itemType.getNewRev(null) : revId, in.boName,
					in.stringProps.get("object_name"), in.stringProps.getOrDefault("object_desc", ""), null);
			TCComponentItemRevision rev = item.getLatestItemRevision();
			comp = item;
			objs.addAll(Arrays.asList(item, rev, item.getRelatedComponent("IMAN_master_form"), rev.getRelatedComponent("IMAN_master_form_rev")));
		} else if (type != null || "Folder".equals(in.boName)) {
			comp = in.boName.endsWith("Folder") ? new TCComponentFolder(session, in.boName)
					: in.boName.endsWith("Form") ? new TCComponentForm(session, in.boName) : new TCComponent(session, in.boName);
			objs.add(comp);
		} else {
			throw new TCException("Unknown business object type: " + in.boName);
		}
		setValues(comp, in);
	}

	/** Sets the input's values on comp, and the compound inputs' values on the components related to it. */
	private void setValues(TCComponent comp, CreateInput in) throws TCException {
		comp.setProperties(in.stringProps);
		for (Map.Entry<String, Calendar> e : in.dateProps.entrySet()) {
			comp.setDateProperty(e.getKey(), e.getValue().getTime());
		}
		for (Map.Entry<String, CreateInput[]> e : in.compoundCreateInput.entrySet()) {
			TCComponent related = "revision".equals(e.getKey()) && comp instanceof TCComponentItem
					? ((TCComponentItem) comp).getLatestItemRevision() : comp.getRelatedComponent(e.getKey());
			if (related == null) {
				throw new TCException("No " + e.getKey() + " for " + comp);
			}
			setValues(related, e.getValue()[0]);
		}
	}

	/** For each component, the components holding it in a relation, up to level steps away. */
	public WhereReferencedResponse whereReferenced(TCComponent[] comps, int level) throws TCException {
		WhereReferencedResponse resp = new WhereReferencedResponse();
		resp.output = new WhereReferencedOutput[comps.length];
		for (int i = 0; i < comps.length; i++) {
			List<WhereReferencedInfo> infos = new ArrayList<>();
			List<TCComponent> targets = List.of(comps[i]);
			for (int l = 0; l < level; l++) {
				List<TCComponent> next = new ArrayList<>();
				for (TCComponent holder : session.getComponents()) {
					for (AIFComponentContext c : holder.getChildren()) {
						if (targets.contains(c.getComponent())) {
							WhereReferencedInfo info = new WhereReferencedInfo();
							info.referencer = holder;
							info.relation = (String) c.getContext();
							infos.add(info);
							next.add(holder);
						}
					}
				}
				targets = next;
			}
			resp.output[i] = new WhereReferencedOutput();
			resp.output[i].info = infos.toArray(new WhereReferencedInfo[0]);
		}
		return resp;
	}

	public ServiceData deleteRelations(Relationship[] relations) throws TCException {
		ServiceData sd = new ServiceData();
		for (Relationship r : relations) {
			if (r.primaryObject == null || !Arrays.asList(r.primaryObject.getRelatedComponents(r.relationType)).contains(r.secondaryObject)) {
				sd.addPartialError("No relation " + r.relationType + " from " + r.primaryObject + " to " + r.secondaryObject);
			} else {
				r.primaryObject.remove(r.relationType, r.secondaryObject);
			}
		}
		return sd;
	}
}
