package com.talnoro.ghTester.architectureschool.model;

import com.talnoro.ghTester.component.model.Recordable;

/**
 * Stand-in for the host tool's infrastructure component (a broker, a bus) in the logical view.
 */
public abstract class InfrastructureComponentDefinition implements Recordable {
}
