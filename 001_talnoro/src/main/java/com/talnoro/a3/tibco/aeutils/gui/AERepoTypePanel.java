package com.talnoro.a3.tibco.aeutils.gui;

import javax.swing.JPanel;

/**
 * This panel provides a basis for creating a application engine repository selector.
 *
 *
 */
public class AERepoTypePanel extends JPanel {
	/**
	 * Only holds the adaptor flag; this class adds no components of its own.
	 */
	private boolean m_isAdaptor = false;

	/**************************************************************************
	 * Constructor <br>
	 * Creates a new instance of AERepoTypePanel
	 *************************************************************************/
	public AERepoTypePanel(boolean isAdaptor) {
		super();
		// Goes through the setter, so a subclass that overrides setAdaptor sees the value during
		// construction.
		setAdaptor(isAdaptor);
	}

	/**
	 * @return the isAdaptor
	 */
	public boolean isAdaptor() {
		return m_isAdaptor;
	}

	/**
	 * @param m_isAdaptor the isAdaptor to set
	 */
	public void setAdaptor(boolean m_isAdaptor) {
		this.m_isAdaptor = m_isAdaptor;
	}

}
