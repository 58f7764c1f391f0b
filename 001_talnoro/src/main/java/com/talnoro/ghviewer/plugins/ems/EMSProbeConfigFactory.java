package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;
import com.talnoro.utils.password.InvalidPasswordException;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;

/**
 * Builds an EMSDatasource config from probe properties: one "servers" element that holds a single
 * "server".
 */
public class EMSProbeConfigFactory implements ProbeConfigFactory {

    @Override
	public Config createConfigFromSource() {
        Config config = new SimpleXMLConfig(EMSDatasourceFactory.DATASOURCE_NAME);

        return config;
    }

    /**
     * Returns the password. This method assumes that everything is working as expected.
     * However, we use a defensive approach, if something goes wrong then just return
     * the encrypted password as this will just result in the probe failing to connect.
     *
     * @param properties where to get the password from
     * @param passwordPropertyName the property name to use to get the password
     * @return the password or the encrypted password if unable to decrypt it
     */
    private String X_getPassword(ProbePropertySource properties, String passwordPropertyName) {
    	String encrypted = properties.getPropertyValue(passwordPropertyName);
    	try {
    		return new Password(encrypted).getPassword();
    	} catch (UnknownAlgorithmException e) {
    		return encrypted;
    	} catch (InvalidPasswordException e) {
    		return encrypted;
    	} catch (NullPointerException e) {
    		return "";
    	}
    }

    @Override
	public void decorateConfigFromSource(final Config config, ProbePropertySource propertySource) {

        final Config serverCfgs = config.createNew( "servers" );
        final Config c = serverCfgs.createNew( "server" );
        
        c.set( "url", propertySource.getPropertyValue("url"));
        c.set( "username", propertySource.getPropertyValue("User") );
        c.set( "password", X_getPassword(propertySource, "Password") );

        // Boolean.valueOf is true only for "true" in any case. A null or any other value counts as
        // not direct, so the JNDI settings are written.
        String isDirect = propertySource.getPropertyValue("directConnection" );
        c.set( "directConnection", isDirect );

        if (!Boolean.valueOf(isDirect)) {
            c.set( "icf", propertySource.getPropertyValue("icf") );
            c.set( "cf", propertySource.getPropertyValue("cf") );
            c.set( "JNDIUser", propertySource.getPropertyValue("JNDIUser") );
            c.set( "JNDIPassword", X_getPassword(propertySource,"JNDIPassword") );
        }

        // The server entry is filled before it is attached, and "servers" is attached to config
        // last.
        serverCfgs.addChild( c );
        config.addChild(serverCfgs);
    }
}
