/*
 * Entry point of the Rendezvous plugin. It lists its extensions as pairs of extension-point ID and
 * extension ID, and getInstance builds the object for each extension ID on demand. startup sets
 * the optional string encoding, opens the Rendezvous environment and creates the dispatcher thread
 * for the default queue. shutdown stops that thread and closes the environment. The extensions
 * cover formatters, the transport template, editor and model hooks, probes with their config and
 * datasource factories, a type plugin and network-model support.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.tibco.rv.gui.TibcoRVGUIFactory;
import com.talnoro.a3.tibco.rvutils.RVOperationMonitorProvider;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.probe.extensions.EditableResourceProbePropertySourceFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeForEditableResourcePlugin;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProvider;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.plugins.hawk.HawkDatasourceFactory;
import com.talnoro.ghviewer.plugins.hawk.HawkProbeConfigFactory;
import com.talnoro.ghviewer.plugins.rvdq.RVDQDatasourceFactory;
import com.talnoro.ghviewer.plugins.rvdq.RVDQProbeConfigFactory;
import com.talnoro.ghviewer.plugins.rvhi.RVDatasourceFactory;
import com.talnoro.ghviewer.plugins.rvhi.RVHIProbeConfigFactory;
import com.talnoro.ghviewer.plugins.rvmsg.RVMSGDatasourceFactory;
import com.talnoro.ghviewer.plugins.rvmsg.RVMSGHawkProbeConfigFactory;
import com.talnoro.ghviewer.plugins.rvrd.RVRDDatasourceFactory;
import com.talnoro.ghviewer.plugins.rvrd.RVRDProbeConfigFactory;
import com.talnoro.ghviewer.plugins.rvtrace.RVTraceDatasourceFactory;
import com.talnoro.ghviewer.plugins.rvtrace.RvTraceProbeConfigFactory;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.TypePlugin;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvMsg;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the entry point for the Tibco Rendezvous plugin - it provides the extension points.
 * The {@link #startup()} method opens the Rendezvous environment and starts a dispatcher
 * on the default queue.
 * <p>
 * The extensions that are provided can be categorised into groups:
 * <ul>
 * <li>supporting the core {@link MessageFormatter} and {@link TransportTemplate} classes</li>
 * <li>supporting {@link DomainModelPhysicalItemPlugin}, {@link ApplicationModelPlugin}
 *  and {@link EditableResourcePlugin} classes for hooking into the editors</li>
 * <li>supporting the {@link NetworkModelPlugin} class for network analysis</li>
 * <li>provides a {@link TypePlugin} to provide more information about data types being exposed</li>
 * </ul>
 *
 */
public class TibcoRVPlugin extends A3Plugin
{
	/**
	 * Shared by the extension list and getInstance, so the template ID stays the same in both. The
	 * other IDs are repeated as literals in both places and must be changed together.
	 */
	public static final String RV_TRANSPORT_TEMPLATE = "com.talnoro.a3.tibrv.TibcoRVTransportTemplate";

