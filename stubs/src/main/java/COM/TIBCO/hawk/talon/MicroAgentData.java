/** Stand-in for TIBCO Hawk's MicroAgentData: the result of one invocation or subscription push, with the micro agent it came from. */
package COM.TIBCO.hawk.talon;

public class MicroAgentData {
	private final MicroAgentID m_source;
	private final Object m_data;

	public MicroAgentData(MicroAgentID p_source, Object p_data) {
		m_source = p_source;
		m_data = p_data;
	}

	/** A Number, String, CompositeData, TabularData or null. */
	public Object getData() {
		return m_data;
	}

	public MicroAgentID getSource() {
		return m_source;
	}
}
