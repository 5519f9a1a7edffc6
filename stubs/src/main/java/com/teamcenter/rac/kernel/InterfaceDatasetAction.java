// Stand-in for the PLM client's hook called around opening a dataset.
package com.teamcenter.rac.kernel;

public interface InterfaceDatasetAction {
	boolean postProcess(TCComponentDataset dataset, String filePath, int i);

	int preProcess(TCComponentDataset dataset, AEShell shell, int i);
}
