/*
 * Supplies probe configs for the RV datasource: createConfigFromSource returns a new
 * SimpleXMLConfig named after the datasource, while decorateConfigFromSource leaves the given
 * config unchanged.
 */
package com.talnoro.ghviewer.plugins.rvhi;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

/**
 * Creates the config for the RV.
 *
 */
public class RVHIProbeConfigFactory implements ProbeConfigFactory {

	@Override
	public Config createConfigFromSource() {
		Config config = new SimpleXMLConfig(RVDatasourceFactory.DATASOURCE_NAME);
		return config;
	}

	@Override
	public void decorateConfigFromSource(final Config config,
			final ProbePropertySource propertySource) {

	}
}
