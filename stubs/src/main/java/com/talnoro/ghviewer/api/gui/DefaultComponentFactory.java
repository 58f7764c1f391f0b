/** Stand-in for the host viewer's component factory: plain Swing text fields and areas; the integer field is a JFormattedTextField. */
package com.talnoro.ghviewer.api.gui;

import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.talnoro.utils.genericGUI.GHTextComponent;

public class DefaultComponentFactory implements IComponentFactory, ITextComponentFactory {

	@Override
	public ITextComponentFactory getTextComponentFactory() {
		return this;
	}

	@Override
	public GHTextComponent createTextField() {
		return new GHTextComponent(new JTextField());
	}

	@Override
	public GHTextComponent createIntegerTextField() {
		NumberFormat format = NumberFormat.getIntegerInstance();
		format.setGroupingUsed(false);
		return new GHTextComponent(new JFormattedTextField(format));
	}

	@Override
	public GHTextComponent createTextArea() {
		return new GHTextComponent(new JTextArea());
	}
}
