/**
 * Stand-in for TIBCO SmartSockets' TipcSvc: the entry point that creates RTServer connections and
 * messages and looks up the standard message types by name or number.
 */
package com.smartsockets;

public class TipcSvc {

	private static final TipcMt[] STANDARD_TYPES = {
		new TipcMt("info", TipcMt.INFO),
		new TipcMt("string_data", TipcMt.STRING_DATA),
		new TipcMt("numeric_data", TipcMt.NUMERIC_DATA),
		new TipcMt("alert", TipcMt.ALERT),
		new TipcMt("warning", TipcMt.WARNING),
		new TipcMt("control", TipcMt.CONTROL)
	};

	public static TipcSrv createSrv() {
		return new TipcSrv();
	}

	/** Returns null for an unknown name. */
	public static TipcMt lookupMt(String name) {
		for (TipcMt mt : STANDARD_TYPES) {
			if (mt.getName().equals(name)) {
				return mt;
			}
		}
		return null;
	}

	/** Returns null for an unknown number. */
	public static TipcMt lookupMt(int num) {
		for (TipcMt mt : STANDARD_TYPES) {
			if (mt.getNum() == num) {
				return mt;
			}
		}
		return null;
	}

	/** Returns an empty message of the type, or null when the type is null. */
	public static TipcMsg createMsg(TipcMt mt) {
		if (mt == null) {
			return null;
		}
		return new TipcMsg(mt);
	}
}
