package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.a3.tibco.rvutils.TibrvConstants;
import com.talnoro.config.Config;

/**
 * A certified Rendezvous session: a Rendezvous session whose "cmName", "ledgerFile",
 * "relayAgent", "requireOldMessages" and "syncLedger" properties make the transport certified.
 */
public class RVCMSession extends RVSession {

	@Override
	protected Config createTypeConfig(Config config) {
		Config cm = config.createNew(TibrvConstants.RVCM);
		cm.set(TibrvConstants.CMNAME_PATH, getProperty("cmName", ""));
		cm.set(TibrvConstants.LEDGERNAME_PATH, getProperty("ledgerFile", ""));
		cm.set(TibrvConstants.RELAYAGENT_PATH, getProperty("relayAgent", ""));
		cm.set(TibrvConstants.REQUESTOLD_PATH, Boolean.parseBoolean(getProperty("requireOldMessages", "false")));
		cm.set(TibrvConstants.SYNCLEDGER_PATH, Boolean.parseBoolean(getProperty("syncLedger", "false")));
		return cm;
	}
}
