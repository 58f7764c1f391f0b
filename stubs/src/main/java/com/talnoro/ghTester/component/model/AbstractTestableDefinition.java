package com.talnoro.ghTester.component.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's testable item of the component model (an operation): a resource of
 * a given type with editable message exchange properties and the IDs of the resources it depends
 * on. Its saved state is its type and dependencies.
 */
public abstract class AbstractTestableDefinition extends AbstractEditableResource implements EditableRecordable {

	/** The IDs of the resources an item depends on; mutable() is the list itself. */
	public static class Dependencies {
		private final List<String> m_ids = new ArrayList<String>();

		public Collection<String> mutable() {
			return m_ids;
		}

		public List<String> get() {
			return Collections.unmodifiableList(m_ids);
		}
	}

	private final String m_type;
	private final EditableMEPProperties m_properties = new EditableMEPProperties(this);
	private final Dependencies m_dependencies = new Dependencies();

	public AbstractTestableDefinition(Project project, String type) {
		super(project);
		m_type = type;
	}

	@Override
	public EditableMEPProperties getProperties() {
		return m_properties;
	}

	public Dependencies getDependencies() {
		return m_dependencies;
	}

	@Override
	public String getType() {
		return m_type;
	}

	@Override
	public EditableResource create(Project project) {
		return new AbstractTestableDefinition(project, m_type) {
		};
	}

	@Override
	public void saveResourceState(Config config) {
		config.set("type", m_type);
		for (String id : m_dependencies.get()) {
			Config dependency = config.createNew("dependency");
			dependency.set("id", id);
			config.addChild(dependency);
		}
	}

	@Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		m_dependencies.mutable().clear();
		for (Config dependency : config.getChildren("dependency")) {
			m_dependencies.mutable().add(dependency.getString("id"));
		}
	}
}
