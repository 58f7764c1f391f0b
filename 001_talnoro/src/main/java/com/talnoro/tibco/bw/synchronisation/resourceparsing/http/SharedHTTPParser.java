/*
 * Reads the host and port from an HTTP shared resource's XML and passes them on to a transport
 * definition. processTransportDefinitionData stores the two values in m_clientConfig and returns
 * the parser itself as the extracted settings. applySettingsToTransportDefinition and
 * getClientConfig therefore see data only after that call has run, and before it they get null.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.http;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.http.HttpTransportTemplate;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.expressions.ParseException;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.stringparser.XPathStringParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.AbstractTransportParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.ExtractedTransportSettings;
import com.tibco.infra.repository.RepoNode;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SharedHTTPParser extends AbstractTransportParser implements ExtractedTransportSettings {
	/* Client XML config holding the extracted host and port */
	private SimpleXMLConfig m_clientConfig;

	@Override
	public TransportTemplate getTransportTemplate() {
		return new HttpTransportTemplate();
	}

	@Override
	public String getEditableResourceFactoryType() {
		return "http_transport";
	}

	@Override
	public String getLogicalDisplayDescription() {
		return null;
	}

	@Override
	public String getDefaultFormatterID() {
		return "GH Text";
	}

	@Override
	protected ExtractedTransportSettings processTransportDefinitionData(RepoNode node, RepoNodeParserContext context, Object data) throws Exception {

		// The bytes are decoded with the platform default charset. Empty or all-whitespace
		// contents leave the parser null, so host and port both stay as empty strings.
		String contents = new String((byte[]) data);
		XPathStringParser parser = null;
		if( !contents.trim().equals( "" )) {
			parser = new XPathStringParser( contents );
		}
		String host = "";
		String port = "";

		// Each field is read in its own try, so a failed Host lookup still lets Port be read. A
		// failing field is logged and keeps "".
		try {
			if( parser != null ) {
				host = parser.parse( "/*[local-name()='httpSharedResource']/config/Host/text()", 1 ).getAsStringOrElse( "" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch( ParseException e ) {
			Logger.getLogger( SharedHTTPParser.class.getName() ).log( Level.WARNING, null, e );
		}
		try {
			if( parser != null ) {
				port = parser.parse( "/*[local-name()='httpSharedResource']/config/Port/text()", 1 ).getAsStringOrElse( "" ); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch( ParseException e ) {
			Logger.getLogger( SharedHTTPParser.class.getName() ).log( Level.WARNING, null, e );
		}

		// Each call builds a new config that replaces any earlier one. For example, Host "svc" and
		// a missing Port give httpHost=svc and httpPort="".
		m_clientConfig = new SimpleXMLConfig();

		m_clientConfig.set( "httpHost", host );
		m_clientConfig.set( "httpPort", port );

		return this;
	}

	@Override
	public void applySettingsToTransportDefinition(TransportDefinition transportDefinition) throws Exception {
		transportDefinition.restoreTransportState(m_clientConfig);
	}

	SimpleXMLConfig getClientConfig() {
		return m_clientConfig;
	}
}
