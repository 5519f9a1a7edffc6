// Stand-in for JACOB's ActiveXComponent: starts the Word or Excel stand-in program of com.jacob.com.Dispatch.
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

public class ActiveXComponent extends Dispatch {
	/** "Word.Application" or "Excel.Application". */
	public ActiveXComponent(String programId) {
		super(programId);
	}

	public void setProperty(String name, Variant value) {
		Dispatch.put(this, name, value);
	}

	public Variant getProperty(String name) {
		return Dispatch.get(this, name);
	}

	public Variant invoke(String name, Variant[] args) {
		return Dispatch.call(this, name, (Object[]) args);
	}
}
