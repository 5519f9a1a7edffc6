// Stand-in for the PLM client's structure service types of release 2008.06: the result of a structure copy.
package com.teamcenter.services.internal.rac.structuremanagement._2008_06;

import com.teamcenter.rac.kernel.ServiceData;

public interface Structure {
	class CopyRecursivelyResponse {
		public ServiceData serviceData = new ServiceData();
	}
}
