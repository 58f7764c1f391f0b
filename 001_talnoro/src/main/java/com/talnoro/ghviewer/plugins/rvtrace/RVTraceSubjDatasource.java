/*
 * Polls an SNMP agent for a per-subject table of message and byte counts and builds one message
 * with a child per subject row. pollAgent fetches the whole table and adds a "_All" child from the
 * caller's totals first. It then adds one child per row whose subject decodes cleanly and, when
 * advisories are ignored, does not start with an underscore.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.snmp4j.Target;
import org.snmp4j.smi.OID;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * Class which implements part of a RV Operations Datasource to poll
 * per-subject statistics from the agent.
 */
public class RVTraceSubjDatasource {

	static final String ID = "subject";

	/**
	 * Subjects with this prefix are dropped when m_ignoreAdvisories is set.
	 */
	private static final String ADV_SUBJ_PREFIX	= "_";
	private static final String MSGS				= "messages";
	private static final String BYTES				= "bytes";

	private final Logger LOG;
	private TableUtils	m_tblUtils;
	private OID[]		m_queryOIDs;
	/**
	 * Fixed at construction, and pollAgent checks it for every row.
	 */
	private boolean	    m_ignoreAdvisories;

	public RVTraceSubjDatasource(TableUtils tblUtils, boolean ignoreAdvisories, Logger logger)
	{
		LOG = logger;
		m_tblUtils = tblUtils;
		m_ignoreAdvisories = ignoreAdvisories;
		createTableOIDs();
	}

	/**
	 * The counters exported by this datasource
	 * @param	p_schema	The schema to add the counters to
	 */
	static void initialiseCounters(IDatasourceSchema p_schema) throws DatasourceSchemaException {
		ICounter svc = p_schema.addCounter(ID, "service", GHMessages.RVTraceSubjDatasource_rvServicePort1, GHMessages.RVTraceSubjDatasource_rvServicePort2, 4, 20, 1);
		ICounter subj = p_schema.addCounter(ID, "subject", GHMessages.RVTraceSubjDatasource_rvSubject1, GHMessages.RVTraceSubjDatasource_rvSubject2, 4, 150, 1);
		ICounter msgs = p_schema.addCounter(ID, MSGS, GHMessages.RVTraceSubjDatasource_msgSent, GHMessages.RVTraceSubjDatasource_rvMsgSentDescript, 0);
		ICounter bytes = p_schema.addCounter(ID, BYTES, GHMessages.RVTraceSubjDatasource_byteSent, GHMessages.RVTraceSubjDatasource_rvByteSentDescript, 0);

		// Service and subject share attribute 132, and both counts share 258.
		ICounter[] ctrs = new ICounter[] { svc, subj };
		CounterUtils.addAttribute(132, ctrs);
		ctrs = new ICounter[] { msgs, bytes };
		CounterUtils.addAttribute(258, ctrs);
	}

	/**
	 * Polls the agent to produce a message containing the subject info.
	 * @return  Message containing the subject info
	 */
	Message pollAgent(Target target, long[] totals) {
		LOG.log(Level.FINE, "Polling for Subject data stats");
		List subject = m_tblUtils.getTable(target, m_queryOIDs, null, null);

		Message subj = new DefaultMessage();
		// The aggregate child uses "_All" for both service and subject. totals needs at least two
		// entries.
		Message msg = createSubMessage("_All", "_All", totals);
		subj.add(new MessageField(ID, msg, NativeTypes.MESSAGE.getType()));

		for (Iterator r = subject.iterator(); r.hasNext();) {
			TableEvent row = (TableEvent) r.next();
			if (row.isError()) {
				// Error rows with status 2 are skipped silently. Any other error is logged at
				// SEVERE with its exception and status before being skipped.
				if (row.getStatus() == 2) {
					continue;
				}
				LOG.log(Level.SEVERE, "Received an error row " + row.getException() + " status: " + row.getStatus());
				continue;
			}
			OID oid = row.getColumns()[0].getOid();
			String subjName = null;
			// Any Throwable raised while decoding the subject skips only that row, with a warning
			// that prints the OID.
			try {
				subjName = Utils.decodeSubject(oid, 14);
			} catch (Throwable e) {
				LOG.log(Level.WARNING, "Received long subject: " + oid);
				continue;
			}
			// This check runs after decoding, so an undecodable subject is dropped whether or not
			// advisories are ignored.
			if (m_ignoreAdvisories && subjName.startsWith(ADV_SUBJ_PREFIX)) {
				continue;
			}
			// The service is decoded from the same OID with 13, and 0 and 1 cover the two query
			// columns.
			msg = createSubMessage(Utils.decodeValue(oid, 13), subjName, Utils.getLongValues(row, 0, 1));
			subj.add(new MessageField(ID, msg, NativeTypes.MESSAGE.getType()));
		}

		return subj;
	}

	/**
	 * values[0] becomes messages and values[1] becomes bytes. A shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected Message createSubMessage(String service, String subj, long[] values) {
		Message msg = new DefaultMessage();
		msg.add(new MessageField("service", service));
		msg.add(new MessageField("subject", subj));
		msg.add(new MessageField(MSGS, values[0]));
		msg.add(new MessageField(BYTES, values[1]));

		return msg;
	}


	protected void createTableOIDs()
	{
		List<OID> oids = new ArrayList<OID>(2);

		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.13.1.3"));	// messages
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.13.1.4"));	// bytes

		m_queryOIDs = oids.toArray(new OID[0]);
	}
}
