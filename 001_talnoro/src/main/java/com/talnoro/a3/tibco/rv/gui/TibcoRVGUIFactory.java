package com.talnoro.a3.tibco.rv.gui;

import com.talnoro.a3.tibco.rvutils.gui.AbstractRVGUIFactory;

/**
 * A GUI DPI factory that registers a set of schemas with the framework for
 * relevant message editing.
 */
public class TibcoRVGUIFactory extends AbstractRVGUIFactory {

	/** The set of transports that this GUI factory will create: just the one */
	private static final String[] SUPPORTED_TEMPLATES = { 
		"TIBCO Rendezvous", 
	};

	/**
	 * Returns the shared array itself, so a caller that changes it changes every later result.
	 */
	@Override
	public String[] getSupportedTemplateTypes() {
		return SUPPORTED_TEMPLATES;
	}
}
