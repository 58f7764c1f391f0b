/*
 * Extends the JMS resource factory so EMS brokers can be reached either through JNDI or directly,
 * building a connection factory by reflection from a configured class name. The constructor reads
 * the "directConnection" and "watchCredentials" config sections once into fields. Later methods
 * branch on isJndi() and on whether the caller passed WATCH_CONTEXT. A watch connection may carry
 * its own user, password and connection factory, falling back to the runtime ones; other contexts
 * defer to the parent. When an SSL password appears in the JNDI properties, it and any SSL
 * identity are applied to each factory returned by lookupConnectionFactory.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.a3utils.MessageProperty;
import com.talnoro.a3.jms.utils.JMSResourceFactory;
import com.talnoro.a3.jms.utils.JNDILookup;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.net.IDNUtils;
import com.talnoro.utils.throwable.GHException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.naming.Context;

import org.apache.commons.lang.StringUtils;

public class EMSResourceFactory extends JMSResourceFactory{

	private static final Logger LOGGER = Logger.getLogger(EMSResourceFactory.class.getName());

	/**
	 * Queue or topic names starting with this prefix count as temporary even when the parent's
	 * check says they are not.
	 */
	private static final String TEMP_PREFIX = "$TMP$.";

	/**
	 * Default watch factory: a class name in direct mode, or a JNDI name in JNDI mode. The system
	 * property named below overrides both.
	 */
	private static final String DEFAULT_DIRECT_WATCH_TOPIC_CONNECTION_FACTORY = "com.tibco.tibjms.TibjmsTopicConnectionFactory";
	private static final String DEFAULT_JNDI_WATCH_TOPIC_CONNECTION_FACTORY = "TopicConnectionFactory";
	private static final String SYSTEM_PROPERTY_GH_EMS_WATCHFACTORY= "gh.ems.watchfactory";
    /**
     * A single shared marker instance; passing it as the ConnectionContext selects watch behaviour
     * in every override below.
     */
    public static final ConnectionContext WATCH_CONTEXT = new ConnectionContext() {};
    private final boolean m_requiresType;
    private final String m_watchUser;
    private final String m_watchEncrypedPassword;
    private final String m_directConnectionFactory;
	/**
	 * Holds a class name in direct mode or a JNDI name in JNDI mode. It is assigned only in the
	 * constructor.
	 */
	private String m_watchConnectionFactory;
	private final boolean m_watchUseBrokerCredentials;

    private final String directUser;
    private final String directEncryptedPassword;
    private final String directBrokerUrl;
    private final String directIdentityId;
    private final boolean useDirectIdentity;

    /**
     * Filled from the JNDI context properties. While sslPassword stays null,
     * setSSLSettingsOnFactory does nothing, including for the identity.
     */
    private String sslPassword;
    private String sslIdentity;

    public EMSResourceFactory( Config config , boolean requiresType)
    {
        super( config );

        m_requiresType = requiresType;
        // A new empty config is supplied as the fallback child, so the reads below fall back to
        // their given defaults.
        Config direct = config.getChild("directConnection", config.createNew());
        directBrokerUrl = direct.getString("brokerURL", "");
        directUser = direct.getString("userName", "");
        directEncryptedPassword = direct.getString("password", "");
        // Identity mode applies only for the exact value "userIdentity". A missing or different
        // value means username and password are used.
        useDirectIdentity = "userIdentity".equals(direct.getString("directCredentialsType"));
        directIdentityId = direct.getString("directIdentity", null);

        // If the direct connection has no saved "active" flag, it is active when not using JNDI and a broker URL is set.
        usingJndi = !direct.getBoolean("active", !isJndi() && StringUtils.isNotBlank(getBrokerUrl()));

        // There is no default here, so this may be null when the key is absent.
        m_directConnectionFactory = direct.getString("connectionFactory");

        Config watchCredentials = config.getChild("watchCredentials");
        boolean useDefaultWatchFactory = false;
        if (watchCredentials != null) {
        	 // When the section exists but lacks these keys, both default to true: reuse the
        	 // broker credentials and use the default factory.
        	 m_watchUseBrokerCredentials = watchCredentials.getBoolean("useSame", true);
        	 useDefaultWatchFactory = watchCredentials.getBoolean("useDefaultFactory", true);
        }
        else {
            m_watchUseBrokerCredentials = true;
        }
        // watchCredentials is non-null here, because useSame can only be false when the section
        // was present.
        if(!m_watchUseBrokerCredentials) {
        	m_watchUser = watchCredentials.getString("username");
        	m_watchEncrypedPassword = watchCredentials.getString("password");
        }
        else {
        	m_watchUser = null;
        	m_watchEncrypedPassword = null;
        }
        // Without a section, or when "useDefaultFactory" is set, the factory is the system
        // property value if present, otherwise the direct class name or the JNDI name. Here
        // isJndi() already sees the new usingJndi value.
        if (useDefaultWatchFactory || watchCredentials == null)  {

			m_watchConnectionFactory = System.getProperty(SYSTEM_PROPERTY_GH_EMS_WATCHFACTORY,
					(!isJndi() ? DEFAULT_DIRECT_WATCH_TOPIC_CONNECTION_FACTORY
							: DEFAULT_JNDI_WATCH_TOPIC_CONNECTION_FACTORY));
		}
        else {
        	//Have user input so use that. 
        	m_watchConnectionFactory =watchCredentials.getString("connectionFactory", "");
        }
        
        // Only the two SSL property names are kept. If a name repeats, the last value wins.
        MessageProperty[] jndiProps = getJndiContextProperties();
        for (int i = 0; i < jndiProps.length; i++) {
            MessageProperty p = jndiProps[i];
            if("com.tibco.tibjms.naming.ssl_password".equals(p.getName())){
                sslPassword = p.getValue();
            }else if("com.tibco.tibjms.naming.ssl_identity".equals(p.getName())){
                sslIdentity = p.getValue();
            }
        }
    }

    @Override
    public String getBrokerUrl() {
        if (isJndi()) {
            return super.getBrokerUrl();
        } else {
            return directBrokerUrl;
        }
    }

    @Override
    public String getRuntimeConnectionUser() {
        if (isJndi()) {
            return super.getRuntimeConnectionUser();
        } else {
            // With identity mode on, the user comes from the stored identity. A null or empty
            // result is logged as a warning but still returned.
            if (useDirectIdentity) {
                String u=getUsernameFromIdentity(directIdentityId);
                if (u==null || u.isEmpty()) {
                    LOGGER.log(Level.WARNING, GHMessages.EMSResourceFactory_UserNotResolved);
                }
                return u;
            } else {
                return directUser;
            }        
        }
    }

    @Override
    public String getRuntimeConnectionPassword() {
        if (isJndi()) {
            return super.getRuntimeConnectionPassword();
        } else {
            if (useDirectIdentity) {
                String p=getPasswordFromIdentity(directIdentityId);
                if (p==null || p.isEmpty()){
                    LOGGER.log(Level.WARNING, GHMessages.EMSResourceFactory_PasswordNotResolved);                    
                }
                return p;
            } else {
                // The stored direct password is encrypted and is decrypted on every call.
                return GeneralUtils.getPlainTextPassword(directEncryptedPassword);
            }       
        }
    }

    public String getDirectBrokerUrl() {
        return directBrokerUrl;
    }

    public String getDirectUser() {
        return directUser;
    }
    
    public String getDirectPassword() {
        // Returns the encrypted form, unlike getRuntimeConnectionPassword, which returns plain
        // text.
        return directEncryptedPassword;
    }

    public boolean isUseDirectIdentity() {
        return useDirectIdentity;
    }
    
    public String getDirectIdentityId() {
        return directIdentityId;
    }

    @Override
    public boolean destinationRequiresType()
    {
        return m_requiresType;
    }

    /**
     * Outside watch mode, with destinations held in the JNDI runtime, the topic is looked up
     * through the watch JNDI context. Otherwise a watch connection is opened only to create the
     * topic object and is then closed. If that connection is not a TopicConnection, null is
     * returned.
     */
    public Destination createEMSTopic(String destinationName, boolean watchMode) throws GHException {
        Destination d = null;

        if (isDestinationInJndiRuntime() && !watchMode){
             d = JNDILookup.createDestination(destinationName,getContext(WATCH_CONTEXT));
        }else{
            Connection c = null;
            try {
                c = createConnection(WATCH_CONTEXT);
                if(c instanceof TopicConnection) {
                    Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
                    d = s.createTopic(destinationName);
                    s.close();
                }
            } catch (JMSException e) {
                // JMS failures surface as GHException, keeping the cause.
                throw new GHException(e.getMessage(),e);
            } finally {
                // The close runs even after a failure, and errors while closing are swallowed so
                // they cannot replace the result or the original exception.
                if(c != null) {
                    try {
                        c.close();
                    } catch (JMSException e) {
                        //Ignore if there is an exception.
                    }
                }
            }

        }

		return d;
	}

	private String getWatchUser() {
		// The watch-specific user is used only when "useSame" was false and a username was stored;
		// otherwise this falls back to the runtime user.
		if(!m_watchUseBrokerCredentials && m_watchUser != null) {
			return m_watchUser;
		}
		else {
			return getRuntimeConnectionUser();
		}
	}

	private String getWatchPassword() {
		if(!m_watchUseBrokerCredentials && m_watchEncrypedPassword != null) {
			return GeneralUtils.getPlainTextPassword(m_watchEncrypedPassword);
		}
		else {
			return getRuntimeConnectionPassword();
		}
	}

	@Override
	protected Context createContext(ConnectionContext ctx) throws GHException {
		// Watch contexts are built from watch credentials rather than through the parent's own
		// context path.
		if (WATCH_CONTEXT.equals(ctx)) {
			return createContext(createHashtable(ctx));
		}
		return super.createContext(ctx);
	}

	@Override
	protected Hashtable<String, Object> createHashtable(ConnectionContext connection) throws GHException {
		// Order matters: watch credentials first, then runtime credentials in direct mode, and
		// only JNDI non-watch contexts reach the parent.
		if (WATCH_CONTEXT.equals(connection)) {
			return createHashtable(getWatchUser(), getWatchPassword());
        } else if (!isJndi()) {
            return createHashtable(getRuntimeConnectionUser(), getRuntimeConnectionPassword());
		}
		return super.createHashtable(connection);
	}

    @Override
    public Connection createConnection(ConnectionContext ctx) throws GHException, JMSException {
        if (WATCH_CONTEXT.equals(ctx)) {
            return createConnection(lookupConnectionFactory(ctx), getWatchUser(), getWatchPassword());
        } else {
            return super.createConnection(ctx);
        }
    }

    @Override
    public ConnectionFactory lookupConnectionFactory(ConnectionContext ctx) throws GHException {
        ConnectionFactory cf;
    	// Direct mode always builds the factory reflectively, for any context. In JNDI mode only
    	// the watch context looks up m_watchConnectionFactory by name; other contexts use the
    	// parent. SSL settings are applied to whichever factory results.
    	if (!isJndi()) {
            cf = X_createDirectConnectionFactory(ctx);
    	} else if (WATCH_CONTEXT.equals(ctx)) {
                cf = JNDILookup.createConnectionFactory(m_watchConnectionFactory, getContext(WATCH_CONTEXT));
    	} else {
            cf = super.lookupConnectionFactory(ctx);
        }
        setSSLSettingsOnFactory(cf);
        return cf;
    }

	public String getUser(ConnectionContext ctx) {
		if(WATCH_CONTEXT.equals(ctx)) {
			return getWatchUser();
		}
		else {
			return getRuntimeConnectionUser();
		}
	}

    public boolean isTemporaryQueue( Destination dest )
    {
        // The parent check runs first. Otherwise a queue named, say, "$TMP$.reply" returns true. A
        // JMSException while reading the name is logged and yields false.
        if( super.isTemporaryQueue( dest ) ) {
            return true;
        }

        if( dest instanceof Queue ) {
            Queue queue = (Queue) dest;

            try {
                return StringUtils.startsWith( queue.getQueueName(), TEMP_PREFIX ) ;
            }
            catch (JMSException e) {
                Logger.getLogger( EMSResourceFactory.class.getName() ).log( Level.WARNING, null, e );
            }
        }

        return false;
    }

    @Override
    public boolean isTemporaryTopic(Destination dest) {
        if( super.isTemporaryTopic( dest ) ) {
            return true;
        }
        if( dest instanceof Topic ) {
            Topic topic = (Topic) dest;
            try {
                return StringUtils.startsWith( topic.getTopicName(), TEMP_PREFIX) ;
            }
            catch (JMSException e) {
                Logger.getLogger( EMSResourceFactory.class.getName() ).log( Level.WARNING, null, e );
            }
        }

        return false;
    }

    /**
     * Returns null when the class is missing, does not implement iface, or has no public
     * constructor with exactly these parameter types, letting callers try a fallback.
     */
    private static Constructor<?> X_getConstructor(String impl, Class<?> iface, Class<?>... args) {
        try {
            Class<?> clazz = Class.forName(impl);
            if (!iface.isAssignableFrom(clazz)) {
                return null;
            }
            return clazz.getConstructor(args);
        } catch (ClassNotFoundException | SecurityException | NoSuchMethodException e) {
            return null;
        }
    }

    private ConnectionFactory X_createDirectConnectionFactory(ConnectionContext ctx) throws GHException {

        Constructor<?> c;
        // For watch, the configured direct class is tried first and must be a
        // TopicConnectionFactory. If that fails, m_watchConnectionFactory is tried, which holds
        // the default class name unless overridden or entered by the user. Other contexts only
        // need a ConnectionFactory.
        if (WATCH_CONTEXT.equals(ctx)) {
            //Look for connection factories by interface and desired constructor
            c = X_getConstructor(m_directConnectionFactory, TopicConnectionFactory.class, String.class, String.class, Map.class);
            if (c == null) {
                c = X_getConstructor(m_watchConnectionFactory, TopicConnectionFactory.class, String.class, String.class, Map.class);
            }
        } else {
            c = X_getConstructor(m_directConnectionFactory, ConnectionFactory.class, String.class, String.class, Map.class);
        }
        if (c == null) {
            // Bail out if we cannot get a constructor
            throw new GHException(GHMessages.EMSResourceFactory_NoClientError);
        }

        try {
            // The arguments are the broker URL with its host IDN-encoded, the client id, and the
            // credentials hashtable for this context. Hashtable implements Map, so it fits the Map
            // parameter.
            return (ConnectionFactory) c.newInstance(IDNUtils.encodeHostWithinURI(getBrokerUrl()), getClientID(), createHashtable(ctx));
        } catch (IllegalArgumentException e) {
            // Reflective construction failures are rethrown unchecked rather than as GHException.
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * The SSL identity is applied only inside the password check, so an identity without a
     * password is never set. Failures are logged at finest level only and do not stop the factory
     * from being used.
     */
    private void setSSLSettingsOnFactory(ConnectionFactory factory) {
    	/* Use reflection to set SSL settings on the factory, as its class may not provide these setters. */
		if (factory != null && sslPassword != null ) {
			try {
				Method m = factory.getClass().getMethod("setSSLPassword", String.class);
				m.invoke(factory, sslPassword);
			}
			catch (NoSuchMethodException e) {
				// The factory class has no such setter; ignore
				LOGGER.finest("SSL password was not set on EMS connection factory as the require method method did not exist.");
			}
			catch (Exception e) {
				LOGGER.finest("Failed to set SSL password on EMS connection factory due to exception " + e);
			}
			if (sslIdentity != null) {
				try {
					Method m = factory.getClass().getMethod("setSSLIdentity", String.class);
					m.invoke(factory, sslIdentity);
				} catch (
						NoSuchMethodException e) {// The factory class has no such setter; ignore
					LOGGER.finest("SSL Identity was not set on EMS connection factory as the require method method did not exist.");
				} catch (Exception e) {
					LOGGER.finest("Failed to set SSL identity on EMS connection factory due to exception " + e);
				}
			}
		}

    }
}
