/** Stand-in for TIBCO Hawk's SubscriptionHandler: receives the pushes, errors and end of a subscription. */
package COM.TIBCO.hawk.talon;

public interface SubscriptionHandler {
	void onData(Subscription p_subscription, MicroAgentData p_data);

	void onError(Subscription p_subscription, MicroAgentException p_error);

	void onErrorCleared(Subscription p_subscription);

	void onTermination(Subscription p_subscription, MicroAgentException p_reason);
}
