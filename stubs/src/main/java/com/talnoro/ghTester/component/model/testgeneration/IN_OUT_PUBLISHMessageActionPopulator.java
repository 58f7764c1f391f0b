package com.talnoro.ghTester.component.model.testgeneration;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPProperties;
import com.talnoro.ghTester.gui.MessageActionDefinition;
import com.talnoro.ghTester.gui.PublishActionDefinition;
import com.talnoro.ghTester.gui.SubscribeActionDefinition;
import com.talnoro.ghTester.gui.TestTemplateDefinition;

/**
 * Stand-in for the host tool's test generation for an operation that receives on one destination
 * and publishes its answer on another (IN_OUT_PUBLISH): a publish step on the operation's first
 * test endpoint, then a subscribe step on its second (the first when there is no second).
 */
public class IN_OUT_PUBLISHMessageActionPopulator {

	private final PopulatorBuilder m_builder;

	public IN_OUT_PUBLISHMessageActionPopulator(PopulatorBuilder builder) {
		m_builder = builder;
	}

	/** Adds the two steps to the test; options are not used by the plain generation. */
	public void populateIntegrationTestDefinition(TestTemplateDefinition test, MEPProperties properties, Object options) {
		PublishActionDefinition publish = new PublishActionDefinition();
		X_fill(publish.getDefinitionProperties(), properties, 0);
		test.addActionDefinition(publish);
		SubscribeActionDefinition subscribe = new SubscribeActionDefinition();
		X_fill(subscribe.getDefinitionProperties(), properties, 1);
		if (subscribe.getDefinitionProperties().getTransportID() == null) {
			X_fill(subscribe.getDefinitionProperties(), properties, 0);
		}
		test.addActionDefinition(subscribe);
	}

	private static void X_fill(MessageActionDefinition.DefinitionProperties target, MEPProperties properties, int index) {
		target.setTransportID(properties.getTestEndpointGetter(index).getTransportID());
		if (properties instanceof EditableMEPProperties) {
			target.setFormatter(((EditableMEPProperties) properties).getTestEndpointGetter(index).getFormatterID());
		}
	}
}
