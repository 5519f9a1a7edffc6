// Stand-in for the PLM service layer's result of a call: the partial errors it reports.
package com.teamcenter.soa.client.model;

public interface ServiceData {
	int sizeOfPartialErrors();

	ErrorStack getPartialError(int index);
}
