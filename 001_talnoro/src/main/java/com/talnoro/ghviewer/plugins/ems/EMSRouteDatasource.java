/*
 * Registers the route counters in a datasource schema and, on each poll, turns every route
 * reported by the EMS server into a "route" submessage. Routes are filtered by name; each kept
 * route gets its name, URL, zone name and zone type as strings, four rates read from the inbound
 * and outbound StatData, and four counts taken from EMSDeltaStatistics. The field keys written in
 * poll are the same constants used as counter ids in initialiseCounters, so schema and data line
 * up only while both use them. A route whose statistics fail is logged and left out, and the rest
 * of the poll carries on.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.unit.Unit;
import com.talnoro.ghviewer.api.unit.UnitConstants;
import com.talnoro.ghviewer.plugins.ems.filtering.FilterGroup;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.tibco.tibjms.admin.RouteInfo;
import com.tibco.tibjms.admin.StatData;
import com.tibco.tibjms.admin.TibjmsAdminException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p/>
 * Provides the attributes for EMS route
 */
public class EMSRouteDatasource extends EMSSubDatasource {

    /**
     * Key constants shared by the schema counters and the poll message fields; renaming one
     * changes both sides together.
     */
    private static final String REMOTE_SVR = "remoteServer";
    private static final String REMOTE_URL = "remoteURL";
    private static final String ZONE = "zone";
    private static final String ZONE_TYPE = "zoneType";
    private static final String IMR = "imr"; // inbound message rate
    private static final String OMR = "omr";
    private static final String IBR = "ibr"; // inbound bytes rate
    private static final String OBR = "obr";
    private static final String IMC = "imc"; // inbound message count [delta]
    private static final String OMC = "omc";
    private static final String IBC = "ibc"; // inbound bytes [delta]
    private static final String OBC = "obc";
    /**
     * Display names and descriptions come from the localised GHMessages bundle, while the units
     * pair each rate with a per-second unit.
     */
    private static final String IMR_FRIENDLY = GHMessages.EMSRouteDatasource_inboundMsgRate;
    private static final String IMR_DESC = GHMessages.EMSRouteDatasource_inboundMsgRateDescript;
    private static final Unit IMR_UNIT = UnitConstants.UNIT_MESSAGES_PER_SECOND;
    private static final String OMR_FRIENDLY = GHMessages.EMSRouteDatasource_outboundMsgRate;
    private static final String OMR_DESC = GHMessages.EMSRouteDatasource_outboundMsgRateDescript;
    private static final Unit OMR_UNIT = UnitConstants.UNIT_MESSAGES_PER_SECOND;
    private static final String IBR_FRIENDLY = GHMessages.EMSRouteDatasource_inboundByteRate;
    private static final String IBR_DESC = GHMessages.EMSRouteDatasource_inboundByteRateDescript;
    private static final Unit IBR_UNIT = UnitConstants.UNIT_BYTES_PER_SECOND;
    private static final String OBR_FRIENDLY = GHMessages.EMSRouteDatasource_outboundByteRate;
    private static final String OBR_DESC = GHMessages.EMSRouteDatasource_outboundByteRateDescript;
    private static final Unit OBR_UNIT = UnitConstants.UNIT_BYTES_PER_SECOND;

    /**
     * Unlike the rate counters above, the count counters use plain message and byte units, not
     * per-second ones.
     */
    private static final String IMC_FRIENDLY = GHMessages.EMSRouteDatasource_inboundMsgCount;
    private static final String IMC_DESC = GHMessages.EMSRouteDatasource_inboundMsgCountDescript;
    private static final Unit IMC_UNIT = UnitConstants.UNIT_MESSAGES;
    private static final String OMC_FRIENDLY = GHMessages.EMSRouteDatasource_outboundMsgCount;
    private static final String OMC_DESC = GHMessages.EMSRouteDatasource_outboundMsgCountDescript;
    private static final Unit OMC_UNIT = UnitConstants.UNIT_MESSAGES;

    private static final String IBC_FRIENDLY = GHMessages.EMSRouteDatasource_inboundByteCount;
    private static final String IBC_DESC = GHMessages.EMSRouteDatasource_inboundByteCountDescript;
    private static final Unit IBC_UNIT = UnitConstants.UNIT_BYTES;
    private static final String OBC_FRIENDLY = GHMessages.EMSRouteDatasource_outboundByteCount;
    private static final String OBC_DESC = GHMessages.EMSRouteDatasource_outboundByteCountDescript;
    private static final Unit OBC_UNIT = UnitConstants.UNIT_BYTES;


    public EMSRouteDatasource(Logger log, FilterGroup filter) {
        super(log, filter);
    }

