/*
 * Registers a plug-in's extensions by ID and builds the object for an ID when asked. getExtensions
 * returns the fixed array of extension-point and ID pairs, and getInstance compares the ID with
 * string literals to build a type plugin, a JMS message plugin, a schema type plugin, a listener
 * factory or an initialiser. An ID that matches no branch gets null.
 */
package com.talnoro.a3.tibco.aeutils;

import com.talnoro.a3.a3utils.extensions.messagecompilation.AbstractMessagePrecompiler;
import com.talnoro.a3.jms.JMSMessagePlugin;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.schema.SchemaTypeDescriptor;
import com.talnoro.schema.SchemaTypePlugin;
import com.talnoro.tibco.ae.TibcoAppplicationModelListenerFactory;
import com.talnoro.tibco.ae.jms.AEJMSMessageType;
import com.talnoro.tibco.ae.jms.JMSAEMessageFormatter;
import com.talnoro.tibco.ae.message.GenericApplicationInitialiser;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.TypePlugin;

import java.util.Arrays;

public class AEPlugin extends A3Plugin {

    private static final transient String DESCRIPTION = GHMessages.AEPlugin_tibcoActEntSupport;
    /**
     * Each ID here has to match a literal in getInstance exactly; an ID listed without a matching
     * branch would get null from getInstance.
     */
    private static final transient A3Extension[] m_extensions = {
        new A3Extension(TypePlugin.EXTENSION_POINT_ID, "com.talnoro.a3.tibco.aeutils.DefaultAETypePlugin"),
        new A3Extension(JMSMessagePlugin.EXTENSION_POINT_ID, "jms.AEMessage"),
        new A3Extension(JMSMessagePlugin.EXTENSION_POINT_ID, "EMS.AEMessage"),
        new A3Extension(TypePlugin.EXTENSION_POINT_ID, "jms.AEMessage.types"),
        new A3Extension(TypePlugin.EXTENSION_POINT_ID, "EMS.AEMessage.types"),
        new A3Extension(SchemaTypePlugin.EXTENSION_POINT_ID, "ae.source.plugin"),
        new A3Extension(IApplicationModelListenerFactory.EXTENSION_POINT_ID, "ae.listener.factory"),
        new A3Extension(AbstractMessagePrecompiler.EXTENSION_POINT_ID, "ae.generic.application.initialiser")
    };

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public Iterable<A3Extension> getExtensions()
    {
        // Arrays.asList wraps the shared array without copying, so the list is fixed-size and any
        // write to it changes the array.
        return Arrays.asList(m_extensions);
    }

    @Override
    public Object getInstance(String extensionID) {
        // equals is called on extensionID, so a null ID throws NullPointerException before any
        // branch is tried.
        if (extensionID.equals("com.talnoro.a3.tibco.aeutils.DefaultAETypePlugin")) {
            return new DefaultAETypePlugin();
        }
        else if (extensionID.equals("EMS.AEMessage")) {
            // The EMS and jms variants differ only in the template ID passed in; each call builds
            // a new message type and formatter.
            return new JMSMessagePlugin("EMS.transport.template", new AEJMSMessageType(), new JMSAEMessageFormatter());
        }
        else if (extensionID.equals("jms.AEMessage")) {
            return new JMSMessagePlugin("jms.transport.temaplate", new AEJMSMessageType(), new JMSAEMessageFormatter());
        }
        else if (extensionID.equals("EMS.AEMessage.types")) {
            // Both anonymous subclasses override only the formatter ID, to "jms.tibco.ae", so the
            // EMS and jms type variants behave the same.
            return new DefaultAETypePlugin() {
                @Override
                public String getMessageFormatterID() {
                    return "jms.tibco.ae";
                }
            };
        }
        else if (extensionID.equals("jms.AEMessage.types")) {
            return new DefaultAETypePlugin() {
                @Override
                public String getMessageFormatterID() {
                    return "jms.tibco.ae";
                }
            };
        }
        else if (extensionID.equals("ae.source.plugin")) {
            // Uses the schema type from AESchemaSource with a descriptor that gives a name, an
            // image resource path, a description and the Messaging category.
            return new SchemaTypePlugin( AESchemaSource.SCHEMA_TYPE , new SchemaTypeDescriptor( GHMessages.AEPlugin_actEnterprise , "com/talnoro/tibco/bw/images/bw.gif",GHMessages.AEPlugin_containActEntSchemaDescript, SchemaTypeDescriptor.SchemaCategory.Messaging), true );
        }
        else if (extensionID.equals("ae.listener.factory")) {
            return new TibcoAppplicationModelListenerFactory();
        }
        else if (extensionID.equals("ae.generic.application.initialiser")) {
            return new GenericApplicationInitialiser();
        }

        // An unknown ID falls through to null, so callers have to handle a missing instance.
        return null;
    }

}
