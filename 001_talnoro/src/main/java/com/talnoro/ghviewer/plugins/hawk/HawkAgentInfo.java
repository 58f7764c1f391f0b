/*
 * Holds the identity of a Hawk agent: IP address, agent name, Hawk domain, DNS name and version.
 * One constructor reads these values from a live AgentInstance and keeps the console for later
 * AgentManager lookups. The other constructor restores them from a Config written by saveState.
 * The values are given out as a message of named fields, a pipe-joined unique name and a localized
 * description, and they can be compared case-insensitively with another agent's values.
 */
package com.talnoro.ghviewer.plugins.hawk;

import COM.TIBCO.hawk.console.hawkeye.AgentInstance;
import COM.TIBCO.hawk.console.hawkeye.AgentManager;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.plugins.hawk.console.HawkAbstractConsole;
import com.talnoro.tibco.nls.GHMessages;

import java.text.MessageFormat;

/**
 * <code>HawkAgentInfo</code> holds information for a hawk agent.
 * </p>
 */

public class HawkAgentInfo {

    /**
     * Field names used in the message from createBasicMessageInfo; they are the same names as the
     * columns HawkDatasourceBrowserBranch reads from its agent table.
     */
    public static final String COUNTER_AGENT_NAME = "agentname"; //$NON-NLS-1$
    public static final String COUNTER_HAWK_DOMAIN = "hawkdomain"; //$NON-NLS-1$
    public static final String COUNTER_DNS_NAME = "dnsname"; //$NON-NLS-1$
    public static final String COUNTER_AGENT_VERSION = "agentversion"; //$NON-NLS-1$
    
    public static final String CONFIG_AGENT_INFO = "agentInfo"; //$NON-NLS-1$
    /**
     * Keys under which saveState writes, and restoreState reads, each value; they differ from the
     * message field names above.
     */
    private static final String CONFIG_AGENTNAME = "name"; //$NON-NLS-1$
    private static final String CONFIG_IPADDRESS = "ipAddress"; //$NON-NLS-1$
    private static final String CONFIG_HAWKDOMAIN = "hawkDomain"; //$NON-NLS-1$
    private static final String CONFIG_DNSNAME = "dnsName"; //$NON-NLS-1$
    private static final String CONFIG_HAWKVERSION = "hawkVersion"; //$NON-NLS-1$
    
    private AgentInstance m_instance;
    private String m_ipAddress;
    private String m_agentName;
    private String m_hawkDomain;
    private String m_dnsName;
    private String m_hawkVersion;
    /**
     * Set only by the AgentInstance constructor, so getAgentManager needs an object built that
     * way.
     */
    private HawkAbstractConsole m_abstractConsole;
    
    public HawkAgentInfo(AgentInstance p_instance, HawkAbstractConsole p_abstractConsole) {
    	m_abstractConsole = p_abstractConsole;
    	m_instance = p_instance;
    	int major = m_instance.getAgentVersion().getMajorVersion();
        int minor = m_instance.getAgentVersion().getMinorVersion();
        int update = m_instance.getAgentVersion().getUpdateVersion();
        
        // Joins the three version numbers with dots, so major 5, minor 2 and update 0 give
        // "5.2.0".
        m_hawkVersion = new StringBuilder().append(major).append(".").append(minor).append(".").append(update).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        m_ipAddress = m_instance.getIPAddress();
        m_agentName = m_instance.getAgentID().getName();
        m_hawkDomain = m_instance.getAgentID().getHawkDomain();
        m_dnsName = m_instance.getAgentID().getDns();
	}

	/**
	 * Leaves the agent instance and console unset; only the five text fields are filled.
	 */
	public HawkAgentInfo(Config p_config) {
		restoreState(p_config);
	}

