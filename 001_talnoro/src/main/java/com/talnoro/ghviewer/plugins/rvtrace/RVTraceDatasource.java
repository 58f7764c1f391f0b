/*
 * Polls a configured list of SNMP agents on a fixed timer and publishes one nested message per
 * agent. Each message holds network packet and byte totals plus optional multicast,
 * retransmission, point-to-point and subject sections filled by four helper collectors. The
 * lifecycle runs in a fixed order: prepareDatasource stores the config, createSchema declares
 * sub-sources and counters, startupDatasource reads the config, opens a local transport, builds
 * the targets and collectors and starts the timer, and shutdownDatasource cancels the timer and
 * closes the transport. The query OID array is static and shared by every instance, while polling
 * runs on the Timer thread using the targets and TableUtils built at startup.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.api.unit.UnitConstants;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.snmp4j.CommunityTarget;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TransportIpAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class RVTraceDatasource extends AbstractDatasource {

   /**
    * Used both as the schema's root id and as the body field name holding the per-agent network
    * message, so the two must stay equal.
    */
   static final String ID = "network";
   private static final String TIME = "time";
   private static final String PCKTS = "packets";
   private static final String BYTES = "bytes";

   // snmp stuff
   private static OID[] m_queryOIDs;
   /**
    * Holds TargetTransportPair entries; X_initialiseDatasource adds them with a null target, and
    * X_createSNMPTargets fills the target in later during startup.
    */
   private List m_snmpTargets;
   private Snmp m_snmp;
   private TransportMapping m_mapping;
   /**
    * Address and protocol that the local transport mapping binds to; its UDP flag is also copied
    * to every target transport.
    */
   private TransportDetails m_localTransport;
   /**
    * Read from the optional Subject config and passed to the subject collector; it is true unless
    * the config sets it otherwise.
    */
   private boolean m_ignoreAdvisorySubjs;
   /**
    * Shared by X_poll for the totals query and by all four collectors for their own table walks.
    */
   private TableUtils m_tblUtils;

   private RVTraceMCDatasource m_multicast;
   private RVTraceRTDatasource m_retrans;
   private RVTracePTPDatasource m_ptp;
   private RVTraceSubjDatasource m_subject;

   private Config m_config;

   /**
    * Seconds between polls, converted to milliseconds when the timer is scheduled.
    */
   private int m_updatePeriod;

   /**
    * Null before startup and after shutdown; shutdownDatasource checks for null before cancelling.
    */
   private Timer m_timer;

   private class RVTraceData extends TimerTask {
      public void run() {
         try {
            X_poll();
         }
         // catch any super-nasty's, we don't want the Timer thread dying
         // as the datasource then becomes useless
         catch (Exception ex) {
            getLOG().log(Level.SEVERE, "Failed to poll for data", ex);
            onAlert(AlertLevelEnum.HIGH, GHMessages.RVTraceDatasource_failPollDataFromRvtraceProcess
                     + ex.getMessage());
         }
      }
   }

   static {
      // Builds m_queryOIDs once when the class loads, so X_poll can use it without any
      // per-instance setup.
      X_createNetTotalOIDs();
   }

   /**
    * Only stores the config; nothing is read from it until startupDatasource calls
    * X_initialiseDatasource.
    */
   public void prepareDatasource( Config p_config ) throws ConfigException {
      m_config = p_config;
   }

   /**
    * Declares the root source and its four sub-sources, then lets each collector add its own
    * counters through static initialiseCounters calls, and only after that adds the root
    * networkId, packets and bytes counters.
    */
   public IDatasourceSchema createSchema() throws ConfigException {
      IDatasourceSchema i_schema;
      try {
         i_schema = getDatasourceSchemaFactory().createDatasourceSchema( ID, GHMessages.RVTraceDatasource_rvNetworkData, GHMessages.RVTraceDatasource_rvNetworkDataDescript );

         // add the sub sources
         i_schema.addSubSource( "multicast", GHMessages.RVTraceDatasource_rvMulticastData, GHMessages.RVTraceDatasource_rvMulticastDataDescript );
         i_schema.addSubSource( "retrans", GHMessages.RVTraceDatasource_rvRetransmissionData, GHMessages.RVTraceDatasource_rvRetransmissionDataDescript );
         i_schema.addSubSource( "ptp", GHMessages.RVTraceDatasource_rvPointToPointData, GHMessages.RVTraceDatasource_rvPointToPointDataDescript );
         i_schema.addSubSource( "subject", GHMessages.RVTraceDatasource_rvSubjectData, GHMessages.RVTraceDatasource_rvSubjectDataDescript );

         // add the root level keys and counters
         RVTraceMCDatasource.initialiseCounters( i_schema );
         RVTracePTPDatasource.initialiseCounters( i_schema );
         RVTraceRTDatasource.initialiseCounters( i_schema );
         RVTraceSubjDatasource.initialiseCounters( i_schema );

         // add the data source level stuff - must be added last
         ICounter net = i_schema.addCounter( ID, "networkId", GHMessages.RVTraceDatasource_networkId, GHMessages.RVTraceDatasource_networkIdDescript, 4,
                  20, 1 );
         ICounter pck = i_schema.addCounter( ID, PCKTS, GHMessages.RVTraceDatasource_totalNetworkPacket, GHMessages.RVTraceDatasource_totalNetworkPacketDescript, 0, UnitConstants.UNIT_PACKETS_TOTAL );
         ICounter bytes = i_schema.addCounter( ID, BYTES, GHMessages.RVTraceDatasource_totalNetworkByte, GHMessages.RVTraceDatasource_totalNetworkByteDescript, 0, UnitConstants.UNIT_BYTES_TOTAL );
         // The networkId counter receives attributes 4 and 128 in two separate calls, while the
         // packet and byte totals share attribute 258.
         ICounter[] ctrs = { net };
         CounterUtils.addAttribute( 4, ctrs );
         ctrs = new ICounter[] { pck, bytes };
         CounterUtils.addAttribute( 258, ctrs );
         ctrs = new ICounter[] { net };
         CounterUtils.addAttribute( 128, ctrs );
      }
      catch (DatasourceSchemaException dse) {
         // A schema failure is logged and rethrown as ConfigException, so callers of createSchema
         // see it as a configuration problem.
         String msg = GHMessages.RVTraceDatasource_failCreateRvtraceDatasourceSchema;
         getLOG().log(Level.SEVERE, msg, dse);
         throw new ConfigException( msg, dse );
      }
      return i_schema;
   }

   /**
    * The order matters: config must be read first because the transport and update period come
    * from it, the mapping must exist before Snmp wraps it, and TableUtils must exist before the
    * collectors receive it. The timer starts last so the first poll finds everything in place.
    */
   public void startupDatasource() throws DatasourceException {
      try {
         // init our state
         X_initialiseDatasource();
      }
      catch (ConfigException ce) {
         final String s = "Failed to initialise RVTrace datasource";
         getLOG().log(Level.SEVERE, s, ce);
         throw new DatasourceException( GHMessages.RVTraceDatasource_failInitialRvtraceDatasourceSchema, ce );
      }

      // setup our SNMP stuff
      // open the local transport port for listening
      try {
         m_mapping = X_createTransportMapping( m_localTransport );
      }
      catch (IOException ioe) {
         String msg = GHMessages.RVTraceDatasource_failCreateTransportMapping;
         getLOG().log(Level.SEVERE, msg, ioe);
         throw new DatasourceException( msg, ioe );
      }

      try {
         m_snmp = new Snmp( m_mapping );
         m_mapping.listen();
      }
      catch (IOException ex) {
         String msg = GHMessages.RVTraceDatasource_failListenTransportMapping;
         getLOG().log(Level.SEVERE, msg, ex);
         throw new DatasourceException( msg, ex );
      }
      m_tblUtils = new TableUtils( m_snmp, new DefaultPDUFactory() );
      X_createSNMPTargets();

      // create data collector instances
      m_multicast = new RVTraceMCDatasource( m_tblUtils, getLOG() );
      m_retrans = new RVTraceRTDatasource( m_tblUtils, getLOG() );
      m_ptp = new RVTracePTPDatasource( m_tblUtils, getLOG() );
      m_subject = new RVTraceSubjDatasource( m_tblUtils, m_ignoreAdvisorySubjs, getLOG() );

      // startup the polling of data
      m_timer = new Timer();
      // The first poll waits one full period; with the default of 60 the delay and the period are
      // both 60000 ms, and a value of 0 makes Timer.schedule throw IllegalArgumentException for
      // the non-positive period.
      m_timer.schedule( new RVTraceData(), m_updatePeriod * 1000, m_updatePeriod * 1000 );
   }

   // sets up all the SNMP target details
   private void X_createSNMPTargets() {
      // Replaces the null target placed in each pair during config reading with a community target
      // built from that pair's transport details.
      Iterator it = m_snmpTargets.iterator();
      while (it.hasNext()) {
         TargetTransportPair ttp = (TargetTransportPair) it.next();

         // create the comms target
         ttp.target = new CommunityTarget();
         ttp.target.setVersion( 1 );
         ttp.target.setAddress( X_createIPAddress( ttp.transport ) );
         // Each SNMP request to a target waits up to 5000 ms for a reply.
         ttp.target.setTimeout( 5000 );
      }
   }

   /**
    * The transport's UDP flag picks the SNMP4J address class that parses the address string from
    * getAddress.
    */
   private TransportIpAddress X_createIPAddress( TransportDetails transport ) {
      if (transport.isUDP()) {
         return new UdpAddress( transport.getAddress() );
      }
      // otherwise, TCP
      else {
         return new TcpAddress( transport.getAddress() );
      }
   }

   /**
    * Binds the local listening mapping with the same UDP/TCP choice and address form that the
    * targets use.
    */
   private TransportMapping X_createTransportMapping( TransportDetails transport ) throws IOException {
      if (transport.isUDP()) {
         return new DefaultUdpTransportMapping( new UdpAddress( transport.getAddress() ) );
      }
      // otherwise, TCP
      else {
         return new DefaultTcpTransportMapping( new TcpAddress( transport.getAddress() ) );
      }
   }

   /**
    * Can run before startup or more than once, because each resource is null-checked before it is
    * closed.
    */
   public void shutdownDatasource() throws DatasourceException {
      // gracefully shutdown
      if (m_timer != null) {
         // Cancelling stops future runs, but a poll that is already executing is not interrupted.
         m_timer.cancel();
      }
      m_timer = null;

      // close SNMP comms
      try {
         if (m_mapping != null) {
            m_mapping.close();
         }
         if (m_snmp != null) {
            m_snmp.close();
         }
         // These fields are nulled only when both closes succeed; after an IOException they keep
         // their old values.
         m_mapping = null;
         m_snmp = null;
      }
      catch (IOException ioe) {
         String msg = GHMessages.RVTraceDatasource_errorWhileShuttingDownRvtraceDatasource;
         getLOG().log(Level.SEVERE, msg, ioe);
         throw new DatasourceException(msg , ioe );
      }
   }

   private void X_initialiseDatasource() throws ConfigException {
      // retrieve our information from the config
      m_updatePeriod = m_config.getInt( "updatePeriod", 60 );
      getLOG().log(Level.INFO, "Update period is " + m_updatePeriod + " secs" );

      // create the local transport details
      Config trans = m_config.getChild( "LocalTransport" );
      if (trans == null) {
         throw new ConfigException( GHMessages.RVTraceDatasource_invalidConifgException1 );
      }

      // retrieve the transport details
      String host = null;
      try {
         // The local host name serves as the bind address for the local transport and as the
         // default host for any target without a host setting.
         host = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException uhe) {
         throw new ConfigException( GHMessages.RVTraceDatasource_failGetHostnameException );
      }
      // Port 161 is the default for the local transport and, separately, for each target.
      int port = trans.getInt( "port", 161 );
      boolean isUDP = trans.getBoolean( "isUDP", true );
      // The local transport carries no network tag; only targets need one to label their data.
      m_localTransport = new TransportDetails( null, host, port, isUDP );

      getLOG().log(Level.INFO, "Created local transport: " + m_localTransport );

      // configure the target transports
      Config tt = m_config.getChild( "TargetTransports" );
      if (tt == null) {
         throw new ConfigException( GHMessages.RVTraceDatasource_invalidConfigException2 );
      }
      m_snmpTargets = new ArrayList();
      // Every child of TargetTransports becomes one target, whatever the child element is named.
      Iterator targets = tt.getChildren().iterator();
      while (targets.hasNext()) {
         // retrieve the rvtrace targets that will be sending us our SNMP
         // data
         Config rvtrace = (Config) targets.next();

         // each rvtrace has a corresponding network tag so that
         // we can associate the unique IDs for the services with each
         // RVTrace instance on a given host
         String targetHost = rvtrace.getString( "host", host );
         port = rvtrace.getInt( "port", 161 );
         String network = rvtrace.getString( "networkTag" );
         // Targets reuse the local isUDP flag, so all targets share one protocol with the local
         // transport.
         TransportDetails tr = new TransportDetails( network, targetHost, port, isUDP );
         // just the target - we'll poll the target data later when we know exactly what we're polling from
         TargetTransportPair t = new TargetTransportPair( null, tr );
         m_snmpTargets.add( t );
         getLOG().log(Level.INFO, "Created target transport: " + tr );
      }

      // any subject parameters to read?
      Config subj = m_config.getChild( "Subject" );
      // Defaults to true both when the Subject child is missing and when it lacks
      // ignoreAdvisorySubjects.
      m_ignoreAdvisorySubjs = true;
      if (subj != null) {
         // by default, this is true
         m_ignoreAdvisorySubjs = subj.getBoolean( "ignoreAdvisorySubjects", true );
      }
   }

   /**
    * Builds 19 total-counter OIDs in a fixed order: indices 0-6 multicast, 7-10 retransmission,
    * 11-16 point to point, 17-18 subject. X_poll slices the result row by these positions, so
    * adding or reordering an OID means changing those slices too.
    */
   private static void X_createNetTotalOIDs() {
      List oids = new ArrayList( 19 ); // the number of increasing OIDs
      // in the counters

      // multicast
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.1" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.2" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.3" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.4" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.5" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.6" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.1.7" ) );

      // retransmission
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.2.1" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.2.2" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.2.3" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.2.4" ) );

      // point to point
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.3.1" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.3.2" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.3.3" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.3.4" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.3.5" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.3.6" ) );

      // subject
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.4.1" ) );
      oids.add( new OID( "1.3.6.1.4.1.2000.7.1.100.1.4.2" ) );

      m_queryOIDs = (OID[]) oids.toArray( new OID[ 0 ] );
   }

   /**
    * For each target, one table request fetches all 19 total columns, and only the first returned
    * row is used. The totals are split per section, each non-zero section is expanded by its
    * collector, and the assembled body is published through onData.
    */
   private void X_poll() {
      // poll each rvtrace snmp target for data
      getLOG().log(Level.FINE, "Polling for data from rvtrace SNMP agents" );
      Iterator it = m_snmpTargets.iterator();
      while (it.hasNext()) {
         TargetTransportPair ttp = (TargetTransportPair) it.next();
         Target target = ttp.target;
         // Null bounds request the whole table. An empty response list would make get(0) throw,
         // which ends this tick in RVTraceData.run's handler and skips the remaining targets for
         // that tick.
         List response = m_tblUtils.getTable( target, m_queryOIDs, null, null );
         TableEvent row = (TableEvent) response.get( 0 );
         // An error row raises a HIGH alert that names the transport, and the loop moves on to the
         // next target instead of stopping.
         if (row.isError()) {
            String errMsg = GHMessages.RVTraceDatasource_failPollFromRvtraceProcessInst + ttp.transport;
            onAlert( AlertLevelEnum.HIGH, errMsg );
            continue;
         }
         // else process the response
         long[] mcTotals = Utils.getLongValues( row, 0, 6 );
         long[] rtTotals = Utils.getLongValues( row, 7, 10 );
         long[] ptpTotals = Utils.getLongValues( row, 11, 16 );
         long[] subjTotals = Utils.getLongValues( row, 17, 18 );

         // create the counter values
         long packCount = mcTotals[0] + ptpTotals[0];
         long bytesCount = mcTotals[1] + ptpTotals[1];

         Message body = new DefaultMessage();
         Message network = new DefaultMessage();

         body.add( new MessageField( TIME, new Date() ) );
         body.add( new MessageField( ID,  network,NativeTypes.MESSAGE.getType() ) );
         network.add(new MessageField("networkId", ttp.transport.getNetworkTag()));
         network.add(new MessageField(PCKTS, packCount));
         network.add(new MessageField(BYTES, bytesCount));

         // poll our sub datasources to retrieve their details - only if the summary totals
         // are not all zero
         // MULTICAST
         if (!X_areTotalsZero( mcTotals )) {
            Message mc = m_multicast.pollAgent( target, mcTotals );
            if (mc.size() != 0) {
               body.add( new MessageField( "multicast", mc, NativeTypes.MESSAGE.getType() ) );
            }
         }
         // RETRANSMISSION
         if (!X_areTotalsZero( rtTotals )) {
            Message rt = m_retrans.pollAgent( target, rtTotals );
            if (rt.size() != 0) {
               body.add( new MessageField( "retrans", rt, NativeTypes.MESSAGE.getType() ) );
            }
         }
         // POINT TO POINT
         if (!X_areTotalsZero( ptpTotals )) {
            Message ptp = m_ptp.pollAgent( target, ptpTotals );
            if (ptp.size() != 0) {
               body.add( new MessageField( "ptp", ptp, NativeTypes.MESSAGE.getType() ) );
            }
         }
         // SUBJECT
         if (!X_areTotalsZero( subjTotals )) {
            Message subj = m_subject.pollAgent( target, subjTotals );
            if (subj.size() != 0) {
               body.add( new MessageField( "subject", subj, NativeTypes.MESSAGE.getType() ) );
            }
         }

         try {
            // Data is published once per successful target per tick; a schema exception is logged,
            // that target's data is dropped, and polling continues with the next target.
            IDatasourceData data = getDatasourceDataFactory().createDatasourceData( null );
            ((DefaultDatasourceData) data).setMessage( body );
            onData( data );
         }
         catch (DatasourceSchemaException e) {
            getLOG().log(Level.SEVERE, "Failed to create IDatasourceData for RVTrace", e);
         }
      }
   }

   /**
    * Also returns true for an empty array, since the loop never finds a non-zero value.
    */
   private boolean X_areTotalsZero( long[] totals ) {
      // SHOULD only contain increasing counters
      for (int i = 0; i < totals.length; i++) {
         if (totals[ i ] != 0) {
            return false;
         }
      }
      return true;
   }

   // association class used to store the relationship between the SNMP targets
   // and the RVTrace machine they poll
   private static class TargetTransportPair {
      /**
       * Null until X_createSNMPTargets runs during startup; X_poll reads it on the Timer thread.
       */
      public Target target;
      /**
       * Supplies the target address, port, protocol and the network tag that X_poll writes as
       * networkId.
       */
      public TransportDetails transport;

      public TargetTransportPair( Target target, TransportDetails transport ) {
         this.target = target;
         this.transport = transport;
      }
   }
}