	/**
	 * Each extension ID here needs a matching branch in getInstance, or getInstance returns null
	 * for it. Probe and probe-factory entries name the datasource ID they serve, so each probe has
	 * a datasource entry with the same ID further down.
	 */
	private final A3Extension[] m_extensions = new A3Extension[] {
			new A3Extension(TransportTemplate.EXTENSION_POINT_ID, RV_TRANSPORT_TEMPLATE),

			new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "rv.transport.resource"),
			new A3Extension(EditableResourceProbePropertySourceFactoryPlugin.EXTENSION_POINT_ID, "rv.transport.sourcefactory"),
			new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "rv.transport.item"),
			new A3Extension(DomainModelPhysicalItemPlugin.EXTENSION_POINT_ID, "physical.rv"),

			new A3Extension(MessageFormatter.EXTENSION_POINT_ID, "com.talnoro.a3.tibrv.TibcoRVMessageFormatter"),         //$NON-NLS-1$
			new A3Extension(MessageFormatter.EXTENSION_POINT_ID, "com.talnoro.a3.tibrv.TibcoBusinessWorksLogFormatter"),
			new A3Extension(A3GUIFactory.EXTENSION_POINT_ID, "com.talnoro.a3.tibrv.TibcoRVGUIFactory"),
			new A3Extension(TypePlugin.EXTENSION_POINT_ID, "com.talnoro.a3.tibrv.RVTypePlugin"),
			new A3Extension(OperationMonitorProvider.EXTENSION_POINT_ID, "rv.operation.monitor"),

			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.rv.hawk"),
			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.rv.rvdq"),

			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.rv.rvmsg"),
			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.rv.rvhi"),
			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.rv.rvtrace"),
			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.rv.rvrd"),

			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.rv.hawk.factory"),
			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.rv.rvdq.factory"),
			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.rv.rvmsg.factory"),
			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.rv.rvhi.factory"),
			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.rv.rvtrace.factory"),
			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.rv.rvrd.factory"),

			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.rvdq"),
			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.rvmsg"),
			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.rvhi"),
			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.rvtrace"),
			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "plugin.custom.RVRD"),
			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.hawk"),

			new A3Extension(NetworkModelPlugin.EXTENSION_POINT_ID, "net.model.rv")
		};

	/**
	 * Localised text returned by getDescription.
	 */
	private final String DESCRIPTION = GHMessages.TibcoRVPlugin_supportTibcoRenderzvous;

	/**
	 * Set by startup and cleared by shutdown; a non-null value means the Rendezvous environment
	 * was opened by this plugin.
	 */
	private Thread m_dispatcher = null;

	public TibcoRVPlugin()
	{
		super();
	}

	public Iterable<A3Extension> getExtensions()
	{
		// Fixed-size list view backed by the extension array.
		return Arrays.asList(m_extensions);
	}

	@Override
	public void startup() throws Exception
	{
		super.startup();

		// Provide a means of configuring the Tibco RV Message String Encoding
		// Example usage - configure TRE with -Dgreenhat.tibrv.encoding=MS949
		String tibrvEncoding = System.getProperty("greenhat.tibrv.encoding");
		// Without the system property, the library's default string encoding is left in place.
		if (tibrvEncoding != null)
		{
			try
			{
				// This is a static library setting and is applied before Tibrv.open below. An
				// unsupported name is logged as a warning, and startup continues.
				TibrvMsg.setStringEncoding(tibrvEncoding);
			}
			catch(Exception e)
			{
				// Reported, and strings keep the default encoding
				Logger.getLogger(TibcoRVPlugin.class.getName()).log(Level.WARNING, "Unsupported greenhat.tibrv.encoding: " + tibrvEncoding + "; the default string encoding is used", e);
			}
		}

		// Opens the native Rendezvous environment, then creates the dispatcher thread that
		// dispatches events from the default queue.
		Tibrv.open(0);
		m_dispatcher = new TibrvDispatcher(Tibrv.defaultQueue());
	}

	@Override
	public void shutdown() throws Exception
	{
		// Because of the null check, the environment is closed only when startup created a
		// dispatcher, and a second shutdown skips the close. The superclass shutdown runs in every
		// case.
		if (m_dispatcher != null)
		{
			// The dispatcher is interrupted and dropped before Tibrv.close releases the
			// environment.
			m_dispatcher.interrupt();
			m_dispatcher = null;
			Tibrv.close();
		}
		super.shutdown();
	}

	/**
	 * Factory for the IDs in m_extensions. Each call builds a new object, IDs are matched by exact
	 * case-sensitive equals, and extensionID must be non-null.
	 */
	public Object getInstance(String extensionID)
	{
		if (extensionID.equals("com.talnoro.a3.tibrv.TibcoRVMessageFormatter")) //$NON-NLS-1$
		{
			return new TibcoRVMessageFormatter();
		}
		else if (extensionID.equals("com.talnoro.a3.tibrv.TibcoBusinessWorksLogFormatter")) //$NON-NLS-1$
		{
			return new TibcoBusinessWorksLogFormatter();
		}
		else if (extensionID.equals(RV_TRANSPORT_TEMPLATE))
		{
			return new TibcoRVTransportTemplate();
		}
		else if (extensionID.equals("com.talnoro.a3.tibrv.TibcoRVGUIFactory")) { //$NON-NLS-1$
			return new TibcoRVGUIFactory();
		}
		else if (extensionID.equals("com.talnoro.a3.tibrv.RVTypePlugin")) { //$NON-NLS-1$
			return new RVTypePlugin();
		}
		else if (extensionID.equals("rv.transport.resource")) { //$NON-NLS-1$
			// The transport template is built without a project and wrapped as a plugin transport
			// under the short name passed as the second argument.
			return EditableResourcePlugin.createPluginTransport(
					new TibcoRVTransportEditableResourceTemplate(null, new TibcoRVTransportTemplate()), "rvt"); //$NON-NLS-1$
		}
		else if (extensionID.equals("rv.transport.item")) { //$NON-NLS-1$
			// Places the transport type under the physical root of the application model.
			return new ApplicationModelPlugin(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, ApplicationModelRoot.PHYSICAL);
		}
		else if (extensionID.equals("physical.rv")) { //$NON-NLS-1$
			// Maps the transport type onto a single physical domain item type.
			return DomainModelPhysicalItemPlugin.createSingleMapping(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, "infrastructure_component_resource");
		}
		else if (extensionID.equals("probe.rv.hawk")) { //$NON-NLS-1$
			// The Hawk probe attaches to host machine resources, while the other probes below
			// attach to the Rendezvous transport type.
			return new ProbeForEditableResourcePlugin("ghviewer.plugin.hawk", "host_machine_resource");
		}
		else if (extensionID.equals("probe.rv.rvdq")) { //$NON-NLS-1$
			return new ProbeForEditableResourcePlugin("ghviewer.plugin.rvdq", TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE);
		}
		else if (extensionID.equals("probe.rv.rvmsg")) { //$NON-NLS-1$
			return new ProbeForEditableResourcePlugin("ghviewer.plugin.rvmsg", TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE);
		}
		else if (extensionID.equals("probe.rv.rvhi")) { //$NON-NLS-1$
			return new ProbeForEditableResourcePlugin("ghviewer.plugin.rvhi", TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE);
		}
		else if (extensionID.equals("probe.rv.rvtrace")) { //$NON-NLS-1$
			return new ProbeForEditableResourcePlugin("ghviewer.plugin.rvtrace", TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE);
		}
		else if (extensionID.equals("probe.rv.rvrd")) { //$NON-NLS-1$
			// Like its config factory and datasource, the RVRD probe uses the plugin.custom.RVRD
			// ID rather than a ghviewer.plugin prefix.
			return new ProbeForEditableResourcePlugin("plugin.custom.RVRD", TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE);
		}
		else if (extensionID.equals("probe.rv.hawk.factory")) { //$NON-NLS-1$
			// Each config factory is keyed by the same datasource ID as its probe above and its
			// datasource factory below.
			return new ProbeConfigFactoryPlugin("ghviewer.plugin.hawk", new HawkProbeConfigFactory());
		}
		else if (extensionID.equals("probe.rv.rvdq.factory")) { //$NON-NLS-1$
			return new ProbeConfigFactoryPlugin("ghviewer.plugin.rvdq", new RVDQProbeConfigFactory());
		}
		else if (extensionID.equals("probe.rv.rvmsg.factory")) { //$NON-NLS-1$
			return new ProbeConfigFactoryPlugin("ghviewer.plugin.rvmsg", new RVMSGHawkProbeConfigFactory());
		}
		else if (extensionID.equals("probe.rv.rvhi.factory")) { //$NON-NLS-1$
			return new ProbeConfigFactoryPlugin("ghviewer.plugin.rvhi", new RVHIProbeConfigFactory());
		}
		else if (extensionID.equals("probe.rv.rvtrace.factory")) { //$NON-NLS-1$
			return new ProbeConfigFactoryPlugin("ghviewer.plugin.rvtrace", new RvTraceProbeConfigFactory());
		}
		else if (extensionID.equals("probe.rv.rvrd.factory")) { //$NON-NLS-1$
			return new ProbeConfigFactoryPlugin("plugin.custom.RVRD", new RVRDProbeConfigFactory());
		}
		else if (extensionID.equals("ghviewer.plugin.rvdq")) { //$NON-NLS-1$
			return new RVDQDatasourceFactory();
		}
		else if (extensionID.equals("ghviewer.plugin.rvmsg")) { //$NON-NLS-1$
			return new RVMSGDatasourceFactory();
		}
		else if (extensionID.equals("ghviewer.plugin.rvhi")) { //$NON-NLS-1$
			return new RVDatasourceFactory();
		}
		else if (extensionID.equals("ghviewer.plugin.rvtrace")) { //$NON-NLS-1$
			return new RVTraceDatasourceFactory();
		}
		else if (extensionID.equals("plugin.custom.RVRD")) { //$NON-NLS-1$
			return new RVRDDatasourceFactory();
		}
		else if (extensionID.equals("ghviewer.plugin.hawk")) { //$NON-NLS-1$
			return new HawkDatasourceFactory();
		}
		else if (extensionID.equals("rv.transport.sourcefactory")) { //$NON-NLS-1$
			// Ties the transport type to the factory that supplies its probe property sources.
			return new EditableResourceProbePropertySourceFactoryPlugin(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, new TibocRVProbePropertySourceFactory());
		}
		else if (extensionID.equals("net.model.rv")) { //$NON-NLS-1$
			// Network analysis resolves each transport's host through
			// TibcoRVPhysicalHostTranslator, which reads the daemon setting.
			return new NetworkModelPlugin(TibcoRVTransportEditableResourceTemplate.TEMPLATE_TYPE, new TibcoRVPhysicalHostTranslator());
		}
		else if (extensionID.equals("rv.operation.monitor")) { //$NON-NLS-1$
			return new RVOperationMonitorProvider();
		}
		// Reached for any ID that has no branch above; callers get null rather than an exception.
		return null;
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

}
