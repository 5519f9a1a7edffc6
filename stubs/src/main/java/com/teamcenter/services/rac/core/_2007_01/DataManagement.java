// Stand-in for the PLM client's data management service types of release 2007.01: where-referenced results.
package com.teamcenter.services.rac.core._2007_01;

import com.teamcenter.rac.kernel.ServiceData;
import com.teamcenter.rac.kernel.TCComponent;

public interface DataManagement {
	class WhereReferencedResponse {
		public WhereReferencedOutput[] output;
		public ServiceData serviceData = new ServiceData();
	}

	/** The referencers of one input component. */
	class WhereReferencedOutput {
		public WhereReferencedInfo[] info;
	}

	class WhereReferencedInfo {
		public TCComponent referencer;
		public String relation;
	}
}
