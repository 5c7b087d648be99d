package com.alsavo.app.submodulesbase.event;

/**
 * Asks the sub-module page of module moduleId to show its navigator at index.
 */
public class DDSwitchPageEvent {

	private final int moduleId;
	private final int index;

	public DDSwitchPageEvent(int moduleId, int index) {
		this.moduleId = moduleId;
		this.index = index;
	}

	public int getModuleId() {
		return moduleId;
	}

	public int getIndex() {
		return index;
	}
}
