package com.talnoro.a3.a3core;

import com.talnoro.tags.TagSupport;

/**
 * Stand-in for the host tool's factory of the editor panes for the transport templates it names.
 */
public abstract class A3GUIFactory {

	public static final String EXTENSION_POINT_ID = "com.talnoro.a3.a3core.guifactory";

	/** The names (TransportTemplate.getName()) of the templates it makes panes for. */
	public abstract String[] getSupportedTemplateTypes();

	public abstract A3GUIPane getTransportConfigPane(TagSupport tagSupport);

	public abstract A3GUIPane getConsumerPane(Transport transport, TagSupport tagSupport);

	public abstract A3GUIPane getProducerPane(Transport transport, TagSupport tagSupport);

	/** The pane of a reply's header, or null when the transport sends no replies. */
	public A3GUIPane getSendReplyPanel(Transport transport, TagSupport tagSupport) {
		return null;
	}
}
