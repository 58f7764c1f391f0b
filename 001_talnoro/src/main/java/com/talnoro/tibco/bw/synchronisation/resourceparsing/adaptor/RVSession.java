package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.a3.tibco.rv.RVIDNHelper;
import com.talnoro.a3.tibco.rvutils.TibrvConstants;
import com.talnoro.config.Config;

/**
 * A Rendezvous session: its "service", "network" and "daemon" properties become a Rendezvous
 * transport, written as a shared RV transport is.
 */
public class RVSession extends AbstractSessionPropertyBucket {

	@Override
	public String getTransportTemplateType() {
		return "tibcorv_transport";
	}

	@Override
	public void populateTransportConfig(Config config) {
		config.set(TibrvConstants.SERVICE_PATH, getProperty("service", ""));
		config.set(TibrvConstants.NETWORK_PATH, RVIDNHelper.encodeNetworkValue(getProperty("network", "")));
		config.set(TibrvConstants.DAEMON_PATH, RVIDNHelper.encodeDaemonValue(getProperty("daemon", "")));
		config.addChild(createTypeConfig(config));
	}

	/**
	 * The child that names the kind of Rendezvous transport.
	 */
	protected Config createTypeConfig(Config config) {
		return config.createNew(TibrvConstants.RV);
	}
}
