/**
 * Stand-in for the host tool's JMS resource factory, read from a transport's Config: JNDI contexts (icf, url,
 * JNDIUser, JNDIPassword and the jndiProperties child's property name/value children), the connection factory bound
 * under cf, connections with the connection credentials (User and Password, or the JNDI ones when
 * reuseAuthentication is set) and client ID (clientID), and destinations, looked up in JNDI when destinationInJndi
 * is set or else made on a session. Passwords are stored encrypted (JMSUtils.getEncryptedPassword). A Config with
 * an initial-context factory is a JNDI one. A factory can also be made from its settings and save them in that
 * form.
 */
package com.talnoro.a3.jms.utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.TemporaryQueue;
import javax.jms.TemporaryTopic;
import javax.jms.Topic;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.lang.StringUtils;

import com.talnoro.a3.a3utils.MessageProperty;
import com.talnoro.a3.jms.IDestinationTypeResolver;
import com.talnoro.config.Config;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.throwable.GHException;

public class JMSResourceFactory implements IDestinationTypeResolver {

	/** Which connection a call is for; subclasses add their own. */
	public interface ConnectionContext {
	}

	/** The transport's own connection. */
	public static final ConnectionContext RUNTIME_CONTEXT = new ConnectionContext() {
	};
	/** A short-lived connection, only to make destinations on. */
	public static final ConnectionContext DESTINATION_CONTEXT = new ConnectionContext() {
	};

	protected boolean usingJndi;

	private final String m_icf;
	private final String m_url;
	private final String m_cf;
	private final String m_jndiUser;
	private final String m_jndiPassword;
	private final String m_user;
	private final String m_password;
	private final boolean m_reuseAuthentication;
	private final String m_clientID;
	private final boolean m_destinationInJndi;
	private final MessageProperty[] m_jndiProperties;
	/** The connection last made for RUNTIME_CONTEXT; destinations are made on it while it is open. */
	private Connection m_runtimeConnection;

	public JMSResourceFactory(Config config) {
		m_icf = config.getString("icf", "");
		m_url = config.getString("url", "");
		m_cf = config.getString("cf", "");
		m_jndiUser = config.getString("JNDIUser", "");
		m_jndiPassword = config.getString("JNDIPassword", "");
		m_user = config.getString("User", "");
		m_password = config.getString("Password", "");
		m_reuseAuthentication = config.getBoolean("reuseAuthentication", false);
		m_clientID = config.getString("clientID", "");
		m_destinationInJndi = config.getBoolean("destinationInJndi", false);
		List<MessageProperty> properties = new ArrayList<MessageProperty>();
		Config jndiProperties = config.getChild("jndiProperties");
		if (jndiProperties != null) {
			for (Config p : jndiProperties.getChildren("property")) {
				properties.add(new MessageProperty(p.getString("name", ""), p.getString("value", "")));
			}
		}
		m_jndiProperties = properties.toArray(new MessageProperty[0]);
		usingJndi = StringUtils.isNotBlank(m_icf);
	}

	/**
	 * A factory of the settings: with useJndi the JNDI ones (and their properties, whether destinations are looked
	 * up in JNDI, and whether the connection reuses the JNDI credentials), else the connection's broker URL; in both
	 * cases the connection's user, password and client ID. The connection-side properties and the last two flags
	 * are options of connections the plain host does not make, and are not kept.
	 */
	public JMSResourceFactory(boolean useJndi, JmsJndiParams jndi, MessageProperty[] jndiProperties, boolean destinationInJndi, boolean reuseAuthentication,
			JmsConnectionParams connection, MessageProperty[] connectionProperties, boolean connectionOption, boolean sessionOption) {
		m_icf = useJndi ? jndi.getInitialContextFactory() : "";
		m_url = useJndi ? jndi.getProviderURL() : connection.getBrokerURL();
		m_cf = useJndi ? jndi.getConnectionFactory() : "";
		m_jndiUser = useJndi ? jndi.getUser() : "";
		m_jndiPassword = useJndi && StringUtils.isNotBlank(jndi.getPassword()) ? JMSUtils.getEncryptedPassword(jndi.getPassword()) : "";
		m_user = connection.getUser();
		m_password = StringUtils.isNotBlank(connection.getPassword()) ? JMSUtils.getEncryptedPassword(connection.getPassword()) : "";
		m_reuseAuthentication = useJndi && reuseAuthentication;
		m_clientID = connection.getClientID();
		m_destinationInJndi = useJndi && destinationInJndi;
		m_jndiProperties = useJndi && jndiProperties != null ? jndiProperties : new MessageProperty[0];
		usingJndi = StringUtils.isNotBlank(m_icf);
	}

