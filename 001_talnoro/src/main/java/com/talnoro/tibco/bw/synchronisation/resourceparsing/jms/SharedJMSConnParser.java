/*
 * Turns the XML of a shared JMS connection resource into a saved transport configuration and later
 * applies it to a transport definition. processTransportDefinitionData reads naming and connection
 * fields with XPath, chooses between generic JMS and EMS, builds a JMSResourceFactory from those
 * fields and saves its state into m_queueConfig; for EMS that state is then passed through an EMS
 * config pane. The template, resource type and formatter getters all branch on m_genericJMS, so
 * they report EMS values until processing has set the flag. applySettingsToTransportDefinition
 * reads m_queueConfig, so it belongs after processing.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jms;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.MessageProperty;
import com.talnoro.a3.jms.destination.v110.JMSDestinationTransportTemplate;
import com.talnoro.a3.jms.utils.JMSResourceFactory;
import com.talnoro.a3.jms.utils.JmsConnectionParams;
import com.talnoro.a3.jms.utils.JmsJndiParams;
import com.talnoro.a3.tibco.ems.EMSDestinationTransportTemplate;
import com.talnoro.a3.tibco.ems.EMSTransportConfigPane;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.stringparser.XPathStringParser;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.AbstractTransportParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.ExtractedTransportSettings;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.RepoNode;

import javax.swing.SwingUtilities;

public class SharedJMSConnParser extends AbstractTransportParser implements ExtractedTransportSettings {

	/**
	 * Null before any processing; replaced with a new config on each processing call and, for EMS,
	 * replaced once more inside the pane round trip.
	 */
	private SimpleXMLConfig m_queueConfig;
	private String m_logicalDescription;
	/**
	 * False means EMS; processing sets it to true only when JNDI is on with a context factory that
	 * is not EMS's.
	 */
	private boolean m_genericJMS = false;
	
	@Override
	public TransportTemplate getTransportTemplate() {
		if( m_genericJMS ){
			return new JMSDestinationTransportTemplate();
		}
		return new EMSDestinationTransportTemplate();
	}

	@Override
	public String getEditableResourceFactoryType() {
		if( m_genericJMS ){
			return "jms_destination_transport";
		}
		return "ems_destination_transport";
	} 

	@Override
	public String getLogicalDisplayDescription() {
		return m_logicalDescription;
	}

	@Override
	public String getDefaultFormatterID() {
		if( m_genericJMS ){
			return "JMS_Message";
		}
		return "EMS_JMS_Message";
	}

	@Override
	protected ExtractedTransportSettings processTransportDefinitionData(
			RepoNode node, RepoNodeParserContext parserContext, Object data)
			throws Exception {
		
		String useJNDI = "";
		String brokerURL = "";
		String jndiURL = "";
		String jndiFactoryName = "";
		String jndiUserName = ""; 
		String jndiPassword = ""; 
		String initContextFactory = ""; 
		String brokerUserName = "";
		String brokerPassword = "";
		
		// Decodes the resource bytes with the platform default charset.
		String contents = new String((byte[])data);
		// Blank content skips all parsing and leaves every field empty; useJNDI "" then gives
		// Boolean.valueOf false, so the factory is built for a direct connection and the EMS path
		// is taken.
		if (!contents.trim().equals("")){
			XPathStringParser xpathParser = new XPathStringParser(contents);
		
			useJNDI= (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/UseJNDI/text()", 1).getAsStringOrElse("");
			brokerURL = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/ProviderURL/text()", 1).getAsStringOrElse("");
			jndiURL = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/NamingURL/text()", 1).getAsStringOrElse("");
			jndiUserName = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/NamingPrinciple/text()", 1).getAsStringOrElse("");
			initContextFactory = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/NamingInitialContextFactory/text()", 1).getAsStringOrElse("");
			// Generic JMS needs UseJNDI to be exactly "true" and a factory class name containing
			// neither "tibco" nor "%%". For example, "com.example.CtxFactory" gives generic JMS,
			// and so does an empty factory name, since "" contains neither.
			if( "true".equals(useJNDI) && initContextFactory !=null && !initContextFactory.contains("tibco") && !initContextFactory.contains("%%")){
				m_genericJMS = true;
			}
			brokerUserName = (String) xpathParser.parse("/BWSharedResource/config/ConnectionAttributes/username/text()", 1).getAsStringOrElse("");

			// A stored password is not copied into the config; a non-empty value only records a
			// message against this node, and brokerPassword stays empty.
			String maskedConnectionPassword = (String) xpathParser.parse("/BWSharedResource/config/ConnectionAttributes/password/text()", 1).getAsStringOrElse("");
			if( maskedConnectionPassword != null && !maskedConnectionPassword.equals("")){
				 parserContext.addMessage( node.getName().getPath(), 1, GHMessages.SharedJMSConnParser_encryptedConnPwd);
			}
			
			// The queue factory name wins; the topic factory name is read only when the queue one
			// is empty.
			jndiFactoryName = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/QueueFactoryName/text()", 1).getAsStringOrElse("");
			if(jndiFactoryName == null || jndiFactoryName.equals("")){
				jndiFactoryName = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/TopicFactoryName/text()", 1).getAsStringOrElse("");
			}

			// As with the connection password, the naming credential only adds a message;
			// jndiPassword stays empty.
			String maskedjndiPassword = (String) xpathParser.parse("/BWSharedResource/config/NamingEnvironment/NamingCredential/text()", 1).getAsStringOrElse("");
			if( maskedjndiPassword != null && !maskedjndiPassword.equals("")){
				 parserContext.addMessage( node.getName().getPath(), 1, GHMessages.SharedJMSConnParser_jndiPwdEncrypted);
			}
		}
		
		// An empty naming principal, including in the blank-content case, becomes "admin".
		if( jndiUserName == null || jndiUserName.equals("")){
			jndiUserName = "admin";
		}
		
		m_queueConfig = new SimpleXMLConfig() ;
		JmsJndiParams jndi = new JmsJndiParams(initContextFactory, jndiURL , jndiUserName, jndiPassword , jndiFactoryName );
		JmsConnectionParams direct = new JmsConnectionParams(brokerUserName, brokerPassword, "", brokerURL);
		
		// The same useJNDI string drives three flags. Boolean.valueOf ignores case, so "TRUE"
		// turns on JNDI here even though the generic JMS check above wants lower-case "true".
		JMSResourceFactory queueFactory = new JMSResourceFactory(Boolean.valueOf(useJNDI).booleanValue(), 
				jndi, new MessageProperty[0], Boolean.valueOf(useJNDI).booleanValue(), 
				Boolean.valueOf(useJNDI).booleanValue(), direct, new MessageProperty[0], false, false); 
		queueFactory.saveState(m_queueConfig);
		
		// For EMS the state is run through EMSTransportConfigPane on the event dispatch thread,
		// and this method waits for that to finish before returning.
		if( !m_genericJMS ){
			// The pane restores the saved factory state and writes its own state into a fresh
			// config, which then replaces m_queueConfig.
			Runnable paneRoundTrip = 
			    new Runnable(){
					public void run(){
						EMSTransportConfigPane p = new EMSTransportConfigPane(new TagSupport(new DefaultTagDataStore()));
						p.restoreState(m_queueConfig);
						m_queueConfig = new SimpleXMLConfig();
						p.saveState(m_queueConfig);
					}
			    };
			// invokeAndWait throws an Error when called on the event dispatch thread, so in that
			// case the round trip runs inline.
			if( SwingUtilities.isEventDispatchThread() ){
				paneRoundTrip.run();
			} else {
				SwingUtilities.invokeAndWait(paneRoundTrip);
			}
		}
		// The parser returns itself as the extracted settings, so the getters and
		// applySettingsToTransportDefinition act on the state set above.
		return this;
	}

	
	@Override
	public void applySettingsToTransportDefinition( TransportDefinition transportDefinition) throws Exception {
		// Applies whatever m_queueConfig holds at call time, which for EMS includes the pane
		// round trip.
		transportDefinition.restoreTransportState(m_queueConfig);
	}
}
