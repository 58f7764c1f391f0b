/*
 * Registers the EMS transport with the host plugin framework. getExtensions publishes pairs of
 * extension-point id and extension id, and getInstance turns one of those ids into an object,
 * mostly by constructing a new one. Many of the built objects are tied together by the type key
 * "ems_destination_transport" or by the template id "EMS.transport.template", so those strings
 * must stay identical across the branches that use them.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.BytesMessageTypePlugin;
import com.talnoro.a3.a3utils.MapMessageTypePlugin;
import com.talnoro.a3.a3utils.ObjectMessageTypePlugin;
import com.talnoro.a3.a3utils.TextMessageTypePlugin;
import com.talnoro.a3.jms.JMSMessagePlugin;
import com.talnoro.a3.jms.messages.BytesJMSMessageType;
import com.talnoro.a3.jms.messages.JMSBytesMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMapMessageFormatter;
import com.talnoro.a3.jms.messages.JMSObjectMessageFormatter;
import com.talnoro.a3.jms.messages.JMSTextMessageFormatter;
import com.talnoro.a3.jms.messages.MapJMSMessageType;
import com.talnoro.a3.jms.messages.ObjectJMSMessageType;
import com.talnoro.a3.jms.messages.TextJMSMessageType;
import com.talnoro.a3.jms.utils.JMSTransportPhysicalHostTranslator;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.tibco.ems.eventmonitor.EMSDomainMonitorProvider;
import com.talnoro.a3.tibco.ems.eventmonitor.EMSMonitorEditorFactory;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.architectureschool.ui.EMSLogicalResourceContribution;
import com.talnoro.ghTester.architectureschool.ui.contribution.LogicalResourceUIContribution;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.probe.extensions.EditableResourceProbePropertySourceFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeForEditableResourcePlugin;
import com.talnoro.ghTester.recordingstudio.extensions.MonitorableSourcePlugin;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProvider;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.plugins.ems.EMSDatasourceFactory;
import com.talnoro.ghviewer.plugins.ems.EMSProbeConfigFactory;

import java.util.Arrays;

/**
 * Plugin for bits and bobs needed for TIBCO EMS
 */
public class EMSPlugin extends A3Plugin
{
    /**
     * Text returned by getDescription.
     */
    private final String DESCRIPTION = "TIBCO EMS";
    /**
     * These three strings look like class names but are only keys compared in getInstance. The
     * EMS_FORMATTER key yields an EMSTransportMessageFormatter, so a key need not name the class
     * it produces.
     */
    private static final String DESTINATION_TEMPLATE = "com.talnoro.a3.tibco.ems.EMSDestinationTransportTemplate";
    private static final String DESTINATION_GUI_FACTORY = "com.talnoro.a3.tibco.ems.EMSDestinationGUIWrapper";
    private static final String EMS_FORMATTER  = "com.talnoro.a3.tibco.ems.EMSMessageFormatter"; //$NON-NLS-1$

