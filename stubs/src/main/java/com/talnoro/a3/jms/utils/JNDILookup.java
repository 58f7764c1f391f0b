/** Stand-in for the host tool's JNDI look-ups of JMS objects: a destination or connection factory bound under a name. */
package com.talnoro.a3.jms.utils;

import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.naming.Context;
import javax.naming.NamingException;

import com.talnoro.utils.throwable.GHException;

public final class JNDILookup {

	private JNDILookup() {
	}

	public static Destination createDestination(String name, Context context) throws GHException {
		return X_lookup(name, context, Destination.class);
	}

	public static ConnectionFactory createConnectionFactory(String name, Context context) throws GHException {
		return X_lookup(name, context, ConnectionFactory.class);
	}

	private static <T> T X_lookup(String name, Context context, Class<T> type) throws GHException {
		Object o;
		try {
			o = context.lookup(name);
		} catch (NamingException e) {
			throw new GHException("JNDI look-up of \"" + name + "\" failed: " + e.getMessage(), e);
		}
		if (!type.isInstance(o)) {
			throw new GHException("\"" + name + "\" is bound to " + o + ", not a " + type.getSimpleName());
		}
		return type.cast(o);
	}
}
