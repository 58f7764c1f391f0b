/**
 * Stand-in for TIBCO EMS' JNDI provider: an initial context on a stand-in EMS server running in this JVM at the
 * provider URL ("tibjmsnaming://host:port", a comma list allowed). It binds GenericConnectionFactory,
 * QueueConnectionFactory and TopicConnectionFactory to factories for that server, and resolves any other name to the
 * server's queue (or else topic) of that name, as the broker has it now.
 */
package com.tibco.tibjms.naming;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.spi.InitialContextFactory;

import org.apache.activemq.broker.region.Destination;
import org.apache.activemq.jndi.ReadOnlyContext;

import com.tibco.tibjms.TibjmsConnectionFactory;
import com.tibco.tibjms.TibjmsQueue;
import com.tibco.tibjms.TibjmsQueueConnectionFactory;
import com.tibco.tibjms.TibjmsServer;
import com.tibco.tibjms.TibjmsTopic;
import com.tibco.tibjms.TibjmsTopicConnectionFactory;

public class TibjmsInitialContextFactory implements InitialContextFactory {
	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
		String url = String.valueOf(environment.get(Context.PROVIDER_URL)).replace("tibjmsnaming://", "tcp://");
		TibjmsServer server = TibjmsServer.find(url);
		if (server == null) {
			throw new ServiceUnavailableException("Failed to connect to the server at " + url);
		}
		Map<String, Object> factories = new HashMap<String, Object>();
		factories.put("GenericConnectionFactory", new TibjmsConnectionFactory(url, null, null));
		factories.put("QueueConnectionFactory", new TibjmsQueueConnectionFactory(url, null, null));
		factories.put("TopicConnectionFactory", new TibjmsTopicConnectionFactory(url, null, null));
		return new ReadOnlyContext(environment, factories) {
			private static final long serialVersionUID = 1L;

			@Override
			public Object lookup(String name) throws NamingException {
				if (factories.containsKey(name)) {
					return factories.get(name);
				}
				Object topic = null;
				for (Destination d : server.getDestinations()) {
					if (d.getActiveMQDestination().isTemporary() || !d.getActiveMQDestination().getPhysicalName().equals(name)) {
						continue;
					}
					if (d.getActiveMQDestination().isQueue()) {
						return new TibjmsQueue(name);
					}
					topic = new TibjmsTopic(name);
				}
				if (topic == null) {
					throw new NameNotFoundException("Name " + name + " not bound");
				}
				return topic;
			}
		};
	}
}
