/*
 * Formatter for BW private process messages: ID and description both return TYPE, while the
 * compiled type is the fixed key "tibco.bw.privateprocess".
 */
package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.TextMessageFormatter;
import com.talnoro.tibco.nls.GHMessages;

public class BWPrivateProcessFormatter extends TextMessageFormatter {
	
	/**
	 * ID and description share this value, so changing it changes both.
	 */
	public static final String TYPE = GHMessages.BWPrivateProcessFormatter_privateProcess;
	
	

	

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.MessageFormatter#getCompiledType()
	 */
	public String getCompiledType() {
		String type = "tibco.bw." + "privateprocess";
		return type;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.MessageFormatter#getDescription()
	 */
	public String getDescription() {
		return TYPE;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.MessageFormatter#getID()
	 */
	public String getID() {
		return TYPE;
	}


}
