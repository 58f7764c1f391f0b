package com.talnoro.ghTester.probe.model;

import com.talnoro.config.Config;

/**
 * Stand-in for the host tool's factory of a probe's config: a new config, then filled from the
 * properties of the resource the probe is attached to.
 */
public interface ProbeConfigFactory {

	Config createConfigFromSource();

	void decorateConfigFromSource(Config config, ProbePropertySource propertySource);
}
