// Stand-in for the PLM client's component interface: what every object of the in-memory model answers.
package com.teamcenter.rac.aif.kernel;

public interface InterfaceAIFComponent {
	String getType();

	String getProperty(String name) throws Exception;
}
