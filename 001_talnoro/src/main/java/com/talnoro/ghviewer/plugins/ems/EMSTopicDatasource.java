/*
 * Registers the schema counters for EMS topics and produces one nested message per topic on each
 * poll. initialiseCounters must declare every counter id under a sub-source before poll's messages
 * can match them, because poll reuses the same id constants as field names. poll asks the server
 * for its topics and drops those rejected by the inherited filter. For each remaining topic it
 * reads the live inbound and outbound rates from StatData and the running totals from an
 * EMSDeltaStatistics built for that topic. A topic whose statistics raise EMSStatisticsException
 * is logged and left out, and the others are still reported.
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
import com.tibco.tibjms.admin.StatData;
import com.tibco.tibjms.admin.TibjmsAdminException;
import com.tibco.tibjms.admin.TopicInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

public class EMSTopicDatasource extends EMSSubDatasource {
	/**
	 * These ids are both the schema counter ids and the field names poll writes, so renaming one
	 * means changing both uses at once.
	 */
	private static final String NAME                = "name";
	private static final String PMC                 = "pmc";
	private static final String PMS                 = "pms";
	private static final String IMR                 = "imr";
	private static final String OMR                 = "omr";
	private static final String IBR                 = "ibr";
	private static final String OBR                 = "obr";
	private static final String IMC                 = "imc";
	private static final String OMC                 = "omc";
	private static final String IBC                 = "ibc";
	private static final String OBC                 = "obc";
    private static final String DC                  = "dc";
    private static final String ADC                 = "adc";
    private static final String SC                  = "sc";
    private static final String TMP                 = "isTemp";
    private static final String STATIC              = "isStatic";

	/**
	 * Each measured counter has a display name, a description and a unit, and initialiseCounters
	 * passes all three for that counter.
	 */
	private static final String PMC_FRIENDLY        = GHMessages.EMSTopicDatasource_pendingMsgNmber;
	private static final String PMC_DESC            = GHMessages.EMSTopicDatasource_pendingMsgNmberDescript;
	private static final Unit   PMC_UNIT            = UnitConstants.UNIT_MESSAGES;

	private static final String PMS_FRIENDLY        = GHMessages.EMSTopicDatasource_pendingMsgSize;
	private static final String PMS_DESC            = GHMessages.EMSTopicDatasource_pendingMsgSizeDescript;
	private static final Unit   PMS_UNIT            = UnitConstants.UNIT_BYTES;

	private static final String IMR_FRIENDLY        = GHMessages.EMSTopicDatasource_inboundMsgRate;
	private static final String IMR_DESC            = GHMessages.EMSTopicDatasource_inboundMsgRateDescript;
	private static final Unit   IMR_UNIT            = UnitConstants.UNIT_MESSAGES_PER_SECOND;

	private static final String OMR_FRIENDLY        = GHMessages.EMSTopicDatasource_outboundMsgRate;
	private static final String OMR_DESC            = GHMessages.EMSTopicDatasource_outboundMsgRateDescript;
	private static final Unit   OMR_UNIT            = UnitConstants.UNIT_MESSAGES_PER_SECOND;

	private static final String IBR_FRIENDLY        = GHMessages.EMSTopicDatasource_inboundByteRate;
	private static final String IBR_DESC            = GHMessages.EMSTopicDatasource_inboundByteRateDescript;
	private static final Unit   IBR_UNIT            = UnitConstants.UNIT_BYTES_PER_SECOND;

	private static final String OBR_FRIENDLY        = GHMessages.EMSTopicDatasource_outboundByteRate;
	private static final String OBR_DESC            = GHMessages.EMSTopicDatasource_outboundByteRateDescript;
	private static final Unit   OBR_UNIT            = UnitConstants.UNIT_BYTES_PER_SECOND;

	private static final String IMC_FRIENDLY        = GHMessages.EMSTopicDatasource_inboundMsgCount;
	private static final String IMC_DESC            = GHMessages.EMSTopicDatasource_inboundMsgCountDescript;
	private static final Unit   IMC_UNIT            = UnitConstants.UNIT_MESSAGES;

	private static final String OMC_FRIENDLY        = GHMessages.EMSTopicDatasource_outboundMsgCount;
	private static final String OMC_DESC            = GHMessages.EMSTopicDatasource_outboundMsgCountDescript;
	private static final Unit   OMC_UNIT            = UnitConstants.UNIT_MESSAGES;

	private static final String IBC_FRIENDLY        = GHMessages.EMSTopicDatasource_inboundByteCount;
	private static final String IBC_DESC            = GHMessages.EMSTopicDatasource_inboundByteCountDescript;
	private static final Unit   IBC_UNIT            = UnitConstants.UNIT_BYTES;

	private static final String OBC_FRIENDLY        = GHMessages.EMSTopicDatasource_outboundByteCount;
	private static final String OBC_DESC            = GHMessages.EMSTopicDatasource_outboundByteCountDescript;
	private static final Unit   OBC_UNIT            = UnitConstants.UNIT_BYTES;

    /**
     * The three subscriber counters have only a display name and a description, and they are
     * registered without a unit.
     */
    private static final String DC_FRIENDLY         = GHMessages.EMSTopicDatasource_durableSubCount;
    private static final String DC_DESC             = GHMessages.EMSTopicDatasource_durableSubCountDescript;

    private static final String ADC_FRIENDLY        = GHMessages.EMSTopicDatasource_activeDurableSubCount;
    private static final String ADC_DESC            = GHMessages.EMSTopicDatasource_activeDurableSubCountDescript;

    private static final String SC_FRIENDLY         = GHMessages.EMSTopicDatasource_subscriberCount;
    private static final String SC_DESC             = GHMessages.EMSTopicDatasource_subscriberCountDescript;

	public EMSTopicDatasource(Logger logger, FilterGroup filter) {
		super(logger, filter);
	}
	
	/**
	 * Declares sixteen counters under p_ssId, then places them into attribute groups. A counter
	 * can belong to more than one group: name, tmp and stat each appear in two groups. Any
	 * DatasourceSchemaException from the schema ends the registration at the failing call.
	 */
	public static void initialiseCounters(String p_ssId, IDatasourceSchema p_schema) throws DatasourceSchemaException {
		// name, tmp and stat use addCounter overloads with different trailing arguments from the
		// numeric counters that follow.
		ICounter name = p_schema.addCounter(p_ssId, NAME,
                                            GHMessages.EMSTopicDatasource_topicName,
                                            GHMessages.EMSTopicDatasource_topicNameDescript,
												4, 100, 1);
		ICounter tmp = p_schema.addCounter(p_ssId, TMP,
                                           GHMessages.EMSTopicDatasource_isTemporary,
                                           GHMessages.EMSTopicDatasource_isTemporaryDescript,
												8);
		ICounter stat = p_schema.addCounter(p_ssId, STATIC,
                                            GHMessages.EMSTopicDatasource_isStatic,
                                            GHMessages.EMSTopicDatasource_isStaticDescript,
												8);
		ICounter pmc  = p_schema.addCounter(p_ssId, PMC,
                                            PMC_FRIENDLY,
                                            PMC_DESC,
												0, PMC_UNIT);
		ICounter pms  = p_schema.addCounter(p_ssId, PMS,
                                            PMS_FRIENDLY,
                                            PMS_DESC,
												0, PMS_UNIT);
		ICounter imr  = p_schema.addCounter(p_ssId, IMR,
                                            IMR_FRIENDLY,
                                            IMR_DESC,
												0, IMR_UNIT);
		ICounter omr  = p_schema.addCounter(p_ssId, OMR,
                                            OMR_FRIENDLY,
                                            OMR_DESC,
												0, OMR_UNIT);
		ICounter ibr  = p_schema.addCounter(p_ssId, IBR,
                                            IBR_FRIENDLY,
                                            IBR_DESC,
												0, IBR_UNIT);
		ICounter obr  = p_schema.addCounter(p_ssId, OBR,
                                            OBR_FRIENDLY,
                                            OBR_DESC,
												0, OBR_UNIT);
		ICounter imc  = p_schema.addCounter(p_ssId, IMC,
                                            IMC_FRIENDLY,
                                            IMC_DESC,
												0, IMC_UNIT);
		ICounter omc  = p_schema.addCounter(p_ssId, OMC,
                                            OMC_FRIENDLY,
                                            OMC_DESC,
												0, OMC_UNIT);
		ICounter ibc  = p_schema.addCounter(p_ssId, IBC,
                                            IBC_FRIENDLY,
                                            IBC_DESC,
												0, IBC_UNIT);
		ICounter obc  = p_schema.addCounter(p_ssId, OBC,
                                            OBC_FRIENDLY,
                                            OBC_DESC,
												0, OBC_UNIT);
        ICounter dc = p_schema.addCounter(p_ssId, DC,
                                          DC_FRIENDLY,
                                          DC_DESC,
                                          0);
        ICounter adc = p_schema.addCounter(p_ssId, ADC,
                                           ADC_FRIENDLY,
                                           ADC_DESC,
                                           0);
        ICounter sc = p_schema.addCounter(p_ssId, SC,
                                          SC_FRIENDLY,
                                          SC_DESC,
                                          0);
        // Holds the thirteen numeric statistics, which form the first group. The three descriptive
        // fields are not in this group.
        ICounter[] ctrs = {pmc, pms,							
						imr, omr,
						ibr, obr,
						imc, omc,
						ibc, obc,
                        dc, adc, sc};
		CounterUtils.addAttribute(262, ctrs);

		// The same three descriptive counters go into two further groups, listed in a different
		// order each time.
		ctrs = new ICounter[]{tmp, stat, name};
		CounterUtils.addAttribute(4, ctrs);

		ctrs = new ICounter[]{name, tmp, stat};
		CounterUtils.addAttribute(512, ctrs);
	}

	@Override
	public Message poll(EMSServer server) throws TibjmsAdminException {
		Message topics = new DefaultMessage();

		TopicInfo[] topicList = server.getTopics();
		for (int i = 0; i<topicList.length; i++) {
			TopicInfo info = topicList[i];
			
			// The verdict for each name is computed once and then read from the cache, so later
			// polls do not call the filter again for names already seen.
			if (checkFilterPass(info.getName())) {	// Check to see if we care about this one
				StatData in = info.getInboundStatistics();
				StatData out = info.getOutboundStatistics();
				
				// The try covers both the delta construction and the delta getters, so an
				// EMSStatisticsException from either one skips only this topic.
				try {
					// Each topic gets its own delta object, keyed by the topic name and given this
					// datasource together with the current inbound and outbound StatData.
					EMSDeltaStatistics deltaStats = new EMSDeltaStatistics(this, info.getName(), in, out);
					
					Message topic = new DefaultMessage();
					
					// Only the name field is given an explicit string type. The other fields take
					// whatever type MessageField picks for the value passed in.
					topic.add(new MessageField(NAME, info.getName(), NativeTypes.STRING.getType()));
					topic.add(new MessageField(TMP, info.isTemporary()));
					topic.add(new MessageField(STATIC, info.isStatic()));
	                topic.add(new MessageField(ADC, info.getActiveDurableCount()));
	                topic.add(new MessageField(DC, info.getDurableCount()));
	                topic.add(new MessageField(SC, info.getSubscriberCount()));
	                topic.add(new MessageField(PMC, info.getPendingMessageCount()));
					topic.add(new MessageField(PMS, info.getPendingMessageSize()));
					// Rates are copied directly from the server's StatData snapshot. The four
					// counts below come from the delta object.
					topic.add(new MessageField(IMR, in.getMessageRate()));
					topic.add(new MessageField(OMR, out.getMessageRate()));
					topic.add(new MessageField(IBR, in.getByteRate()));
					topic.add(new MessageField(OBR, out.getByteRate()));
					// Total counts come from deltaStats and not from StatData, so they depend on
					// how EMSDeltaStatistics tracks this topic between polls.
					topic.add(new MessageField(IMC, deltaStats.getInboundTotalMessageCount()));
					topic.add(new MessageField(OMC, deltaStats.getOutboundTotalMessageCount()));
					topic.add(new MessageField(IBC, deltaStats.getInboundTotalBytesCount()));
					topic.add(new MessageField(OBC, deltaStats.getOutboundTotalBytesCount()));
	
					// The per-topic message is nested as a MESSAGE-typed field, which keeps the
					// sixteen values of each topic together.
					topics.add(new MessageField("topic", topic, NativeTypes.MESSAGE.getType()));
				} catch (EMSStatisticsException ex) {
					// Logged at FINER with the topic name as a prefix, so a topic that is skipped
					// over and over stays quiet at the default log levels.
					getLogger().log(Level.FINER, new StringBuilder("[Topic: ").append(info.getName()).append("] ").append(ex.getMessage()).toString());
				}
			}
		}
		
		// If no topics pass the filter, or none produce statistics, the returned message is empty
		// but not null.
		return topics;
	}
}
