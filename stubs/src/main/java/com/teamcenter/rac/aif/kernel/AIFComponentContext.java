// Stand-in for the PLM client's child entry: a component seen under its parent through a relation.
package com.teamcenter.rac.aif.kernel;

public class AIFComponentContext {
	private final InterfaceAIFComponent parent;
	private final InterfaceAIFComponent component;
	private final Object context;

	public AIFComponentContext(InterfaceAIFComponent parent, InterfaceAIFComponent component, Object context) {
		this.parent = parent;
		this.component = component;
		this.context = context;
	}

	public InterfaceAIFComponent getParentComponent() {
		return parent;
	}

	public InterfaceAIFComponent getComponent() {
		return component;
	}

	public Object getContext() {
		return context;
	}
}
