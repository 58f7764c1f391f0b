/*
 * Supplies SmartSockets editing panes to the A3 GUI. A consumer pane is used for listening, a
 * publisher pane that shows Subject for producing, and one without Subject for sending replies. A
 * transport configuration panel is also supplied. The factory declares a single template type.
 */
package com.talnoro.a3.smartSockets.gui;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.tags.TagSupport;

public class SSGUIFactory extends A3GUIFactory {

    private final static String[] SUPPORTED_TEMPLATES = {"TIBCO SmartSockets"};

    public A3GUIPane getConsumerPane(Transport t, TagSupport ts) {
        try {
			return new SSConsumerPane(ts);
        }
        catch(ClassCastException ccex) {
            return null;
        }
    }

    public A3GUIPane getProducerPane(Transport t, TagSupport ts) {
		return new SSPublisherPane(ts, true);
    }


    public A3GUIPane getSendReplyPanel(Transport t, TagSupport ts) {
		return new SSPublisherPane(ts, false);
    }


    public String [] getSupportedTemplateTypes() {
        // Returns the shared static array itself, not a copy.
        return SUPPORTED_TEMPLATES;
    }


    public A3GUIPane getTransportConfigPane(TagSupport ts) {
        return new SSTransportPanelGUI(ts);
    }
}
