package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.http.HttpTransport;
import com.talnoro.a3.http.HttpTransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.tibco.trafile.TRAFileResource;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;

/**
 * HTTP implementation of the BW private process transport facade.
 */
public class BWPrivateProcessHttp implements BWPrivateProcessTransportFacade {
	private			HttpTransport															m_tranTransport;
	private final	BWPrivateProcessHttpTransportSettings			m_settings;

	/**
	 * Host and port come from the TRA file resource, and the transport is built at once from a
	 * fresh config. If creation throws, the trace is printed and m_tranTransport stays null
	 * until a later request or update builds it.
	 */
	public BWPrivateProcessHttp(final TRAFileResource resource) {
		m_settings = new BWPrivateProcessHttpTransportSettings(resource.getHost(),
																				   resource.getPrivateProcessPort()
																				   );
		final Config config = new SimpleXMLConfig();
		m_settings.getSettings(config);
		try {
			m_tranTransport = (HttpTransport)(new HttpTransportTemplate()).create(config);
		} catch (GHException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public BWPrivateProcessTransportSettings getTransportSettings() {
		return m_settings;
	}

	@Override
	public Transport getPrimaryTransport(final Config config) throws GHException {
		// A null config returns the existing transport unchanged. Otherwise the config is first
		// filled with the current host and port, and a new transport built from it replaces the
		// old one.
		if(config != null) {
			m_settings.getSettings(config);
			m_tranTransport = (HttpTransport)(new HttpTransportTemplate()).create(config);
		}
		return m_tranTransport;
	}

	@Override
	public Transport getTransport() {
		Transport ret;
		try {
			// A transport whose creation failed earlier is built now.
			ret = getPrimaryTransport(m_tranTransport == null ? new SimpleXMLConfig() : null);
		} catch (GHException e) {
			e.printStackTrace();
			ret = null;
		}
		return ret;
	}
	
	@Override
	public void saveState(final Config config) {
		m_settings.getSettings(config);
	}
	
	@Override
	public TransportTemplate getTransportTemplate() {
		return new HttpTransportTemplate();
	}
	
	@Override
	public boolean sendRequest(final CallingContext context, final A3Message message, final MessageFormatter requestFormatter,
							   final TransportListener listener, final MessageFormatter replyFormatter, final Wait maxWait) throws GHException {
		// Adds the host, port, POST method and URL header fields for this request before handing
		// it on.
		m_settings.populateSettings(message);
		
		if(m_tranTransport == null) {
			getPrimaryTransport(new SimpleXMLConfig());
		}
		
		boolean sentRequest = m_tranTransport.sendRequest(context, message, requestFormatter, listener, replyFormatter, maxWait);
		
		return sentRequest;
	}
	
	@Override
	public boolean updateTransport(final Config config) {
		boolean updated = false;
		if(config != null) {
			// Order matters: host and port are read from config, then written back into it in
			// transport form, so the existing transport restores from a config that holds them.
			// An existing transport is updated in place, not replaced.
			m_settings.restoreState(config);
			m_settings.getSettings(config);
			if(m_tranTransport == null) {
				try {
					getPrimaryTransport(config);
					updated = true;
				} catch (GHException e) {
					e.printStackTrace();
				}
			} else {
				m_tranTransport.restoreState(config);
				updated = true;
			}
		}
		return updated;
	}

	
	
}
