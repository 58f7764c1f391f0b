/** Stand-in for TIBCO EMS' TibjmsMapMessage: the map message type that EMS connections (and Tibjms.createFromBytes) hand out. */
package com.tibco.tibjms;

import org.apache.activemq.command.ActiveMQMapMessage;

public class TibjmsMapMessage extends ActiveMQMapMessage {
}
