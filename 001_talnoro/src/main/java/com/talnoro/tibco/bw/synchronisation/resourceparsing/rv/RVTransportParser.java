/*
 * Reads a shared Rendezvous transport resource, given as raw bytes, into a SimpleXMLConfig. That
 * config holds the service, network and daemon settings plus an RV child, and is then pushed into
 * a transport definition. processTransportDefinitionData fills m_config and returns the parser
 * itself as the extracted settings. applySettingsToTransportDefinition then restores the
 * definition from that same m_config, so it must run after the processing call.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.rv;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.tibco.rv.RVIDNHelper;
import com.talnoro.a3.tibco.rv.TibcoRVTransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.expressions.ParseException;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.stringparser.XPathStringParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.AbstractTransportParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.ExtractedTransportSettings;
import com.tibco.infra.repository.RepoNode;

public class RVTransportParser extends AbstractTransportParser implements ExtractedTransportSettings {
	
	/**
	 * Assigned only in processTransportDefinitionData, so it is null until that method has run.
	 */
	private SimpleXMLConfig m_config;
	
	public TransportTemplate getTransportTemplate() {
		return new TibcoRVTransportTemplate();
	}

	@Override
	public String getEditableResourceFactoryType() {
		return "tibcorv_transport";
	}
	
	@Override
	public String getLogicalDisplayDescription() {
		return null;
	}
	
	@Override
	public String getDefaultFormatterID() {
		return "Tibco Rendezvous";
	}

	@Override
	protected ExtractedTransportSettings processTransportDefinitionData( RepoNode node, RepoNodeParserContext context, Object data_) throws Exception {
		   
		// The bytes are decoded with the platform default charset.
		String contents = new String((byte[]) data_);
		
		XPathStringParser parser = null;
		
		// Blank or whitespace-only content leaves the parser null, so all three settings stay as
		// empty strings.
		if (!contents.trim().equals("")) {
			parser = new XPathStringParser(contents);
		}
		
		String daemon = "";
		String network = "";
		String service = "";
		
		
		// Each setting is read in its own try block. A ParseException on one path leaves only that
		// value empty, and the remaining paths are still read.
		try {
			if (parser != null) {
				daemon = parser.parse("/BWSharedResource/config/daemon/text()", 1).getAsStringOrElse("");
			}
		} catch (ParseException e) {
		}
		
		try {
			if (parser != null) {
				network = parser.parse("/BWSharedResource/config/network/text()", 1).getAsStringOrElse("");
			}
		} catch (ParseException e) {
		}
		

		try {
			if (parser != null) {
				service = parser.parse("/BWSharedResource/config/service/text()", 1).getAsStringOrElse("");
			}
		} catch (ParseException e) {
		}
		
		m_config = new SimpleXMLConfig();
		
		m_config.set("service", service);
		// Network and daemon pass through RVIDNHelper encoding before storage, while service is
		// stored exactly as read.
		m_config.set("network", RVIDNHelper.encodeNetworkValue(network));
		m_config.set("daemon", RVIDNHelper.encodeDaemonValue(daemon));
		
		Config rvTypeConfig = m_config.createNew("RV");
		m_config.addChild(rvTypeConfig);
		
		return this;
	}

	@Override
	public void applySettingsToTransportDefinition(TransportDefinition transportDefinition_) throws Exception {
		transportDefinition_.restoreTransportState(m_config);		
		SimpleXMLConfig configStream = new SimpleXMLConfig();
		transportDefinition_.saveState(configStream);
	}  
}
