/** Stand-in for the host tool's exception of a logical transport that no live transport is bound to in the application model. */
package com.talnoro.ghTester.recordingstudio.model;

import com.talnoro.ghTester.applicationmodel.IApplicationModel;

@SuppressWarnings("serial")
public class UnboundTransportException extends OperationMonitorProviderException {

	private final String m_transportID;

	public UnboundTransportException(IApplicationModel applicationModel, String transportID) {
		super("No transport is bound to " + transportID + (applicationModel.getItem(transportID) == null ? ", which is not in the application model" : ""));
		m_transportID = transportID;
	}

	public String getTransportID() {
		return m_transportID;
	}
}
