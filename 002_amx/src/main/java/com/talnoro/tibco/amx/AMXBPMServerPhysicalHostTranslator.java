/*
 * Gives the network model the host of an AMX BPM server resource, read from its properties; any
 * other resource kind yields null.
 */
package com.talnoro.tibco.amx;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;

public class AMXBPMServerPhysicalHostTranslator implements EditableResourcePhysicalHostTranslator {

	@Override
	public String getHost(EditableResource editableResource) {
		if(editableResource instanceof AMXBPMServerDefinition) {
			return ((AMXBPMServerDefinition)editableResource).getProperties().getHost();
		}
		return null;
	}
}
