/*
 * Transport definition for EMS destination transports, identified by TEMPLATE_TYPE.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.project.core.Project;

public class EMSTransportEditableResourceTemplate extends TransportDefinition {
	public static final String TEMPLATE_TYPE = "ems_destination_transport"; //$NON-NLS-1$

	public EMSTransportEditableResourceTemplate( Project project, TransportTemplate provider ) {
		super(project, provider);
	}

	/**
	 * Builds a new definition for the given project that shares this definition's transport
	 * template.
	 */
	public EditableResource create(Project project) {
		return new EMSTransportEditableResourceTemplate(project, getTransportTemplate());
	}

	public String getType() {
		return TEMPLATE_TYPE;
	}

}