    /**
     * Each entry pairs an extension point with an id. Every id listed here has a branch in
     * getInstance; an id added here without a branch would make getInstance return null. The four
     * JMSMessagePlugin entries share one point and differ only by id.
     */
    private final A3Extension[] m_extensions = new A3Extension[]{
            new A3Extension(TransportTemplate.EXTENSION_POINT_ID, DESTINATION_TEMPLATE ),
            new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "ems.transport.resource"),
            new A3Extension(EditableResourceProbePropertySourceFactoryPlugin.EXTENSION_POINT_ID, "ems.transport.sourcefactory"),
            new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "ems.transport.item"),
            new A3Extension(DomainModelPhysicalItemPlugin.EXTENSION_POINT_ID, "physical.ems"),
            new A3Extension(A3GUIFactory.EXTENSION_POINT_ID, DESTINATION_GUI_FACTORY),
            new A3Extension(MessageFormatter.EXTENSION_POINT_ID, EMS_FORMATTER),

            new A3Extension(JMSMessagePlugin.EXTENSION_POINT_ID, "EMS.TextMessage"),
            new A3Extension(JMSMessagePlugin.EXTENSION_POINT_ID, "EMS.MapMessage"),
            new A3Extension(JMSMessagePlugin.EXTENSION_POINT_ID, "EMS.BytesMessage"),
            new A3Extension(JMSMessagePlugin.EXTENSION_POINT_ID, "EMS.ObjectMessage"),

            new A3Extension(MonitorableSourcePlugin.EXTENSION_POINT_ID, "monitorable.source.ems"),
            new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.ems"),
            new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.ems.factory"),
            new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.ems"),
            new A3Extension(NetworkModelPlugin.EXTENSION_POINT_ID, "net.model.ems.destination"),
            new A3Extension(OperationMonitorProvider.EXTENSION_POINT_ID, "ems.operation.monitor"),
            new A3Extension(LogicalResourceUIContribution.EXTENSION_POINT_ID, "ems.logical.resource.ui")
    };

    @Override
    public Iterable< A3Extension > getExtensions() {
        // Arrays.asList gives a fixed-size list view backed by m_extensions, so callers cannot add
        // or remove entries through it.
        return Arrays.asList( m_extensions );
    }

    @Override
    public Object getInstance( String extensionID )
    {
        // Ids are matched by exact, case-sensitive string equality, and the first matching branch
        // wins.
        if( extensionID.equals( DESTINATION_TEMPLATE ) )
        {
            return new EMSDestinationTransportTemplate();
        }
        else if( extensionID.equals( DESTINATION_GUI_FACTORY ) )
        {
            // The pane utils are keyed by the same template id that the four JMSMessagePlugin
            // branches below pass, which binds the GUI to those message plugins.
            return new EMSDestinationGUIWrapper( new EMSPaneUtils( "EMS.transport.template" ) );
        }
        else if( extensionID.equals( EMS_FORMATTER ) )
        {
            return new EMSTransportMessageFormatter();
        }
        else if( extensionID.equals("EMS.TextMessage") ) {
            // Each message plugin pairs one JMS message type with its formatter under the EMS
            // template id. The four branches differ only in that type and formatter pair.
            return new JMSMessagePlugin("EMS.transport.template", new TextJMSMessageType(), new JMSTextMessageFormatter());
        }
        else if( extensionID.equals("EMS.MapMessage") ) {
            return new JMSMessagePlugin("EMS.transport.template", new MapJMSMessageType(), new JMSMapMessageFormatter());
        }
        else if( extensionID.equals("EMS.BytesMessage") )
        {
            return new JMSMessagePlugin("EMS.transport.template", new BytesJMSMessageType(), new JMSBytesMessageFormatter());
        }
        else if( extensionID.equals("EMS.ObjectMessage") )
        {
            return new JMSMessagePlugin("EMS.transport.template", new ObjectJMSMessageType(), new JMSObjectMessageFormatter());
        }
        else if( extensionID.equals("EMS.TextMessage.types") || extensionID.equals("EMS.XMLMessage.types") )
        {
            // Each anonymous subclass overrides only getMessageFormatterID, returning the standard
            // JMS message interface name as the formatter id.
            return new TextMessageTypePlugin() {
                @Override
                public String getMessageFormatterID()
                {
                    return "javax.jms.TextMessage";
                }
            };
        }
        else if( extensionID.equals("EMS.MapMessage.types") )
        {
            return new MapMessageTypePlugin() {
                @Override
                public String getMessageFormatterID()
                {
                    return "javax.jms.MapMessage";
                }
            };
        }
        else if( extensionID.equals("EMS.BytesMessage.types") )
        {
            return new BytesMessageTypePlugin() {
                @Override
                public String getMessageFormatterID()
                {
                    return "javax.jms.BytesMessage";
                }
            };
        }
        else if( extensionID.equals("EMS.ObjectMessage.types") )
        {
            return new ObjectMessageTypePlugin() {
                @Override
                public String getMessageFormatterID()
                {
                    return "javax.jms.ObjectMessage";
                }
            };
        }
        else if( extensionID.equals("monitorable.source.ems") ) {
            // The monitorable source pairs its own source id with the EMS monitor editor factory.
            return new MonitorableSourcePlugin("_com.talnoro.tibco.ems.destination", new EMSMonitorEditorFactory());
        }
        else if( extensionID.equals("ems.transport.resource") ) {
            // The editable resource template gets null for its first argument and a fresh
            // destination template. "edt" is passed through unchanged.
            return EditableResourcePlugin.createPluginTransport(new EMSTransportEditableResourceTemplate(null, new EMSDestinationTransportTemplate()), "edt");
        }
        else if( extensionID.equals("ems.transport.item") ) {
            // Places "ems_destination_transport" under the physical root of the application model.
            // The same type key is reused by the physical.ems, probe.ems,
            // net.model.ems.destination and ems.transport.sourcefactory branches.
            return new ApplicationModelPlugin("ems_destination_transport", ApplicationModelRoot.PHYSICAL);
        }
        else if( extensionID.equals("physical.ems") ) {
            // Maps the transport type one-to-one onto "infrastructure_component_resource" in the
            // domain model.
            return DomainModelPhysicalItemPlugin.createSingleMapping("ems_destination_transport", "infrastructure_component_resource");
        }
        else if( extensionID.equals("probe.ems") ) {
            // Links the datasource id "ghviewer.plugin.ems" to the transport type. That id is the
            // one whose branch below returns EMSDatasourceFactory.
            return new ProbeForEditableResourcePlugin("ghviewer.plugin.ems", "ems_destination_transport");
        }
        else if(extensionID.equals("probe.ems.factory")) {
            // Uses the same datasource id so the probe config factory lines up with the probe
            // registered above.
            return new ProbeConfigFactoryPlugin("ghviewer.plugin.ems", new EMSProbeConfigFactory());
        }
        else if( extensionID.equals("ghviewer.plugin.ems") ) {
            return new EMSDatasourceFactory();
        }
        else if( extensionID.equals("net.model.ems.destination") ) {
            // Physical hosts for EMS destinations are derived by the shared JMS translator, not by
            // an EMS-specific one.
            return new NetworkModelPlugin("ems_destination_transport", new JMSTransportPhysicalHostTranslator());
        }
        else if( extensionID.equals("ems.transport.sourcefactory") ) {
            return new EditableResourceProbePropertySourceFactoryPlugin("ems_destination_transport", new EMSTransportProbePropertySourceFactory());
        }
        else if( extensionID.equals("ems.operation.monitor") ) {
            return new EMSDomainMonitorProvider();
        }
        else if( extensionID.equals("ems.logical.resource.ui") ) {
            return new EMSLogicalResourceContribution();
        }

        // Any unrecognised id falls through to here, so callers must expect null.
        return null;
    }

    @Override
    public String getDescription()
    {
        return DESCRIPTION;
    }

}
