/** Stand-in for the host viewer's text component factory (the type of IComponentFactory.getTextComponentFactory()). */
package com.talnoro.ghviewer.api.gui;

import com.talnoro.utils.genericGUI.GHTextComponent;

public interface ITextComponentFactory {

	GHTextComponent createTextField();

	/** A field that takes whole numbers only. */
	GHTextComponent createIntegerTextField();

	/** A text area of several lines. */
	GHTextComponent createTextArea();
}
