package com.talnoro.rvdiscoverer;

import com.talnoro.tibco.nls.GHMessages;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class RvdServiceInfoViaSNMP {
	private static final String rvTrdpMCHostEntry = "1.3.6.1.4.1.2000.7.1.100.10.1";
	private static final String rvTrdpMCHostPkts =  "1.3.6.1.4.1.2000.7.1.100.10.1.4";
	private static String RVTRACE_PROC = "rvtrace.exe";
	private static final String PROC_OPTIONS = " -no-display -snmp";

	
	static {
	    final String sysArch = System.getProperty("os.arch", "x86");

	    // Any architecture other than exactly "x86" uses the name without ".exe".
	    if (!sysArch.equals("x86"))
	        RVTRACE_PROC = "rvtrace";
	}

	private int m_snmpPort=161;
	private boolean m_snmpTCPPort = false;
	private int m_snmpTrapPort=162;
	private boolean m_snmpTrapTCPPort = false;
	private Process m_process = null;
	private Discoverer m_discoverer = null;

	public RvdServiceInfoViaSNMP(Discoverer disco) {
		m_discoverer = disco;
	}

	public RvdServiceInfoViaSNMP(Discoverer disco,int port, boolean usingTcp) {
		m_discoverer = disco;
		m_snmpPort = port;
		m_snmpTCPPort = usingTcp;
	}
	
	/** Start querying SNMP agent
	 * 
	 *  Check if an SNMP agent is already running, if
	 *  not then start our own.
	 *  
	 *  Query agent and parse the returned table values for
	 *  remote RVDs running on the network.
	 */
	public void start() throws Exception {
		TransportMapping transport = null;
		Snmp snmpSession = null;
		
		try {
			// Probes the agent port by binding to it. A successful bind means no agent, so rvtrace
			// is launched and given a fixed 12 s.
			if ( !isSNMPAgentRunning( createAddress(m_snmpPort,m_snmpTCPPort) ) ) {
				if ( !startLocalSNMPAgent() )
					throw new Exception( GHMessages.RvdServiceInfoViaSNMP_failStartLocalRvtraceProcWiSnmpAgentException );
				else {
					// Give the agent a chance to startup
					try {
						Thread.sleep( 12000 );
					}
					catch (InterruptedException ie) { }
				}
			}
			// The session binds the trap port, not the agent port, which the agent itself
			// occupies.
			transport = createTranportMapping( createAddress(m_snmpTrapPort,m_snmpTrapTCPPort) );
			snmpSession = new Snmp( transport );
			transport.listen();

			// query agent to get column 4
			OID[] columnEvent = new OID[1];
			columnEvent[0] = new OID(rvTrdpMCHostPkts);

			TableUtils tableUtils = new TableUtils( snmpSession, new DefaultPDUFactory() );
			CommunityTarget target = new CommunityTarget();

			target.setAddress( createAddress(m_snmpPort,m_snmpTCPPort) );
			// In SNMP4J, version value 1 is SNMPv2c.
			target.setVersion( 1 );

			// Null lower and upper bounds walk the whole column.
			List data = tableUtils.getTable( target, columnEvent, null, null );
			TableEvent[] tableEvents = (TableEvent[]) data.toArray( new TableEvent[0] );
			String[] values = new String[2];
			
			HashSet svcs = new HashSet();
			for (int i = 0; i < tableEvents.length; i++) {
				if ( !tableEvents[i].isError() ) {
					// extract data and hand each distinct service/address pair
					// to the discoverer as a seed service
					if ( processOID(tableEvents[i].getColumns()[0].getOid().toString(),values) ) {
						// values is reused for every row, so the concatenated pair is copied into
						// the set before the next call overwrites it.
						if ( svcs.add( values[0] + values[1] ) ) {
							 m_discoverer.addSeedService( values[0], values[1], null );
						}
					}
				}
			}
		} catch (Exception ex) {
			// Every failure, including a failed agent start, is rethrown with the query-failure
			// prefix and only the original message text.
			throw new Exception ( GHMessages.RvdServiceInfoViaSNMP_failQuerySnmpAgentException + ex.getMessage() );
		} finally {
			if ( snmpSession != null )
				snmpSession.close();
			if ( transport != null )
				transport.close();
		}
	}
	
	/** Extract the oid's service and address
	 * 
	 * @param oid			full columns oid data 
	 * @param values		return parsed data here
	 * @return				true if the oid was parsed
	 */
	protected static boolean processOID(String oid,String[] values) {
		// ensure what we get is expected
		if ( !oid.startsWith(rvTrdpMCHostPkts) )
			return false;
		
		// skip over beyond column data, we don't need it
		oid = oid.substring( oid.indexOf(rvTrdpMCHostPkts) +
				rvTrdpMCHostPkts.length() + 1);
		
		// get data elements, we require daemon, service, and address
		String [] tokens = oid.split("\\.");
		if ( tokens.length != 9 )
			return false;

		values[0] = tokens[0]; // daemon
		values[1] = tokens[5] + "." + tokens[6]  + "." + tokens[7] + "." + tokens[8]; // ipaddr
		try {
			if ( InetAddress.getByName( values[1] ).isMulticastAddress() )
				values[1] = ";" + values[1];
		} catch (Exception ex) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Destroys the spawned process if stop was never called, though finalization is not guaranteed
	 * to run.
	 */
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}
	
	/** Stop the snmp agent if running
	 * 
	 */
	public void stop() {
		if ( m_process != null )
			m_process.destroy();
	}
	
	/** Start local instance of rvtrace
	 * 
	 * @return		true if successful started false otherwise.
	 */
	protected boolean startLocalSNMPAgent() {
		String cmd = RVTRACE_PROC + PROC_OPTIONS;

		try {
			m_process = Runtime.getRuntime().exec(cmd);
		} catch (Exception ex) {
			return false;
		}
		// exec never returns null, so this is true whenever no exception was thrown.
		return ( m_process != null );
	}

	/** Attempt to bind a udp/tcp transport to the address.
	 * 
	 * If binding fails with an exception then assume an agent
	 * is already running on the port.
	 *  
	 * @param snmpAddress		address to check
	 * @return					true if the port is in use else false
	 */
	protected boolean isSNMPAgentRunning(Address snmpAddress) {
		boolean result = true;
		TransportMapping transport = null;

		try {
			transport = createTranportMapping( snmpAddress );
			transport.listen();
			result = false; // nothing there
		} catch (IOException e) {
			result = true; // exception thrown (address in use)
		}
		finally {
			if (transport != null) {
				try {transport.close();} catch (Exception ex) {}
			}
		}
		return result;
	}
	
	/** Create udp/tcp socket mapping for the snmp call
	 */
	protected static TransportMapping createTranportMapping(Address clientAddress) throws IOException {
		// Any address that is not a UdpAddress is cast to TcpAddress, and other types throw
		// ClassCastException.
		if (clientAddress instanceof UdpAddress) 
        	return new DefaultUdpTransportMapping( (UdpAddress) clientAddress );
		return new DefaultTcpTransportMapping( (TcpAddress) clientAddress );
	}
	
	/** Helper routine to ensure address is constructed correctly
	 */
	protected static Address createAddress(int port,boolean tcp) {
		String addr = "localhost/" + String.valueOf(port);

		if (tcp)
			addr = "tcp:" + addr;
		return ( (tcp==false)?
				(Address)new UdpAddress(addr) : GenericAddress.parse(addr) );
	}
	
	// testing only
	public static void main(String args[]) throws Exception {
		RvdServiceInfoViaSNMP rvinfo = new RvdServiceInfoViaSNMP( 
				new Discoverer(null,-1L)
		);
		
		try {
			rvinfo.start();
		} finally {
			rvinfo.stop();
		}
	}

}
