package com.talnoro.ghTester.probe.model;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's factory of property sources for a resource type.
 */
public interface EditableResourceProbePropertySourceFactory {

	ProbePropertySource createProbePropertySource(EditableResource editableResource);
}