	/**
	 * Builds a new message with five fields in a fixed order: the IP under "hostIP" and the rest
	 * under the counter names.
	 */
	public Message createBasicMessageInfo() {
		Message msg = new DefaultMessage();
		msg.add(new MessageField("hostIP", m_ipAddress)); //$NON-NLS-1$
		msg.add(new MessageField(COUNTER_AGENT_NAME, m_agentName)); //$NON-NLS-1$
        msg.add(new MessageField(COUNTER_HAWK_DOMAIN, m_hawkDomain)); //$NON-NLS-1$
        msg.add(new MessageField(COUNTER_DNS_NAME, m_dnsName)); //$NON-NLS-1$
        msg.add(new MessageField(COUNTER_AGENT_VERSION, m_hawkVersion)); //$NON-NLS-1$
		return msg;
	}
	
	public AgentInstance getAgentInstance() {
		return m_instance;
	}

	
    /**
     * This method will return the {@link AgentManager} used to 
     * communicate with the backend Hawk system.
     * @return the {@link AgentManager}
     */
    public AgentManager getAgentManager() {
        return m_abstractConsole.getHawkAgentManager(); 
    }

    public String getAgentName() {
    	return m_agentName;
    }

    /**
     * This method will save out the state of this object
     *
     * @return the peristant state of this object
     */
	public Config saveState() {
		Config config = new SimpleXMLConfig(CONFIG_AGENT_INFO);
		config.set(CONFIG_AGENTNAME, m_agentName);
		config.set(CONFIG_DNSNAME, m_dnsName);
		config.set(CONFIG_HAWKDOMAIN, m_hawkDomain);
		config.set(CONFIG_HAWKVERSION, m_hawkVersion);
		config.set(CONFIG_IPADDRESS, m_ipAddress);
		return config;
	}

	public String getIPAddress() {
		return m_ipAddress;
	}

	public String getUniqueName() {
		return new StringBuilder(String.valueOf(m_ipAddress)).append("|").append(m_agentName).append("|").append(m_dnsName).toString();
	}

	private void restoreState(Config p_config) {
		// With no config, every field becomes an empty string, so later string comparisons on a
		// restored object have text to work on.
		if (p_config == null) {
			m_agentName = ""; //$NON-NLS-1$
			m_dnsName = ""; //$NON-NLS-1$
			m_hawkDomain = ""; //$NON-NLS-1$
			m_hawkVersion = ""; //$NON-NLS-1$
			m_ipAddress = ""; //$NON-NLS-1$
			return;
		}
		else {
			m_agentName = p_config.getString(CONFIG_AGENTNAME,""); //$NON-NLS-1$
			m_dnsName = p_config.getString(CONFIG_DNSNAME,""); //$NON-NLS-1$
			m_hawkDomain = p_config.getString(CONFIG_HAWKDOMAIN,""); //$NON-NLS-1$
			m_hawkVersion = p_config.getString(CONFIG_HAWKVERSION,""); //$NON-NLS-1$
			m_ipAddress = p_config.getString(CONFIG_IPADDRESS,""); //$NON-NLS-1$
		}
	}

	/**
	 * Compares all five text fields ignoring case and stops at the first difference; the agent
	 * instance and console are not compared.
	 */
	public boolean matches(HawkAgentInfo p_testInfo) {
		if (! m_agentName.equalsIgnoreCase(p_testInfo.m_agentName)) {
			return false;
		}
		else if (! m_dnsName.equalsIgnoreCase(p_testInfo.m_dnsName)) {
			return false;
		}
		else if (! m_hawkDomain.equalsIgnoreCase(p_testInfo.m_hawkDomain)) {
			return false;
		}
		else if (! m_hawkVersion.equalsIgnoreCase(p_testInfo.m_hawkVersion)) {
			return false;
		}
		else if (! m_ipAddress.equalsIgnoreCase(p_testInfo.m_ipAddress)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Arguments go in the order name, IP, DNS name, domain, version, so the message pattern's
		// placeholders 0 to 4 follow that order.
		return MessageFormat.format(GHMessages.HawkAgentInfo_hawkAgentInfo, new Object[] {m_agentName, m_ipAddress, m_dnsName,m_hawkDomain,m_hawkVersion});
	}
}
