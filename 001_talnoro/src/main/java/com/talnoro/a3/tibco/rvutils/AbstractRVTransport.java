/*
 * Holds the connection settings shared by RV transports (service, network, daemon and protocol)
 * plus the CM/DQ worker, scheduler and ledger options, all loaded by restoreState from a Config.
 * restoreState ends by calling reinitialise, which clears the availability error and marks the
 * transport uninitialised. The next isAvailable call then runs the subclass's doInitialise once
 * and caches whether it succeeded. The setters for daemon, network, service, ledger name and relay
 * agent turn empty strings into null, so unset values read as null.
 */
package com.talnoro.a3.tibco.rvutils;

import com.talnoro.a3.a3core.DefaultTransport;
import com.talnoro.a3.a3core.TransportContext;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;

/**
 * Encapsulates the common rv and rvcm transport settings.
 */
public abstract class AbstractRVTransport extends DefaultTransport {
	
	private String m_daemon;
	private String m_network;
	private String m_service;	
	private String m_protocol;
	/**
	 * Holds one of the TibrvConstants states; isAvailable and reinitialise read and write it only
	 * while holding the instance lock.
	 */
	private int m_transportState;
	
	public String getDaemon() {
		return m_daemon;
	}
	
	public void setDaemon(String p_daemon) {
		// An empty string becomes null so that getDescription and other callers need only test for
		// null.
		if("".equals(p_daemon)) {
			p_daemon = null;
		}
		m_daemon = p_daemon;
	}
	
	public String getNetwork() {
		return m_network;
	}
	
	public void setNetwork(String p_network) {
		if("".equals(p_network)) {
			p_network = null;
		}
		m_network = p_network;
	}
	
	public String getService() {
		return m_service;
	}
	
	public void setService(String p_service) {
		if("".equals(p_service)) {
			p_service = null;
		}
		m_service = p_service;
	}
	
	public double getSchedulerActivation() {
		return m_schedulerActivation;
	}
	public void setSchedulerActivation(double p_schedulerActivation) {
		m_schedulerActivation = p_schedulerActivation;
	}
	
	public double getSchedulerHeartBeat() {
		return m_schedulerHeartBeat;
	}
	public void setSchedulerHeartBeat(double p_schedulerHeartBeat) {
		m_schedulerHeartBeat = p_schedulerHeartBeat;
	}
	
	public int getSchedulerWeight() {
		return m_schedulerWeight;
	}
	public void setSchedulerWeight(int p_schedulerWeight) {
		m_schedulerWeight = p_schedulerWeight;
	}
	
	public int getWorkerTasks() {
		return m_workerTasks;
	}
	public void setWorkerTasks(int p_workerTasks) {
		m_workerTasks = p_workerTasks;
	}

	public int getWorkerWeight() {
		return m_workerWeight;
	}		
	public void setWorkerWeight(int p_workerWeight) {
		m_workerWeight = p_workerWeight;
	}
	
	public String getCmName() {
		return m_cmName;
	}
	
	public void setCmName(String p_cmName) {
		m_cmName = p_cmName;
	}
	
	public String getProtocol() {
		return m_protocol;
	}
	
	public void setProtocol(String p_protocol) {
		m_protocol = p_protocol;
	}
	
	public String getLedgerName() {
		return m_ledgerName;
	}
	
	public void setLedgerName(String p_ledgerName) {
		if("".equals(p_ledgerName)) {
			p_ledgerName = null;
		}
		m_ledgerName = p_ledgerName;
	}
	
	public String getRelayAgent() {
		return m_relayAgent;
	}
	
	public void setRelayAgent(String p_relayAgent) {
		if("".equals(p_relayAgent)) {
			p_relayAgent = null;
		}
		m_relayAgent = p_relayAgent;
	}
	
	public boolean isRequestOld() {
		return m_requestOld;
	}
	
	public void setRequestOld(boolean p_requestOld) {
		m_requestOld = p_requestOld;
	}
	
	public boolean isSyncLedger() {
		return m_syncLedger;
	}
	
	public void setSyncLedger(boolean p_syncLedger) {
		m_syncLedger = p_syncLedger;
	}
	
	public String getDescription()
	{
		StringBuffer buf = new StringBuffer();
		if ( getService() != null ) buf.append("service="+getService());
		if ( getNetwork() != null ) buf.append(", network="+getNetwork());
		if ( getDaemon() != null ) buf.append(", daemon="+getDaemon());
		String desc = buf.toString();
		
		// With no service, network "n" and daemon "d", the buffer reads ", network=n, daemon=d".
		// Stripping the comma gives "network=n, daemon=d", and the protocol is then appended as
		// "network=n, daemon=d (RV)".
		if ( desc.startsWith(",") ) 
		{
			desc = desc.substring(1, desc.length()).trim();
		}
		desc = desc + " ("+getProtocol()+")";

		return desc;
	}
	
