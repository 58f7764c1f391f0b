/** Stand-in for the TIBCO AE SDK's MAssocList: an ordered list of name and value pairs of any class. */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;
import com.tibco.sdk.MInvalidInputException;
import com.tibco.sdk.tools.MNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class MAssocList extends MData {
	final List<MNameValuePair> m_pairs = new ArrayList<MNameValuePair>();

	MAssocList() {
		super(MPrimitiveClassDescription.forName(MPrimitiveClassDescription.SCALAR + "assocList"));
	}

	public int getCount() {
		return m_pairs.size();
	}

	public MNameValuePair getAt(int index) throws MException {
		if (index < 0 || index >= m_pairs.size()) {
			throw new MInvalidInputException("No pair at " + index);
		}
		return m_pairs.get(index);
	}

	public void append(String name, Object value) throws MException {
		if (name == null) {
			throw new MInvalidInputException("A pair needs a name");
		}
		m_pairs.add(new MNameValuePair(name, value));
	}
}
