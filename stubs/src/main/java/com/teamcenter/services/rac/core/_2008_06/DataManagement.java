// Stand-in for the PLM client's data management service types of release 2008.06: object creation.
package com.teamcenter.services.rac.core._2008_06;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;

public interface DataManagement {
	class CreateIn {
		public String clientId = "";
		public CreateInput data = new CreateInput();
	}

	/** What to create: the type, its values, and the inputs of related objects by relation ("revision" for an item's revision). */
	class CreateInput {
		public String boName = "";
		public Map<String, String> stringProps = new HashMap<>();
		public Map<String, Calendar> dateProps = new HashMap<>();
		public Map<String, CreateInput[]> compoundCreateInput = new HashMap<>();
	}

	class CreateResponse {
		public CreateOut[] output;
		public ServiceData serviceData = new ServiceData();
	}

	/** The objects created for one input, the main one first. */
	class CreateOut {
		public TCComponent[] objects;
	}
}
