/*
 * Polls an EMS server for queue statistics and shapes them into messages that match a counter
 * schema. initialiseCounters registers one counter per field key under a schema id, and poll later
 * fills messages whose fields use the same keys, so the two must stay in step. For each queue
 * whose name passes the inherited filter, poll combines a QueueInfo snapshot, the rates reported
 * by EMS and per-poll deltas of the total counts. The deltas rely on this object acting as the
 * EMSPolledStatistics that keeps each queue's previous totals between polls.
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
import com.tibco.tibjms.admin.QueueInfo;
import com.tibco.tibjms.admin.StatData;
import com.tibco.tibjms.admin.TibjmsAdminException;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EMSQueueDatasource extends EMSSubDatasource {

    /**
     * Each short key is both the counter id registered in initialiseCounters and the field name
     * written in poll; renaming one use without the other leaves a schema counter that never
     * receives a value.
     */
    private static final String NAME  = "name";
    private static final String PMC   = "pmc";
    private static final String PMS   = "pms";
    private static final String IMR   = "imr";
    private static final String OMR   = "omr";
    private static final String IBR   = "ibr";
    private static final String OBR   = "obr";
    private static final String IMC   = "imc";
    private static final String OMC   = "omc";
    private static final String IBC   = "ibc";
    private static final String OBC   = "obc";
    private static final String DMC   = "dmc";
    private static final String TMC   = "tmc";
    private static final String ARC   = "arc";
    private static final String CC    = "cc";
    private static final String TMP   = "isTemp";
    private static final String STATIC = "isStatic";

    /**
     * Each numeric key has a friendly label, a description and a unit, and all three are passed to
     * addCounter; the label and description strings come from GHMessages.
     */
    private static final String PMC_FRIENDLY    = GHMessages.EMSQueueDatasource_pendingMsgNumber;
    private static final String PMC_DESC        = GHMessages.EMSQueueDatasource_pendingMsgNumberDescript;
    private static final Unit PMC_UNIT   = UnitConstants.UNIT_MESSAGES;

    private static final String PMS_FRIENDLY    = GHMessages.EMSQueueDatasource_pendingMsgSize;
    private static final String PMS_DESC        = GHMessages.EMSQueueDatasource_pendingMsgSizeDescript;
    private static final Unit PMS_UNIT   = UnitConstants.UNIT_BYTES;

    /**
     * The four rate counters use the per-second unit constants because poll copies their values
     * from the EMS rates.
     */
    private static final String IMR_FRIENDLY    = GHMessages.EMSQueueDatasource_inboundMsgRate;
    private static final String IMR_DESC        = GHMessages.EMSQueueDatasource_inboundMsgRateDescript;
    private static final Unit IMR_UNIT   = UnitConstants.UNIT_MESSAGES_PER_SECOND;

    private static final String OMR_FRIENDLY    = GHMessages.EMSQueueDatasource_outboundMsgRate;
    private static final String OMR_DESC        = GHMessages.EMSQueueDatasource_outboundMsgRateDescript;
    private static final Unit OMR_UNIT   = UnitConstants.UNIT_MESSAGES_PER_SECOND;

    private static final String IBR_FRIENDLY    = GHMessages.EMSQueueDatasource_inboundByteRate;
    private static final String IBR_DESC        = GHMessages.EMSQueueDatasource_inboundByteRateDescript;
    private static final Unit IBR_UNIT   = UnitConstants.UNIT_BYTES_PER_SECOND;

    private static final String OBR_FRIENDLY    = GHMessages.EMSQueueDatasource_outboundByteRate;
    private static final String OBR_DESC        = GHMessages.EMSQueueDatasource_outboundByteRateDescript;
    private static final Unit OBR_UNIT   = UnitConstants.UNIT_BYTES_PER_SECOND;

    /**
     * The four count counters hold the increase since the previous poll, not the server's running
     * total.
     */
    private static final String IMC_FRIENDLY    = GHMessages.EMSQueueDatasource_inboundMsgCount;
    private static final String IMC_DESC        = GHMessages.EMSQueueDatasource_inboundMsgCountDescript;
    private static final Unit IMC_UNIT   = UnitConstants.UNIT_MESSAGES;

    private static final String OMC_FRIENDLY    = GHMessages.EMSQueueDatasource_outboundMsgCount;
    private static final String OMC_DESC        = GHMessages.EMSQueueDatasource_outboundMsgCountDescript;
    private static final Unit OMC_UNIT   = UnitConstants.UNIT_MESSAGES;

    private static final String IBC_FRIENDLY    = GHMessages.EMSQueueDatasource_inboundByteCount;
    private static final String IBC_DESC        = GHMessages.EMSQueueDatasource_inboundByteCountDescript;
    private static final Unit IBC_UNIT   = UnitConstants.UNIT_BYTES;

    private static final String OBC_FRIENDLY    = GHMessages.EMSQueueDatasource_outboundByteCount;
    private static final String OBC_DESC        = GHMessages.EMSQueueDatasource_outboundByteCountDescript;
    private static final Unit OBC_UNIT   = UnitConstants.UNIT_BYTES;

    private static final String DMC_FRIENDLY    = GHMessages.EMSQueueDatasource_consumerDeliverMsgCount;
    private static final String DMC_DESC        = GHMessages.EMSQueueDatasource_consumerDeliverMsgCountDescript;
    private static final Unit DMC_UNIT   = UnitConstants.UNIT_MESSAGES;

    private static final String TMC_FRIENDLY    = GHMessages.EMSQueueDatasource_receivedQueueMsgCount;
    private static final String TMC_DESC        = GHMessages.EMSQueueDatasource_receivedQueueMsgCountDescript;
    private static final Unit TMC_UNIT   = UnitConstants.UNIT_MESSAGES;

    /**
     * The receiver and consumer counts have no unit constant, so their addCounter calls take no
     * unit argument.
     */
    private static final String ARC_FRIENDLY    = GHMessages.EMSQueueDatasource_activeReceiverCount;
    private static final String ARC_DESC        = GHMessages.EMSQueueDatasource_activeReceiverCountDescript;

    private static final String CC_FRIENDLY     = GHMessages.EMSQueueDatasource_consumerCount;
    private static final String CC_DESC         = GHMessages.EMSQueueDatasource_consumerCountDescript;


    /**
     * The logger and filter go to EMSSubDatasource, and poll reaches them again through getLogger
     * and checkFilterPass.
     */
    public EMSQueueDatasource( Logger logger, FilterGroup filter ) {
        super( logger, filter );
    }


    /**
     * Registers all seventeen counters under the schema id p_ssId and then tags them with
     * attribute flags; a DatasourceSchemaException from any addCounter call stops registration at
     * that point and propagates to the caller.
     */
    public static void initialiseCounters( String p_ssId, IDatasourceSchema p_schema )
                                                                                         throws DatasourceSchemaException {
        // The name counter is the only one given the three extra numeric arguments 4, 100 and 1,
        // which are passed to addCounter unchanged.
        ICounter name = p_schema.addCounter( p_ssId,
                                             NAME,
                                             GHMessages.EMSQueueDatasource_queueName,
                                             GHMessages.EMSQueueDatasource_queueNameDescript,
                                             4,
                                             100,
                                             1 );

        // The two boolean flags share the argument 8 and, like the name, carry no unit.
        ICounter tmp = p_schema.addCounter( p_ssId, TMP, GHMessages.EMSQueueDatasource_isTemporary, GHMessages.EMSQueueDatasource_isTemporaryDescript,
                                            8 );
        ICounter stat = p_schema.addCounter( p_ssId, STATIC, GHMessages.EMSQueueDatasource_isStatic, GHMessages.EMSQueueDatasource_isStaticDescript,
                                             8 );

        // Every numeric counter is added with 0 as its fourth argument, plus a unit where one is
        // defined above.
        ICounter pmc =  p_schema.addCounter( p_ssId, PMC, PMC_FRIENDLY, PMC_DESC,
                                             0, PMC_UNIT );
        ICounter pms =  p_schema.addCounter( p_ssId, PMS, PMS_FRIENDLY, PMS_DESC,
                                             0, PMS_UNIT );
        ICounter imr =  p_schema.addCounter( p_ssId, IMR, IMR_FRIENDLY, IMR_DESC,
                                            0, IMR_UNIT );
        ICounter omr =  p_schema.addCounter( p_ssId, OMR, OMR_FRIENDLY, OMR_DESC,
                                            0, OMR_UNIT );
        ICounter ibr =  p_schema.addCounter( p_ssId, IBR, IBR_FRIENDLY, IBR_DESC,
                                            0, IBR_UNIT );
        ICounter obr =  p_schema.addCounter( p_ssId, OBR, OBR_FRIENDLY, OBR_DESC,
                                            0, OBR_UNIT );
        ICounter imc =  p_schema.addCounter( p_ssId, IMC, IMC_FRIENDLY, IMC_DESC,
                                            0, IMC_UNIT );
        ICounter omc =  p_schema.addCounter( p_ssId, OMC, OMC_FRIENDLY, OMC_DESC,
                                            0, OMC_UNIT );
        ICounter ibc =  p_schema.addCounter( p_ssId, IBC, IBC_FRIENDLY, IBC_DESC,
                                            0, IBC_UNIT );
        ICounter obc =  p_schema.addCounter( p_ssId, OBC, OBC_FRIENDLY, OBC_DESC,
                                            0, OBC_UNIT );
        ICounter dmc =  p_schema.addCounter( p_ssId, DMC, DMC_FRIENDLY, DMC_DESC,
                                             0, DMC_UNIT );
        ICounter tmc =  p_schema.addCounter( p_ssId, TMC, TMC_FRIENDLY, TMC_DESC,
                                             0, TMC_UNIT );
        ICounter arc =  p_schema.addCounter( p_ssId, ARC, ARC_FRIENDLY, ARC_DESC,
                                             0 );
        ICounter cc  =  p_schema.addCounter( p_ssId, CC, CC_FRIENDLY, CC_DESC,
                                             0 );

        // Attribute flags for the numeric counters
        ICounter[] ctrs = new ICounter[] {pmc, pms, imr, omr, ibr, obr, imc, omc, ibc, obc, dmc, tmc, arc, cc};

        // All fourteen numeric counters, from pmc through cc, receive attribute 262 in one call.
        CounterUtils.addAttribute( 262, ctrs );

        ctrs = new ICounter[] {tmp, stat, name};
        // The three descriptive counters, name, isTemp and isStatic, receive attribute 4 here and
        // attribute 512 in the next call; the different array order does not change which counters
        // are tagged.
        CounterUtils.addAttribute( 4, ctrs );

        ctrs = new ICounter[] {name, tmp, stat};
        CounterUtils.addAttribute( 512, ctrs );

    }

