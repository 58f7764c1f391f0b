package com.talnoro.ghTester.gui;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.resourceviewer.testeditor.UniqueTechnicalDescriptionGenerator;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's test template: a resource holding test steps in order. Its saved
 * state is each step's type and technical description.
 */
public class TestTemplateDefinition extends AbstractEditableResource {

	public static final String TEMPLATE_TYPE = "test_template_resource";

	private final List<ActionDefinition> m_actions = new ArrayList<ActionDefinition>();

	public TestTemplateDefinition(Project project) {
		super(project);
	}

	public void addActionDefinition(ActionDefinition action) {
		m_actions.add(action);
	}

	/** The steps of the action type, in order; the plain template has no nested steps to recurse into. */
	public List<ActionDefinition> getActionDefinitionsOfType(String actionType, boolean recursive) {
		List<ActionDefinition> actions = new ArrayList<ActionDefinition>();
		for (ActionDefinition action : m_actions) {
			if (action.getActionType().equals(actionType)) {
				actions.add(action);
			}
		}
		return actions;
	}

	/** A generator that keeps the technical descriptions of this template's steps unique. */
	public UniqueTechnicalDescriptionGenerator createTechnicalDescriptionGenerator() {
		return new UniqueTechnicalDescriptionGenerator(m_actions);
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public EditableResource create(Project project) {
		return new TestTemplateDefinition(project);
	}

	@Override
	public void saveResourceState(Config config) {
		for (ActionDefinition action : m_actions) {
			Config step = config.createNew("action");
			step.set("type", action.getActionType());
			step.set("description", action.getTechnicalDescription());
			config.addChild(step);
		}
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
	}
}
