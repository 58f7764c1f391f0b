/*
 * Owns the list of message subscribers, rebuilds it from saved configuration, writes it back, and
 * starts or stops every subscriber's capture together. start hands a shared TibcoRV transport
 * template to each subscriber. The message listener is held in a static field that subscribers
 * read through getMessageListener when a captured message arrives. Because both fields are static,
 * each new controller replaces the template for every instance, and the listener constructor
 * replaces the listener for every instance.
 */
package com.talnoro.ghviewer.plugins.rvmsg.content;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.tibco.rv.TibcoRVTransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;

import java.util.Iterator;
import java.util.Vector;

public class MessageSubscriberController
{
	public static final String CONFIG = "messageSubscriberController";

	public static final String LISTENER_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
										   		   "<SubscriberProperties subject=\"%1\"/>";

	public static final String TRANSPORT_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
													"<_c service=\"%1\" network=\"%2\" daemon=\"%3\"/>";

	/**
	 * Static, so each constructor call overwrites the template that every controller's start
	 * passes on.
	 */
	private static TransportTemplate m_transTemplate;
	/**
	 * Read by MessageSubscriber.onReceiveMessageItem for each captured message; it stays null
	 * until the listener constructor has run.
	 */
	private static MessageItemListener m_msgListener;

	private final Vector<MessageSubscriber> m_subscribers = new Vector<MessageSubscriber>();

	private final Vector<ConfigChangeListener> m_configListeners = new Vector<ConfigChangeListener>();


	/**
	 * Constructor - throws GHException
	 */
	public MessageSubscriberController() throws GHException
	{
		m_transTemplate = new TibcoRVTransportTemplate();
		if (m_transTemplate == null)
		{
			throw new GHException(GHMessages.MessageSubscriberController_rvPluginUnavailable);
		}
	}

	/**
	 * Constructor - takes the listener for MessageItems
	 * @param listener MessageItemListener
	 * @throws GHException
	 */
	public MessageSubscriberController(MessageItemListener listener) throws GHException
	{
		// Runs the no-argument constructor first, so the transport template is set before the
		// listener is stored.
		this();

		this.setMessageItemListener(listener);
	}

	private void setMessageItemListener(MessageItemListener listener)
	{
		m_msgListener = listener;
	}

	public void initialise(Config config)
	{
		this.restoreState(config);
	}

	public void start() throws GHException
	{
		// Subscribers start in list order. A GHException from one, such as a transport that can't
		// be created, ends the loop: earlier subscribers keep running and later ones are not
		// started.
		Iterator<MessageSubscriber> iter = m_subscribers.iterator();
		MessageSubscriber sub;
		while (iter.hasNext())
		{
			sub = iter.next();
			sub.createAndStartListener(m_transTemplate);
		}
	}

	public void stop()
	{
		// Each subscriber deletes its own transport and skips the call if it was never started, so
		// a second stop has no further effect.
		Iterator<MessageSubscriber> iter = m_subscribers.iterator();
		MessageSubscriber sub;
		while (iter.hasNext())
		{
			sub = iter.next();
			sub.stopListeners();
		}
	}

	public void restoreState(Config config)
	{
		// Clearing comes before the null check, so a null config leaves no subscribers rather than
		// the old ones.
		m_subscribers.clear();
		if (config == null) return;

		MessageSubscriber subscriber;
		// Every child is read as one subscriber, matching the children that saveState adds under
		// its root.
		Iterator iter = config.getChildren().iterator();
		while (iter.hasNext())
		{
			subscriber = new MessageSubscriber((Config)iter.next());
			m_subscribers.add(subscriber);
		}
	}

	public Config saveState()
	{
		Config config = new SimpleXMLConfig(CONFIG);
		Iterator<MessageSubscriber> iter = m_subscribers.iterator();
		MessageSubscriber sub;
		Config subscriberConfig;
		while (iter.hasNext())
		{
			sub = iter.next();
			subscriberConfig =  sub.saveState();
			config.addChild(subscriberConfig);
		}

		return config;
	}


	public static MessageItemListener getMessageListener()
	{
		return m_msgListener;
	}

	public int getNumberSubscribers()
	{
		return m_subscribers.size();
	}

	public Iterator<MessageSubscriber> getSubscribers()
	{
		// The iterator runs over the live list, so adding or removing subscribers during iteration
		// makes it throw ConcurrentModificationException.
		return m_subscribers.iterator();
	}

	public MessageSubscriber getSubscriber(int index)
	{
		return m_subscribers.get(index);
	}

	public void addConfigChangeListener(ConfigChangeListener p_listener)
	{
		// The contains check makes a second registration of the same listener do nothing.
		if (!m_configListeners.contains(p_listener))
			m_configListeners.add(p_listener);
	}

	public void removeConfigChangeListener(ConfigChangeListener p_listener)
	{
		m_configListeners.remove(p_listener);
	}

	public void addSubscriber(MessageSubscriber sub)
	{
		m_subscribers.add(sub);
	}

	public void removeSubscriber(MessageSubscriber sub)
	{
		m_subscribers.remove(sub);
	}


	/**
	 * Replaces oldSub with newSub and performs no other action if the oldSub
	 * is found in <code>m_subscribers</code>. If not found then the newSub will
	 * simply be added to the end of <code>m_subscribers</code>.
	 *
	 * @param oldSub The subscriber to replace.
	 * @param newSub The new subscriber to add.
	 */
	public void replaceSubscriber(MessageSubscriber oldSub, MessageSubscriber newSub)
	{
		// The position is kept: with oldSub at index 2, newSub ends up at index 2. indexOf uses
		// equals, so the first equal entry is the one replaced.
		int index = m_subscribers.indexOf(oldSub);
		if (index == -1)
		{
			this.addSubscriber(newSub);
		}
		else
		{
			m_subscribers.remove(index);
			m_subscribers.add(index, newSub);
		}
	}
}
