/*
 * Polls an SNMP agent for a table of retransmission counters and builds one message with a child
 * message per row. The constructor builds eight column OIDs once. pollAgent fetches the whole
 * table and adds a "_All" child from the caller's totals first. It then adds one child for each
 * non-error row via createSubMessage, which resolves each host through the shared
 * HostnameResolver. The counter names registered in initialiseCounters match the field names
 * createSubMessage writes.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.utils.HostnameResolver;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.PairValue;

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
 * Class which implements part of a RV Operations Datasource to poll data
 * for RV Retransmission from the agent.
 */
public class RVTraceRTDatasource {

	/**
	 * Used both as the counter group in the schema and as the field name of every child message.
	 */
	static final String ID = "retrans";
	private static final String HOSTNAME            		= "hostname";
	private static final String PCK_SENT			        = "pcksSent";
	private static final String SEQ_REQ		        		= "seqReq";
	private static final String REJ_SENT		            = "rejSent";
	private static final String BAD_SENT		            = "badSent";
	private static final String PCK_RCVD			        = "pcksRcvd";
	/**
	 * The constant's name and its value differ. The value "seqReqFrom" is what both the counter
	 * and the message field use.
	 */
	private static final String SEQ_RCVD			        = "seqReqFrom";
	private static final String REJ_RCVD			        = "rejRcvd";
	private static final String BAD_RCVD			        = "badRcvd";

	private final Logger LOG;
	private TableUtils	m_tblUtils;
	/**
	 * Eight column OIDs, in the order the row values arrive.
	 */
	private OID[]		m_queryOIDs;
	private HostnameResolver		m_dns = HostnameResolver.getInstance();

	public RVTraceRTDatasource(TableUtils tblUtils, Logger logger)
	{
		LOG = logger;
		m_tblUtils = tblUtils;
		// Fills m_queryOIDs, which pollAgent hands to getTable.
		createTableOIDs();
	}

	/**
	 * The counters exported by this datasource
	 * @param	p_schema	The schema to add the counters to
	 */
	static void initialiseCounters(IDatasourceSchema p_schema) throws DatasourceSchemaException {
		ICounter svc = p_schema.addCounter(ID, "service", GHMessages.RVTraceRTDatasource_rvServicePort1, GHMessages.RVTraceRTDatasource_rvServicePort2, 4, 20, 1);
		ICounter ipAddr = p_schema.addCounter(ID, "hostIP", GHMessages.RVTraceRTDatasource_sendReceiveHostIp, GHMessages.RVTraceRTDatasource_sendReceiveHostIpAddre, 4, 20, 1);
		ICounter hostname = p_schema.addCounter(ID, HOSTNAME, GHMessages.RVTraceRTDatasource_sendReceiveHostname1, GHMessages.RVTraceRTDatasource_sendReceiveHostname2, 4, 50, 1);
		ICounter pckSent = p_schema.addCounter(ID, PCK_SENT, GHMessages.RVTraceRTDatasource_packetSent, GHMessages.RVTraceRTDatasource_packetSentDescript, 0);
		ICounter seqReq = p_schema.addCounter(ID, SEQ_REQ, GHMessages.RVTraceRTDatasource_sequenceNumsReq, GHMessages.RVTraceRTDatasource_sequenceNumsReqDescript, 0);
		ICounter rejSent = p_schema.addCounter(ID, REJ_SENT, GHMessages.RVTraceRTDatasource_rejectPckSent, GHMessages.RVTraceRTDatasource_rejectPckSentDescript, 0);
		ICounter badSent = p_schema.addCounter(ID, BAD_SENT, GHMessages.RVTraceRTDatasource_badPckSent, GHMessages.RVTraceRTDatasource_badPckSentDescript, 0);
		ICounter pckRcvd = p_schema.addCounter(ID, PCK_RCVD, GHMessages.RVTraceRTDatasource_packetRcvd, GHMessages.RVTraceRTDatasource_packetRcvdDescript, 0);
		ICounter seqReqFrom = p_schema.addCounter(ID, SEQ_RCVD, GHMessages.RVTraceRTDatasource_sequenceNumRcvd, GHMessages.RVTraceRTDatasource_sequenceNumRcvdDescript, 0);
		ICounter rejRcvd = p_schema.addCounter(ID, REJ_RCVD, GHMessages.RVTraceRTDatasource_rejectPckRcvd, GHMessages.RVTraceRTDatasource_rejectPckRcvdDescript, 0);
		ICounter badRcvd = p_schema.addCounter(ID, BAD_RCVD, GHMessages.RVTraceRTDatasource_badPckRecvd, GHMessages.RVTraceRTDatasource_badPckRecvdDescript, 0);

		// Service and host IP share attribute 132, hostname alone gets 4, and all eight numeric
		// counters share 258.
		ICounter[] ctrs = new ICounter[] { svc, ipAddr };
		CounterUtils.addAttribute(132, ctrs);
		hostname.addAttribute(4);
		ctrs = new ICounter[] { pckSent, seqReq, rejSent, badSent,
								pckRcvd, seqReqFrom, rejRcvd, badRcvd };
		CounterUtils.addAttribute(258, ctrs);

	}

