/** Stand-in for the TIBCO AE SDK's MUnionDescription: a union, holding at most one of its members. */
package com.tibco.sdk.metadata;

import java.util.LinkedHashMap;
import java.util.Map;

public class MUnionDescription extends MClassDescription {
	final Map<String, MUnionMemberDescription> m_members = new LinkedHashMap<String, MUnionMemberDescription>();

	MUnionDescription(String fullName) {
		super(fullName);
	}

	/** null when the union has no such member. */
	public MUnionMemberDescription getMember(String name) {
		return m_members.get(name);
	}
}
