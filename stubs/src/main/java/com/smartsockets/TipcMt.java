/**
 * Stand-in for TIBCO SmartSockets' TipcMt: a message type, a name and a number. The standard types
 * have negative numbers, given here as constants; TipcSvc.lookupMt finds them by name or number.
 */
package com.smartsockets;

public class TipcMt {

	public static final int INFO = -1;
	public static final int STRING_DATA = -2;
	public static final int NUMERIC_DATA = -3;
	public static final int ALERT = -4;
	public static final int WARNING = -5;
	public static final int CONTROL = -6;

	private final String m_name;
	private final int m_num;

	TipcMt(String name, int num) {
		m_name = name;
		m_num = num;
	}

	public String getName() {
		return m_name;
	}

	public int getNum() {
		return m_num;
	}

	@Override
	public String toString() {
		return m_name;
	}
}