    /**
     * <p/>
     * Creates the datasource schema and sets the appropriate attributes
     */
    static void initialiseCounters(String ssId, IDatasourceSchema schema) throws DatasourceSchemaException {
        ICounter remote;
        ICounter remoteURL;
        ICounter zone;
        ICounter type;
        ICounter imr;
        ICounter omr;
        ICounter ibr;
        ICounter obr;
        ICounter imc;
        ICounter omc;
        ICounter ibc;
        ICounter obc;
        ICounter[] ctrs;

        // The four descriptive counters are registered with 4 and a numeric size argument, and
        // only the remote server counter takes an extra trailing argument.
        remote = schema.addCounter(ssId, REMOTE_SVR, GHMessages.EMSRouteDatasource_remoteEmsServer, GHMessages.EMSRouteDatasource_remoteEmsServerDescript, 4, 100, 1);
        remoteURL = schema.addCounter(ssId, REMOTE_URL, GHMessages.EMSRouteDatasource_remoteEmsServerUrl, GHMessages.EMSRouteDatasource_remoteEmsServerUrlDescript, 4, 100);
        zone = schema.addCounter(ssId, ZONE, GHMessages.EMSRouteDatasource_routeZoneName, GHMessages.EMSRouteDatasource_routeZoneNameDescript, 4, 100);
        type = schema.addCounter(ssId, ZONE_TYPE, GHMessages.EMSRouteDatasource_routeZoneType, GHMessages.EMSRouteDatasource_routeZoneTypeDescript, 4, 20);
        // The eight numeric counters are all registered with 0 and their unit constant.
        imr = schema.addCounter(ssId, IMR, IMR_FRIENDLY, IMR_DESC, 0, IMR_UNIT);
        omr = schema.addCounter(ssId, OMR, OMR_FRIENDLY, OMR_DESC, 0, OMR_UNIT);
        ibr = schema.addCounter(ssId, IBR, IBR_FRIENDLY, IBR_DESC, 0, IBR_UNIT);
        obr = schema.addCounter(ssId, OBR, OBR_FRIENDLY, OBR_DESC, 0, OBR_UNIT);
        imc = schema.addCounter(ssId, IMC, IMC_FRIENDLY, IMC_DESC, 0, IMC_UNIT);
        omc = schema.addCounter(ssId, OMC, OMC_FRIENDLY, OMC_DESC, 0, OMC_UNIT);
        ibc = schema.addCounter(ssId, IBC, IBC_FRIENDLY, IBC_DESC, 0, IBC_UNIT);
        obc = schema.addCounter(ssId, OBC, OBC_FRIENDLY, OBC_DESC, 0, OBC_UNIT);

        // The eight numeric counters receive one attribute, and the four descriptive counters
        // receive two others in the calls below.
        ctrs = new ICounter[]{imr, omr, ibr, obr, imc, omc, ibc, obc};
        CounterUtils.addAttribute(262, ctrs);
        ctrs = new ICounter[]{remote, remoteURL, zone, type};
        CounterUtils.addAttribute(4, ctrs);
        // A new array holding the same four counters is built, so the second addAttribute call
        // applies to exactly the same set.
        ctrs = new ICounter[]{remote, remoteURL, zone, type};
        CounterUtils.addAttribute(512, ctrs);
    }

    @Override
    public Message poll(EMSServer server) throws TibjmsAdminException {
        StatData in;
        StatData out;
        Message msg = new DefaultMessage();

        // A TibjmsAdminException from this call leaves poll at once, so no partial route message
        // is returned.
        RouteInfo[] routes = server.getRoutes();

        for (int i = 0; i < routes.length; i++) {
            RouteInfo info = routes[i];
            in = info.getInboundStatistics();
            out = info.getOutboundStatistics();
            //apply filter
            if (true == checkFilterPass(info.getName())) {
                try {
                    // Built before the route submessage is attached, so if it throws
                    // EMSStatisticsException no empty route entry is left behind.
                    EMSDeltaStatistics deltaStats = new EMSDeltaStatistics(this, info.getName(), in, out);

                    Message route = new DefaultMessage();
                    // Every kept route is added under the same field name "route", so the result
                    // holds one repeated field per route.
                    msg.add(new MessageField("route", route, NativeTypes.MESSAGE.getType()));

                    String zoneType;

                    // Example: a zone type of 1 gives "ONE-HOP", and any value other than 0 or 1
                    // gives "UNKNOWN".
                    switch (info.getZoneType()) {
                        case 0:
                            zoneType = "MULTI-HOP";
                            break;
                        case 1:
                            zoneType = "ONE-HOP";
                            break;
                        default:
                            zoneType = "UNKNOWN";
                            break;
                    }

                    // The remote server field is filled from the route name, the same value used
                    // for filtering and for EMSDeltaStatistics.
                    route.add(new MessageField(REMOTE_SVR, info.getName(), NativeTypes.STRING.getType()));
                    route.add(new MessageField(REMOTE_URL, info.getURL(), NativeTypes.STRING.getType()));
                    route.add(new MessageField(ZONE, info.getZoneName(), NativeTypes.STRING.getType()));
                    route.add(new MessageField(ZONE_TYPE, zoneType, NativeTypes.STRING.getType()));
                    // Rates come straight from the server's StatData, while the count fields below
                    // come from deltaStats.
                    route.add(new MessageField(IMR, in.getMessageRate()));
                    route.add(new MessageField(OMR, out.getMessageRate()));
                    route.add(new MessageField(IBR, in.getByteRate()));
                    route.add(new MessageField(OBR, out.getByteRate()));
                    route.add(new MessageField(IMC, deltaStats.getInboundTotalMessageCount()));
                    route.add(new MessageField(OMC, deltaStats.getOutboundTotalMessageCount()));
                    route.add(new MessageField(IBC, deltaStats.getInboundTotalBytesCount()));
                    route.add(new MessageField(OBC, deltaStats.getOutboundTotalBytesCount()));

                } catch (EMSStatisticsException ex) {
                    //skip this route for this poll and log at FINER
                    getLogger().log(Level.FINER, "[Route: " + info.getName() + "] " + ex.getMessage());
                }

            }
        }

        // With no routes, or with all of them filtered out or skipped, this is an empty message.
        return msg;
    }
}
