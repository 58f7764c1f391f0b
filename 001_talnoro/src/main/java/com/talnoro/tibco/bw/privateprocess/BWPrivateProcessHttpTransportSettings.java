/*
 * Holds host and port for HTTP private process calls and turns them into transport configuration
 * and per-message headers. getSettings writes host and port into a Config through
 * HttpTransportConfiguration, and restoreState reads them back. populateSettings adds host, port,
 * POST and a URL built from the header's ProcessName, In and Out fields. Building that URL stores
 * the name and parameters in fields, so toString shows the last message populated.
 */
package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.http.utils.HttpTransportConfiguration;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.http.HTTPMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;

/**
 * This class is to hold all the HTTP private process transport settings.
 */
public class BWPrivateProcessHttpTransportSettings implements BWPrivateProcessTransportSettings {
	/**
	 * Starts as an empty string; constructors and restoreState skip null, so host and port are
	 * never null.
	 */
	private String	m_host = "";
	private String	m_port = "";
	
	private String m_processName = ""; 
	/**
	 * Null until the first populateSettings, so toString prints "null" before then.
	 */
	private String	m_inParams;
	private String	m_outParams;
	
	public BWPrivateProcessHttpTransportSettings() {
		this(null, null);
	}
	
	public BWPrivateProcessHttpTransportSettings(final String host, final String port) {
		if(host != null) {
			m_host = host;
		}
		if(port != null) {
			m_port = port;
		}
	}
	
	@Override
	public void getSettings(Config config) {
		if (config == null){
			config = new SimpleXMLConfig(); 
		}
		X_getTransportConfig(config);
	}

	@Override
	public void populateSettings(final A3Message message) {
		Message headerMessage = message.getHeader();
		headerMessage.add(new MessageField("httpHost", m_host));
		headerMessage.add(new MessageField("httpPort", m_port));
		headerMessage.add(new MessageField("Method", HTTPMethod.POST.toString()));
		// URL holds only path and query; host and port travel as separate header fields.
		headerMessage.add(new MessageField("URL", X_getResourcePath(message)));
	}

	private String X_getResourcePath(final A3Message message) {
		Message headerMessage = message.getHeader();
		
		// A missing In or Out header becomes the text "null" through String.valueOf, giving
		// "In=null" in the URL.
		m_inParams = String.valueOf((Object) (headerMessage.getChild("In") == null ? null : headerMessage.getChild("In").getValue()));
		m_outParams = String.valueOf((Object) (headerMessage.getChild("Out") == null ? null : headerMessage.getChild("Out").getValue()));
		
		String rtn = "/?ProcessName=";
		
		String encodedProcessName = X_getEncodedProcessName(headerMessage);
		
		// In and Out are encoded too. Example: ProcessName "Proc/A b", In "x", Out "y&z" gives
		// "/?ProcessName=Proc%2FA+b.process&In=x&Out=y%26z".
		rtn += encodedProcessName + ".process&In=" + URLEncoder.encode(m_inParams, StandardCharsets.UTF_8) + "&Out=" + URLEncoder.encode(m_outParams, StandardCharsets.UTF_8);
				
		return rtn;
	}

	private String X_getEncodedProcessName(final Message headerMessage) {
		String encodedProcessName = "";
	
		final MessageField child = headerMessage.getChild("ProcessName");
		if (child != null) {
			// A message without ProcessName reuses the previous message's name, or "" if none came
			// before.
			m_processName = (String) child.getValue();
		}
		try {
			encodedProcessName = URLEncoder.encode(m_processName, "UTF-8");
		} catch (final UnsupportedEncodingException ignore) { }
		return encodedProcessName;
	}
	
	@Override
	public void restoreState(final Config config) {
		if(config != null) {
			// A missing key keeps the current value rather than clearing it.
			final String host = config.getString("httpHost");
			if(host != null) {
				m_host = host;
			}
			final String port = config.getString("httpPort");
			if(port != null) {
				m_port = port;
			}
		}
	}
	
	private void X_getTransportConfig(final Config config) {
		final HttpTransportConfiguration htc = new HttpTransportConfiguration();
		htc.getCommonSettings().setPort(m_port);
		htc.getCommonSettings().setHost(m_host);
		htc.saveState(config);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		
		if(!StringUtils.isEmpty(m_host)) {
			builder.append(m_host);
		} else {
			builder.append(GHMessages.BWPrivateProcessHttpTransportSettings_hostNotDefined);
		}
		builder.append(":");
		
		if(!StringUtils.isEmpty(m_port)) {
			builder.append(m_port);
		} else {
			builder.append(GHMessages.BWPrivateProcessHttpTransportSettings_portNotDefined);
		}
		

		// Unlike the URL, these values are appended unencoded.
		builder.append("/?ProcessName="+ m_processName + "&In=" + m_inParams + "&Out=" + m_outParams);
		
		
		return builder.toString();
		
	}

}
