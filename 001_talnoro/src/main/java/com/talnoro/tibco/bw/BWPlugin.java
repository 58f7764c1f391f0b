/*
 * Registers BusinessWorks, design-time library and private process support with the A3 plugin
 * framework. getExtensions advertises a fixed table of extension ids, each tied to an extension
 * point, and getInstance turns each id into a new object by matching it against string literals.
 * startup loads repository node extensions and registers ID generators for the private process and
 * AE schema types before delegating to the superclass. The BusinessWorks and DTL entries use the
 * same kinds of extension but differ in resource type id, "bw_project_resource" versus
 * "dtl_resource", and in their factories.
 */
package com.talnoro.tibco.bw;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSourceIDGenerator;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.component.extensions.ComponentTreeModelPlugin;
import com.talnoro.ghTester.component.ui.ComponentNodeType;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelLogicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandlerPlugin;
import com.talnoro.ghTester.gui.EditStrategy;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeConfigFactoryPlugin;
import com.talnoro.ghTester.probe.extensions.ProbeForEditableResourcePlugin;
import com.talnoro.ghTester.results.ui.ReportViewFactory;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.ghTester.synchronisation.extensions.SyncExtension;
import com.talnoro.ghviewer.api.IDatasourceFactory;
import com.talnoro.ghviewer.plugins.bw.BWProbeConfigFactory;
import com.talnoro.ghviewer.plugins.bw.BusinessWorksDatasourceFactory;
import com.talnoro.schema.SchemaTypeDescriptor;
import com.talnoro.schema.SchemaTypePlugin;
import com.talnoro.schema.spi.xml.XMLSchemaSourceConstants;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryResourceDescriptor;
import com.talnoro.tibco.bw.dtl.DesignTimeLibrarySourceStringRecogniser;
import com.talnoro.tibco.bw.dtl.url.DesignTimeLibraryURLHandlerFactory;
import com.talnoro.tibco.bw.editableresource.BWEditableResourceSourceStringRecogniser;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.editableresource.BWProjectResourceDescriptor;
import com.talnoro.tibco.bw.editableresource.url.BWProjectConnectionBasedURLHandlerFactory;
import com.talnoro.tibco.bw.privateprocess.BWPrivateProcessFormatter;
import com.talnoro.tibco.bw.privateprocess.gui.BWPrivateProcessGUIFactory;
import com.talnoro.tibco.bw.results.CoverageFactory;
import com.talnoro.tibco.bw.results.ErrorsFactory;
import com.talnoro.tibco.bw.results.PerformanceFactory;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessIDGenerator;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessRootSelectableFactory;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessSchemaSource;
import com.talnoro.tibco.bw.synchronisation.BWSyncSourceFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions.RepoNodePluginLoader;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.trafile.TRAFilePhysicalHostTranslator;

import java.util.Arrays;

public class BWPlugin extends A3Plugin {

	/**
	 * Localised text returned unchanged by getDescription.
	 */
	private final String DESCRIPTION = GHMessages.BWPlugin_supportBw;

