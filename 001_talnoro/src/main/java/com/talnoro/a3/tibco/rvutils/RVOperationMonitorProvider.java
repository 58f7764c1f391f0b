/*
 * Lets the recording framework monitor operation resources whose first test endpoint points at a
 * TIBCO RV transport. canProvideMonitorDefinition checks the physical item behind that endpoint's
 * transport ID. getMonitorDetails then builds a MonitorDefinition whose source is a TibcoRVMonitor
 * fed with the resolved transport and a header message.
 */
package com.talnoro.a3.tibco.rvutils;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.MessageFieldConversionUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.component.model.Recordable;
import com.talnoro.ghTester.domainmodel.utils.DomainModelUtils;
import com.talnoro.ghTester.project.ProjectTagDataStore;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.recordingstudio.model.IMonitorDefinition;
import com.talnoro.ghTester.recordingstudio.model.MonitorDefinition;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProvider;
import com.talnoro.ghTester.recordingstudio.model.OperationMonitorProviderException;
import com.talnoro.ghTester.recordingstudio.model.TransportResolver;
import com.talnoro.ghTester.utils.TransportUtils;
import com.talnoro.tags.TagDataStoreTagReplacer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RVOperationMonitorProvider implements OperationMonitorProvider{
	@Override
	public Set<String> getMonitorableTypes() {
		return new HashSet<String>(Arrays.asList(new String[] {
				"operation_resource",
		}));
	}

	@Override
	public boolean canProvideMonitorDefinition(Project project, Recordable od, TransportResolver transportResolver) throws OperationMonitorProviderException {
		// Infrastructure components and recordables without properties are rejected. Only test
		// endpoint 0 is examined, and the answer is true only when its transport ID maps to a
		// physical item of type tibcorv_transport.
		if (od.getProperties() != null && !(od instanceof InfrastructureComponentDefinition)) {
			String refId = od.getProperties().getTestEndpointGetter(0).getTransportID();
			IApplicationItem physicalItem = DomainModelUtils.getPhysicalItem(refId, project);
			if (physicalItem != null)
			{
				return "tibcorv_transport".equals(physicalItem.getType());
			}
		}
		return false;
	}

	@Override
	public IMonitorDefinition getMonitorDetails(Recordable od, Project project, TransportResolver transportResolver, SecurityContext cachedSecurityContext)
	throws OperationMonitorProviderException {
		// The mapper utilities for endpoint 0's transport build the header below when no header
		// node is stored.
		TransportTemplate.TransportMapperUtils tt = TransportUtils.getTransportMapperUtils(project, od.getProperties().getTestEndpointGetter(0).getTransportID());

		Transport t = transportResolver.resolve(od.getProperties().getTestEndpointGetter(0).getTransportID());

		MessageFieldNode invokeHeaderNode = od.getProperties().getTestEndpointGetter(0).getHeaderNode();

		Message msg;
		// A stored header node is converted into a message field whose value becomes the message;
		// otherwise a blank DefaultMessage is filled from the header config through mapSubToPub.
		if (invokeHeaderNode != null) {
			msg = (Message) MessageFieldConversionUtils.createMessageField(invokeHeaderNode).getValue();		    	
		} else 	{		    		
			Config config = od.getProperties().getTestEndpointGetter(0).getHeaderConfig();		    	
			msg = new DefaultMessage();		    	
			tt.mapSubToPub(config, msg);		    	
		}

		// The monitor receives a tag replacer backed by the project's tag data store, the resolved
		// transport and the header message, and an empty SimpleXMLConfig accompanies the source.
		return new MonitorDefinition(project, od).addSource(new TibcoRVMonitor(new TagDataStoreTagReplacer(new ProjectTagDataStore(project)), t, msg), new SimpleXMLConfig());
	}
}
