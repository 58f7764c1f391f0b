package com.talnoro.ghTester.synchronisation.model;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.DatabaseConnectionPoolResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.gui.TestTemplateDefinition;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.schema.gui.SchemaSourceDefinition;

/**
 * Stand-in for the host tool's side of a synchronisation into a project: it makes the resources
 * of the host's types (groupings, service and infrastructure components, operations, test
 * templates, database connections, "..._transport" transports and "..._schema" schema sources),
 * names resources by their items in the project, and gives the template of a transport type from
 * the transports it made.
 */
public class DefaultSyncSourceParserContext implements SyncSourceParserContext {

	private final Project m_project;
	private final List<TransportDefinition> m_transports = new ArrayList<TransportDefinition>();

	public DefaultSyncSourceParserContext(Project project) {
		m_project = project;
	}

	@Override
	public EditableResource createResource(final String type) {
		switch (type) {
		case "grouping_resource":
			return new GroupingResource(m_project);
		case ServiceComponentDefinition.TEMPLATE_TYPE:
			return new ServiceComponentDefinition(m_project);
		case InfrastructureComponentDefinition.TEMPLATE_TYPE:
			return new InfrastructureComponentDefinition(m_project);
		case "operation_resource":
			return new AbstractTestableDefinition(m_project, type) {
			};
		case TestTemplateDefinition.TEMPLATE_TYPE:
			return new TestTemplateDefinition(m_project);
		case DatabaseConnectionPoolResource.TEMPLATE_TYPE:
			return new DatabaseConnectionPoolResource(m_project);
		default:
			if (type.endsWith("_transport")) {
				TransportDefinition transport = new TransportDefinition(m_project, null) {
					@Override
					public String getType() {
						return type;
					}

					@Override
					public EditableResource create(Project project) {
						return null;
					}
				};
				m_transports.add(transport);
				return transport;
			}
			if (type.endsWith("_schema")) {
				return new SchemaSourceDefinition(m_project, type);
			}
			return null;
		}
	}

	/** The name of the resource's item in the project, or the ID when it has no item. */
	@Override
	public String getResourceName(String resourceID) {
		IApplicationItem item = m_project.getApplicationModel().getItem(resourceID);
		return item != null ? item.getName() : resourceID;
	}

	@Override
	public TransportTemplate getTransportTemplate(String type) {
		for (TransportDefinition transport : m_transports) {
			if (transport.getType().equals(type) && transport.getTransportTemplate() != null) {
				return transport.getTransportTemplate();
			}
		}
		return null;
	}

	/** A folder of the logical view; it has no state. */
	private static class GroupingResource extends AbstractEditableResource {

		GroupingResource(Project project) {
			super(project);
		}

		@Override
		public String getType() {
			return "grouping_resource";
		}

		@Override
		public EditableResource create(Project project) {
			return new GroupingResource(project);
		}

		@Override
		public void saveResourceState(Config config) {
		}

		@Override
		public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		}
	}
}