	/**
	 * Saves the settings in the form the Config constructor reads, with a "directConnection" child
	 * (active, brokerURL, userName, password) that is active for a connection without JNDI.
	 */
	public void saveState(Config config) {
		config.set("icf", m_icf);
		config.set("url", m_url);
		config.set("cf", m_cf);
		config.set("JNDIUser", m_jndiUser);
		config.setOnlyNonBlank("JNDIPassword", m_jndiPassword);
		config.set("reuseAuthentication", m_reuseAuthentication);
		config.set("User", m_user);
		config.setOnlyNonBlank("Password", m_password);
		config.set("clientID", m_clientID);
		config.set("destinationInJndi", m_destinationInJndi);
		Config direct = config.createNew("directConnection");
		direct.set("active", !usingJndi);
		if (!usingJndi) {
			direct.setOnlyNonBlank("brokerURL", m_url);
			direct.setOnlyNonBlank("userName", m_user);
			direct.setOnlyNonBlank("password", m_password);
		}
		config.addChild(direct);
		if (m_jndiProperties.length > 0) {
			Config properties = config.createNew("jndiProperties");
			for (MessageProperty p : m_jndiProperties) {
				Config property = properties.createNew("property");
				property.set("name", p.getName());
				property.set("value", p.getValue());
				properties.addChild(property);
			}
			config.addChild(properties);
		}
	}

	public boolean isJndi() {
		return usingJndi;
	}

	/** The JNDI provider URL. */
	public String getBrokerUrl() {
		return m_url;
	}

	/** The JNDI initial context factory; without JNDI the EMS provider's, whose context the broker URL gives. */
	public String getJndiInitialContextFactory() {
		return isJndi() ? m_icf : JMSProviders.s_tibcoEMS.getInitialContextFactory();
	}

	/** The JNDI provider URL (the broker URL without JNDI). */
	public String getJndiUrl() {
		return isJndi() ? m_url : getBrokerUrl();
	}

	/** The JNDI name of the connection factory; empty without JNDI. */
	public String getJndiConnectionFactory() {
		return m_cf;
	}

	public String getRuntimeConnectionUser() {
		return m_reuseAuthentication ? m_jndiUser : m_user;
	}

	public String getRuntimeConnectionPassword() {
		return GeneralUtils.getPlainTextPassword(m_reuseAuthentication ? m_jndiPassword : m_password);
	}

	/** The user of an identity resource; the plain stand-in host holds none, so there is none. */
	public String getUsernameFromIdentity(String identityID) {
		return null;
	}

	/** The password of an identity resource; the plain stand-in host holds none, so there is none. */
	public String getPasswordFromIdentity(String identityID) {
		return null;
	}

	public MessageProperty[] getJndiContextProperties() {
		return m_jndiProperties.clone();
	}

	public String getClientID() {
		return m_clientID;
	}

	/** Whether a listener must say if its destination is a queue or a topic: when destinations are not in JNDI. */
	public boolean destinationRequiresType() {
		return !isDestinationInJndiRuntime();
	}

	public boolean isDestinationInJndiRuntime() {
		return m_destinationInJndi;
	}

	public Context getContext() throws GHException {
		return getContext(RUNTIME_CONTEXT);
	}

	public Context getContext(ConnectionContext ctx) throws GHException {
		return createContext(ctx);
	}

	protected Context createContext(ConnectionContext ctx) throws GHException {
		return createContext(createHashtable(ctx));
	}

