/*
 * Supplies an empty XML configuration named RVTraceDatasource for the probe model.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class RvTraceProbeConfigFactory implements ProbeConfigFactory {

	@Override
	public Config createConfigFromSource() {
		Config config = new SimpleXMLConfig("RVTraceDatasource");
		return config;
	}

	/**
	 * Leaves the config unchanged, whatever the property source holds.
	 */
	@Override
	public void decorateConfigFromSource(Config config, ProbePropertySource propertySource) {
		
	}
}