/* (non-Javadoc)
     * @see com.talnoro.ghviewer.plugins.ems.EMSSubDatasource#poll(com.talnoro.ghviewer.plugins.ems.EMSServer)
     */
    @Override
    public Message poll( EMSServer server ) throws TibjmsAdminException {
        // Collects the statistics of each queue that passes the filter

        Message queues = new DefaultMessage();

        // The queue list is fetched again on every poll; a TibjmsAdminException here propagates
        // out of poll, and no partial result is returned.
        QueueInfo[] queueList = server.getQueues();
        for (int i=0; i<queueList.length; i++ ){
            QueueInfo info = queueList[i];
            // Queues that fail the filter are skipped before any delta is built, so their stored
            // totals stay unchanged; the first poll after a queue starts passing compares against
            // whatever was last stored for its name.
            if( !checkFilterPass( info.getName()))
                continue;

            // The inbound and outbound StatData are read once and shared by the delta calculation
            // and the rate fields, so both come from the same snapshot.
            StatData in = info.getInboundStatistics();
            StatData out = info.getOutboundStatistics();
            try {
                // The constructor reads the previous totals for this name, stores the current
                // ones, and only then checks them, so even a calibrating sample primes the next
                // poll. For example, a stored inbound total of 1000 and a current total of 1250
                // gives an IMC of 250. A current total below the stored one throws, and the next
                // poll then measures from the new lower value.
                EMSDeltaStatistics deltaStats = new EMSDeltaStatistics(this, info.getName(), in, out);

                Message queue = new DefaultMessage();

                // Only the name field is given an explicit type; each other field is built from
                // its value alone.
                queue.add( new MessageField( NAME, info.getName(), NativeTypes.STRING.getType() ) );

                queue.add( new MessageField( TMP, info.isTemporary() ) );
                queue.add( new MessageField( STATIC, info.isStatic() ) );

                // The delivered, in-transit, receiver and consumer counts are copied straight from
                // the QueueInfo snapshot, with no differencing.
                queue.add( new MessageField( DMC, info.getDeliveredMessageCount() ) );
                queue.add( new MessageField( TMC, info.getInTransitMessageCount() ) );
                queue.add( new MessageField( ARC, info.getReceiverCount() ) );
                queue.add( new MessageField( CC,  info.getConsumerCount() ) );

                // The pending count and size describe the queue at this moment, so they are also
                // copied as they are.
                queue.add( new MessageField( PMC, info.getPendingMessageCount() ) );
                queue.add( new MessageField( PMS, info.getPendingMessageSize() ) );

                // The rates are taken directly from the EMS StatData rather than derived from the
                // deltas below.
                queue.add( new MessageField( IMR, in.getMessageRate() ) );
                queue.add( new MessageField( OMR, out.getMessageRate() ) );
                queue.add( new MessageField( IBR, in.getByteRate() ) );
                queue.add( new MessageField( OBR, out.getByteRate() ) );

                // These four values are the increases since the previous poll, as computed above,
                // not the EMS running totals.
                queue.add( new MessageField( IMC, deltaStats.getInboundTotalMessageCount() ) );
                queue.add( new MessageField( OMC, deltaStats.getOutboundTotalMessageCount() ) );
                queue.add( new MessageField( IBC, deltaStats.getInboundTotalBytesCount() ) );
                queue.add( new MessageField( OBC, deltaStats.getOutboundTotalBytesCount() ) );

                // Every queue is added under the same field name "queue", so the result is a
                // repeated list of queue submessages in the order getQueues returned them.
                queues.add( new MessageField("queue", queue, NativeTypes.MESSAGE.getType() ));
            }
            catch( EMSStatisticsException ex ) {
                // A calibrating queue is left out of this poll and logged at FINER as "[Queue:
                // <name>] " followed by the exception message, and the loop goes on to the
                // remaining queues.
                getLogger().log( Level.FINER, new StringBuilder( "[Queue: " ).append( info.getName() ).append( "] " ).append( ex.getMessage() ).toString() );
            }
        }

        // The returned message is empty when there are no queues, or when every queue was filtered
        // out or still calibrating.
        return queues;
    }

}