	/**
	 * Each entry pairs an extension point with an id, and every id here has a matching branch in
	 * getInstance. The report view point appears three times, once for each report id.
	 */
	private final A3Extension[] m_extensions = new A3Extension[] {
			//Business Works plugins
			new A3Extension(SyncExtension.EXTENSION_POINT_ID, "bw.sync"),
			new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "bw.ed"),
			new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "bw.app"),
			new A3Extension(DomainModelLogicalItemPlugin.EXTENSION_POINT_ID, "bw.dom"),
			new A3Extension(ComponentTreeModelPlugin.EXTENSION_POINT_ID, "bw.comp"),
			new A3Extension(ProbeForEditableResourcePlugin.EXTENSION_POINT_ID, "probe.bw"),
			new A3Extension(ProbeConfigFactoryPlugin.EXTENSION_POINT_ID, "probe.bw.factory"),
			new A3Extension(IDatasourceFactory.EXTENSION_POINT_ID, "ghviewer.plugin.BusinessWorks"),
			new A3Extension(NetworkModelPlugin.EXTENSION_POINT_ID, "net.model.bw"),
			new A3Extension(EditableResourceURLHandlerPlugin.EXTENSION_POINT_ID, "bw.url"),
			new A3Extension(ReportViewFactory.EXTENSION_POINT_ID, "bw.report.coverage"),
			new A3Extension(ReportViewFactory.EXTENSION_POINT_ID, "bw.report.errors"),
			new A3Extension(ReportViewFactory.EXTENSION_POINT_ID, "bw.report.performance"),
			//DTL plugins
			new A3Extension(SyncExtension.EXTENSION_POINT_ID, "dtl.sync"),
			new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "dtl.ed"),
			new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "dtl.app"),
			new A3Extension(DomainModelLogicalItemPlugin.EXTENSION_POINT_ID, "dtl.dom"),
			new A3Extension(ComponentTreeModelPlugin.EXTENSION_POINT_ID, "dtl.comp"),
			new A3Extension(EditableResourceURLHandlerPlugin.EXTENSION_POINT_ID, "dtl.url"),
			//Private process plugins
			new A3Extension(SchemaTypePlugin.EXTENSION_POINT_ID, "privateprocess.source.plugin"),
			new A3Extension(MessageFormatter.EXTENSION_POINT_ID, "tibco.bw.privateprocess.GHTesterProcessStarterMessageFormatter"),
			new A3Extension(A3GUIFactory.EXTENSION_POINT_ID, "tibco.bw.privateprocess.a3GUI")
	};

	@Override
	public void startup() throws Exception {
		// Repository node extensions load first, then the schema type to ID generator mappings,
		// and only then the superclass startup. Calling super.startup() earlier would run it
		// before these registrations exist.
		RepoNodePluginLoader.loadRepoNodeExtensions();
		SchemaSourceIDMapperRegistry.register(PrivateProcessSchemaSource.TYPE, new PrivateProcessIDGenerator());
		SchemaSourceIDMapperRegistry.register(AESchemaSource.SCHEMA_TYPE, new AESchemaSourceIDGenerator());
		super.startup();
	}

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public Iterable<A3Extension> getExtensions() {
		// Returns a fixed-size list view backed by the extension array.
		return Arrays.asList(m_extensions);
	}

	/**
	 * Builds a new object on every call by testing the id against each literal in turn; ids not
	 * listed end in null. Matching is case-sensitive, and extensionId must not be null because
	 * equals is called on it.
	 */
	@Override
	public Object getInstance(String extensionId) {
		//Businessworks
		if (extensionId.equals("bw.sync")) {
			return new SyncExtension("bw_project_resource", new BWSyncSourceFactory(BWConstants.BUSINESS_WORKS_SYNC_TYPE_ID));
		}
		if (extensionId.equals("bw.ed")) {
			// Combines a BWProjectEditableResource built with null, its descriptor, the "bwp"
			// string, the physical-view edit strategy and a recogniser for BusinessWorks source
			// strings.
			EditableResourcePlugin ed = new EditableResourcePlugin(new BWProjectEditableResource(null), new BWProjectResourceDescriptor(), "bwp", EditStrategy.PHYSICAL_VIEW, new BWEditableResourceSourceStringRecogniser());
			return ed;
		}
		if (extensionId.equals("bw.app")) {
			return new ApplicationModelPlugin("bw_project_resource", ApplicationModelRoot.LOGICAL);
		}
		if (extensionId.equals("bw.dom")) {
			return new DomainModelLogicalItemPlugin("bw_project_resource");
		}
		if (extensionId.equals("bw.comp")) {
			return new ComponentTreeModelPlugin("bw_project_resource", ComponentNodeType.CompositeItem);
		}
		if (extensionId.equals("probe.bw")) {
			// Both probe entries refer to the datasource id "ghviewer.plugin.BusinessWorks", which
			// the branch below serves. The probe attaches to "tibco_tra_file_resource" rather than
			// the project resource.
			return new ProbeForEditableResourcePlugin("ghviewer.plugin.BusinessWorks", "tibco_tra_file_resource");
		}
		if (extensionId.equals("probe.bw.factory")) {
			return new ProbeConfigFactoryPlugin("ghviewer.plugin.BusinessWorks", new BWProbeConfigFactory());
		}
		if (extensionId.equals("ghviewer.plugin.BusinessWorks")) {
			return new BusinessWorksDatasourceFactory();
		}
		if (extensionId.equals("net.model.bw")) {
			// The network model works on TRA file resources and maps them to physical hosts with
			// TRAFilePhysicalHostTranslator.
			return new NetworkModelPlugin("tibco_tra_file_resource", new TRAFilePhysicalHostTranslator());
		}
		if (extensionId.equals("bw.url")) {
			return new EditableResourceURLHandlerPlugin("bw_project_resource", new BWProjectConnectionBasedURLHandlerFactory());
		}
		// Each report id gets its own factory, for coverage, errors or performance views.
		if (extensionId.equals("bw.report.coverage")) {
			return new CoverageFactory();
		}
		if (extensionId.equals("bw.report.errors")) {
			return new ErrorsFactory();
		}
		if (extensionId.equals("bw.report.performance")) {
			return new PerformanceFactory();
		}

		//Private process
		if (extensionId.equals("privateprocess.source.plugin")) {
			// The descriptor sets a localised name and description, an icon path and the messaging
			// category. The true flag and the root selectable factory go to SchemaTypePlugin, and
			// superType marks the type as a subtype of the XML schema type.
			return new SchemaTypePlugin(PrivateProcessSchemaSource.TYPE, new SchemaTypeDescriptor
					(GHMessages.BWPlugin_bwPrivateProcess,
							"com/talnoro/ghviewer/client/images/microAgent.gif",
							GHMessages.BWPlugin_bwPrivateProcessDescript,
							SchemaTypeDescriptor.SchemaCategory.Messaging),
							true,
							new PrivateProcessRootSelectableFactory()).superType(XMLSchemaSourceConstants.XML_SCHEMA_TYPE);
		}

		if (extensionId.equals("tibco.bw.privateprocess.a3GUI") ) {
			return new BWPrivateProcessGUIFactory();
		}

		// This id string must match the one in the extension table exactly for the formatter to be
		// created.
		if (extensionId.equals("tibco.bw.privateprocess.GHTesterProcessStarterMessageFormatter")){
			return new BWPrivateProcessFormatter();
		}

		//DTL
		if (extensionId.equals("dtl.sync")) {
			// The DTL branches mirror the BusinessWorks sync, editable resource, application,
			// domain, component and URL branches. They swap in "dtl_resource", the DTL sync type
			// id and DTL-specific classes.
			return new SyncExtension("dtl_resource", new BWSyncSourceFactory(BWConstants.DTL_SYNC_TYPE_ID));
		}
		if (extensionId.equals("dtl.ed")) {
			// The "dtl" string here is the same literal as
			// BWConstants.DTL_RESOURCE_FILE_EXTENSION, but it is written out rather than taken
			// from the constant.
			EditableResourcePlugin ed = new EditableResourcePlugin(new DesignTimeLibraryEditableResource(null), new DesignTimeLibraryResourceDescriptor(), "dtl", EditStrategy.PHYSICAL_VIEW, new DesignTimeLibrarySourceStringRecogniser());
			return ed;
		}
		if (extensionId.equals("dtl.app")) {
			return new ApplicationModelPlugin("dtl_resource", ApplicationModelRoot.LOGICAL);
		}
		if (extensionId.equals("dtl.dom")) {
			return new DomainModelLogicalItemPlugin("dtl_resource");
		}
		if (extensionId.equals("dtl.comp")) {
			return new ComponentTreeModelPlugin("dtl_resource", ComponentNodeType.CompositeItem);
		}
		if (extensionId.equals("dtl.url")) {
			return new EditableResourceURLHandlerPlugin("dtl_resource", new DesignTimeLibraryURLHandlerFactory());
		}

		// Ids not handled here, such as those of other plugins, return null instead of throwing.
		return null;
	}

}
