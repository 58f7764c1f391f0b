/*
 * Turns the binary XML of a TCP transport repository node into client connection settings for a
 * TCP/IP transport definition. AbstractTransportParser.parse first calls
 * processTransportDefinitionData, which reads Host and Port, stores them in m_clientConfig and
 * returns this parser as the settings object. parse then calls applySettingsToTransportDefinition,
 * which restores that config onto the new definition. So processing must come before applying, and
 * an instance holds only the settings of the last node it processed.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.tcp;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.ipsocket.IPTransportTemplate;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.expressions.ParseException;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.stringparser.XPathStringParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.AbstractTransportParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.transport.ExtractedTransportSettings;
import com.tibco.infra.repository.RepoNode;

public class SharedTCPParser extends AbstractTransportParser implements ExtractedTransportSettings {

    /**
     * Written by processTransportDefinitionData and read by applySettingsToTransportDefinition; it
     * is null until the first processing call.
     */
    private SimpleXMLConfig m_clientConfig;

    public SharedTCPParser() {
        super();
    }

    @Override
    public TransportTemplate getTransportTemplate() {
        return new IPTransportTemplate();
    }

    @Override
    public String getEditableResourceFactoryType() {
        return "tcpip_transport";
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

        // The payload is the binary value of the node's data, read here as XML text.
        String contents = new String((byte[]) data);

        XPathStringParser parser = null;

        // Blank or whitespace-only content leaves parser null, so host and port keep their
        // empty-string defaults.
        if (!contents.trim().equals("")) {
            parser = new XPathStringParser(contents);
        }

        String host = "";
        String port = "";

        // Each field is parsed in its own try, so a ParseException on Host still lets Port be
        // read; a failed field stays "".
        try {
            if (parser != null) {
                host = parser.parse("/*/config/Host/text()", 1).getAsStringOrElse("");
            }
        } catch (ParseException e) {

        }
        try {
            if (parser != null) {
                port = parser.parse("/*/config/Port/text()", 1).getAsStringOrElse("");
            }
        } catch (ParseException e) {

        }

        //add settings to Tranport Definition
        m_clientConfig = new SimpleXMLConfig();

        m_clientConfig.set("hostName", host);
        m_clientConfig.set("port", port);
        // Protocol and connection are fixed, so every parsed node becomes a TCP client transport.
        m_clientConfig.set("protocol", "TCP");
        m_clientConfig.set("connection", "Client");

        // Returns itself because this parser also serves as the ExtractedTransportSettings that
        // parse reads next.
        return this;
    }

    @Override
    public void applySettingsToTransportDefinition(TransportDefinition transportDefinition) throws Exception {
        transportDefinition.restoreTransportState(m_clientConfig);
    }

}
