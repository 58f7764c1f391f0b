/**
 * Stand-in for TIBCO Rendezvous' TibrvCmQueueTransport: a member of the distributed queue named by
 * the name; each message goes to one member, taking turns among those with the highest worker
 * weight. The first member of a queue on a bus is its scheduler. Members report on the bus, with
 * their own inbox as reply subject: _RVCMQ.WORKER_STATUS.&lt;name&gt; (tasks, weight; weight 0 for the
 * scheduler) on joining and with an empty body on leaving, and _RVCMQ.TASK_ACCEPTED,
 * TASK_COMPLETED or TASK_REJECTED (the callback threw) for each task they take.
 */
package com.tibco.tibrv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TibrvCmQueueTransport extends TibrvCmTransport {
	/** The members of each queue, keyed by bus and queue name, in the order they joined. */
	private static final Map<String, List<TibrvCmQueueTransport>> MEMBERS = new HashMap<String, List<TibrvCmQueueTransport>>();

	final String m_name;
	final int m_workerWeight;
	private final String m_inbox;

	public TibrvCmQueueTransport(TibrvRvdTransport transport, String cmName, int workerWeight, int workerTasks, int schedulerWeight, double schedulerHeartbeat, double schedulerActivation) throws TibrvException {
		super(transport, cmName, false, null, false, null);
		if (cmName == null || cmName.isEmpty()) {
			throw new TibrvException("A distributed queue needs a name");
		}
		m_name = cmName;
		m_workerWeight = workerWeight;
		m_inbox = transport.createInbox();
		boolean scheduler;
		synchronized (MEMBERS) {
			List<TibrvCmQueueTransport> members = MEMBERS.computeIfAbsent(getBusKey() + "|" + cmName, k -> new ArrayList<TibrvCmQueueTransport>());
			scheduler = members.isEmpty();
			members.add(this);
		}
		TibrvMsg status = new TibrvMsg();
		status.add("tasks", Long.valueOf(workerTasks));
		status.add("weight", Long.valueOf(scheduler ? 0 : workerWeight));
		X_advise("WORKER_STATUS", status);
	}

	@Override
	public void destroy() {
		synchronized (MEMBERS) {
			if (!MEMBERS.get(getBusKey() + "|" + m_name).remove(this)) {
				return;
			}
		}
		X_advise("WORKER_STATUS", new TibrvMsg());
		super.destroy();
	}

	/** Runs one task for the listener and reports how it went. */
	void work(TibrvListener listener, TibrvMsgCallback callback, TibrvMsg task) {
		X_advise("TASK_ACCEPTED", new TibrvMsg());
		try {
			callback.onMsg(listener, task);
		} catch (RuntimeException e) {
			X_advise("TASK_REJECTED", new TibrvMsg());
			throw e;
		}
		X_advise("TASK_COMPLETED", new TibrvMsg());
	}

	private void X_advise(String kind, TibrvMsg advisory) {
		try {
			advisory.setSendSubject("_RVCMQ." + kind + "." + m_name);
			advisory.setReplySubject(m_inbox);
			getRvd().send(advisory);
		} catch (TibrvException e) {
			// the rvd transport is gone: nobody on the bus can hear this member any more
		}
	}
}
