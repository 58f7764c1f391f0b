/*
 * Exposes a fixed set of connection property names for an EMS transport resource, for use by
 * probes. Each lookup saves the resource's current transport state into a new XML config. When the
 * "directConnection" child is marked active, the URL, user and password are read from that child;
 * every other supported name is read from the top-level keys.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceAdaptor;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class EMSTransportProbePropertySource extends EditableResourceProbePropertySourceAdaptor {

    private static final Set<String> s_supportedProperties;

    static {
        // LinkedHashSet keeps insertion order, so getProperties lists the names in the order added
        // here.
        s_supportedProperties = new LinkedHashSet<>();
        s_supportedProperties.add("url");
        s_supportedProperties.add("User");
        s_supportedProperties.add("Password");

        s_supportedProperties.add("icf");
        s_supportedProperties.add("cf");
        s_supportedProperties.add("JNDIUser");
        s_supportedProperties.add("JNDIPassword");

        s_supportedProperties.add("directConnection");
    }

    public EMSTransportProbePropertySource(final EditableResource editableResource) {
        super(editableResource);
    }

    public Iterable<String> getProperties() {
        return Collections.unmodifiableSet(s_supportedProperties);
    }

    @Override
    public String getPropertyValue(final String propertyName) {
        final TransportDefinition def = (TransportDefinition) m_editableResource;
        final Config config = new SimpleXMLConfig();
        // The config is rebuilt on every call, so values follow the resource's current state and
        // nothing is cached.
        def.saveTransportState(config);

        final Config directConnectionConfig = config.getChild("directConnection");
        // Only url, User, Password and directConnection are redirected to the direct child; for
        // example, "cf" in direct mode still falls through to the top-level "cf" key.
        if (directConnectionConfig != null && directConnectionConfig.getBoolean("active", false)) {
            // Direct connection is active - look in there for details
            if ("url".equals(propertyName)) {
                return directConnectionConfig.getString("brokerURL", ""); // $NON-NLS-2$
            }

            if ("User".equals(propertyName)) {
                return directConnectionConfig.getString("userName", ""); // $NON-NLS-2$
            }

            if ("Password".equals(propertyName)) {
                return directConnectionConfig.getString("password", ""); // $NON-NLS-2$
            }
            if ("directConnection".equals(propertyName)) {
                return Boolean.toString(true);
            }
        }
        // Reaching here with "directConnection" means the direct branch did not return, so direct
        // mode is off and "false" is returned; names outside the set yield an empty string.
        if (s_supportedProperties.contains(propertyName)) {
            if ("directConnection".equals(propertyName)) {
                return Boolean.toString(false);
            }
            return config.getString(propertyName, "");
        }

        return "";
    }

}
