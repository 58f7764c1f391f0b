/** Stand-in for TIBCO Rendezvous' TibrvMsgField: one named, typed field of a TibrvMsg. */
package com.tibco.tibrv;

public class TibrvMsgField {
	public String name;
	public Object data;
	/** The field's type code, e.g. TibrvMsg.MSG. */
	public short type;

	public TibrvMsgField(String name, Object data, short type) {
		this.name = name;
		this.data = data;
		this.type = type;
	}
}
