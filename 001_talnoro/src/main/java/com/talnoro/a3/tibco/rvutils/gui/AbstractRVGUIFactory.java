/*
 * Supplies the Rendezvous configuration panes. The producer and send-reply panes are the same
 * message panel, where the true flag replaces the editable subject row, and the transport argument
 * is never used.
 */
package com.talnoro.a3.tibco.rvutils.gui;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.tags.TagSupport;

public abstract class AbstractRVGUIFactory extends A3GUIFactory
{
	public A3GUIPane getConsumerPane(Transport t, TagSupport ts)
	{
		return new RVConsumerConfigPane(ts);
	}

	public A3GUIPane getProducerPane(Transport t, TagSupport ts)
	{
		return new RVMessagePanel(false, null, ts);
	}

	public A3GUIPane getSendReplyPanel(Transport t, TagSupport ts)
	{
		return new RVMessagePanel(true, null, ts);
	}

	public A3GUIPane getTransportConfigPane(TagSupport ts)
	{
		return new TibcoRVConfigPane(ts);
	}
}
