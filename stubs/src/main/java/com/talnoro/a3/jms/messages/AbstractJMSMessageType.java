/** Stand-in for the host tool's base of JMS message types: a type offers no schema unless it says so. */
package com.talnoro.a3.jms.messages;

import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.SchemaType;

public abstract class AbstractJMSMessageType implements JMSMessageType {

	/** The source of the schema of the type's messages; none by default. */
	public SchemaSource createMessageSchemaSource() {
		return null;
	}

	/** The kinds of schema the type's messages can use; none by default. */
	public SchemaType[] getSchemaTypes() {
		return new SchemaType[0];
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
