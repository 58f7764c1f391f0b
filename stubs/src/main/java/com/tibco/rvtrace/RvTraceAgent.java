/**
 * Stand-in for TIBCO Rendezvous' rvtrace SNMP agent: watches the in-process RV bus of the com.tibco.tibrv stand-in
 * (through a TibrvTransport tap) as rvtrace watches a network, and serves what it saw as the rvtrace MIB
 * (1.3.6.1.4.1.2000.7.1.100) over SNMPv1/v2c (reads only, any community: the callers' snmp4j 3 targets send an empty one), on 127.0.0.1 (UDP and TCP) at the given port.
 * Each message sent counts as one packet of its subject and fields written as text. It leaves from the daemon's host
 * ("[tcp:]host:port"; this host when none or loopback). A message to an _INBOX subject goes point-to-point to the
 * host named in the inbox (one data packet, acknowledged once); any other is multicast to the network's first
 * multicast group (255.255.255.255 without one). retransmit records a receiver that missed packets and had them sent
 * again. Tables, by column from the first served one: multicast (.10, from .4; index service.host.destination),
 * retransmission (.11, from .3) and point-to-point (.12, from .3), both indexed service.host, and subject (.13, from
 * .3; index service.length.characters). The scalars .1.1 to .1.4 sum the leading columns of those tables. Run by hand:
 * RvTraceAgent port.
 */
package com.tibco.rvtrace;

