/*
 * Holds the watch connection settings and notifies registered listeners when any of them changes.
 * It also persists the settings to a Config and restores them. Each setter keeps the old value,
 * stores the new one, then fires a PropertyChangeEvent named by a PROPERTY_ constant. saveState
 * and restoreState use their own Config keys, which differ from those event names. The password is
 * encrypted on save and turned back into plain text on restore.
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.utils.JMSUtils;
import com.talnoro.config.Config;
import com.talnoro.utils.GeneralUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.apache.commons.lang.StringUtils;

/**
 * Model of settings for the watch. This model comprises the watch connection
 * credentials, a flag indicating use of the default watch connection
 * factory and {@link PropertyChangeSupport} for firing change events for
 * registered listeners.
 *
 */
class WatchModel
{
	public static final String PROPERTY_USERNAME = "username";
	public static final String PROPERTY_PASSWORD = "password";
	public static final String PROPERTY_USE_SAME_CREDENTIALS = "usingSameCreds";
	public static final String PROPERTY_CONNECTION_FACTORY = "connectionFactory";
	public static final String PROPERTY_USE_DEFAULT_FACTORY = "usingDefaultWatchFactory";

	/**
	 * Shared by every setter, with this model as the event source. PropertyChangeSupport skips
	 * firing when the old and new values are equal and non-null, so setting the same value twice
	 * notifies listeners only once.
	 */
	private final PropertyChangeSupport m_propertySupport = new PropertyChangeSupport(this);

	/**
	 * Indicator to use same credentials for the watch as are used for the
	 * target.
	 */
	private boolean m_usingSameCreds;
    /** The username used by the watch connection. */
	private String m_userName;
    /** The password used by the watch connection. */
	private String m_password;

    /**
     * Indicator to use the default watch connection factory.
     */
	private boolean m_usingDefaultFactory;

	/**
	 * Name of the watch connection factory; saveState writes it unconditionally, unlike the
	 * password.
	 */
	private String m_connectionFactory;

	public void setUsingSameCreds(boolean usingSameCreds)
	{
		boolean usingSameCredsOld = m_usingSameCreds;
		m_usingSameCreds = usingSameCreds;
		m_propertySupport.firePropertyChange(PROPERTY_USE_SAME_CREDENTIALS, usingSameCredsOld, usingSameCreds);
	}

	public boolean isUsingSameCreds()
	{
		return m_usingSameCreds;
	}

	public void setUserName(String userName)
	{
		String userNameOld = m_userName;
		m_userName = userName;
		m_propertySupport.firePropertyChange(PROPERTY_USERNAME, userNameOld, userName);
	}

	public String getUserName()
	{
		return m_userName;
	}

	public void setPassword(String password)
	{
		String passwordOld = m_password;
		m_password = password;
		m_propertySupport.firePropertyChange(PROPERTY_PASSWORD, passwordOld, password);
	}

	public String getPassword()
	{
		return m_password;
	}

	public void setUsingDefaultFactory(boolean usingDefaultFactory)
	{
		boolean usingDefaultFactoryOld = m_usingDefaultFactory;
		m_usingDefaultFactory = usingDefaultFactory;
		m_propertySupport.firePropertyChange(PROPERTY_USE_DEFAULT_FACTORY, usingDefaultFactoryOld, usingDefaultFactory);
	}

	public boolean isUsingDefaultFactory()
	{
		return m_usingDefaultFactory;
	}

	public void setConnectionFactory(String connectionFactory)
	{
		String connectionFactoryOld = m_connectionFactory;
		m_connectionFactory = connectionFactory;
		m_propertySupport.firePropertyChange(PROPERTY_CONNECTION_FACTORY, connectionFactoryOld, connectionFactory);
	}

	public String getConnectionFactory()
	{
		return m_connectionFactory;
	}

	public void addListener(PropertyChangeListener listener)
	{
		m_propertySupport.addPropertyChangeListener(listener);
	}

	public void removeListener(PropertyChangeListener listener)
	{
		m_propertySupport.removePropertyChangeListener(listener);
	}

	/**
	 * The flags and connection factory are always written. The password is written, encrypted,
	 * only when it is non-empty, so an empty password leaves any earlier "password" entry in the
	 * Config untouched.
	 */
	public void saveState(Config watch)
	{
		watch.set("useSame", isUsingSameCreds());
		watch.setOnlyNonBlank("username", getUserName());
		String password = getPassword();
		if (StringUtils.isNotEmpty(password)) {
			watch.set("password", JMSUtils.getEncryptedPassword(password));
		}
		watch.set("useDefaultFactory", isUsingDefaultFactory());
		watch.set("connectionFactory", getConnectionFactory());
	}

	/**
	 * Missing keys fall back to empty strings and to true for both flags. Each setter fires its
	 * own event, so a restore can notify listeners up to five times, once per changed property.
	 */
	public void restoreState(Config watch)
	{
		setUserName(watch.getString("username", ""));
		String encryptedPassword = watch.getString("password", "");
        // Reverses the JMSUtils.getEncryptedPassword call made in saveState; a missing entry
        // reaches this call as an empty string.
        String password = GeneralUtils.getPlainTextPassword(encryptedPassword);
        setPassword(password);
		setUsingSameCreds(watch.getBoolean("useSame", true));
		setUsingDefaultFactory(watch.getBoolean("useDefaultFactory", true));
		setConnectionFactory(watch.getString("connectionFactory", ""));
	}

}
