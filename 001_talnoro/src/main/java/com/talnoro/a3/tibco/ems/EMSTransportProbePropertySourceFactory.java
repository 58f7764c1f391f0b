/*
 * Factory that wraps each editable resource in a new EMSTransportProbePropertySource.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class EMSTransportProbePropertySourceFactory implements EditableResourceProbePropertySourceFactory {

   public ProbePropertySource createProbePropertySource(final EditableResource editableResource) {
      return new EMSTransportProbePropertySource(editableResource);
   }
}
