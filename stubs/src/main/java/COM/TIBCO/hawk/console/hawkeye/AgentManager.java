/**
 * Stand-in for TIBCO Hawk's AgentManager: describes, invokes and subscribes to the micro agents of
 * the live agents in its console's HawkDomain. A subscription runs the method every push interval
 * of the micro agent and hands each non-null result to the SubscriptionHandler; it ends when the
 * micro agent goes away or the manager shuts down.
 */
package COM.TIBCO.hawk.console.hawkeye;

import COM.TIBCO.hawk.talon.MethodInvocation;
import COM.TIBCO.hawk.talon.MethodSubscription;
import COM.TIBCO.hawk.talon.MicroAgentData;
import COM.TIBCO.hawk.talon.MicroAgentDescriptor;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;
import COM.TIBCO.hawk.talon.Subscription;
import COM.TIBCO.hawk.talon.SubscriptionHandler;

import java.util.Timer;
import java.util.TimerTask;

public class AgentManager {
	private final TIBHawkConsole m_console;
	private Timer m_pushTimer;

	AgentManager(TIBHawkConsole p_console) {
		m_console = p_console;
	}

	public void initialize() {
		synchronized (this) {
			if (m_pushTimer == null) {
				m_pushTimer = new Timer("Hawk subscriptions", true);
			}
		}
		m_console.attachIfReady();
	}

	/** Ends all subscriptions; later calls fail until initialised again. */
	public synchronized void shutdown() {
		if (m_pushTimer != null) {
			m_pushTimer.cancel();
			m_pushTimer = null;
		}
	}

	synchronized boolean isInitialized() {
		return m_pushTimer != null;
	}

	public MicroAgentDescriptor describe(MicroAgentID p_id) throws MicroAgentException {
		X_checkInitialized();
		return m_console.getDomain().find(p_id).describe();
	}

	public MicroAgentData invoke(MicroAgentID p_id, MethodInvocation p_invocation) throws MicroAgentException {
		X_checkInitialized();
		MicroAgent microAgent = m_console.getDomain().find(p_id);
		return new MicroAgentData(microAgent.getID(), microAgent.invoke(p_invocation, false));
	}

	public synchronized Subscription subscribe(MicroAgentID p_id, MethodSubscription p_methodSubscription,
			SubscriptionHandler p_handler, Object p_handback) throws MicroAgentException {
		X_checkInitialized();
		long interval = m_console.getDomain().find(p_id).getPushInterval(p_methodSubscription.getMethodName());
		Subscription subscription = new Subscription(p_id, p_methodSubscription, p_handback);

		m_pushTimer.schedule(new TimerTask() {
			private boolean m_inError;

			@Override
			public void run() {
				MicroAgent microAgent;
				try {
					microAgent = m_console.getDomain().find(p_id);
				} catch (MicroAgentException e) {
					cancel();
					p_handler.onTermination(subscription, e);
					return;
				}
				try {
					Object data = microAgent.invoke(p_methodSubscription, true);
					if (m_inError) {
						m_inError = false;
						p_handler.onErrorCleared(subscription);
					}
					if (data != null) {
						p_handler.onData(subscription, new MicroAgentData(microAgent.getID(), data));
					}
				} catch (MicroAgentException e) {
					if (!m_inError) {
						m_inError = true;
						p_handler.onError(subscription, e);
					}
				}
			}
		}, 0, interval);
		return subscription;
	}

	private synchronized void X_checkInitialized() throws MicroAgentException {
		if (m_pushTimer == null) {
			throw new MicroAgentException("The agent manager is not initialised");
		}
	}
}
