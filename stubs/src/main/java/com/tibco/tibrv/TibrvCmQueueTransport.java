/** Stand-in for TIBCO Rendezvous' TibrvCmQueueTransport: a member of the distributed queue named by the name; each message goes to one member, taking turns among those with the highest worker weight. */
package com.tibco.tibrv;

public class TibrvCmQueueTransport extends TibrvCmTransport {
	final String m_name;
	final int m_workerWeight;

	public TibrvCmQueueTransport(TibrvRvdTransport transport, String cmName, int workerWeight, int workerTasks, int schedulerWeight, double schedulerHeartbeat, double schedulerActivation) throws TibrvException {
		super(transport, cmName, false, null, false, null);
		if (cmName == null || cmName.isEmpty()) {
			throw new TibrvException("A distributed queue needs a name");
		}
		m_name = cmName;
		m_workerWeight = workerWeight;
	}
}
