/** Stand-in for the host viewer's IComponentFactory: where config panels get their text components. */
package com.talnoro.ghviewer.api.gui;

public interface IComponentFactory {

	ITextComponentFactory getTextComponentFactory();
}
