/*
 * Produces a config whose root is named after the datasource. decorateConfigFromSource leaves that
 * config unchanged, so no properties are copied from the probe source.
 */
package com.talnoro.ghviewer.plugins.rvmsg;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class RVMSGHawkProbeConfigFactory implements ProbeConfigFactory {

	@Override
	public Config createConfigFromSource() {
		// The root holds no children or values.
		Config config = new SimpleXMLConfig(RVMSGDatasourceFactory.DATASOURCE_NAME);
		
		return config;
	}

	@Override
	public void decorateConfigFromSource(Config p_config, ProbePropertySource p_source) {
		
	}
	
	
}
