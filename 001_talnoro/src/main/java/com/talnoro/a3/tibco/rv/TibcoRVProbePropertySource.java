/*
 * Exposes the network, service and daemon settings of a Rendezvous transport as probe properties.
 * getProperties names them, and getPropertyValue reads one by saving the resource's current state
 * into a fresh config.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceAdaptor;

import java.util.ArrayList;

public class TibcoRVProbePropertySource extends EditableResourceProbePropertySourceAdaptor
{

	public TibcoRVProbePropertySource(EditableResource editableResource)
	{
		super(editableResource);
	}

	@Override
	public Iterable<String> getProperties()
	{
		// A new list is built on each call, always in the same order.
		ArrayList<String> supportProps = new ArrayList<String>();
		supportProps.add("network");
		supportProps.add("service");
		supportProps.add("daemon");

		return supportProps;
	}

	@Override
	public String getPropertyValue(String propertyName)
	{
		TransportDefinition def = (TransportDefinition)m_editableResource;
		Config config = new SimpleXMLConfig();
		// The state is saved again on every call, so each value reflects the resource as it is
		// now. A missing setting or any other property name gives an empty string.
		def.saveTransportState(config);

		if (propertyName.equals("network")) {
			return config.getString("network", "");
		}
		else if (propertyName.equals("service")) {
			return config.getString("service", "");
		}
		else if (propertyName.equals("daemon")) {
			return config.getString("daemon", "");
		}
		return "";
	}
}
