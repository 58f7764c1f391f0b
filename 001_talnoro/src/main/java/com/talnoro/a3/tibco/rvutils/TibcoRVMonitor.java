/*
 * Turns Rendezvous traffic seen on a message's subject and reply subject into monitor events for
 * registered listeners. The constructor resolves both subjects once, through tag replacement. When
 * the first monitor arrives, addMonitor subscribes this object to the transport for each resolved
 * subject, and removeMonitor deregisters once the last one leaves. Each delivery reaches
 * onMessage, which wraps it in an event and fires it under the stored monitor id; the event's
 * direction flips when the message came in on the reply subject. Adding and removing are
 * synchronized on this instance.
 */
package com.talnoro.a3.tibco.rvutils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.SecurityContext;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3utils.MessageFormatterManager;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.eventmonitor.DefaultUnmaskedMonitorEvent;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.EventMonitorException;
import com.talnoro.eventmonitor.MonitorEventListener;
import com.talnoro.eventmonitor.MonitorEventSupport;
import com.talnoro.eventmonitor.MonitorableEventSource;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.tags.TagReplacer;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.StringUtils;
import com.talnoro.utils.throwable.GHException;

/**
 * Monitors Tibco Rendezvous traffic on a message's subject and reply subject
 *
 */

public class TibcoRVMonitor implements MonitorableEventSource, TransportListener
{
    /**
     * Tracks monitor ids and their listeners; its count decides when transport subscriptions are
     * made and dropped.
     */
    private final MonitorEventSupport m_eventSupport = new MonitorEventSupport();

    private final Transport m_transport;

    private final String m_subject;
    private final String m_replySubject;

    /**
     * Overwritten by each addMonitor call, so events are fired under the id that was added most
     * recently.
     */
    private String m_monitorId;
    /**
     * Direction assigned to messages on the plain subject; messages on the reply subject get its
     * complement instead.
     */
    private DirectionType m_directionType;

    public TibcoRVMonitor(TagReplacer tagReplacer, Transport t, Message message)
    {
        if (message == null)
        {
            throw new NullPointerException("message can not be null");
        }
        if (tagReplacer == null)
        {
            throw new NullPointerException("tagReplacer can not be null");
        }
        if (t == null)
        {
            throw new NullPointerException("transport can not be null");
        }
        // Either subject may end up null, and then no subscription is made for it.
        m_subject = X_resolve(tagReplacer, message, TibrvConstants.SUBJECT);
        m_replySubject = X_resolve(tagReplacer, message, TibrvConstants.REPLY_SUBJECT);

        m_transport = t;
    }

    /**
     * Returns the named field's value after tag replacement, or null when the field is absent, its
     * value is null, or the replaced text is blank. For example, a value that expands to "  "
     * yields null, while non-blank text is returned untrimmed.
     */
    private static String X_resolve(TagReplacer replacer, Message message, String name)
    {
        MessageField field = message.get(name);
        if (field != null)
        {
            String fieldValue = StringUtils.nullableValueOf(field.getValue());
            if (fieldValue != null)
            {
                // Replace the tags
                fieldValue = StringUtils.nullableValueOf(replacer.processTaggedString(fieldValue));
                if (org.apache.commons.lang.StringUtils.isNotBlank(fieldValue))
                {
                    return fieldValue;
                }
            }
        }
        return null;
    }

    /**
     * Builds the one-key config that listener registration takes, holding just the subject to
     * subscribe to.
     */
    private Config X_constructSubscribeConfig(String subject)
    {
        SimpleXMLConfig config = new SimpleXMLConfig();
        config.set(TibrvConstants.SUBJECT, subject);
        return config;
    }

    public synchronized void addMonitor(String id, Config config, MonitorEventListener listener, DirectionType initialDirection, SecurityContext securityContext) throws EventMonitorException {
        m_monitorId = id;
        // With no direction given, falls back to REQUEST when a non-blank reply subject was
        // resolved, and to PUBLISH otherwise.
        m_directionType = initialDirection != null ? initialDirection : getInitialDirectionType();

        m_eventSupport.addMonitor(id, listener);
        // Only the first monitor triggers the availability check and the subscriptions; later
        // monitors share the existing ones.
        if (m_eventSupport.getMonitorCount() == 1)
        {
            MessageFormatter formatter = MessageFormatterManager.getFormatter("Tibco Rendezvous");

            try
            {
                if (!m_transport.isAvailable())
                {
                    throw new EventMonitorException(id, GHMessages.TibcoRVMonitor_notAvailable);
                }

                // Register with RV                    
                if (m_subject != null)
                {
                    // The same listener and formatter are registered for both subjects, so
                    // onMessage sees traffic from each and tells them apart by the header subject.
                    m_transport.addMessageListener(null, this, X_constructSubscribeConfig(m_subject), formatter);
                }

                if (m_replySubject != null)
                {
                    m_transport.addMessageListener(null, this, X_constructSubscribeConfig(m_replySubject), formatter);
                }
            }
            catch (GHException ghe)
            {
                // Transport failures are rewrapped with the monitor id, so the caller always gets
                // an EventMonitorException.
                throw new EventMonitorException(id, GHMessages.TibcoRVMonitor_failedToAdd, ghe);
            }
        }
    }

    public synchronized boolean removeMonitor(String monitorId) throws com.talnoro.eventmonitor.EventMonitorException
    {
        boolean ret = m_eventSupport.removeMonitor(monitorId);
        // Subscriptions are dropped only when an id was actually removed and none remain.
        if (ret && m_eventSupport.getMonitorCount() == 0)
        {
            try
            {
                // Deregister from RV
                if (m_subject != null)
                {
                    m_transport.removeMessageListener(null, this);
                }
                if (m_replySubject != null)
                {
                    m_transport.removeMessageListener(null, this);
                }
            }
            catch (GHException ghe)
            {
                throw new EventMonitorException(monitorId, GHMessages.TibcoRVMonitor_failedToRemove, ghe);
            }
        }
        return ret;
    }

    public String getMonitorSourceType()
    {
        return null;
    }

    public void destroy()
    {
    }

    /**
     * When an RV message is detected, generate a MonitorEvent and report to the users.
     */
    public void onMessage(TransportEvent event)
    {
        A3Message message = event.getMessage();

        UnmaskedMonitorEvent e;
        // A delivery without a message becomes an event carrying the transport's error instead.
        if (message == null)
        {
            e = new DefaultUnmaskedMonitorEvent(event.getError());
        }
        else
        {
        	e = RVMonitorEvent.create(message,X_getDirectionType(message));
        }
        m_eventSupport.fireEvent(m_monitorId, e);
    }

	private DirectionType X_getDirectionType(A3Message message) {
		// Compares the trimmed header subject with the resolved reply subject; when the header has
		// no subject field, the stored direction is used unchanged.
		MessageField subjectField = message.getHeader().getChild(TibrvConstants.SUBJECT);
		if ( subjectField != null ) {
			String subject = String.valueOf( subjectField.getValue() ).trim();
			if ( subject.equals(m_replySubject) ) {
				return DirectionType.complimentType( m_directionType );
			}
		}
		return m_directionType;
	}

	private DirectionType getInitialDirectionType() {
		return org.apache.commons.lang.StringUtils.isNotBlank(m_replySubject) ? DirectionType.REQUEST : DirectionType.PUBLISH;
	}
}
