/*
 * Plugs the TIBCO EMS template into the JMS destination GUI by naming the one template type it
 * handles and supplying its own transport configuration pane, while other behaviour comes from the
 * inherited JMS factory.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.jms.gui.JMSDestinationGUIFactory;
import com.talnoro.a3.jms.gui.JMSPaneFactory;
import com.talnoro.tags.TagSupport;

public class EMSDestinationGUIFactory extends JMSDestinationGUIFactory {

    private static final String[] SUPPORTED_TEMPLATES = new String[] { "TIBCO EMS" };

    public EMSDestinationGUIFactory(final JMSPaneFactory paneFactory) {
        super(paneFactory);
    }

    @Override
    public String[] getSupportedTemplateTypes() {
        return SUPPORTED_TEMPLATES;
    }

    @Override
    public A3GUIPane getTransportConfigPane(final TagSupport ts) {
        // Each call builds a fresh pane bound to the given tag support.
        return new EMSTransportConfigPane(ts);
    }

}
