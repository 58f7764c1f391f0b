/** Stand-in for the TIBCO AE SDK's MSequence: an ordered list of items of the sequence's contained class. */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class MSequence extends MData {
	private final List<Object> m_items = new ArrayList<Object>();

	MSequence(MSequenceDescription classDescription) {
		super(classDescription);
	}

	/** The item is converted to the contained class; one it cannot hold gives MInvalidInputException. */
	public void append(Object item) throws MException {
		m_items.add(((MSequenceDescription) getClassDescription()).getContainedClassDescription().accept(item));
	}

	public Enumeration getItems() {
		return Collections.enumeration(new ArrayList<Object>(m_items));
	}
}
