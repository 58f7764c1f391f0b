/*
 * Registers each built-in repository node parser factory with the shared manager, so that a later
 * lookup by type can find it. loadRepoNodeExtensions has to run before any lookup, or the manager
 * returns null for every type. Each call makes new factory instances, and since registration is
 * keyed by the factory's type, they replace those from an earlier call. If two factories reported
 * the same type, the one registered later in this list would win.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.adb.ADBAdaptorParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.dtd.DTDParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.generic.GenericAdaptorConfigurationParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.generic.GenericAdaptorEndpointParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.generic.GenericAdaptorSessionParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.http.SharedHTTPParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jdbc.JDBCConfigParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.JMSAppPropertiesParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.jms.SharedJMSConnParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.ProcessParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.rv.RVTransportParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.serviceagent.ServiceAgentParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.tcp.SharedTCPParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.variables.SubstvarParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl.WSDLParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.xsd.XSDParserFactory;

public class RepoNodePluginLoader {

	/**
	 * Add new Repo Node extension factories here.
	 */
	public static void loadRepoNodeExtensions(){
		// The manager is fetched first so that every registration below lands in the same shared
		// map.
		RepoNodeExtensionManager resourceManager = RepoNodeExtensionManager.getManager();
		
		//Generic Adaptor Config
		resourceManager.registerRepoNodeParserFactory(new GenericAdaptorConfigurationParserFactory());
		// The session and endpoint factories register under "adapterSession" and
		// "adapterEndpoint". Their parsers only store buckets in the context's internal objects.
		// The "adapter" configuration parser then resolves its sessions from those objects.
		resourceManager.registerRepoNodeParserFactory(new GenericAdaptorSessionParserFactory());
		resourceManager.registerRepoNodeParserFactory(new GenericAdaptorEndpointParserFactory());
		
		// From here on, each factory is registered under whatever type its own getType returns.
		resourceManager.registerRepoNodeParserFactory(new SharedHTTPParserFactory());
		resourceManager.registerRepoNodeParserFactory(new JDBCConfigParserFactory());
		resourceManager.registerRepoNodeParserFactory(new SharedJMSConnParserFactory());
		resourceManager.registerRepoNodeParserFactory(new ProcessParserFactory());
		resourceManager.registerRepoNodeParserFactory(new RVTransportParserFactory());
		resourceManager.registerRepoNodeParserFactory(new SharedTCPParserFactory());
		
		// These factories are added to the same map as the others, so their type strings must
		// differ from those registered above.
		resourceManager.registerRepoNodeParserFactory(new WSDLParserFactory());
		resourceManager.registerRepoNodeParserFactory(new XSDParserFactory());
		resourceManager.registerRepoNodeParserFactory(new DTDParserFactory());
		resourceManager.registerRepoNodeParserFactory(new SubstvarParserFactory());
		
		// The last group is handled like the rest, and order matters only if one of them shares a
		// type with an earlier factory.
		resourceManager.registerRepoNodeParserFactory(new ServiceAgentParserFactory());
		resourceManager.registerRepoNodeParserFactory(new ADBAdaptorParserFactory());
		resourceManager.registerRepoNodeParserFactory(new JMSAppPropertiesParserFactory());
	}
}
