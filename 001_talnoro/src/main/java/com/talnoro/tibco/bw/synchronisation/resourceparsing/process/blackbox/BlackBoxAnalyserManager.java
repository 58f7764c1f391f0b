/*
 * Maps a process activity to a new analyser by comparing its type string against a fixed set of
 * AE, HTTP, JMS, RV, SOAP and TCP plugin type names. A null activity selects the private process
 * analyser. Every call builds a fresh instance, so no analyser is shared between callers.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae.AEPublisherBlackboxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae.AERPCServerBlackboxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae.AESubscriberBlackboxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.http.HTTPBlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.jms.JMSQueueBlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.jms.JMSTopicBlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.privateprocess.PrivateProcessBlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.rv.RVBlackboxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.soap.SOAPBlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.tcp.TCPBlackBoxAnalyser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

public class BlackBoxAnalyserManager {

    /**
     * Same type string that the JMS queue branch of the lookup compares against.
     */
    public static final String COM_TIBCO_PLUGIN_JMS_JMS_QUEUE_EVENT_SOURCE = "com.tibco.plugin.jms.JMSQueueEventSource";

    /**
     * Matching uses equals, so it is exact and case-sensitive:
     * com.tibco.plugin.jms.JMSQueueEventSource yields a JMS queue analyser, while any other
     * spelling falls through. The branches are checked in order, but the type names are all
     * distinct, so at most one can match.
     */
    public static BlackBoxAnalyser getBlackBoxAnalyser( ProcessActivity processActivity )  {
        // A missing activity is treated as a private process call rather than as an error.
        if (processActivity == null) {
            return new PrivateProcessBlackBoxAnalyser();
        }else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.ae.AEPublisherActivity" ) ) {
            return new AEPublisherBlackboxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.ae.AESubscriberActivity" ) ) {
            return new AESubscriberBlackboxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.ae.AERPCServerActivity" ) ) {
            return new AERPCServerBlackboxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.http.HTTPEventSource" ) ) {
          return new HTTPBlackBoxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.jms.JMSQueueEventSource" ) ) {
          return new JMSQueueBlackBoxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.jms.JMSTopicEventSource" ) ) {
            return new JMSTopicBlackBoxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.tibrv.RVEventSource" ) ) {
            return new RVBlackboxAnalyser();
          } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.soap.SOAPEventSource" ) ) {
            return new SOAPBlackBoxAnalyser();
        } else if ( processActivity != null && processActivity.getType().equals( "com.tibco.plugin.tcp.TCPEventSource" ) ) {
            return new TCPBlackBoxAnalyser();
        }
        // Unrecognised activity types give null, so callers must check the result before calling
        // populateOperation.
        return null;
    }

}
