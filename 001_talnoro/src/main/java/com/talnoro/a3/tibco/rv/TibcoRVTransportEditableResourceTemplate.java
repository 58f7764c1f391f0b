/*
 * Editable resource definition for a Rendezvous transport. Its TEMPLATE_TYPE is the resource type
 * the plugin's probe, model and network registrations refer to.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.project.core.Project;

public class TibcoRVTransportEditableResourceTemplate extends TransportDefinition {

	public static final String TEMPLATE_TYPE = "tibcorv_transport";

	public TibcoRVTransportEditableResourceTemplate(Project project, TransportTemplate transportTemplate) {
		super(project, transportTemplate);
	}

	/**
	 * Builds a new resource for the given project that shares this one's transport template.
	 */
	public EditableResource create(Project project) {
		return new TibcoRVTransportEditableResourceTemplate(project, getTransportTemplate());
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}
}
