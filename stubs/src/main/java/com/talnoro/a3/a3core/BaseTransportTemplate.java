package com.talnoro.a3.a3core;

import com.talnoro.a3.a3utils.extensions.messagereusetransformers.AbstractMessageHeaderReuseTransformer;
import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's base of transport templates: a template reuses headers unchanged
 * unless it gives a transformer, maps no settings between publishers and subscribers unless it
 * says how, and sets a monitor up from a publisher's settings as it does a subscriber.
 */
public abstract class BaseTransportTemplate implements TransportTemplate {

	@Override
	public AbstractMessageHeaderReuseTransformer getTransformer() {
		return null;
	}

	@Override
	public void mapPubToSub(Message publishSettings, Config subscriberSettings) {
	}

	@Override
	public void mapSubToPub(Config subscriberSettings, Message publishSettings) {
	}

	public void mapPubToMonitor(Message publishSettings, Config monitorSettings) {
		mapPubToSub(publishSettings, monitorSettings);
	}
}
