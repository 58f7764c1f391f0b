/** Stand-in for TIBCO Hawk's MicroAgentListMonitorListener: told when a live agent gains or loses a micro agent. */
package COM.TIBCO.hawk.console.hawkeye;

public interface MicroAgentListMonitorListener {
	void onMicroAgentAdded(MicroAgentListMonitorEvent p_event);

	void onMicroAgentRemoved(MicroAgentListMonitorEvent p_event);
}
