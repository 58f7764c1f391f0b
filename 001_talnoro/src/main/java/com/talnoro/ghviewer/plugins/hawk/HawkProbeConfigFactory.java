/*
 * Supplies probe configuration for Hawk: the created config is an empty SimpleXMLConfig named
 * after the Hawk data source, and decorating leaves a config unchanged whatever the property
 * source holds.
 */
package com.talnoro.ghviewer.plugins.hawk;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.probe.model.ProbeConfigFactory;
import com.talnoro.ghTester.probe.model.ProbePropertySource;

public class HawkProbeConfigFactory implements ProbeConfigFactory {
    
  @Override  
  public Config createConfigFromSource() {
    Config config = new SimpleXMLConfig( HawkDatasourceFactory.DATASOURCE_NAME );
        
    return config;
  }

  @Override
  public void decorateConfigFromSource(Config config, ProbePropertySource propertySource) {
  }

}
