/**
 * Stand-in for TIBCO Hawk's AgentMonitor: delivers the agent and micro agent events of its
 * console's HawkDomain, in order, on its own event thread, to one listener of each kind.
 */
package COM.TIBCO.hawk.console.hawkeye;

import COM.TIBCO.hawk.talon.MicroAgentID;

import java.util.TooManyListenersException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AgentMonitor {
	private final TIBHawkConsole m_console;
	private final ExecutorService m_events = Executors.newSingleThreadExecutor(p_task -> {
		Thread thread = new Thread(p_task, "Hawk agent monitor");
		thread.setDaemon(true);
		return thread;
	});
	private volatile AgentMonitorListener m_agentListener;
	private volatile MicroAgentListMonitorListener m_microAgentListener;
	private volatile boolean m_initialized;
	private volatile boolean m_shutdown;

	AgentMonitor(TIBHawkConsole p_console) {
		m_console = p_console;
	}

	public synchronized void addAgentMonitorListener(AgentMonitorListener p_listener) throws TooManyListenersException {
		if (m_agentListener != null) {
			throw new TooManyListenersException("An agent monitor listener is already registered");
		}
		m_agentListener = p_listener;
	}

	public synchronized void addMicroAgentListMonitorListener(MicroAgentListMonitorListener p_listener) throws TooManyListenersException {
		if (m_microAgentListener != null) {
			throw new TooManyListenersException("A micro agent list monitor listener is already registered");
		}
		m_microAgentListener = p_listener;
	}

	public void initialize() throws ConsoleInitializationException {
		if (m_shutdown) {
			throw new ConsoleInitializationException("The agent monitor has been shut down");
		}
		m_initialized = true;
		m_console.attachIfReady();
	}

	/** No more events are delivered, including those not yet delivered. */
	public void shutdown() {
		m_shutdown = true;
		m_console.getDomain().detach(this);
		m_events.shutdownNow();
	}

	boolean isInitialized() {
		return m_initialized;
	}

	void agentEvent(AgentInstance p_agent, boolean p_alive) {
		m_events.execute(() -> {
			AgentMonitorListener listener = m_agentListener;
			if (listener != null && !m_shutdown) {
				if (p_alive) {
					listener.onAgentAlive(new AgentMonitorEvent(p_agent));
				} else {
					listener.onAgentExpired(new AgentMonitorEvent(p_agent));
				}
			}
		});
	}

	void microAgentEvent(AgentInstance p_agent, MicroAgentID p_id, boolean p_added) {
		m_events.execute(() -> {
			MicroAgentListMonitorListener listener = m_microAgentListener;
			if (listener != null && !m_shutdown) {
				if (p_added) {
					listener.onMicroAgentAdded(new MicroAgentListMonitorEvent(p_agent, p_id));
				} else {
					listener.onMicroAgentRemoved(new MicroAgentListMonitorEvent(p_agent, p_id));
				}
			}
		});
	}
}