	@Override
	public synchronized void reinitialise() {
		setAvailabilityError(null);
		m_transportState = TibrvConstants.UNINITIALISED;
	}
	
	@Override
	public final synchronized boolean isAvailable() {
		// A false result from the base class is returned without touching the RV state.
		if(super.isAvailable() == false) {
			return false;
		}
		
		// doInitialise runs only from the uninitialised state. After success or failure the result
		// is cached until reinitialise resets it, so a failed transport is not retried on every
		// call.
		if (m_transportState==TibrvConstants.UNINITIALISED)
		{
			try
			{
				doInitialise();
				m_transportState = TibrvConstants.AVAILABLE;
			}
			catch (Exception ex)
			{
				// The exception message becomes the availability error.
				setAvailabilityError(ex.getMessage());
				m_transportState = TibrvConstants.UNAVAILABLE;
			}
		}
		return (m_transportState == TibrvConstants.AVAILABLE);
	}
	
	/**
	 * Subclasses set up their RV resources here; any exception thrown marks the transport
	 * unavailable.
	 */
	protected abstract void doInitialise() throws Exception;
	
	@Override
	public boolean messageListenersAreEqual(TransportContext listenerContext1, Config listenerSettings1, TransportContext listenerContext2, Config listenerSettings2) {
		String subject1 = listenerSettings1.getString("subject");
		String subject2 = listenerSettings2.getString("subject");
		
		// The listener contexts are ignored. Two listeners match only when both have the same
		// non-null subject, so two listeners without a subject never match.
		if (subject1 != null && subject2 != null && subject1.equals(subject2)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void restoreState(Config config) {
		if(config != null) {
			// A ConfigException from the base restore is swallowed so that the RV settings below
			// still load.
			try {
				super.restoreState(config);
			} catch (ConfigException e) {
				// ignore and continue restoring the remaining settings
			}
			
			setService(config.getString("service", ""));
			setNetwork(config.getString("network", ""));
			setDaemon(config.getString("daemon", ""));
			
			Config rv5Settings = null;
			
			// RVCM wins over RVCMQ when both children exist, and only these two protocols read the
			// nested options below.
			if (config.getChild("RVCM") != null)
			{
				setProtocol("RVCM");
				rv5Settings = config.getChild("RVCM");
			}
			else if (config.getChild("RVCMQ") != null)
			{
				setProtocol("RVCMQ");
				rv5Settings = config.getChild("RVCMQ");
			}
			else
			{
				setProtocol("RV");
			}
			
			if(rv5Settings != null) {
				// Defaults apply per missing key: weights and tasks 1, heartbeat 1, activation
				// 3.5, and both flags false.
				setWorkerWeight(rv5Settings.getInt("workerWeight", 1));
				setWorkerTasks(rv5Settings.getInt("workerTasks", 1));
				setSchedulerWeight(rv5Settings.getInt("schedulerWeight", 1));
				setSchedulerHeartBeat(rv5Settings.getDouble("schedulerHeartbeat", 1));
				setSchedulerActivation(rv5Settings.getDouble("schedulerActivation", 3.5));
				setCmName(rv5Settings.getString("certifiedName"));
				setRequestOld(rv5Settings.getBoolean("requireOldMessages", false));
				
				// Requesting old messages is switched off when no certified name is configured.
				if(isRequestOld() && getCmName()==null) {
					setRequestOld(false);
				}
				
				setLedgerName(rv5Settings.getString("ledgerFileName"));
				setSyncLedger(rv5Settings.getBoolean("syncLedger", false));
				setRelayAgent(rv5Settings.getString("relayAgent"));
			}
		}
		
		// This runs even when config is null, so every restore forces a fresh doInitialise on the
		// next isAvailable.
		reinitialise();
	}
	
	private String m_cmName;
	private String m_ledgerName;
	private boolean m_syncLedger;
	private String m_relayAgent;
	private boolean m_requestOld;
	
	// Worker weight/tasks; -1 until restored from a CM or DQ configuration
	private int m_workerWeight = -1;
	private int m_workerTasks = -1;
	
	// Scheduler weight/heartbeat/activation; -1 until restored from a CM or DQ configuration
	private int m_schedulerWeight = -1;
	private double m_schedulerHeartBeat = -1;
	private double m_schedulerActivation = -1;


}
