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
 * This class is responsible for
 * 1. Defining Multicast Stats  Service
 * datapoints.
 * 2. Query for Multicast stats for various hosts.
 *
 */
public class RVTraceMCDatasource
{
	/** Counter Id for datapoint. */
	static final String ID = "multicast"; //$NON-NLS-1$

	/** Network Hostname. */
	private static final String HOSTNAME = "hostname";  //$NON-NLS-1$
	/** Network Multicast  destination. */
	private static final String DEST = "destination"; //$NON-NLS-1$

	/** Multicast number of packets sent stat. */
	private static final String PCKTS = "packets"; //$NON-NLS-1$
	/** Multicast number of bytes sent stat. */
	private static final String BYTES = "bytes"; //$NON-NLS-1$
	/** Multicast retransmission packets stat. */
	private static final String RT_PCKTS = "rtPackets"; //$NON-NLS-1$
	/** Multicast retransmission bytes stat. */
	private static final String RT_BYTES = "rtBytes"; //$NON-NLS-1$
	/** Multicast NULL packets stat. */
	private static final String NULL = "nullPackets"; //$NON-NLS-1$
	/** Multicast Gaps packets stat. */
	private static final String GAPS = "missedPackets";  //$NON-NLS-1$
	/** Multicast Bad packets stat. */
	private static final String BAD = "badPackets"; //$NON-NLS-1$

	/** SNMP utility to get TABLE using GET NEXT requests to the Agent. */
	private TableUtils m_tblUtils;
	/** Holds various oids for Multicast stats. */
	private OID[] m_queryOIDs;

	/**
	 * The caller supplies the logger, so output goes to the caller's tracer.
	 */
	private final Logger LOG;
	private HostnameResolver m_dns = HostnameResolver.getInstance();


	/**
	 * Constructor.
	 * @param tblUtils SNMP util to GET TABLE using GETNEXT request
	 * @param logger Logger object to write to tracer.
	 */
	public RVTraceMCDatasource(TableUtils tblUtils, Logger logger)
	{
		this.LOG = logger;
		this.m_tblUtils = tblUtils;
		// Built once here. pollAgent depends on m_queryOIDs being set before its first call.
		createTableOIDs();
	}

	/**
	 * Creates various dynamic service datapoint(scoreboard columns) in ghviewer
	 * @param p_schema holds the table definition. This
	 * schema needs to be extended to add schema elements for
	 * our counters.
	 * @return a message containing the counter definition
	 * and static actual values. The keys of this message
	 * must be the ID of the counter passed in and the
	 * values of the message must be the value of the particular
	 * datapoint.
	 * @throws DatasourceSchemaException could not define the
	 * table/datapoints
	 */
	static Message initialiseCounters( IDatasourceSchema p_schema ) throws DatasourceSchemaException
	{
		// Returned empty. No static values are added, only counter definitions in p_schema.
		Message multicast = new DefaultMessage();
		ICounter svc = p_schema.addCounter(ID, "service", GHMessages.RVTraceMCDatasource_rvServicePort1, GHMessages.RVTraceMCDatasource_rvServicePort2, 4, 20, 1); //$NON-NLS-1$
		ICounter hostIP = p_schema.addCounter(ID, "hostIP", GHMessages.RVTraceMCDatasource_sendHostIp, GHMessages.RVTraceMCDatasource_sendHostIpDescript, 4, 20, 1, UnitConstants.UNIT_IP_ADDRESS); //$NON-NLS-1$
		ICounter hostname = p_schema.addCounter(ID, HOSTNAME, GHMessages.RVTraceMCDatasource_sendHostName1,   GHMessages.RVTraceMCDatasource_sendHostName2, 4, 50, 1,UnitConstants.UNIT_HOST); //$NON-NLS-1$
		ICounter dest = p_schema.addCounter(ID, DEST, GHMessages.RVTraceMCDatasource_destinationNetworkAddre1, GHMessages.RVTraceMCDatasource_destinationNetworkAddre2, 4, 20, 1); //$NON-NLS-1$
		ICounter pckts = p_schema.addCounter(ID, PCKTS, GHMessages.RVTraceMCDatasource_mcPackets, GHMessages.RVTraceMCDatasource_mcPacketsDescript, 0, UnitConstants.UNIT_PACKETS); //$NON-NLS-1$
		ICounter bytes = p_schema.addCounter(ID, BYTES, GHMessages.RVTraceMCDatasource_mcPayloadByte, GHMessages.RVTraceMCDatasource_mcPayloadByteDescript, 0, UnitConstants.UNIT_BYTES); //$NON-NLS-1$
		ICounter rx_p = p_schema.addCounter(ID, RT_PCKTS, GHMessages.RVTraceMCDatasource_retransmissionPackets,  GHMessages.RVTraceMCDatasource_retransmissionPacketsDescript, 0, UnitConstants.UNIT_PACKETS); //$NON-NLS-1$
		ICounter rx_b = p_schema.addCounter(ID, RT_BYTES, GHMessages.RVTraceMCDatasource_retransmissionPayloadBytes, GHMessages.RVTraceMCDatasource_retransmissionPayloadBytesDescript, 0, UnitConstants.UNIT_BYTES); //$NON-NLS-1$
		ICounter nullPcks = p_schema.addCounter(ID, NULL, GHMessages.RVTraceMCDatasource_nullPacket, GHMessages.RVTraceMCDatasource_nullPacketDescript, 0, UnitConstants.UNIT_PACKETS); //$NON-NLS-1$
		ICounter gaps = p_schema.addCounter(ID, GAPS, GHMessages.RVTraceMCDatasource_missedPacket, GHMessages.RVTraceMCDatasource_missedPacketDescript, 0, UnitConstants.UNIT_PACKETS); //$NON-NLS-1$
		ICounter bad = p_schema.addCounter(ID, BAD, GHMessages.RVTraceMCDatasource_badMcPaket, GHMessages.RVTraceMCDatasource_badMcPaketDescript, 0, UnitConstants.UNIT_PACKETS); //$NON-NLS-1$

		  // the default hidden/active values
        ICounter[] ctrs = { svc, hostIP, dest};
        CounterUtils.addAttribute(132, ctrs);
        hostname.addAttribute(4);
        ctrs = new ICounter[] {pckts, bytes, rx_p, rx_b, nullPcks, gaps, bad };
        CounterUtils.addAttribute(258, ctrs);

		return multicast;
	}


