package com.talnoro.ghTester.gui.resourceviewer.testeditor;

import java.util.List;

import com.talnoro.ghTester.gui.ActionDefinition;
import com.talnoro.ghTester.gui.MessageActionDefinition;
import com.talnoro.ghTester.gui.PublishActionDefinition;

/**
 * Stand-in for the host tool's namer of test steps: a message step is described by what it does
 * and the name of its transport (from the step's lookup, or the transport ID), with " (2)", " (3)"
 * and so on added when another step of the test already has that description.
 */
public class UniqueTechnicalDescriptionGenerator {

	private final List<ActionDefinition> m_actions;

	public UniqueTechnicalDescriptionGenerator(List<ActionDefinition> actions) {
		m_actions = actions;
	}

	public void makeUnique(MessageActionDefinition action) {
		String transportID = action.getDefinitionProperties().getTransportID();
		String transport = action.getTempDataLookup() != null ? action.getTempDataLookup().get(transportID) : null;
		String base = (action instanceof PublishActionDefinition ? "Publish on " : "Subscribe on ") + (transport != null ? transport : transportID);
		String description = base;
		for (int i = 2; X_isUsed(description, action); i++) {
			description = base + " (" + i + ")";
		}
		action.setTechnicalDescription(description);
	}

	private boolean X_isUsed(String description, ActionDefinition self) {
		for (ActionDefinition other : m_actions) {
			if (other != self && description.equals(other.getTechnicalDescription())) {
				return true;
			}
		}
		return false;
	}
}
