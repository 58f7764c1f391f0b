/** Stand-in for the TIBCO AE SDK's MUnion: a union holding the value of at most one of its members. */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;
import com.tibco.sdk.MInvalidInputException;

public class MUnion extends MData {
	private MUnionMemberDescription m_member;
	Object m_value;

	MUnion(MUnionDescription classDescription) {
		super(classDescription);
	}

	/** The member set, or null. */
	public MUnionMemberDescription getMember() {
		return m_member;
	}

	/** The set member's value, or null. */
	public Object getValue() throws MException {
		return m_value;
	}

	/** Replaces any member set before; the value is converted to the member's class. */
	public void setValue(String member, Object value) throws MException {
		MUnionMemberDescription description = ((MUnionDescription) getClassDescription()).getMember(member);
		if (description == null) {
			throw new MInvalidInputException(getClassDescription().getFullName() + " has no member " + member);
		}
		m_value = description.getMemberClassDescription().accept(value);
		m_member = description;
	}
}
