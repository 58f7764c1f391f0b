/*
 * Polls an SNMP agent for a table of point-to-point packet counters and turns it into one message
 * that holds a child message per table row. The constructor builds the twelve column OIDs once.
 * pollAgent fetches the whole table through TableUtils and first adds a "_All" child built from
 * the caller's totals. It then adds one child for each non-error row, each made by
 * createSubMessage, which also resolves the host through the shared HostnameResolver.
 * initialiseCounters registers counters whose names match the field names createSubMessage writes,
 * so the two must be kept in step.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.unit.UnitConstants;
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
 * for Point-to-Point from the agent.
 */
public class RVTracePTPDatasource {

	/**
	 * Names both the counter group in the schema and every child field that pollAgent adds, so the
	 * registered counters and the polled data line up.
	 */
	static final String ID = "ptp";

	private static final String HOSTNAME			= "hostname";
	private static final String PCK_SENT			= "pcksSent";
	private static final String BYTES_SENT			= "bytesSent";
	private static final String ACK_REQ_SENT		= "ackReqSent";
	private static final String ACK_SENT			= "acksSent";
	private static final String NACK_SENT			= "nacksSent";
	private static final String BAD_SENT			= "badPcksSent";
	private static final String PCK_RCVD			= "pcksRcvd";
	private static final String BYTES_RCVD			= "bytesRcvd";
	private static final String ACK_REQ_RCVD		= "ackReqRcvd";
	private static final String ACK_RCVD			= "acksRcvd";
	private static final String NACK_RCVD			= "nacksRcvd";
	private static final String BAD_RCVD			= "badPcksRcvd";

	private final Logger LOG;
	private TableUtils	m_tblUtils;
	/**
	 * Column OIDs in the order their values arrive in each row. createSubMessage reads values by
	 * position, so reordering this array changes which counter each value lands in.
	 */
	private OID[]		m_queryOIDs;
	/**
	 * Taken from the HostnameResolver singleton when the object is built.
	 */
	private HostnameResolver		m_dns = HostnameResolver.getInstance();

	public RVTracePTPDatasource(TableUtils tblUtils, Logger logger)
	{
		LOG = logger;
		m_tblUtils = tblUtils;
		// Must run before any pollAgent call, because pollAgent passes m_queryOIDs straight to
		// getTable.
		createTableOIDs();
	}

	/**
	 * The counters exported by this datasource
	 * @param	p_schema	The schema to add the counters to
	 */
	static void initialiseCounters(IDatasourceSchema p_schema) throws DatasourceSchemaException {
		// Each counter name registered here must equal a field name written in createSubMessage,
		// or the polled value has no matching counter.
		ICounter svc = p_schema.addCounter(ID, "service", GHMessages.RVTracePTPDatasource_rvServicePort1, GHMessages.RVTracePTPDatasource_rvServicePort2, 4, 20, 1);
		ICounter hostIP = p_schema.addCounter(ID, "hostIP", GHMessages.RVTracePTPDatasource_sendRecievHostIp, GHMessages.RVTracePTPDatasource_sendRecievHostIpDescript, 4, 20, 1, UnitConstants.UNIT_IP_ADDRESS);
		ICounter hostname = p_schema.addCounter(ID, HOSTNAME, GHMessages.RVTracePTPDatasource_sendRecievHostname1, GHMessages.RVTracePTPDatasource_sendRecievHostname2, 4, 50, 1, UnitConstants.UNIT_HOST);
		ICounter pckSent = p_schema.addCounter(ID, PCK_SENT, GHMessages.RVTracePTPDatasource_ptpPcksSent, GHMessages.RVTracePTPDatasource_ptpPcksSentDescript, 0, UnitConstants.UNIT_PACKETS);
		ICounter bytesSent = p_schema.addCounter(ID, BYTES_SENT, GHMessages.RVTracePTPDatasource_ptpBytesSent, GHMessages.RVTracePTPDatasource_ptpBytesSentDescript, 0, UnitConstants.UNIT_BYTES);
		ICounter ackReqSent = p_schema.addCounter(ID, ACK_REQ_SENT, GHMessages.RVTracePTPDatasource_ackRequestSent, GHMessages.RVTracePTPDatasource_ackRequestSentDescript, 0);
		ICounter ackSent = p_schema.addCounter(ID, ACK_SENT, GHMessages.RVTracePTPDatasource_ackPckSent, GHMessages.RVTracePTPDatasource_ackPckSentDescript, 0);
		ICounter nackSent = p_schema.addCounter(ID, NACK_SENT, GHMessages.RVTracePTPDatasource_nackPckSent, GHMessages.RVTracePTPDatasource_nackPckSentDescript, 0);
		ICounter badSent = p_schema.addCounter(ID, BAD_SENT, GHMessages.RVTracePTPDatasource_badPckSent, GHMessages.RVTracePTPDatasource_badPckSentDescript, 0);
		ICounter pckRcvd = p_schema.addCounter(ID, PCK_RCVD, GHMessages.RVTracePTPDatasource_ptpPckRcvd, GHMessages.RVTracePTPDatasource_ptpPckRcvdDescript, 0);
		ICounter bytesRcvd = p_schema.addCounter(ID, BYTES_RCVD, GHMessages.RVTracePTPDatasource_ptpByteRcvd, GHMessages.RVTracePTPDatasource_ptpByteRcvdDescript, 0);
		ICounter ackReqRcvd = p_schema.addCounter(ID, ACK_REQ_RCVD, GHMessages.RVTracePTPDatasource_ackRequestRcvd, GHMessages.RVTracePTPDatasource_ackRequestRcvdDescript, 0);
		ICounter ackRcvd = p_schema.addCounter(ID, ACK_RCVD, GHMessages.RVTracePTPDatasource_ackPckRcvd, GHMessages.RVTracePTPDatasource_ackPckRcvdDescript, 0);
		ICounter nackRcvd = p_schema.addCounter(ID, NACK_RCVD, GHMessages.RVTracePTPDatasource_nackPckRcvd, GHMessages.RVTracePTPDatasource_nackPckRcvdDescript, 0);
		ICounter badRcvd = p_schema.addCounter(ID, BAD_RCVD, GHMessages.RVTracePTPDatasource_backPckRecvd, GHMessages.RVTracePTPDatasource_backPckRecvdDescript, 0);

		// The service and host IP counters share attribute 132, the hostname counter alone gets 4,
		// and all twelve numeric counters share 258.
		ICounter[] ctrs = new ICounter[] { svc, hostIP };
		CounterUtils.addAttribute(132, ctrs);
		hostname.addAttribute(4);
		ctrs = new ICounter[] { pckSent, bytesSent, ackReqSent, ackSent, nackSent, badSent,
								pckRcvd, bytesRcvd, ackReqRcvd, ackRcvd, nackRcvd, badRcvd };
		CounterUtils.addAttribute(258, ctrs);
	}

