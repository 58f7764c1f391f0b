/*
 * Describes the TIBCO AE message type for JMS. Its ID, also returned by
 * JMSAEMessageFormatter.getMessageType, ties that formatter to this type, and it supplies an
 * AEMessageSchemaSource and the two AE schema types it accepts.
 */
package com.talnoro.tibco.ae.jms;

import com.talnoro.a3.jms.messages.AbstractJMSMessageType;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;
import com.talnoro.tibco.ae.schema.AEMessageSchemaSource;
import com.talnoro.tibco.nls.GHMessages;

public class AEJMSMessageType extends AbstractJMSMessageType {

	public static final String ID = "jms.tibco.ae";

	@Override
	public SchemaSource createMessageSchemaSource() {
		return new AEMessageSchemaSource();
	}

	@Override
	public String getID() {
		return ID;
	}

	@Override
	public String getDisplayName() {
		return GHMessages.AEJMSMessageType_aeMsg;
	}

	@Override
	public SchemaType[] getSchemaTypes() {
		return new SchemaType[] {
				AEMessageSchemaSource.SCHEMA_TYPE,
				AESchemaSource.SCHEMA_TYPE
		};
	}

}
