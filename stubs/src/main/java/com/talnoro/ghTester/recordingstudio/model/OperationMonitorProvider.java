package com.talnoro.ghTester.recordingstudio.model;

import java.util.Set;

import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.ghTester.component.model.Recordable;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's provider of monitors for the traffic of items (such as operations)
 * of the resource types it names.
 */
public interface OperationMonitorProvider {

	String EXTENSION_POINT_ID = "com.talnoro.ghTester.recordingstudio.operationmonitorprovider";

	Set<String> getMonitorableTypes();

	boolean canProvideMonitorDefinition(Project project, Recordable recordable, TransportResolver transportResolver) throws OperationMonitorProviderException;

	IMonitorDefinition getMonitorDetails(Recordable recordable, Project project, TransportResolver transportResolver, SecurityContext securityContext) throws OperationMonitorProviderException;
}
