// Stand-in for the PLM client's service result: the components a call created and its partial errors.
package com.teamcenter.rac.kernel;

import java.util.ArrayList;
import java.util.List;

import com.teamcenter.soa.client.model.ErrorStack;

public class ServiceData implements com.teamcenter.soa.client.model.ServiceData {
	private final List<TCComponent> created = new ArrayList<>();
	private final List<ErrorStack> errors = new ArrayList<>();

	public void addCreatedObject(TCComponent comp) {
		created.add(comp);
	}

	public void addPartialError(String... messages) {
		errors.add(new ErrorStack(messages));
	}

	public int sizeOfCreatedObjects() {
		return created.size();
	}

	public TCComponent getCreatedObject(int index) {
		return created.get(index);
	}

	@Override
	public int sizeOfPartialErrors() {
		return errors.size();
	}

	@Override
	public ErrorStack getPartialError(int index) {
		return errors.get(index);
	}
}
