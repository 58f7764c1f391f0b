/*
 * Shared keys and labels for Rendezvous configuration and messages: field and config path names,
 * localised display labels, transport type names and availability codes.
 */
package com.talnoro.a3.tibco.rvutils;

import com.talnoro.tibco.nls.GHMessages;

public class TibrvConstants
{
	public static final String SUBJECT = "subject";
    public static final String REPLY_SUBJECT = "replySubject";    

    /**
     * These display labels are looked up from the message bundle, unlike the path keys, which are
     * fixed strings.
     */
    public static final String SUBJECT_UC = GHMessages.TibrvConstants_subject;
    public static final String REPLY_SUBJECT_UC = GHMessages.TibrvConstants_replySbj;
    public static final String GENERATE_INBOX_UC = "Generate Inbox"; //$NON-NLS-1$

    public static final String SERVICE_PATH = "service";
    public static final String NETWORK_PATH = "network";
    public static final String DAEMON_PATH = "daemon";
    public static final String TYPE_PATH = "type";
    public static final String GENERATE_INBOX = "generateInbox";

    public static final String CMNAME_PATH = "certifiedName";
    public static final String TRACKING_ID = "trackingId";
    public static final String REQUESTOLD_PATH = "requireOldMessages";
    public static final String LEDGERNAME_PATH = "ledgerFileName";
   public static final String SYNCLEDGER_PATH = "syncLedger";
    public static final String RELAYAGENT_PATH = "relayAgent";

    /**
     * Holds the same key as CMNAME_PATH, so both settings read and write one config entry.
     */
    public static final String CMQNAME_PATH = "certifiedName";
    public static final String WORKERWEIGHT_PATH = "workerWeight";
    public static final String WORKERTASKS_PATH = "workerTasks";
    public static final String SCHEDULERWEIGHT_PATH = "schedulerWeight";
    public static final String SCHEDULERHEARTBEAT_PATH = "schedulerHeartbeat";
    public static final String SCHEDULERACTIVATION_PATH = "schedulerActivation";
 
    public static final String GROUP_ID = "groupID";
    public static final String SEED_URL = "seedURL";

    /**
     * Alias of SUBJECT, so a listener's configured subject is stored under the same key as a
     * message's subject field.
     */
    public static final String LISTENERSUBJECT_PATH = SUBJECT;


    /**
     * Names of the three transport types, plain, certified and certified-queue, matching the
     * groups of paths above.
     */
    public static final String RV = "RV";
    public static final String RVCM = "RVCM";
    public static final String RVCMQ = "RVCMQ";

    /**
     * Availability codes, numbered 0, 1 and 2 in this order.
     */
    public static int UNINITIALISED = 0;
    public static int UNAVAILABLE = 1;
    public static int AVAILABLE = 2;
}