	protected Context createContext(Hashtable<String, Object> environment) throws GHException {
		try {
			return new InitialContext(environment);
		} catch (NamingException e) {
			throw new GHException("Could not connect to JNDI at " + environment.get(Context.PROVIDER_URL) + ": " + e.getMessage(), e);
		}
	}

	protected Hashtable<String, Object> createHashtable(ConnectionContext ctx) throws GHException {
		return createHashtable(m_jndiUser, GeneralUtils.getPlainTextPassword(m_jndiPassword));
	}

	/** The JNDI environment (initial-context factory, provider URL and properties) with these credentials. */
	protected Hashtable<String, Object> createHashtable(String user, String password) {
		Hashtable<String, Object> environment = new Hashtable<String, Object>();
		if (StringUtils.isNotBlank(m_icf)) {
			environment.put(Context.INITIAL_CONTEXT_FACTORY, m_icf);
		}
		if (StringUtils.isNotBlank(m_url)) {
			environment.put(Context.PROVIDER_URL, m_url);
		}
		if (StringUtils.isNotEmpty(user)) {
			environment.put(Context.SECURITY_PRINCIPAL, user);
			environment.put(Context.SECURITY_CREDENTIALS, password == null ? "" : password);
		}
		for (MessageProperty p : m_jndiProperties) {
			environment.put(p.getName(), p.getValue());
		}
		return environment;
	}

	public ConnectionFactory lookupConnectionFactory(ConnectionContext ctx) throws GHException {
		if (!isJndi()) {
			throw new GHException("No JNDI initial-context factory to look up the connection factory with");
		}
		return JNDILookup.createConnectionFactory(m_cf, getContext(ctx));
	}

	/** A connection with the connection credentials; the runtime one of a JNDI factory also gets the client ID. */
	public Connection createConnection(ConnectionContext ctx) throws GHException, JMSException {
		Connection connection = createConnection(lookupConnectionFactory(ctx), getRuntimeConnectionUser(), getRuntimeConnectionPassword());
		if (ctx == RUNTIME_CONTEXT) {
			if (isJndi() && StringUtils.isNotBlank(getClientID())) {
				connection.setClientID(getClientID());
			}
			m_runtimeConnection = connection;
		}
		return connection;
	}

	public Connection createConnection(ConnectionFactory factory, String user, String password) throws JMSException {
		return StringUtils.isEmpty(user) ? factory.createConnection() : factory.createConnection(user, password);
	}

	/**
	 * The destination with the name: a queue for type 0 (or -1), a topic for type 1. It is looked up in JNDI when
	 * destinations are there, unless ignoreJndi; else it is made on a session of the runtime connection (or of a
	 * short-lived one when there is none yet).
	 */
	public Destination createDestination(String name, int type, boolean ignoreJndi) throws GHException {
		if (StringUtils.isBlank(name)) {
			throw new GHException("No destination name was given");
		}
		if (!ignoreJndi && isDestinationInJndiRuntime()) {
			Destination d = JNDILookup.createDestination(name, getContext());
			if (type == 0 && !(d instanceof Queue) || type == 1 && !(d instanceof Topic)) {
				throw new GHException("\"" + name + "\" is not a " + (type == 0 ? "queue" : "topic"));
			}
			return d;
		}
		Connection own = null;
		try {
			Connection connection = m_runtimeConnection;
			if (connection == null) {
				connection = own = createConnection(DESTINATION_CONTEXT);
			}
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			try {
				return type == 1 ? session.createTopic(name) : session.createQueue(name);
			} finally {
				session.close();
			}
		} catch (JMSException e) {
			throw new GHException("Could not make the destination \"" + name + "\": " + e.getMessage(), e);
		} finally {
			if (own != null) {
				try {
					own.close();
				} catch (JMSException e) {
					// already gone
				}
			}
		}
	}

	@Override
	public boolean isTemporaryQueue(Destination destination) {
		return destination instanceof TemporaryQueue;
	}

	@Override
	public boolean isTemporaryTopic(Destination destination) {
		return destination instanceof TemporaryTopic;
	}
}
