package com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.dtd.DTDParserFactory;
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

import java.util.logging.Level;
import java.util.logging.Logger;

public class RepoNodePluginLoader {

	/**
	 * Add new Repo Node extension factories here.
	 */
	public static void loadRepoNodeExtensions(){
		RepoNodeExtensionManager resourceManager = RepoNodeExtensionManager.getManager();
		
		//Generic Adaptor Config
		X_registerByName(resourceManager, "com.talnoro.tibco.bw.synchronisation.resourceparsing.generic.GenericAdaptorConfigurationParserFactory");
		X_registerByName(resourceManager, "com.talnoro.tibco.bw.synchronisation.resourceparsing.generic.GenericAdaptorSessionParserFactory");
		X_registerByName(resourceManager, "com.talnoro.tibco.bw.synchronisation.resourceparsing.generic.GenericAdaptorEndpointParserFactory");
		
		resourceManager.registerRepoNodeParserFactory(new SharedHTTPParserFactory());
		resourceManager.registerRepoNodeParserFactory(new JDBCConfigParserFactory());
		resourceManager.registerRepoNodeParserFactory(new SharedJMSConnParserFactory());
		resourceManager.registerRepoNodeParserFactory(new ProcessParserFactory());
		resourceManager.registerRepoNodeParserFactory(new RVTransportParserFactory());
		resourceManager.registerRepoNodeParserFactory(new SharedTCPParserFactory());
		
		resourceManager.registerRepoNodeParserFactory(new WSDLParserFactory());
		resourceManager.registerRepoNodeParserFactory(new XSDParserFactory());
		resourceManager.registerRepoNodeParserFactory(new DTDParserFactory());
		resourceManager.registerRepoNodeParserFactory(new SubstvarParserFactory());
		
		resourceManager.registerRepoNodeParserFactory(new ServiceAgentParserFactory());
		X_registerByName(resourceManager, "com.talnoro.tibco.bw.synchronisation.resourceparsing.adb.ADBAdaptorParserFactory");
		resourceManager.registerRepoNodeParserFactory(new JMSAppPropertiesParserFactory());
	}

	/**
	 * The adapter parsers belong to the adapter area, which is not built with this one; they are
	 * made by name and left out while that area is absent.
	 */
	private static void X_registerByName(RepoNodeExtensionManager resourceManager, String className) {
		try {
			resourceManager.registerRepoNodeParserFactory((IRepoNodeParserFactory) Class.forName(className).getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException | LinkageError e) {
			Logger.getLogger(RepoNodePluginLoader.class.getName()).log(Level.FINE, null, e);
		}
	}
}