	/**
	 * Polls the agent to produce a message containing the Retransmission info.
	 * @return  Message containing the Retransmission info
	 */
	Message pollAgent(Target target, long[] totals) {
		LOG.log(Level.FINE, "Polling for Retransmission data stats");
		// Null bounds fetch the whole table, with one TableEvent per row.
		List response = m_tblUtils.getTable(target, m_queryOIDs, null, null);
		Message retrans = new DefaultMessage();
		// The "_All" aggregate comes first, so the resolver is also queried with "_All". totals
		// must follow the row layout of four sent values followed by four received values.
		Message msg = createSubMessage("_All", "_All", totals);

		// All children share the field name ID, so they appear as repeated fields.
		retrans.add(new MessageField(ID, msg, NativeTypes.MESSAGE.getType()));
		for (Iterator r = response.iterator(); r.hasNext();) {
			TableEvent row = (TableEvent) r.next();
			// Failed rows are logged and skipped, so the remaining rows still produce children.
			if (row.isError()) {
				LOG.log(Level.SEVERE, "Received an error row for RT");
				continue;
			}
			// The service and host address are decoded from the first column's OID, using 13 and
			// 14 respectively.
			OID oid = row.getColumns()[0].getOid();
			String service = Utils.decodeValue(oid, 13);

			// 0 and 7 span the eight query columns.
			msg = createSubMessage(service, Utils.decodeIPAddress(oid, 14), Utils.getLongValues(row, 0, 7));
			retrans.add(new MessageField(ID, msg, NativeTypes.MESSAGE.getType()));
		}

		return retrans;
	}

	protected Message createSubMessage(String service, String host, long[] values) {
		Message msg = new DefaultMessage();
		PairValue hostname = m_dns.resolveHostName(host);

		msg.add(new MessageField(HOSTNAME, hostname.getSecond()));
		msg.add(new MessageField("service", service));
		msg.add(new MessageField("hostIP", host));
		msg.add(new MessageField(PCK_SENT, values[0]));
		msg.add(new MessageField(SEQ_REQ, values[1]));
		msg.add(new MessageField(REJ_SENT, values[2]));
		msg.add(new MessageField(BAD_SENT, values[3]));
		// With exactly four values, the received fields reuse indices 0 to 3. Otherwise they start
		// at 4, so eight values map 4..7 to pcksRcvd..badRcvd. Lengths from 5 to 7 throw
		// ArrayIndexOutOfBoundsException.
		int i = 0;
		if (values.length != 4) {
			i = 4;
		}
		msg.add(new MessageField(PCK_RCVD, values[i++]));
		msg.add(new MessageField(SEQ_RCVD, values[i++]));
		msg.add(new MessageField(REJ_RCVD, values[i++]));
		msg.add(new MessageField(BAD_RCVD, values[i++]));
		return msg;
	}

	/**
	 * The array order fixes the positions that createSubMessage reads.
	 */
	protected void createTableOIDs()
	{
		List<OID> oids = new ArrayList<OID>(8);
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.3"));  // pckSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.4"));  // seqReq
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.5"));  // rejSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.6"));  // badSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.7"));  // pckRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.8"));  // seqRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.9"));  // rejRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.11.1.10"));  // badRcvd
		m_queryOIDs = oids.toArray(new OID[0]);
	}
}
