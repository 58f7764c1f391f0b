package com.talnoro.ghTester.architectureschool.model;

import com.talnoro.config.Config;
import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.component.model.Recordable;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's infrastructure component (a broker, a bus, a database) in the
 * logical view: a resource that names the type of the physical resource bound to it, with message
 * exchange properties for recording. Its saved state is that type.
 */
public class InfrastructureComponentDefinition extends AbstractEditableResource implements Recordable {

	public static final String TEMPLATE_TYPE = "infrastructure_component_resource";

	private final EditableMEPProperties m_properties = new EditableMEPProperties(null);
	private String m_physicalInfrastructureType;

	public InfrastructureComponentDefinition() {
		this(null);
	}

	public InfrastructureComponentDefinition(Project project) {
		super(project);
	}

	@Override
	public MEPProperties getProperties() {
		return m_properties;
	}

	public String getPhysicalInfrastructureType() {
		return m_physicalInfrastructureType;
	}

	public void setPhysicalInfrastructureType(String type) {
		m_physicalInfrastructureType = type;
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public EditableResource create(Project project) {
		return new InfrastructureComponentDefinition(project);
	}

	@Override
	public void saveResourceState(Config config) {
		config.set("physicalType", m_physicalInfrastructureType);
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		m_physicalInfrastructureType = config.getString("physicalType");
	}
}
