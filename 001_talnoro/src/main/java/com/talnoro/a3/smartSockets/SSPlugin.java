/*
 * Registers SmartSockets support with the host. getExtensions lists nine extension points, each
 * paired with an ID, and getInstance turns each of those IDs into a new object for its point: a
 * formatter, a type plugin, a transport template and resource, GUI and monitoring factories, and
 * model mappings. Every ID in the list has a matching branch in getInstance, and an ID not handled
 * there yields null.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.smartSockets.eventmonitor.SmartSocketMonitorEditorFactory;
import com.talnoro.a3.smartSockets.gui.SSGUIFactory;
import com.talnoro.a3.smartSockets.schema.types.SSTypePlugin;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.recordingstudio.extensions.MonitorableSourcePlugin;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.TypePlugin;

import java.util.Arrays;

/**
 * Plugin for SmartSockets connectivity
 *
 */
public class SSPlugin  extends A3Plugin {

    /**
     * Description text is taken from GHMessages.
     */
    private final String DESCRIPTION = GHMessages.SSPlugin_supportTibcoSmartSocket;

    /**
     * Each entry pairs an extension point with the ID string that getInstance later receives. The
     * two must stay in step, because an ID without a branch there produces null.
     */
    private final A3Extension [] m_extensions =  new  A3Extension []   {
        new A3Extension(TransportTemplate.EXTENSION_POINT_ID, "com.talnoro.a3.smartSockets.SSTransportTemplate"),
        new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "ss.transport.resource"),
        new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "ss.transport.item"),
        new A3Extension(DomainModelPhysicalItemPlugin.EXTENSION_POINT_ID, "physical.ss"),
        new A3Extension (MonitorableSourcePlugin.EXTENSION_POINT_ID, "monitorable.source.smartsockets"),
        new A3Extension(MessageFormatter.EXTENSION_POINT_ID, "com.talnoro.a3.smartSockets.SSMessageFormatter"),
        new A3Extension(TypePlugin.EXTENSION_POINT_ID, "type.smartsockets"),
        new A3Extension(A3GUIFactory.EXTENSION_POINT_ID,"com.talnoro.a3.smartSockets.SSGUIFactory"),
        new A3Extension(NetworkModelPlugin.EXTENSION_POINT_ID, "ss.network.model"),
    };

    public SSPlugin(){
        super();
    }

    public Iterable<A3Extension> getExtensions() {
        // Returns a fixed-size list view backed by the array, so adding or removing entries
        // through it throws UnsupportedOperationException.
        return Arrays.asList(m_extensions);
    }

    /**
     * Each call builds a fresh instance. A null ID throws NullPointerException at the first equals
     * call.
     */
    public Object getInstance(String extensionID){

        if(extensionID.equals("com.talnoro.a3.smartSockets.SSMessageFormatter"))
            return new com.talnoro.a3.smartSockets.SSMessageFormatter();
        else if(extensionID.equals("type.smartsockets")) {
            return new SSTypePlugin();
        }
        else if(extensionID.equals("com.talnoro.a3.smartSockets.SSTransportTemplate"))
            return new com.talnoro.a3.smartSockets.SSTransportTemplate();
        else if(extensionID.equals("com.talnoro.a3.smartSockets.SSGUIFactory"))
            return new SSGUIFactory();
        else if(extensionID.equals("ss.transport.resource")) {
            // The resource template wraps a new SSTransportTemplate, with null as its first
            // argument, and is registered under the short name 'sst'.
            return EditableResourcePlugin.createPluginTransport(new SSTransportEditableResourceTemplate(null, new SSTransportTemplate()), "sst"); //$NON-NLS-1$
        }
        else if (extensionID.equals("ss.transport.item")) { //$NON-NLS-1$
            return new ApplicationModelPlugin("ss_transport", ApplicationModelRoot.PHYSICAL); //$NON-NLS-1$
        }
        else if (extensionID.equals("physical.ss")) {
            // Maps 'ss_transport' to 'infrastructure_component_resource', using the same
            // 'ss_transport' item name as the application model and network model plugins.
            return DomainModelPhysicalItemPlugin.createSingleMapping("ss_transport", "infrastructure_component_resource");
        }
        else if (extensionID.equals("ss.network.model")) {
            // Host names for network model items come from SSPhysicalHostTranslator, which reads
            // them from the transport's saved configuration.
            return new NetworkModelPlugin("ss_transport", new SSPhysicalHostTranslator()); //$NON-NLS-1$
        }
        else if(extensionID.equals("monitorable.source.smartsockets")){ //$NON-NLS-1$
            return new MonitorableSourcePlugin("_com.talnoro.tibco.smartsockets", new SmartSocketMonitorEditorFactory());
        }
        return null;
    }

    public String getDescription(){
        return DESCRIPTION;
    }

}
