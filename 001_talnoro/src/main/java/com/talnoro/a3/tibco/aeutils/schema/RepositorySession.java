/*
 * Holds the fields of one session read from a repository document: RepositoryData fills it through
 * the setters, and callers read it back through the matching getters. Every field starts as null,
 * 0 or false and keeps that value when the source element lacks the matching child. The CM fields
 * are filled only for rvCmSession entries and the CMQ fields only for rvCmqSession entries.
 */
package com.talnoro.a3.tibco.aeutils.schema;

public class RepositorySession
{

	/**
	 * Element name the session came from (rvSession, rvCmSession or rvCmqSession), which tells
	 * which of the field groups below carry data.
	 */
	private String m_sessionType=null;
	private String m_sessionName=null;
	/**
	 * When set by RepositoryData, this is adapter/RVTadapter/ followed by the dashed form of the
	 * global name.
	 */
	private String m_sessionLocation=null;
	private String m_sessionService=null;
	private String m_sessionNetwork=null;
	private String m_sessionDaemon=null;
	private String m_cmName=null;
	private String m_ledgerFile=null;
	/**
	 * An int left at 0 cannot be told apart from an explicit 0 in the repository, because empty
	 * time elements also map to 0.
	 */
	private int m_defaultTimeLimit = 0;
	private boolean m_requireOldMessages = false;
	private boolean m_syncLedger = false;
	private String m_relayAgent=null;
	private String m_cmqName=null;
	private int m_schedulerWeight = 0;
	private int m_schedulerActivation = 0;
	private int m_schedulerHeartbeat = 0;
	private int m_completeTime = 0;
	private int m_listenerWeight = 0;
	private int m_listenerTasks = 0;
	private int m_acceptTime = 0;

public void RespositorySession()
{

}

/**
 * Setters do no checking, so null and any integer are stored as given.
 */
public void setType(String type) 
{ m_sessionType = type; }

public void setName(String name) 
{ m_sessionName = name; }

public void setLocation(String location) 
{ m_sessionLocation = location; }

public void setService(String service) 
{ m_sessionService = service; }

public void setNetwork(String network) 
{ m_sessionNetwork = network; }

public void setDaemon(String daemon) 
{ m_sessionDaemon = daemon; }

public void setcmName(String cmName) 
{ m_cmName = cmName; }

public void setLedgerFile(String ledgerFile) 
{ m_ledgerFile = ledgerFile; }

public void setDefaultTimeLimit(int defaultTimeLimit) 
{ m_defaultTimeLimit = defaultTimeLimit; }

public void setRequireOldMessages(boolean requireOldMessages) 
{ m_requireOldMessages = requireOldMessages; }

public void setSyncLedger(boolean syncLedger) 
{ m_syncLedger = syncLedger; }

public void setRelayAgent(String relayAgent) 
{ m_relayAgent = relayAgent; }

public void setcmqName(String cmqName) 
{ m_cmqName = cmqName; }

public void setSchedulerWeight(int schedulerWeight) 
{ m_schedulerWeight = schedulerWeight; }

public void setSchedulerActivation(int schedulerActivation) 
{ m_schedulerActivation = schedulerActivation; }

public void setSchedulerHeartbeat(int schedulerHeartbeat) 
{ m_schedulerHeartbeat = schedulerHeartbeat; }

public void setCompleteTime(int completeTime) 
{ m_completeTime = completeTime; }

public void setListenerWeight(int listenerWeight) 
{ m_listenerWeight = listenerWeight; }

public void setListenerTasks(int listenerTasks) 
{ m_listenerTasks = listenerTasks; }

public void setAcceptTime(int acceptTime) 
{ m_acceptTime = acceptTime; }

/**
 * Getters return the stored value directly; the strings are the DOM text or the defaults that
 * RepositoryData supplied.
 */
public String getType()
{ return m_sessionType; }

public String getName()
{return m_sessionName;}

public String getLocation()
{ return m_sessionLocation; }

public String getService()
{ return m_sessionService; }
		
public String getNetwork()
{ return m_sessionNetwork; }
		
public String getDaemon()
{ return m_sessionDaemon; }

public String getcmName()
{ return m_cmName; }

public String getLedgerFile()
{ return m_ledgerFile; }
		
public int getDefaultTimeLimit()
{ return m_defaultTimeLimit; }
		
public boolean getRequireOldMessages()
{ return m_requireOldMessages; }

public boolean getSyncLedger()
{ return m_syncLedger; }

public String getRelayAgent()
{ return m_relayAgent; }
		
public String getcmqName()
{ return m_cmqName; }
		
public int getSchedulerWeight()
{ return m_schedulerWeight; }

public int getSchedulerActivation()
{ return m_schedulerActivation; }

public int getSchedulerHeartbeat()
{ return m_schedulerHeartbeat; }

public int getCompleteTime()
{ return m_completeTime; }

public int getListenerWeight()
{ return m_listenerWeight; }

public int getListenerTasks()
{ return m_listenerTasks; }

public int getAcceptTime()
{ return m_acceptTime; }


}
