/*
 * Registers TRA file support through four extension IDs and builds the object for each ID on
 * request. getExtensions lists the IDs declared in m_extensions, and getInstance matches the same
 * literals to create an editable-resource plugin, an application model entry, a domain model
 * mapping or a probe property source factory. The strings in both places must agree, because an ID
 * that matches none of the branches yields null.
 */
package com.talnoro.tibco.trafile;

import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.extensions.ApplicationModelPlugin;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditStrategy;
import com.talnoro.ghTester.probe.extensions.EditableResourceProbePropertySourceFactoryPlugin;
import com.talnoro.tibco.nls.GHMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TRAFilePlugin extends A3Plugin {

	private final String DESCRIPTION = GHMessages.TRAFilePlugin_supportTibco;


	/**
	 * Each ID here must equal a literal tested in getInstance.
	 */
	private final A3Extension[] m_extensions = {
			// The main entry point for the connection to the TRA file
			new A3Extension(EditableResourcePlugin.EXTENSION_POINT_ID,
							"tibco.editableresource.trafile"),
			// Adds this connection to the Application Model
			new A3Extension(ApplicationModelPlugin.EXTENSION_POINT_ID,
							"tibco.item.trafile"),
			// Shows up as a Physical item in the Domain Model
			new A3Extension(DomainModelPhysicalItemPlugin.EXTENSION_POINT_ID,
											"physical.tra"),
			// Exposes the TRA file name as a property in an Event Source
			new A3Extension(EditableResourceProbePropertySourceFactoryPlugin.EXTENSION_POINT_ID,
											"tra.probe")
	};

	@Override
	public String getDescription() {
		return DESCRIPTION;
	}

	@Override
	public Iterable<A3Extension> getExtensions() {
		// Gives a fixed-size list view backed by the array.
		return Arrays.asList(m_extensions);
	}

	@Override
	public Object getInstance(String extensionID) {

		// A null extensionID throws NullPointerException here.
		if (extensionID.equals("tibco.editableresource.trafile")) {
			// The TRAFileResource built without a project acts as the type's template;
			// TRAFileRecognitition builds resources from connect strings.
			EditableResourcePlugin plugin =
				new EditableResourcePlugin(
											new TRAFileResource(null),
											new TRAFileEditableResourceDescriptor(),
											"tra",
											EditStrategy.PHYSICAL_VIEW,
											new TRAFileRecognitition()
											);
			return plugin;
		}
		else if(extensionID.equals("tibco.item.trafile")) {
			return new ApplicationModelPlugin(TRAFileResource.TEMPLATE_TYPE, ApplicationModelRoot.PHYSICAL);

		} else if(extensionID.equals("physical.tra")) {
			// Links the TRA template type to both listed resource types.
			List<String> list = new ArrayList<String>();
			list.add("bw_project_resource");
			list.add("dtl_resource");
			return DomainModelPhysicalItemPlugin.createMultipleMapping(TRAFileResource.TEMPLATE_TYPE,list);

		} else if (extensionID.equals("tra.probe")) {
			return new EditableResourceProbePropertySourceFactoryPlugin(TRAFileResource.TEMPLATE_TYPE,
					new TRAProbePropertySourceFactory());
		}

		// Reached for any ID not among the four declared.
		return null;
	}
}
