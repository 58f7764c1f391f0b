package com.talnoro.a3.a3core;

import java.util.Iterator;

import com.talnoro.a3.a3utils.extensions.messagereusetransformers.AbstractMessageHeaderReuseTransformer;
import com.talnoro.config.Config;
import com.talnoro.utils.throwable.GHException;

/**
 * Stand-in for the host tool's transport template: the kind of transport a plug-in adds. It makes
 * transports from a Config, names and describes them, says which features they support and maps
 * settings between publishers and subscribers.
 */
public interface TransportTemplate {

	String EXTENSION_POINT_ID = "com.talnoro.a3.a3core.transporttemplate";

	/** What a transport can be used for. */
	enum Feature {
		REQUEST_REPLY, CONSUMER, PRODUCER, PUBLISH_TO_DOCKER, SERVER, DURABLE
	}

	/** The mapping of a subscriber's settings onto a publisher's header, and back. */
	interface TransportMapperUtils {

		void mapSubToPub(Config subscriberSettings, Message publishSettings);

		void mapPubToSub(Message publishSettings, Config subscriberSettings);
	}

	String getName();

	String getIconURL();

	String getTransportDescription();

	String getPhysicalName();

	String getPhysicalNameNewText();

	String getLogicalName();

	String getLogicalNameNewText();

	String getLogicalTransportDescription();

	boolean isSupported(Feature feature);

	Iterator<String> getCompiledType();

	Transport create(Config config) throws GHException;

	String getTransportSchema();

	/** The settings of a producer (settings is its A3Message) or a consumer (its Config). */
	TransportSettings getSettings(Feature feature, Object settings, Transport transport);

	String getShortDescription(Config config);

	String getLongDescription(Config config);

	void mapPubToSub(Message publishSettings, Config subscriberSettings);

	void mapSubToPub(Config subscriberSettings, Message publishSettings);

	/** The transformer the host applies to a header it reuses, or null. */
	AbstractMessageHeaderReuseTransformer getTransformer();
}