	/**
	 * Polls the agent to produce a message containing the Point-to-Point info.
	 * @return  Message containing the Point-to-Point info
	 */
	Message pollAgent(Target target, long [] totals) {
		LOG.log(Level.FINE, "Polling for Point-to-Point data stats");
		// Null lower and upper bounds ask SNMP4J for the whole table, and the result holds one
		// TableEvent per row.
		List response = m_tblUtils.getTable(target, m_queryOIDs, null, null);

		Message ptp = new DefaultMessage();
		// The aggregate child comes first and uses "_All" for both service and host, so the
		// resolver is also asked about "_All". totals must follow the same layout as a row's
		// values.
		Message msg = createSubMessage("_All", "_All", totals);
		// Every child is added under the same field name ID, so the result holds repeated fields
		// rather than keyed entries.
		ptp.add(new MessageField(ID, msg, NativeTypes.MESSAGE.getType()));

		for (Iterator r = response.iterator(); r.hasNext();) {
			TableEvent row = (TableEvent) r.next();
			// Error rows are logged at SEVERE and skipped, so one bad row does not stop the rest
			// of the table from being reported.
			if (row.isError()) {
				LOG.log(Level.SEVERE, "Received an error row for PTP");
				continue;
			}
			// The first column's OID carries the row index. The service is decoded from it with 13
			// and the host address with 14.
			OID oid = row.getColumns()[0].getOid();
			String service = Utils.decodeValue(oid, 13);
			// getLongValues is given 0 and 11 to span the twelve query columns, which
			// createSubMessage reads as six sent counts followed by six received counts.
			msg = createSubMessage(service, Utils.decodeIPAddress(oid, 14), Utils.getLongValues(row, 0, 11));
			ptp.add(new MessageField(ID, msg, NativeTypes.MESSAGE.getType()));
		}

		return ptp;
	}

	/**
	 * Builds one child message. The hostname field is the second element of the resolver's pair
	 * for host, followed by service, host IP and the counters.
	 */
	protected Message createSubMessage(String service, String host, long[] values) {

		Message msg = new DefaultMessage();
		PairValue hostname = m_dns.resolveHostName(host);

		msg.add(new MessageField(HOSTNAME, hostname.getSecond()));
		msg.add(new MessageField("service", service));
		msg.add(new MessageField("hostIP", host));
		msg.add(new MessageField(PCK_SENT, values[0]));
		msg.add(new MessageField(BYTES_SENT, values[1]));
		msg.add(new MessageField(ACK_REQ_SENT, values[2]));
		msg.add(new MessageField(ACK_SENT, values[3]));
		msg.add(new MessageField(NACK_SENT, values[4]));
		msg.add(new MessageField(BAD_SENT, values[5]));
		// With exactly six values, the received fields reuse indices 0 to 5, the same values as
		// the sent fields. Any other length starts the received fields at index 6, so a
		// twelve-value array maps 6..11 to pcksRcvd..badPcksRcvd. Lengths from 7 to 11 throw
		// ArrayIndexOutOfBoundsException.
		int i = 0;
		if (values.length != 6) {
			i = 6;
		}
		msg.add(new MessageField(PCK_RCVD, values[i++]));
		msg.add(new MessageField(BYTES_RCVD, values[i++]));
		msg.add(new MessageField(ACK_REQ_RCVD, values[i++]));
		msg.add(new MessageField(ACK_RCVD, values[i++]));
		msg.add(new MessageField(NACK_RCVD, values[i++]));
		msg.add(new MessageField(BAD_RCVD, values[i++]));
		return msg;
	}


	/**
	 * Each OID is a column of the same table, and the order of the resulting array fixes the value
	 * positions that createSubMessage reads.
	 */
	protected void createTableOIDs()
	{
		List<OID> oids = new ArrayList<OID>(12);

		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.3"));  // pckSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.4"));  // bytesSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.5"));  // ackReqSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.6"));  // ackSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.7"));  // nackSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.8"));  // badSent
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.9"));  // pckRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.10"));  // bytesRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.11"));  // ackReqRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.12"));  // ackRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.13"));  // nAckRcvd
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.12.1.14"));  // badRcvd

		m_queryOIDs = oids.toArray(new OID[0]);
	}

}
