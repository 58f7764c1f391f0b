/*
 * Gives BusinessWorks probes a fresh, empty XML config named "BusinessWorksDatasource" and adds
 * nothing from the property source when asked to decorate it.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class BWProbeConfigFactory implements ProbeConfigFactory {

	@Override
	public Config createConfigFromSource() {
		return new SimpleXMLConfig("BusinessWorksDatasource"); //$NON-NLS-1$
	}

	@Override
	public void decorateConfigFromSource(final Config dataSourceConfig, final ProbePropertySource propertySource) {
		// Do nothing here.
	}
}
