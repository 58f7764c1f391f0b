/*
 * Factory for the GUI panes used for browse settings, consumer and monitor configuration,
 * returning EMS pane types in place of the base JMS ones. Each method passes the transport's
 * resource factory's destinationRequiresType() as the flag that decides whether the destination
 * type selector is shown. The consumer pane also receives the template type and durable
 * subscription support.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.jms.JMSTransport;
import com.talnoro.a3.jms.gui.JMSPaneFactory;
import com.talnoro.tags.TagSupport;

/**
 * Constructs JMS GUI panes for editing, configuration and monitoring,
 * with EMS specific changes to these panes.
 */
public class EMSPaneUtils extends JMSPaneFactory {

	public EMSPaneUtils( final String templateType ) {
		super( templateType );
	}

	public A3GUIPane getBrowseSettingsPane( final String destinationType,
			final JMSTransport transport, final TagSupport ts ) {
		return new EMSBrowsePane( destinationType,
				transport.getJMSResourceFactory().destinationRequiresType(), ts );
	}

	public A3GUIPane getConsumerPane( final String destinationType, final JMSTransport transport, final TagSupport ts, final boolean supportsDurableSubscription) {
		return new EMSConsumerPane( destinationType, transport.getJMSResourceFactory().destinationRequiresType(), ts, getTemplateType(), supportsDurableSubscription);
	}

	public A3GUIPane getMonitorPane( final String destinationType, final JMSTransport transport, final TagSupport tagSupport ) {
		// For a "Destination" type, EMSMonitorPane allows the watch choice only: choosing anything
		// other than "Queue" forces watch and disables participate.
		return new EMSMonitorPane( destinationType,
				transport.getJMSResourceFactory().destinationRequiresType(), tagSupport );
	}

}
