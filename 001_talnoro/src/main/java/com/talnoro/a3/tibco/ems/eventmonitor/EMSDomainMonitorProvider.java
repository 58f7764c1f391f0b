/*
 * Supplies recording-monitor definitions for EMS destinations. canProvideMonitorDefinition accepts
 * only an infrastructure component definition whose first test endpoint has a transport of logical
 * type "ems_destination_transport". getMonitorDetails then resolves that same transport through
 * the TransportResolver and wraps it in a MonitorDefinition. The config it attaches subscribes to
 * every destination. Both methods read endpoint 0, so they agree on which transport is monitored.
 */
package com.talnoro.a3.tibco.ems.eventmonitor;

import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.component.model.Recordable;
import com.talnoro.ghTester.domainmodel.utils.LogicalComponentUtils;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.recordingstudio.model.IMonitorDefinition;
import com.talnoro.ghTester.recordingstudio.model.MonitorDefinition;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProvider;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProviderException;
import com.talnoro.ghTester.recordingstudio.model.TransportResolver;
import com.talnoro.ghTester.recordingstudio.model.UnboundTransportException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class EMSDomainMonitorProvider implements OperationMonitorProvider {

	/**
	 * This wildcard is written as the JMSDestination setting, so the monitor listens on all
	 * destinations of the transport.
	 */
	public static final String ALL_MESSAGES = "*";

	@Override
	public Set<String> getMonitorableTypes() {
		return new HashSet<>(Arrays.asList(
				"infrastructure_component_resource", "ems_destination_transport"));
	}

	@Override
	public IMonitorDefinition getMonitorDetails(Recordable sourceDefinition, Project project, TransportResolver transportResolver, SecurityContext securityContext) throws OperationMonitorProviderException {

		// Only the first test endpoint counts. Its transport ID is logical, and the resolver maps
		// it to a bound physical transport.
		String logicalTransID = sourceDefinition.getProperties().getTestEndpointGetter(0).getTransportID();
		
		Transport transport = transportResolver.resolve(logicalTransID);
		
		// A null result means the logical transport has no binding, and this is reported as an
		// exception rather than returned as a null definition.
		if (transport == null) {
			throw new UnboundTransportException(project.getApplicationModel(), logicalTransID);
		}
		
		Config config = new SimpleXMLConfig();
		config.set("JMSDestination", ALL_MESSAGES);

		// The cast requires the resolved transport to also be a MonitorableEventSource; any other
		// type fails with a ClassCastException.
		return new MonitorDefinition(project, sourceDefinition).addSource((MonitorableEventSource) transport, config);
	}

	@Override
	public boolean canProvideMonitorDefinition(Project project, Recordable definition, TransportResolver transportResolver)
			throws OperationMonitorProviderException {
		// Without properties there is no endpoint, so the definition is rejected before
		// getTestEndpointGetter(0) is reached.
		if (definition.getProperties() == null) {
			return false;
		}

		if (definition instanceof InfrastructureComponentDefinition) {
			String logicalTransID = definition.getProperties().getTestEndpointGetter(0).getTransportID();
			String logicalItemType = LogicalComponentUtils.getLogicalItemType(logicalTransID, project);

			if ("ems_destination_transport".equals(logicalItemType)) {
				return true;
			}
		}
		return false;
	}
}
