/*
 * Queue variant of the JMS analyser: its destination type is "Queue", it has no durable
 * subscription name, and it is never durable.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.jms;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

public class JMSQueueBlackBoxAnalyser extends JMSBlackBoxAnalyser {

	@Override
	public String getDestinationType() {
		return "Queue";
	}

	@Override
	protected String getDurableName(ProcessActivity activity) {
		return null;
	}

	@Override
	protected boolean isDurable(ProcessActivity activity) {
		return false;
	}
}
