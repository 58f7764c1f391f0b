/*
 * Topic variant of the JMS analyser: its destination type is "Topic", and the durable subscription
 * name and durable flag come from the activity's subscriptionName and durable settings.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.jms;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

public class JMSTopicBlackBoxAnalyser extends JMSBlackBoxAnalyser {
	private static final String SUBSCRIPTION_NAME = "subscriptionName";
	private static final String DURABLE = "durable";

	@Override
	public String getDestinationType() {
		return "Topic";
	}

	@Override
	protected String getDurableName(ProcessActivity activity) {
		return (String)activity.saveState().getConfigurationDetails().get(SUBSCRIPTION_NAME);
	}

	@Override
	protected boolean isDurable(ProcessActivity activity) {
		// Only "true", in any letter case, gives true; a missing entry gives false.
		return new Boolean((String)activity.saveState().getConfigurationDetails().get(DURABLE));
	}
}
