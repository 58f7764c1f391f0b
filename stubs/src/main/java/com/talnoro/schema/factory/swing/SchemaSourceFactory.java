package com.talnoro.schema.factory.swing;

import com.talnoro.config.Config;
import com.talnoro.schema.SchemaSource;

/**
 * Stand-in for the host tool's maker of a schema source from its settings (id, uri, sourceType)
 * and the identity and proxy settings for reaching its location.
 */
public interface SchemaSourceFactory {

	SchemaSource create(Config config, Object identityProvider, Object proxyDefinition);
}
