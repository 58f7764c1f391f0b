package com.talnoro.ghviewer.plugins.rvmsg.content;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.throwable.GHException;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 *
 * Manages and maintains the list of messages to capture per
 * service/network/daemon combination.
 */
public class MessageSubscriber
{
	/**
	 * Name of the nested field in each captured holder message that carries this subscriber's own
	 * counters.
	 */
	public static final String SUBSOURCE_SUBSCRIBER = "rvmsgSubscriber";

	/**
	 * Field names for the counters in the subscriber message built by onReceiveMessageItem.
	 */
	public static final String COUNTER_NETWORK = "network";
	public static final String COUNTER_SERVICE = "service";
	public static final String COUNTER_DAEMON = "daemon";
	public static final String COUNTER_SUBSCRIBER_NAME = "subscriberName";


	// configuration
	public static final String CONFIG = "messageSubscriber";
	/**
	 * Keys shared by saveState and restoreState. Renaming one stops configurations saved earlier
	 * from restoring that value.
	 */
	public static final String CONFIG_NAME = "name";
	public static final String CONFIG_SERVICE = "service";
	public static final String CONFIG_NETWORK = "network";
	public static final String CONFIG_DAEMON = "daemon";
	public static final String CONFIG_MESSAGES = "messages";


	private String m_name;
	private String m_service;
	private String m_network;
	private String m_daemon;

	/**
	 * Holds MessageItem objects in the order they are shown and saved. Vector iterators are
	 * fail-fast, so changing the list while an iterator from getMessages is in use throws
	 * ConcurrentModificationException.
	 */
	private final Vector m_messages = new Vector();

	/**
	 * Null until createAndStartListener runs, and null again after stopListeners, so a later start
	 * builds a new transport.
	 */
	private Transport m_transport;

	private static String LISTENER_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
											  "<SubscriberProperties subject=\"%1\"/>";

	/**
	 * Each placeholder appears once, so a single replaceFirst per value fills it.
	 */
	private static String TRANSPORT_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
											   "<_c service=\"%1\" network=\"%2\" daemon=\"%3\"/>";



	public MessageSubscriber(String name,
						   	 String service,
						   	 String network,
						   	 String daemon)
	{
		this.setName(name);
		this.setService(service);
		this.setNetwork(network);
		this.setDaemon(daemon);
	}

	public MessageSubscriber(Config config)
	{
		restoreState(config);
	}


	public void restoreState(Config config)
	{
		this.setName(config.getString(CONFIG_NAME));
		this.setService(config.getString(CONFIG_SERVICE));
		this.setNetwork(config.getString(CONFIG_NETWORK));
		this.setDaemon(config.getString(CONFIG_DAEMON));

		// Cleared first so that restoring twice does not append duplicates. A config without a
		// messages child leaves the list empty.
		m_messages.clear();

		// Find the message configs
		Config msgConfigs = config.getChild(CONFIG_MESSAGES);

		if (msgConfigs != null)
		{
			MessageItem msgItem;

			Iterator iter = msgConfigs.getChildren().iterator();
			while (iter.hasNext())
			{
				msgItem = new MessageItem((Config) iter.next());
				m_messages.add(msgItem);
			}
		}
	}

	public Config saveState()
	{
		Config config = new SimpleXMLConfig(CONFIG);
		config.set(CONFIG_NAME, this.getName());
		config.set(CONFIG_SERVICE, this.getService());
		config.set(CONFIG_NETWORK, this.getNetwork());
		config.set(CONFIG_DAEMON, this.getDaemon());

		// The messages child is always written, even when empty, so restoreState reads back the
		// same shape.
		Config msgConfigs = new SimpleXMLConfig(CONFIG_MESSAGES);

		Iterator iter = m_messages.iterator();

		MessageItem msgItem;
		while (iter.hasNext())
		{
			msgItem = (MessageItem) iter.next();
			msgConfigs.addChild(msgItem.saveState());
		}

		config.addChild(msgConfigs);
		return config;
	}

	public String getDaemon()
	{
		return m_daemon;
	}

	public String getName()
	{
		return m_name;
	}

	public String getNetwork()
	{
		return m_network;
	}

	public String getService()
	{
		return m_service;
	}

	public Iterator getMessages()
	{
		return m_messages.iterator();
	}

