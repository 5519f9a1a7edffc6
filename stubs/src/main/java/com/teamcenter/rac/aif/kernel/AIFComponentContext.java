// Stand-in for the PLM client's child entry: a component seen under its parent through a relation.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentContext {
	private final InterfaceAIFComponent component;
	private final Object context;

	public AIFComponentContext(InterfaceAIFComponent parent, InterfaceAIFComponent component, Object context) {
		this.component = component;
		this.context = context;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}

	public Object getContext() {
		return context;
	}
}
