/*
 * Wraps each editable resource in a new TibcoRVProbePropertySource so the probe framework gets
 * RV-specific properties for it.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class TibocRVProbePropertySourceFactory implements EditableResourceProbePropertySourceFactory  {
	
	@Override
	public ProbePropertySource createProbePropertySource(EditableResource resource) {
		return new TibcoRVProbePropertySource(resource);
	}
}
