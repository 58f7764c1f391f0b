/*
 * Gives each probe a new SimpleXMLConfig named after RVRDDatasourceFactory.DATASOURCE_NAME;
 * decorating from a property source leaves that config unchanged.
 */
package com.talnoro.ghviewer.plugins.rvrd;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class RVRDProbeConfigFactory implements ProbeConfigFactory {
    @Override
    public Config createConfigFromSource() {
        return new SimpleXMLConfig(RVRDDatasourceFactory.DATASOURCE_NAME);
    }

    @Override
    public void decorateConfigFromSource(Config config, ProbePropertySource propertySource) {
    }
}
