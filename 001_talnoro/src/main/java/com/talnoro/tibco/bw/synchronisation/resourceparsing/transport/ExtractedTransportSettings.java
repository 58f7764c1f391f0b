/*
 * Settings a transport parser extracts from one node; AbstractTransportParser.parse reads them for
 * resource type, template and default formatter, then applies them to the new transport
 * definition.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.transport;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.ghTester.gui.TransportDefinition;

public interface ExtractedTransportSettings {

	void applySettingsToTransportDefinition(TransportDefinition transportDefinition) throws Exception;

	TransportTemplate getTransportTemplate();

	String getEditableResourceFactoryType();

	String getLogicalDisplayDescription();

	String getDefaultFormatterID();

}
