/*
 * Destination GUI factory for EMS: it reports one supported template type and supplies an
 * EMSTransportConfigPane for transport configuration.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.jms.gui.JMSDestinationGUIFactory;
import com.talnoro.a3.jms.gui.JMSPaneFactory;
import com.talnoro.tags.TagSupport;

public class EMSDestinationGUIWrapper extends JMSDestinationGUIFactory {
	private final static String[] SUPPORTED_TEMPLATES = { "TIBCO EMS" };

	public EMSDestinationGUIWrapper(JMSPaneFactory guiFactory) {
		super(guiFactory);
	}

	public String[] getSupportedTemplateTypes() {
		// A clone is returned so callers cannot alter the shared static array.
		return SUPPORTED_TEMPLATES.clone();
	}

	public A3GUIPane getTransportConfigPane(TagSupport tagSupport) {
		return new EMSTransportConfigPane(tagSupport);
	}
}
