/** Stand-in for TIBCO Hawk's Subscription: one running subscription, as handed to its SubscriptionHandler. */
package COM.TIBCO.hawk.talon;

public class Subscription {
	private final MicroAgentID m_microAgentID;
	private final MethodSubscription m_methodSubscription;
	private final Object m_handback;

	public Subscription(MicroAgentID p_microAgentID, MethodSubscription p_methodSubscription, Object p_handback) {
		m_microAgentID = p_microAgentID;
		m_methodSubscription = p_methodSubscription;
		m_handback = p_handback;
	}

	public MicroAgentID getMicroAgentID() {
		return m_microAgentID;
	}

	public MethodSubscription getMethodSubscription() {
		return m_methodSubscription;
	}

	public Object getHandback() {
		return m_handback;
	}
}
