package com.talnoro.ghTester.network.model;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's network model hook: the host name a physical resource runs on.
 */
public interface EditableResourcePhysicalHostTranslator {

	String getHost(EditableResource resource);
}
