/** Stand-in for TIBCO Hawk's AgentMonitorListener: told when an agent of the domain comes alive or expires. */
package COM.TIBCO.hawk.console.hawkeye;

public interface AgentMonitorListener {
	void onAgentAlive(AgentMonitorEvent p_event);

	void onAgentExpired(AgentMonitorEvent p_event);
}
