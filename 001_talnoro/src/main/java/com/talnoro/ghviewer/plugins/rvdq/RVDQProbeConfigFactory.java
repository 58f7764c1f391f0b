/*
 * Probe configuration factory that yields an empty Config element named RVDQDatasource and adds
 * nothing from the probe source.
 */
package com.talnoro.ghviewer.plugins.rvdq;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class RVDQProbeConfigFactory implements ProbeConfigFactory {

  public Config createConfigFromSource() {
    // The element name must match the one RVDQDatasourceConfigPanel.restoreState accepts.
    Config config = new SimpleXMLConfig("RVDQDatasource");      //$NON-NLS-1$
    return config;
  }

  @Override
  public void decorateConfigFromSource(Config config, ProbePropertySource source) {
    // nothing to add
  }

}
