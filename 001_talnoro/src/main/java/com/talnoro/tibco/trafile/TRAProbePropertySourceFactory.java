/*
 * Creates a TRAProbePropertySourceAdaptor for each resource given; TRAFilePlugin registers it for
 * the TRA type so that event sources can read the file name.
 */
package com.talnoro.tibco.trafile;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class TRAProbePropertySourceFactory
implements EditableResourceProbePropertySourceFactory {

	@Override
	public ProbePropertySource createProbePropertySource(EditableResource editableResource) {
		return new TRAProbePropertySourceAdaptor(editableResource);
	}

}
