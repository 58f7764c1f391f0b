package com.talnoro.ghTester.probe.model;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's base of property sources that read a resource.
 */
public abstract class EditableResourceProbePropertySourceAdaptor implements ProbePropertySource {

	protected final EditableResource m_editableResource;

	public EditableResourceProbePropertySourceAdaptor(EditableResource editableResource) {
		m_editableResource = editableResource;
	}
}
