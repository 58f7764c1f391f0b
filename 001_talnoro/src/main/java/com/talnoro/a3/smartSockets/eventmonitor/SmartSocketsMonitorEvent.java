/*
 * Turns a received A3Message into an UnmaskedMonitorEvent built only from header fields. The
 * description is Subject, followed by MessageType and ReplyTo text when those fields are present.
 * The timestamp comes from SendTime, then ArrivalTime, then the current clock. The correlation
 * value comes from CorrelationID. The direction is always UNKNOWN.
 */
package com.talnoro.a3.smartSockets.eventmonitor;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.eventmonitor.DefaultUnmaskedMonitorEvent;
import com.talnoro.eventmonitor.DirectionType;
import com.talnoro.eventmonitor.UnmaskedMonitorEvent;
import com.talnoro.tibco.nls.GHMessages;
import com.smartsockets.Tut;

class SmartSocketsMonitorEvent {

    /**
     * Returns null when there is no Subject field, even if other fields exist. A MessageType field
     * whose value is null is appended as the text "null".
     */
    private static String getDescription(Message header) {
        String description = null;

        MessageField field = header.getChild("Subject");
        if (field != null) {
            description = String.valueOf(field.getValue());

            field = header.getChild("MessageType");
            if (field != null) {
                description += GHMessages.SmartSocketsMonitorEvent_mt + field.getValue();
            }

            field = header.getChild("ReplyTo");
            if (field != null && field.getValue() != null) {
                description += GHMessages.SmartSocketsMonitorEvent_reply + field.getValue();
            }
        }

        return description;
    }
    
    private static String getCorrelationValue(Message header) {
        MessageField field = header.getChild("CorrelationID");
        if (field != null) {
            // A field whose value is null gives the string "null" rather than null.
            return String.valueOf(field.getValue());
        }
        
        return null;
    }
    
    private static long getTimestamp(Message header) {
        MessageField field = header.getChild("SendTime");
        if (field != null) {
            // The value is cast to Double, and a value of zero or less counts as absent, so the
            // next source is tried. For example, SendTime 0 with ArrivalTime 12.5 uses 12.5,
            // converted by Tut.cvtTimeout.
            if ((Double)field.getValue() > 0) {
                return Tut.cvtTimeout((Double)field.getValue());
            }
        }
        
        field = header.getChild("ArrivalTime");
        if (field != null) {
            if ((Double)field.getValue() > 0) {
                return Tut.cvtTimeout((Double)field.getValue());
            }
        }

        // Used when neither header time is present and positive.
        return System.currentTimeMillis();
    }

    static UnmaskedMonitorEvent create(A3Message msg) {
    	return new DefaultUnmaskedMonitorEvent(msg, getDescription(msg.getHeader()), getTimestamp(msg.getHeader()), getCorrelationValue(msg.getHeader()), DirectionType.UNKNOWN);
    }
}
