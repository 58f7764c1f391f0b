/*
 * Turns router link readings into rows of a single "server" subsource for the viewer.
 * prepareDatasource keeps the config, and createSchema registers twelve endpoint counters and ten
 * traffic counters. startupDatasource builds one RouterConnection for each entry under "links" and
 * starts it. Each connection reports back through onData(IRVRDData), which stamps the reading with
 * the current time, copies every getter into a row by counter ID and hands the result to the
 * inherited onData. shutdownDatasource stops and forgets every connection, and the connection list
 * and the stored config are the state these methods share.
 */
package com.talnoro.ghviewer.plugins.rvrd;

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
import com.talnoro.ghviewer.api.IDatasourceSchemaFactory;
import com.talnoro.ghviewer.api.ISubsourceRow;
import com.talnoro.ghviewer.api.unit.UnitConstants;
import com.talnoro.ghviewer.plugins.rvrd.util.SSLClient;
import com.talnoro.tibco.nls.GHMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class RVRDDatasource extends AbstractDatasource implements IRVRDDataListener {

    /**
     * Filled by X_initialiseFromConfig during startup, and started there; shutdownDatasource stops
     * every entry and then empties the list.
     */
    List<RouterConnection> m_connectionList = new ArrayList<RouterConnection>();

    /**
     * The only subsource: it names the schema, every row built in X_processData and the root nodes
     * of the browser tree.
     */
    public static final String SUBSRC_SERVER = "server";

    /**
     * Counter IDs double as column names: the browser branch's SQL on rvrd_server_mrv hard-codes
     * FromRouterName, FromHostIP, FromNetwork, ToRoutername and ToHostIP, so renaming one of these
     * constants breaks those queries.
     */
    public static final String COUNTER_FROM_HOST = "FromHost";

    public static final String COUNTER_FROM_HTTP_PORT = "FromHttpPort";

    public static final String COUNTER_FROM_ROUTERNAME = "FromRouterName";

    public static final String COUNTER_FROM_HOSTIP = "FromHostIP";

    public static final String COUNTER_FROM_SERVICE = "FromService";

    public static final String COUNTER_FROM_NETWORK = "FromNetwork";

    public static final String COUNTER_TO_HOST = "ToHost";

    public static final String COUNTER_TO_HTTP_PORT = "ToHttpPort";

    public static final String COUNTER_TO_ROUTERNAME = "ToRoutername";

    public static final String COUNTER_TO_HOSTIP = "ToHostIP";

    public static final String COUNTER_TO_SERVICE = "ToService";

    public static final String COUNTER_TO_NETWORK = "ToNetwork";


    /**
     * Traffic counters, filled from the inbound and outbound getters of IRVRDData.
     */
    public static final String COUNTER_INBOUND_MSGS = "inbound_msgs";
    public static final String COUNTER_INBOUND_BYTES = "inbound_bytes";
    public static final String COUNTER_INBOUND_BYTESSEC = "inbound_bytessec";
    public static final String COUNTER_INBOUND_COMPRBYTES = "inbound_compr_bytes";
    public static final String COUNTER_INBOUND_COMPRRATIO = "inbound_compr_ratio";

    public static final String COUNTER_OUTBOUND_MSGS = "outbound_msgs";
    public static final String COUNTER_OUTBOUND_BYTES = "outbound_bytes";
    public static final String COUNTER_OUTBOUND_BYTESSEC = "outbound_bytessec";
    public static final String COUNTER_OUTBOUND_COMPRBYTES = "outbound_compr_bytes";
    public static final String COUNTER_OUTBOUND_COMPRRATIO = "outbound_compr_ratio";

    /**
     * Stays null until prepareDatasource runs; startupDatasource dereferences it, so prepare must
     * come first.
     */
    private Config m_config = null;

    /* (non-Javadoc)
     * @see com.talnoro.ghviewer.api.AbstractDatasource#prepareDatasource()
     */
    @Override
    public void prepareDatasource(Config p_config) throws ConfigException {
        // Only stores the config; the links are read in startupDatasource, so a config without
        // links raises nothing here.
        m_config = p_config;
    }

    /* (non-Javadoc)
     * @see com.talnoro.ghviewer.api.AbstractDatasource#createSchema()
     */
    @Override
    public IDatasourceSchema createSchema() throws ConfigException {
        try {
            IDatasourceSchemaFactory factory = getDatasourceSchemaFactory();
            // All 22 counters below go into this one subsource, registered under their ID
            // constants, which X_processData must match.
            IDatasourceSchema schema = factory.createDatasourceSchema(SUBSRC_SERVER, GHMessages.RVRDDatasource_rvrdServer,
                    GHMessages.RVRDDatasource_rvrdServerDescript);

            ICounter fromHost = schema.addCounter(SUBSRC_SERVER, COUNTER_FROM_HOST, COUNTER_FROM_HOST, COUNTER_FROM_HOST,
                    4, 30, 1, UnitConstants.UNIT_HOST);
            ICounter fromHttpPort = schema.addCounter(SUBSRC_SERVER, COUNTER_FROM_HTTP_PORT, "FromHTTPPort",
                    "FromHTTPPort", 0, -1, 1);
            ICounter fromService = schema.addCounter(SUBSRC_SERVER, COUNTER_FROM_SERVICE, COUNTER_FROM_SERVICE, COUNTER_FROM_SERVICE,
                    0, -1, 1);
            ICounter fromIp = schema.addCounter(SUBSRC_SERVER, COUNTER_FROM_HOSTIP, COUNTER_FROM_HOSTIP, COUNTER_FROM_HOSTIP,
                    4, 30, 1, UnitConstants.UNIT_IP_ADDRESS);
            ICounter fromRouterName = schema.addCounter(SUBSRC_SERVER, COUNTER_FROM_ROUTERNAME, COUNTER_FROM_ROUTERNAME, COUNTER_FROM_ROUTERNAME,
                    4, 30, 1);
            ICounter fromNetwork = schema.addCounter(SUBSRC_SERVER, COUNTER_FROM_NETWORK, COUNTER_FROM_NETWORK, COUNTER_FROM_NETWORK,
                    4, 30, 1);
            ICounter toHost = schema.addCounter(SUBSRC_SERVER, COUNTER_TO_HOST, COUNTER_TO_HOST, COUNTER_TO_HOST, 4,
                    30, 1, UnitConstants.UNIT_HOST);
            ICounter toHttpPort = schema.addCounter(SUBSRC_SERVER, COUNTER_TO_HTTP_PORT, "ToHTTPPort", "ToHTTPPort",
                    0, -1, 1);
            ICounter toService = schema.addCounter(SUBSRC_SERVER, COUNTER_TO_SERVICE, COUNTER_TO_SERVICE, COUNTER_TO_SERVICE,
                    0, -1, 1);
            ICounter toIp = schema.addCounter(SUBSRC_SERVER, COUNTER_TO_HOSTIP, COUNTER_TO_HOSTIP, COUNTER_TO_HOSTIP,
                    4, 30, 1, UnitConstants.UNIT_IP_ADDRESS);
            // The display name here differs in case from the ID "ToRoutername"; rows and the
            // browser SQL use the ID.
            ICounter toRouterName = schema.addCounter(SUBSRC_SERVER, COUNTER_TO_ROUTERNAME, "ToRouterName", "ToRouterName",
                    4, 30, 1);
            ICounter toNetwork = schema.addCounter(SUBSRC_SERVER, COUNTER_TO_NETWORK, COUNTER_TO_NETWORK, COUNTER_TO_NETWORK,
                    4, 256, 1);

            ICounter iMsgs = schema.addCounter(SUBSRC_SERVER, COUNTER_INBOUND_MSGS, "InboundMsgs", "InboundMsgs", 0, UnitConstants.UNIT_MESSAGES);
            ICounter iBytes = schema.addCounter(SUBSRC_SERVER, COUNTER_INBOUND_BYTES, "InboundBytes", "InboundBytes", 1, UnitConstants.UNIT_BYTES);
            ICounter iBytesSec = schema.addCounter(SUBSRC_SERVER, COUNTER_INBOUND_BYTESSEC, "InboundBytesSec", "Inbound Bytes Sec", 0, UnitConstants.UNIT_BYTES_PER_SECOND);
            ICounter iComprBytes = schema.addCounter(SUBSRC_SERVER, COUNTER_INBOUND_COMPRBYTES, "InboundCompressedBytes", "InboundCompressedBytes", 0, UnitConstants.UNIT_BYTES);
            // The two ratio counters are added without a unit constant, unlike the other traffic
            // counters.
            ICounter iCompRatio = schema.addCounter(SUBSRC_SERVER, COUNTER_INBOUND_COMPRRATIO, "InboundCompressedRatio", "InboundCompressedRatio", 1);

            ICounter oMsgs = schema.addCounter(SUBSRC_SERVER, COUNTER_OUTBOUND_MSGS, "OutboundMsgs", "OutboundMsgs", 0, UnitConstants.UNIT_MESSAGES);
            ICounter oBytes = schema.addCounter(SUBSRC_SERVER, COUNTER_OUTBOUND_BYTES, "OutboundBytes", "OutboundBytes", 0, UnitConstants.UNIT_BYTES);
            ICounter oBytesSec = schema.addCounter(SUBSRC_SERVER, COUNTER_OUTBOUND_BYTESSEC, "OutboundBytesSec", "OutboundBytesSec", 0, UnitConstants.UNIT_BYTES_PER_SECOND);
            ICounter oComprBytes = schema.addCounter(SUBSRC_SERVER, COUNTER_OUTBOUND_COMPRBYTES, "OutboundCompressedBytes", "OutboundCompressedBytes", 0, UnitConstants.UNIT_BYTES);
            ICounter oCompRatio = schema.addCounter(SUBSRC_SERVER, COUNTER_OUTBOUND_COMPRRATIO, "OutboundCompressedRatio", "OutboundCompressedRatio", 1);

            ICounter[] ctrs = { fromHost, fromHttpPort, fromService, fromIp, fromRouterName, fromNetwork,
                    toHost, toHttpPort, toService, toIp, toRouterName, toNetwork };
            // Exactly the twelve endpoint counters get attribute 516; a new endpoint counter must
            // be put in this array to get it as well.
            CounterUtils.addAttribute(516, ctrs);

            // The ten traffic counters each get two attributes, 258 and 4, so a new traffic
            // counter belongs in this array too.
            ctrs = new ICounter[] { iMsgs, iBytes, iBytesSec, iComprBytes, iCompRatio, oMsgs, oBytes, oBytesSec, oCompRatio, oComprBytes};
            CounterUtils.addAttribute(258, ctrs);
            CounterUtils.addAttribute(4, ctrs);

            return schema;
        } catch (DatasourceSchemaException e) {
            String msg = GHMessages.RVRDDatasource_failCreateRvrddatasourceSchema;
            // The failure is logged at SEVERE here before being rethrown, so callers see it in the
            // log even if they swallow the exception.
            getLOG().log(Level.SEVERE, msg, e);

            // This method does not declare DatasourceSchemaException, so it is
            // rethrown wrapped in a ConfigException.
            throw new ConfigException(msg, e);
        }
    }

    /**
     * Builds one RouterConnection from each child of the "links" element, registering saved
     * credentials along the way. It appends to m_connectionList without clearing it first, so it
     * relies on shutdownDatasource having emptied the list since the previous startup.
     */
    private void X_initialiseFromConfig(Config config) {
        System.out.println("Initializing config..");
        // Without a "links" child no connection is built and startup starts nothing.
        Config routers = config.getChild("links");
        if (routers != null) {
            Iterator<Config> i = routers.getChildren().iterator();
            while (i.hasNext()) {
                Config c = i.next();
                String statURL = c.getString("stat_url");
                String username = c.getString("username");
                String password = c.getString("password");
                String fromURL = c.getString("from_router_url");
                String fromHost = c.getString("from_host_name");
                String toURL = c.getString("to_router_url");
                String toHost = c.getString("to_host_name");
                System.out.println("From URL [" + fromURL + ", " + fromHost + "]");
                System.out.println("To URL [" + toURL + ", " + toHost + "]");

                // The router name is the from_host_name value; it is the key under which SSLClient
                // stores the credentials.
                String routerName = c.getString("from_host_name");
                System.out.println(">>> " + routerName);
                // Credentials are registered only when both username and password are present;
                // with either missing the link is still added, without them.
                if (username != null && password != null) {
                    System.out.println("Adding saved credientials for " + routerName);
                    SSLClient.addCredientials(routerName, username, password);
                }

                System.out.println("Router Connection: " + routerName + "; " + statURL);
                // Only the stat URL and the to-router URL are handed to the connection.
                RouterConnection connection = new RouterConnection(statURL, toURL);
                // Registering this datasource as listener routes every reading of the connection
                // into onData(IRVRDData).
                connection.setListener(this);
                m_connectionList.add(connection);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.talnoro.ghviewer.api.AbstractDatasource#startupDatasource()
     */
    @Override
    public void startupDatasource() throws DatasourceException {
        System.out.println("Starting RVRD data source.....");
        // Connections are rebuilt from m_config on every startup, so it needs prepareDatasource to
        // have stored a config first.
        X_initialiseFromConfig(m_config);
        Iterator it = m_connectionList.iterator();
        while (it.hasNext()) {
            RouterConnection connection = (RouterConnection)it.next();
            connection.start();
        }
    }

    @Override
    public void shutdownDatasource() throws DatasourceException {
        Iterator it = m_connectionList.iterator();
        while (it.hasNext()) {
            RouterConnection connection = (RouterConnection)it.next();
            connection.stop();
        }
        // Clearing the list means a later startup starts only the connections it rebuilds from
        // config, not these stopped ones as well.
        m_connectionList.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onData(IRVRDData p_data) {
        try {
            // Create an instance of the IDatasourceData object to hold this sample.
            IDatasourceData data = getDatasourceDataFactory().createDatasourceData(new Date());
            X_processData(data, p_data);
            // The argument's static type is IDatasourceData, so this calls the inherited overload
            // that publishes the sample, not this method again.
            onData(data);
        } catch (DatasourceSchemaException e) {
            // On failure the reading is dropped: the error is logged and raised as a HIGH alert
            // naming the from-host.
            String msg = GHMessages.RVRDDatasource_failCreateIDatasourceDataObj + p_data.getFromHostName();
            getLOG().log(Level.SEVERE, msg, e);
            onAlert(AlertLevelEnum.HIGH, msg);
        }
    }

    /**
     * Fills a server subsource row of the viewer data with the values of the
     * router data.
     *
     * @param p_viewerData The data object to add the row to.
     * @param p_serverData The data from the router.
     * @throws DatasourceSchemaException if the row or a value cannot be added
     */
    private void X_processData(IDatasourceData p_viewerData, IRVRDData p_serverData) throws DatasourceSchemaException {

        // Create a row for the server subsource.
        ISubsourceRow row = p_viewerData.createSubsourceRow(SUBSRC_SERVER);

        // Ports and services go in as int, names, IPs and networks as String, matching the getter
        // types of IRVRDData.
        row.addValue(COUNTER_FROM_HOST, p_serverData.getFromHostName());
        row.addValue(COUNTER_FROM_HTTP_PORT, p_serverData.getFromHTTPPort());
        row.addValue(COUNTER_FROM_SERVICE, p_serverData.getFromRouterService());
        row.addValue(COUNTER_FROM_HOSTIP, p_serverData.getFromHostIP());
        row.addValue(COUNTER_FROM_ROUTERNAME, p_serverData.getFromRouterName());
        row.addValue(COUNTER_FROM_NETWORK, p_serverData.getFromNetwork());

        row.addValue(COUNTER_TO_HOST, p_serverData.getToHostName());
        row.addValue(COUNTER_TO_HTTP_PORT, p_serverData.getToHTTPPort());
        row.addValue(COUNTER_TO_SERVICE, p_serverData.getToRouterService());
        row.addValue(COUNTER_TO_HOSTIP, p_serverData.getToHostIP());
        row.addValue(COUNTER_TO_ROUTERNAME, p_serverData.getToRouterName());
        row.addValue(COUNTER_TO_NETWORK, p_serverData.getToNetwork());

        // Traffic values are keyed by the same IDs createSchema registered; a new IRVRDData figure
        // needs both a counter there and a line here.
        row.addValue(COUNTER_INBOUND_BYTES, p_serverData.getInboundBytes());
        row.addValue(COUNTER_INBOUND_BYTESSEC, p_serverData.getInboundBytesSec());
        row.addValue(COUNTER_INBOUND_COMPRBYTES, p_serverData.getInboundCompressedBytes());
        row.addValue(COUNTER_INBOUND_COMPRRATIO, p_serverData.getInboundCompressedRatio());
        row.addValue(COUNTER_INBOUND_MSGS, p_serverData.getInboundMsgs());

        // Outbound figures mirror the inbound block, each under its outbound counter ID.
        row.addValue(COUNTER_OUTBOUND_BYTES, p_serverData.getOutboundBytes());
        row.addValue(COUNTER_OUTBOUND_BYTESSEC, p_serverData.getOutboundBytesSec());
        row.addValue(COUNTER_OUTBOUND_COMPRBYTES, p_serverData.getOutboundCompressedBytes());
        row.addValue(COUNTER_OUTBOUND_COMPRRATIO, p_serverData.getOutboundCompressedRatio());
        row.addValue(COUNTER_OUTBOUND_MSGS, p_serverData.getOutboundMsgs());
    }
}
