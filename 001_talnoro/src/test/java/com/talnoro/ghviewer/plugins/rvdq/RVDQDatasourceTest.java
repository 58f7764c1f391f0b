/*
 * Runs the rvdq datasource against live RV traffic: a session for group G1 with an update period
 * of 1, then a distributed queue DQ.ORDERS with two members. Three tasks go to the queue, plus one
 * worker status advisory that has no reply subject. The test polls the datasource until the group
 * counts add up to three accepted and three completed tasks and both members have been seen. It
 * then checks the exact totals, each member's type and task limit, and that the bad advisory gave
 * exactly one HIGH alert.
 */
package com.talnoro.ghviewer.plugins.rvdq;

import static com.talnoro.testsupport.TestSupport.preparedDatasource;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

/** The rvdq datasource, reached through TibcoRVPlugin, reports a distributed queue's members and tasks. */
public class RVDQDatasourceTest {

	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	@Test
	public void queueMembersAndTasksGiveRowsEveryPeriod() throws Exception {
		AbstractDatasource datasource = preparedDatasource(PLUGIN, "ghviewer.plugin.rvdq", "<RVDQDatasource updatePeriod='1'><Session group='G1' service='7621' network=';239.1.1.21' daemon='tcp:7621'/></RVDQDatasource>");
		IDatasourceSchema schema = datasource.createSchema();
		// One sub-source holds the queue's group counts and the other holds one row per member.
		assertEquals("[dqgroup, dqmember]", schema.getSubSourceIds().toString());
		datasource.startupDatasource();

		TibrvRvdTransport rvd = new TibrvRvdTransport("7621", ";239.1.1.21", "tcp:7621");
		TibrvQueue work = new TibrvQueue();
		TibrvDispatcher dispatcher = new TibrvDispatcher(work);
		// The fourth argument is the member's task limit, which comes back as maxTasks: 4 for this
		// member, which is expected to be the scheduler, and 2 for the worker.
		TibrvCmQueueTransport scheduler = new TibrvCmQueueTransport(rvd, "DQ.ORDERS", 1, 4, 1, 1, 1);
		TibrvCmQueueTransport worker = new TibrvCmQueueTransport(rvd, "DQ.ORDERS", 1, 2, 1, 1, 1);
		// Listeners on both members with callbacks that do nothing, so that tasks on ORDERS.> are
		// taken and finished.
		new TibrvCmListener(work, (l, m) -> { }, scheduler, "ORDERS.>", null);
		new TibrvCmListener(work, (l, m) -> { }, worker, "ORDERS.>", null);
		for (int i = 0; i < 3; i++) {
			TibrvMsg task = new TibrvMsg();
			task.setSendSubject("ORDERS.NEW");
			task.add("n", Integer.valueOf(i));
			rvd.send(task);
		}
		// an advisory with no reply subject cannot name its member
		TibrvMsg bad = new TibrvMsg();
		bad.setSendSubject("_RVCMQ.WORKER_STATUS.DQ.ORDERS");
		bad.add("tasks", Long.valueOf(1));
		rvd.send(bad);

		Map<String, String> types = new HashMap<String, String>();
		// These are one-element arrays so the lambda can write them; they are reset on every poll
		// because the sums are rebuilt from every row that getData returns.
		long[] accepted = new long[1];
		long[] completed = new long[1];
		waitFor(() -> {
			accepted[0] = 0;
			completed[0] = 0;
			for (IDatasourceData data : datasource.getData()) {
				Message update = ((DefaultDatasourceData) data).getMessage();
				Message group = update.get("dqgroup").getMessageValue();
				assertEquals("DQ.ORDERS", group.get("dqname").getValue());
				assertEquals("G1", group.get("grp").getValue());
				accepted[0] += ((Number) group.get("accepted").getValue()).longValue();
				completed[0] += ((Number) group.get("completed").getValue()).longValue();
				MessageField members = update.get("dqmember");
				// A row may have no dqmember part, so its absence is allowed.
				if (members != null) {
					for (MessageField member : members.getMessageValue()) {
						Message row = member.getMessageValue();
						// Keyed by memberId, so a member reported in several periods counts only
						// once in types.
						types.put((String) row.get("memberId").getValue(), row.get("type").getValue() + "/" + row.get("maxTasks").getValue());
					}
				}
			}
			return accepted[0] >= 3 && completed[0] >= 3 && types.size() >= 2;
		}, "three tasks accepted and completed, and both members");
		// Checked again after the wait, so totals above three also fail.
		assertEquals(3, accepted[0]);
		assertEquals(3, completed[0]);
		assertEquals(2, types.size());
		assertTrue(types.toString(), types.containsValue("SCHEDULER/4") && types.containsValue("WORKER/2"));
		assertEquals(1, datasource.getAlerts().size());
		assertEquals(AlertLevelEnum.HIGH, datasource.getAlerts().get(0).getLevel());

		datasource.shutdownDatasource();
		datasource.destroy();
		// Stops the thread that dispatches the work queue before the transport is destroyed.
		dispatcher.interrupt();
		rvd.destroy();
	}
}
