/*
 * Builds unmasked monitor events for RV messages, labelled with the header's subject or a
 * localized fallback text and stamped with the message's receive timestamp.
 */
package com.talnoro.a3.tibco.rvutils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.eventmonitor.DefaultUnmaskedMonitorEvent;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.tibco.nls.GHMessages;

class RVMonitorEvent {
	private static String getDescription(A3Message message){
		MessageField messageField = message.getHeader().getChild("subject");
		// A header without a subject child gets the fallback text.
		if(messageField != null){
			return String.valueOf(messageField.getValue());
		}
		
		return GHMessages.RVMonitorEvent_tibcoRvMsg;
	}
	
	static UnmaskedMonitorEvent create(A3Message message, DirectionType directionType){
		return new DefaultUnmaskedMonitorEvent(message, getDescription(message), DefaultUnmaskedMonitorEvent.getRecvTimestamp(message), null, directionType);
	}

}
