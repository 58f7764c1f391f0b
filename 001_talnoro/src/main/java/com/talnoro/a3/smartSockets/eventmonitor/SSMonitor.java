/*
 * Watches a SmartSockets transport and passes each received message to the monitors that
 * registered interest in its Subject. The constructor subscribes with the subject "/...", held in
 * a variable named wildcard, and onMessage does the filtering by Subject. addMonitor stores a
 * listener by id and adds the monitor's subject to a subject-to-id multimap. onMessage finds the
 * ids for the incoming Subject and also adds the message's ReplyTo and Sender values as new
 * interests, so later messages on those subjects reach the same monitors. Error events go to every
 * listener. destroy detaches from the transport and empties both maps.
 */
package com.talnoro.a3.smartSockets.eventmonitor;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.smartSockets.SSMessageFormatter;
import com.talnoro.a3.smartSockets.SSTransport;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.DefaultUnmaskedMonitorEvent;
import com.talnoro.eventmonitor.EventControllers;
import com.talnoro.eventmonitor.EventMonitorException;
import com.talnoro.eventmonitor.MonitorEventListener;
import com.talnoro.utils.throwable.GHException;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A monitor for an SmartSockets transport which alerts on events which match
 * a criteria. The basic criteria is a Subject name.
 */
public class SSMonitor implements TransportListener {
	/**
	 * Keys are subjects that always start with "/", and values are monitor ids. The multimap is
	 * synchronized, but iterating its views still needs a lock on it, so readers copy under
	 * synchronized (m_subjects) first.
	 */
	private final SetMultimap<String, String> /*Subject, Monitor.id*/m_subjects = Multimaps.synchronizedSetMultimap(HashMultimap.<String, String>create());
	/**
	 * Maps each monitor id to its listener; onMessage skips ids with no entry here.
	 */
	private final Map<String, MonitorEventListener> /*monitor.id,listener*/m_listeners = new ConcurrentHashMap<String, MonitorEventListener>();
	private SSTransport m_transport;

    /**
     * Create a SmartSockets monitor which listens on an SmartSockets transport
     *
     * @param transport The transport that should be monitored.
     * @throws GHException If the monitor cannot be initialized.
     */
    public SSMonitor(SSTransport transport) throws GHException {
        m_transport = transport;

        Config wildcard = new SimpleXMLConfig();
        wildcard.set("Subject", "/...");
        transport.addMessageListener(null, this, wildcard, new SSMessageFormatter());
    }

	public void addMonitor(String id, Config config, MonitorEventListener listener) throws EventMonitorException {
		if (m_transport == null) {
			throw new EventMonitorException(id, "SSMonitor object has been deleted.");
		}

		// Reusing an id replaces its listener, and the new subject is added to any subjects the id
		// already had.
		m_listeners.put(id, listener);

		String subject = config.getString("Subject");
		addInterest(id, subject);
	}

	private void addInterest(String id, String subject) {
		// Normalises the subject so stored keys can match message subjects; for example "orders"
		// becomes "/orders".
		if (!subject.startsWith("/")) {
			subject = "/"+subject;
		}
		m_subjects.put(subject, id);
	}

	public String getMonitorSourceType() {
		return "_com.talnoro.tibco.smartsockets";
	}

	public boolean removeMonitor(String monitorId) throws EventMonitorException {
		if (m_listeners.remove(monitorId) != null) {
			HashSet<String> keys;
			// The key set is copied under the lock, and removal is then done key by key on the
			// copy.
			synchronized (m_subjects) {
				keys = new HashSet<String>(m_subjects.keySet());
			}
			for (String key : keys) {
				m_subjects.remove(key, monitorId);
			}
			return true;
		}

		return false;
	}

	@Override
	public void onMessage(TransportEvent event) {
		if (event.getType() == TransportEvent.Type.MESSAGE_RECEIVED_OK) {
			A3Message a3m = event.getMessage();
			MessageField subjectFld = a3m.getHeader().getChild("Subject");
			String subject = (String)subjectFld.getValue();

			//save additional interest in ReplyTo or Sender if present and has a value
			MessageField replyFld = a3m.getHeader().getChild("ReplyTo");

			MessageField senderFld = a3m.getHeader().getChild("Sender");

			HashSet<String> ids;
			synchronized (m_subjects) {
				// The ids are copied so that addInterest, called in the loop, can add to
				// m_subjects without breaking the iteration. The copy also keeps listener
				// callbacks outside the lock.
				ids = new HashSet<String>(m_subjects.get(subject));
			}
			for (String id : ids) {
				// An interest added here stays until removeMonitor, so each reply subject builds
				// up under the monitor's id.
				if (replyFld != null && replyFld.getValue() != null) {
					addInterest(id, (String)replyFld.getValue());
				}
				if (senderFld != null && senderFld.getValue() != null) {
					addInterest(id, (String) senderFld.getValue());
				}

				MonitorEventListener l = m_listeners.get(id);
				// The listener can be missing if removeMonitor ran after the ids were copied.
				if (l != null) {
					l.eventReceived(EventControllers.NONE, id, SmartSocketsMonitorEvent.create(a3m));
				}
			}
		} else {
			// A failed or non-message event is not tied to a subject, so every registered monitor
			// gets an error event.
			for(Map.Entry<String, MonitorEventListener>item : m_listeners.entrySet()) {
				item.getValue().eventReceived(EventControllers.NONE, item.getKey(),	new DefaultUnmaskedMonitorEvent(event.getError()));
			}
		}
	}

	@Override
	public void destroy() {
    	try {
			// If this call throws, m_transport keeps its value, but both maps are still cleared
			// below.
			m_transport.removeMessageListener(null, this);
			m_transport =  null;
		} catch (GHException e) {
			//do nothing
		}

		m_subjects.clear();
		m_listeners.clear();
	}
}
