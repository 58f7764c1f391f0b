/*
 * Supplies the editor panes for transports of the BW private process template type. Producers and
 * consumers each get a new BWPrivateProcessMessageEditorPanel, and no transport configuration pane
 * is offered, since getTransportConfigPane returns null.
 */
package com.talnoro.tibco.bw.privateprocess.gui;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.bw.privateprocess.BWPrivateProcessTransportTemplate;

public class BWPrivateProcessGUIFactory extends A3GUIFactory {

	/**
	 * Holds one entry, so this factory applies only to transports made by
	 * BWPrivateProcessTransportTemplate.
	 */
	private static final String[] SUPPORTED_TEMPLATES = { BWPrivateProcessTransportTemplate.TEMPLATE_TYPE };

	@Override
	public A3GUIPane getConsumerPane(final Transport t, final TagSupport tagSupport) {
		return new BWPrivateProcessMessageEditorPanel(t, tagSupport);
	}

	@Override
	public A3GUIPane getProducerPane(final Transport t, final TagSupport tagSupport) {
		return new BWPrivateProcessMessageEditorPanel(t, tagSupport);
	}


	@Override
	public String[] getSupportedTemplateTypes() {
		return SUPPORTED_TEMPLATES;
	}

	@Override
	public A3GUIPane getTransportConfigPane(TagSupport tagSupport) {
		return null;
	}

}