import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvTransport;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.agent.CommandProcessor;
import org.snmp4j.agent.DefaultMOScope;
import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.MOScope;
import org.snmp4j.agent.mo.GenericManagedObject;
import org.snmp4j.agent.mo.snmp.CoexistenceInfo;
import org.snmp4j.agent.mo.snmp.CoexistenceInfoProvider;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.agent.security.VACM;
import org.snmp4j.mp.MPv3;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class RvTraceAgent implements TibrvTransport.Tap, GenericManagedObject {
	private static final OID MIB = new OID("1.3.6.1.4.1.2000.7.1.100");
	private static final int MULTICAST = 0;
	private static final int RETRANS = 1;
	private static final int PTP = 2;
	private static final int SUBJECT = 3;
	/** Per table (multicast, retransmission, point-to-point, subject): first served column, columns, columns summed in the scalars. */
	private static final int[] FIRST_COLUMN = { 4, 3, 3, 3 };
	private static final int[] WIDTH = { 7, 8, 12, 2 };
	private static final int[] SUMMED = { 7, 4, 6, 2 };
	private static final OctetString READ_VIEW = new OctetString("read");

	/** Per table: row index to counters in column order. */
	private final List<Map<OID, long[]>> m_tables = new ArrayList<Map<OID, long[]>>();
	private final int[] m_localHost;
	private final Snmp m_snmp;
	private final int m_port;

	/** Starts serving at 127.0.0.1:port (0: a free port) and counting the bus's traffic. */
	public RvTraceAgent(int port) throws IOException {
		for (int i = 0; i < WIDTH.length; i++) {
			m_tables.add(new TreeMap<OID, long[]>());
		}
		m_localHost = X_ipv4(InetAddress.getLocalHost());
		DefaultUdpTransportMapping udp = new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getLoopbackAddress(), port));
		m_port = udp.getListenAddress().getPort();
		m_snmp = new Snmp(udp);
		m_snmp.addTransportMapping(new DefaultTcpTransportMapping(new TcpAddress(InetAddress.getLoopbackAddress(), m_port)));
		DefaultMOServer server = new DefaultMOServer();
		try {
			server.register(this, null);
		} catch (Exception e) {
			throw new IOException(e);
		}
		OctetString engine = new OctetString(MPv3.createLocalEngineID());
		CommandProcessor processor = new CommandProcessor(engine);
		processor.setCoexistenceProvider(new CoexistenceInfoProvider() {
			@Override
			public CoexistenceInfo[] getCoexistenceInfo(OctetString community) {
				return new CoexistenceInfo[] { new CoexistenceInfo(community, engine, null) };
			}

			@Override
			public OctetString getCommunity(OctetString securityName, OctetString contextEngineID, OctetString contextName) {
				return securityName;
			}

			@Override
			public boolean passesFilter(Address address, CoexistenceInfo info) {
				return true;
			}
		});
		processor.setVacm(new VACM() {
			@Override
			public int isAccessAllowed(OctetString context, OctetString securityName, int model, int level, int viewType, OID oid) {
				return viewType == VACM.VIEW_READ ? VACM.VACM_OK : VACM.VACM_NOT_IN_VIEW;
			}

			@Override
			public int isAccessAllowed(OctetString viewName, OID oid) {
				return VACM.VACM_OK;
			}

			@Override
			public OctetString getViewName(OctetString context, OctetString securityName, int model, int level, int viewType) {
				return viewType == VACM.VIEW_READ ? READ_VIEW : null;
			}
		});
		processor.addMOServer(server);
		m_snmp.addCommandResponder(processor);
		m_snmp.listen();
		TibrvTransport.addTap(this);
	}

	public static void main(String[] args) throws Exception {
		RvTraceAgent agent = new RvTraceAgent(args.length > 0 ? Integer.parseInt(args[0]) : 161);
		System.out.println("rvtrace agent listening on 127.0.0.1:" + agent.getPort());
	}

	public int getPort() {
		return m_port;
	}

	public void stop() throws IOException {
		TibrvTransport.removeTap(this);
		m_snmp.close();
	}

	@Override
	public synchronized void onSend(String service, String network, String daemon, String subject, TibrvMsg msg) {
		int[] host = X_daemonHost(daemon);
		if (!service.matches("\\d{1,9}") || host == null) {
			return;
		}
		OID svc = new OID(new int[] { Integer.parseInt(service) });
		long bytes = (subject + msg).getBytes(StandardCharsets.UTF_8).length;
		if (subject.startsWith("_INBOX.")) {
			int[] to = X_inboxHost(subject);
			if (to != null) {
				long[] from = X_row(PTP, new OID(svc).append(new OID(host)));
				long[] at = X_row(PTP, new OID(svc).append(new OID(to)));
				from[0]++;
				from[1] += bytes;
				at[6]++;
				at[7] += bytes;
				at[3]++;
				from[9]++;
			}
		} else {
			long[] row = X_row(MULTICAST, new OID(svc).append(new OID(host)).append(new OID(X_group(network))));
			row[0]++;
			row[1] += bytes;
		}
		if (subject.length() <= 100) {
			OID index = new OID(svc).append(subject.length());
			for (char c : subject.toCharArray()) {
				index.append(c);
			}
			long[] row = X_row(SUBJECT, index);
			row[0]++;
			row[1] += bytes;
		}
	}

	/**
	 * Records that receiverIP missed packets of senderIP's multicast on service and had them retransmitted (the
	 * sender's average packet size each); the sender must have sent on it.
	 */
	public synchronized void retransmit(int service, String senderIP, String receiverIP, int packets) throws IOException {
		OID sender = new OID(new int[] { service }).append(new OID(X_ipv4(InetAddress.getByName(senderIP))));
		OID receiver = new OID(new int[] { service }).append(new OID(X_ipv4(InetAddress.getByName(receiverIP))));
		for (Map.Entry<OID, long[]> row : m_tables.get(MULTICAST).entrySet()) {
			if (row.getKey().startsWith(sender)) {
				long[] mc = row.getValue();
				mc[2] += packets;
				mc[3] += mc[1] / mc[0] * packets;
				mc[5] += packets;
				X_row(RETRANS, receiver)[0]++;
				X_row(RETRANS, receiver)[1] += packets;
				X_row(RETRANS, sender)[4]++;
				X_row(RETRANS, sender)[5] += packets;
				return;
			}
		}
		throw new IllegalArgumentException("no multicast from " + senderIP + " on service " + service);
	}

	@Override
	public MOScope getScope() {
		return new DefaultMOScope(MIB, true, MIB.nextPeer(), false);
	}

	@Override
	public OID find(MOScope range) {
		Map.Entry<OID, Variable> first = X_first(range);
		return first == null ? null : first.getKey();
	}

	@Override
	public void get(SubRequest<?> request) {
		VariableBinding vb = request.getVariableBinding();
		Variable value = X_values().get(vb.getOid());
		vb.setVariable(value == null ? Null.noSuchInstance : value);
		request.completed();
	}

	@Override
	public boolean next(SubRequest<?> request) {
		Map.Entry<OID, Variable> first = X_first(request.getScope());
		if (first == null) {
			return false;
		}
		request.getVariableBinding().setOid(first.getKey());
		request.getVariableBinding().setVariable(first.getValue());
		request.completed();
		return true;
	}

	@Override
	public void prepare(SubRequest<?> request) {
		request.setErrorStatus(PDU.notWritable);
	}

	@Override
	public void commit(SubRequest<?> request) {
	}

	@Override
	public void undo(SubRequest<?> request) {
	}

	@Override
	public void cleanup(SubRequest<?> request) {
	}

	private Map.Entry<OID, Variable> X_first(MOScope range) {
		Map.Entry<OID, Variable> first = range.getLowerBound() == null ? X_values().firstEntry()
				: (range.isLowerIncluded() ? X_values().ceilingEntry(range.getLowerBound()) : X_values().higherEntry(range.getLowerBound()));
		return first != null && range.covers(first.getKey()) ? first : null;
	}

	/** Every instance the agent serves now, in OID order. */
	private synchronized TreeMap<OID, Variable> X_values() {
		TreeMap<OID, Variable> values = new TreeMap<OID, Variable>();
		for (int t = 0; t < WIDTH.length; t++) {
			long[] totals = new long[SUMMED[t]];
			for (Map.Entry<OID, long[]> row : m_tables.get(t).entrySet()) {
				for (int c = 0; c < WIDTH[t]; c++) {
					OID column = new OID(MIB).append(10 + t).append(1).append(FIRST_COLUMN[t] + c);
					values.put(column.append(row.getKey()), new Counter32(row.getValue()[c] & 0xFFFFFFFFL));
					if (c < totals.length) {
						totals[c] += row.getValue()[c];
					}
				}
			}
			for (int c = 0; c < totals.length; c++) {
				values.put(new OID(MIB).append(1).append(t + 1).append(c + 1).append(0), new Counter32(totals[c] & 0xFFFFFFFFL));
			}
		}
		return values;
	}

	private long[] X_row(int table, OID index) {
		return m_tables.get(table).computeIfAbsent(index, k -> new long[WIDTH[table]]);
	}

	/** The sending host: the daemon's, unless none is named or it is this host. */
	private int[] X_daemonHost(String daemon) {
		String[] parts = daemon.replaceFirst("^(tcp|ssl):", "").split(":");
		try {
			InetAddress address = parts.length < 2 || parts[0].isEmpty() ? null : InetAddress.getByName(parts[0]);
			return address == null || address.isLoopbackAddress() ? m_localHost : X_ipv4(address);
		} catch (IOException e) {
			return null;
		}
	}

	/** The host of an _INBOX.hex-address.… subject. */
	private static int[] X_inboxHost(String subject) {
		String[] elements = subject.split("\\.");
		if (elements.length < 3 || !elements[1].matches("[0-9A-Fa-f]{8}")) {
			return null;
		}
		long address = Long.parseLong(elements[1], 16);
		return new int[] { (int) (address >> 24) & 255, (int) (address >> 16) & 255, (int) (address >> 8) & 255, (int) address & 255 };
	}

	/** The first multicast group of an RV network ("interface;group,…;send groups"), else the broadcast address. */
	private static int[] X_group(String network) {
		int semicolon = network.indexOf(';');
		if (semicolon >= 0) {
			String group = network.substring(semicolon + 1).split("[,;]")[0].trim();
			try {
				InetAddress address = InetAddress.getByName(group);
				if (!group.isEmpty() && address.isMulticastAddress()) {
					return X_ipv4(address);
				}
			} catch (IOException e) {
				// not a group: broadcast
			}
		}
		return new int[] { 255, 255, 255, 255 };
	}

	private static int[] X_ipv4(InetAddress address) {
		if (!(address instanceof Inet4Address)) {
			return null;
		}
		int[] parts = new int[4];
		for (int i = 0; i < 4; i++) {
			parts[i] = address.getAddress()[i] & 255;
		}
		return parts;
	}
}
