// Stand-in for the PLM client's data management service types of release 2006.03: a relation to delete.
package com.teamcenter.services.rac.core._2006_03;

import com.teamcenter.rac.kernel.TCComponent;

public interface DataManagement {
	class Relationship {
		public TCComponent primaryObject;
		public TCComponent secondaryObject;
		public String relationType;
	}
}
