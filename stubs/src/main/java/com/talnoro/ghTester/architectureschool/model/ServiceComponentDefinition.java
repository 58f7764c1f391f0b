package com.talnoro.ghTester.architectureschool.model;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's service component in the logical view: a resource that groups the
 * operations of a service. It has no state of its own.
 */
public class ServiceComponentDefinition extends AbstractEditableResource {

	public static final String TEMPLATE_TYPE = "service_component_resource";

	public ServiceComponentDefinition(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public EditableResource create(Project project) {
		return new ServiceComponentDefinition(project);
	}

	@Override
	public void saveResourceState(Config config) {
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
	}
}