	/**
	 * Query for multicast stats for various hosts.
	 * @param target providing address to the SNMP agent.
	 * @param totals array of various summarised multicast statistics.
	 * @return multicatst stats for various hosts( condition met; valid stats).
	 */
	Message pollAgent(Target target, long[] totals)
	{
		LOG.log(Level.FINE, GHMessages.RVTraceMCDatasource_pollingMcDataStat);
		// With null lower and upper bounds TableUtils walks the whole table. It yields one
		// TableEvent per row, with columns in m_queryOIDs order.
		List response = m_tblUtils.getTable(target, m_queryOIDs, null, null);
		Message multicast = new DefaultMessage();

		// The first entry is the aggregate "_All" row built from the caller's totals. totals needs
		// at least seven elements, because createSubMessage reads values[0] to values[6].
		Message mc = createSubMessage("_All", "_All", "_All", totals); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		multicast.add(new MessageField(ID, mc, NativeTypes.MESSAGE.getType()));

		Iterator r = response.iterator();
		while (r.hasNext())
		{
			TableEvent row = (TableEvent)r.next();
			// Error rows are logged and skipped, so the remaining rows still get reported.
			if (row.isError())
			{
				LOG.log(Level.SEVERE, "Received an error row for MC"); //$NON-NLS-1$
				continue;
			}

			// Each column OID prefix has 13 sub-identifiers, so the row index starts at position
			// 13. The service takes position 13, the sending host's address 14 to 17, and the
			// destination starts at 18. These offsets assume one sub-identifier for the service
			// and four per address.
			OID oid = row.getColumns()[0].getOid();
			// Must yield seven values in m_queryOIDs column order to line up with
			// createSubMessage.
			mc = createSubMessage(Utils.decodeValue(oid,13), Utils.decodeIPAddress(oid,14), Utils.decodeIPAddress(oid,18), Utils.getLongValues(row, 0, 6));
			multicast.add(new MessageField(ID, mc, NativeTypes.MESSAGE.getType()));
		}//end while more rows in the agent response.

		return multicast;
	}


	/**
	 * creates message object for each host and its corresponding multicast data stats.
	 * @param service on rv rvtraced
	 * @param host identification
	 * @param dest data destination
	 * @param values array of various multicast stats
	 * @return the message holding the host details and its stats
	 */
	protected Message createSubMessage(String service, String host, String dest, long[] values)
	{
		Message mc = new DefaultMessage();
		// Resolved for every row, including the "_All" aggregate. Only the second element of the
		// pair is stored.
		PairValue hostname = m_dns.resolveHostName(host);
		mc.add( new MessageField( HOSTNAME,  hostname.getSecond()) );
		mc.add( new MessageField( "service", service) ); //$NON-NLS-1$
		mc.add( new MessageField( "hostIP", host) ); //$NON-NLS-1$
		mc.add( new MessageField( DEST, dest) );
		// The values order follows the OID columns: packets .4, bytes .5, rtPackets .6, rtBytes
		// .7, nullPackets .8, missedPackets .9, badPackets .10.
		mc.add( new MessageField( PCKTS, values[0]) );
		mc.add( new MessageField( BYTES, values[1]) );
		mc.add( new MessageField( RT_PCKTS, values[2]) );
		mc.add( new MessageField( RT_BYTES, values[3]) );
		mc.add( new MessageField( NULL, values[4]) );
		mc.add( new MessageField( GAPS, values[5]) );
		mc.add( new MessageField( BAD, values[6]) );

		return mc;
	}


	/**
	 * Creates the various OID's for rvtraced Multicast stats
	 */
	protected void createTableOIDs()
	{
        // Seven consecutive columns, .4 to .10, of one table entry. Their order fixes the index of
        // each statistic in createSubMessage's values. Reordering here requires reordering there.
        final List oids = new ArrayList(7);
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.4")); //$NON-NLS-1$
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.5")); //$NON-NLS-1$
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.6")); //$NON-NLS-1$
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.7")); //$NON-NLS-1$
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.8")); //$NON-NLS-1$
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.9")); //$NON-NLS-1$
		oids.add(new OID("1.3.6.1.4.1.2000.7.1.100.10.1.10")); //$NON-NLS-1$
		m_queryOIDs = (OID[])oids.toArray(new OID[0]);
	}


}//end class RVTraceMCDatasource