	public void setDaemon(String daemon)
	{
		m_daemon = daemon;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public void setNetwork(String network)
	{
		m_network = network;
	}

	public void setService(String service)
	{
		m_service = service;
	}

	/**
	 * Create the TibcoRV transport and listeners and start capturing the
	 * messages.
	 * 
	 * @throws GHException
	 */
	public void createAndStartListener(TransportTemplate template) throws GHException  {
		
		// create the Tibco RV transport
		X_createTransport(template);

		// An existing transport is reused. If the transport could not be created, the exception
		// above leaves every item without a listener.
		Iterator iter = m_messages.iterator();
		while(iter.hasNext())
		{
			MessageItem msgItem = (MessageItem)iter.next();
			// A failure for one item is logged and the loop goes on, so the remaining items still
			// get listeners.
			try
			{
				String subject = msgItem.getSubject();

				// add MessageItem as a listener
				String tmp = new String(LISTENER_TEMPLATE).replaceFirst("%1", subject);

				SimpleXMLConfig cfg = new SimpleXMLConfig();
				cfg.setFromXMLString(tmp);

				// Set before registering so that a message arriving straight away can call back to
				// this subscriber.
				msgItem.setMessageSubscriber(this);
				m_transport.addMessageListener(null, msgItem, cfg, null);
			}
			catch(GHException e)
			{
				// don't report the error to the user, just log it and carry on
				System.out.println("RVMSG - Failed to create listener for MessageItem: " + msgItem.getName() + ", on subscriber controller: " + getName() + ", reason: " + e.getMessage());
			}
		}

	}

	/**
	 * Stop all listeners - i.e. delete the transport associated with this MessageSubscriber.
	 */
	public void stopListeners()
	{
		// Deleting the transport ends every listener added to it. A second call does nothing.
		if (m_transport == null) return;
		m_transport.delete();
		m_transport = null;
	}

	private void X_createTransport(TransportTemplate p_template) throws GHException
	{
		// Returns early when a transport already exists, so calling start again does not open a
		// second one.
		if (m_transport != null) return;

		// %1 == service, %2 == network, %3 == daemon

		String tmp = new String(TRANSPORT_TEMPLATE);
		tmp = tmp.replaceFirst("%1", this.getService());
		tmp = tmp.replaceFirst("%2", this.getNetwork());
		tmp = tmp.replaceFirst("%3", this.getDaemon());

		SimpleXMLConfig cfg = new SimpleXMLConfig();
		cfg.setFromXMLString(tmp);

		// A null result, or a transport that reports itself unavailable, is rejected with the
		// service, network and daemon in the message.
		m_transport = p_template.create(cfg);

		// check that the transport was successfully created and is available
		if (m_transport == null || !m_transport.isAvailable())
		{
			if (m_transport != null) m_transport.delete();
			m_transport = null;
			throw new GHException(MessageFormat.format(GHMessages.MessageSubscriber_failCreateRvtransportExcep,this.getService(),this.getNetwork(),this.getDaemon()));
		}
	}

	/**
	 * Inform this subscriber that one of its message items have been received.
	 *
	 *
	 * @param messageName The source message name.
	 * @param subsourceMsg The actual message.
	 */
	public void onReceiveMessageItem(String messageName, Message subsourceMsg)
	{
		// create counters
		MessageField serviceField = new MessageField(COUNTER_SERVICE, this.getService());
		MessageField networkField = new MessageField(COUNTER_NETWORK, this.getNetwork());
		MessageField daemonField = new MessageField(COUNTER_DAEMON, this.getDaemon());
		MessageField subscriberName = new MessageField(COUNTER_SUBSCRIBER_NAME, this.getName());
		// One Date instance is shared by all three messages, so each carries the same timestamp.
		MessageField time = new MessageField("time", new Date());

		Message subscriberMsg = new DefaultMessage();
		subscriberMsg.add(time);
		subscriberMsg.add(subscriberName);
		subscriberMsg.add(serviceField);
		subscriberMsg.add(networkField);
		subscriberMsg.add(daemonField);


		// Inserts into the caller's message, so time becomes its first field after this call.
		subsourceMsg.add(0, time);

		// create the MessageItem message
		Message holder = new DefaultMessage();
		// The holder's fields are, in order: the time, the subscriber counters, then the received
		// message under its own name.
		holder.add(time);
		holder.add(new MessageField(SUBSOURCE_SUBSCRIBER, subscriberMsg, NativeTypes.MESSAGE.getType()));

		String subsourceName = messageName;
		holder.add(new MessageField(subsourceName, subsourceMsg, NativeTypes.MESSAGE.getType()));


		// pass the message to the listener defined in the MessageSubscriberController
		MessageSubscriberController.getMessageListener().onCaptureMessage(subsourceName, holder);
	}

	public int getNumberMessages()
	{
		return m_messages.size();
	}

	/**
	 * rowIndex must lie in 0..getNumberMessages()-1, otherwise Vector.get throws.
	 */
	public MessageItem getMessage(int rowIndex)
	{
		return (MessageItem) m_messages.get(rowIndex);
	}

	public void addMessage(MessageItem msg)
	{
		m_messages.add(msg);
	}

	/**
	 * Replaces oldMsg with newMsg and performs no other action if the oldMsg
	 * is found in <code>m_messages</code>. If not found then the newMsg will
	 * simply be added to the end of <code>m_messages</code>.
	 *
	 * @param oldMsg The message to replace.
	 * @param newMsg The new message to add.
	 */
	public void replaceMessage(MessageItem oldMsg, MessageItem newMsg)
	{
		// indexOf matches by equals. A found message keeps its position in the list.
		int index = m_messages.indexOf(oldMsg);
		if (index == -1)
		{
			this.addMessage(newMsg);
		}
		else
		{
			m_messages.remove(index);
			m_messages.add(index, newMsg);
		}
	}

	public void removeMessage(MessageItem msg)
	{
		// Removes only the first entry that is equal.
		m_messages.remove(msg);
	}

	/**
	 * Checks this subscriber to see if duplicate message names exist
	 * (ignoring case).
	 *
	 * @return The first duplicate message name if found, otherwise null.
	 */
	public String getFirstDuplicateMessageName()
	{
		int totalMsgs = m_messages.size();
		MessageItem curMsg;
		for (int i=0; i < totalMsgs; i++)
		{
			curMsg = (MessageItem) m_messages.get(i);

			// Every other index is tested, not only later ones. For names "Rate", "x", "RATE" the
			// result is "RATE", the later spelling.
			for (int j=0; j < totalMsgs; j++)
			{
				MessageItem testMsg = (MessageItem) m_messages.get(j);
				if (j != i && testMsg.getName().equalsIgnoreCase(curMsg.getName()))
				{
					return testMsg.getName();
				}
			}
		}

		return null;
	}
}
