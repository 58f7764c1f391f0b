/** Stand-in for TIBCO SmartSockets' TipcMsgEnumerator: walks a TipcMsg's fields in the order they were added. */
package com.smartsockets;

import java.util.Iterator;
import java.util.List;

public class TipcMsgEnumerator {

	private final Iterator<TipcMsgEnumeratorElement> m_it;

	TipcMsgEnumerator(List<TipcMsgEnumeratorElement> fields) {
		m_it = fields.iterator();
	}

	public boolean hasMoreElements() {
		return m_it.hasNext();
	}

	public TipcMsgEnumeratorElement nextElement() {
		return m_it.next();
	}
}
