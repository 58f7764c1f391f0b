/*
 * Plugs AMX BPM server support into the host application, but only when the running build reports
 * itself as a beta version. The host asks getExtensions for the extension-point and ID pairs, then
 * calls getInstance with each ID to get the object behind it. Both methods check the beta flag, so
 * outside a beta nothing is registered or created. Each ID in the static list must match one
 * string test in getInstance, or the host receives null for it.
 */
package com.talnoro.tibco.amx;

import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditStrategy;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.licence.ApplicationFeatures;
import com.talnoro.tibco.amx.nls.GHMessages;
import com.talnoro.tibco.amx.schema.AMXBPMSchemaManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the AMX BPM server resource type with the editable-resource, application-model,
 * domain-model and network extension points, and the application-model listener that keeps a
 * schema source for each AMX BPM server item.
 */
public class AMXBPMPlugin extends A3Plugin {

	private static final String DESCRIPTION = GHMessages.AMXBPMPlugin_suuportForTibcoAMXBPM;

	/**
	 * The second argument of each entry is the key that getInstance compares against, so renaming
	 * an ID means changing it in both places.
	 */
	static List<A3Extension> extensions = Arrays.asList(

			new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID, "resource.AMXBPMServer"),
			new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID, "item.AMXBPMServer"),
			new A3Extension(DomainModelPhysicalItemPlugin.EXTENSION_POINT_ID, "physical.AMXBPMServer"),
			new A3Extension(NetworkModelPlugin.EXTENSION_POINT_ID, "network.AMXBPMServer"),
			new A3Extension(IApplicationModelListenerFactory.EXTENSION_POINT_ID, "schema.AMXBPMServer") );

	public static final String TASK_HEADER_SCHEMA_ROOT_ID = "HEADER__";

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public Iterable<A3Extension> getExtensions() {
		// Outside a beta build an empty list is returned, so the host registers none of the five
		// extensions.
		return ApplicationFeatures.isBetaVersion() ? extensions : Collections.<A3Extension>emptyList();
	}

	@Override
	public Object getInstance( String extensionID ) {

		if ( ApplicationFeatures.isBetaVersion() ) {
			if ( "resource.AMXBPMServer".equals( extensionID ) ) {
				// The server definition built with a null project serves as a prototype whose
				// create method yields project-bound instances.
				return new EditableResourcePlugin( new AMXBPMServerDefinition( null ), new AMXBPMServerEditableResourceDescriptor(), "amx", EditStrategy.PHYSICAL_VIEW );
			}
			if ( "item.AMXBPMServer".equals( extensionID ) ) {
				return new ApplicationModelPlugin( AMXBPMServerDefinition.TEMPLATE_TYPE, ApplicationModelRoot.PHYSICAL );
			}
			if ( "physical.AMXBPMServer".equals( extensionID ) ) {
				return DomainModelPhysicalItemPlugin.createSingleMapping( AMXBPMServerDefinition.TEMPLATE_TYPE, "bpm_container_resource" );
			}
			if ( "network.AMXBPMServer".equals( extensionID ) ) {
				return new NetworkModelPlugin( AMXBPMServerDefinition.TEMPLATE_TYPE, new AMXBPMServerPhysicalHostTranslator() );
			}
			if ( "schema.AMXBPMServer".equals( extensionID ) ) {
				return new AMXBPMSchemaManager();
			}
		}

		// Reached for an ID not listed above, or whenever the build is not a beta.
		return null;
	}

}
