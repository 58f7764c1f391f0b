/*
 * Builds the counter schema for a server datasource. The factory creates the server-level schema,
 * three sub-sources for topics, queues and routes are added to it, and each sub-source is filled
 * in by its own datasource class. The server's own counters are then added one by one under the
 * server key, each with a key constant, name and description text and, for many of them, a unit.
 * Finally the kept counter handles are gathered into overlapping groups, and each group is handed
 * one attribute value through CounterUtils. The string constants serve as counter keys, and the
 * FRIENDLY, DESCRIPTION and UNIT constants hold the text and units used for the traffic counters.
 */
package com.talnoro.ghviewer.plugins.ems;

import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.IDatasourceSchemaFactory;
import com.talnoro.ghviewer.api.unit.Unit;
import com.talnoro.ghviewer.api.unit.UnitConstants;
import com.talnoro.tibco.nls.GHMessages;

public class EMSCounters
{
    /**
     * Key of the counter holding the server name; it is added under the server key, not as a
     * sub-source of its own.
     */
    public static final String BROKER = "broker";

    /**
     * Sub-source keys: each is passed both to addSubSource and to the matching datasource's
     * initialiseCounters, so both calls must use the same constant.
     */
    public static final String SS_ROUTE = "route";

    public static final String SS_QUEUE = "queue";

    public static final String SS_TOPIC = "topic";


    /**
     * Key of the top-level schema and of every server counter added below; the constants that
     * follow are the keys of those counters.
     */
    public static final String SS_SERVER = "server";
    public static final String TIME = "time";
    public static final String STATUS = "status";
    public static final String BACKUP = "backup";
    public static final String CFG = "cfg";
    public static final String START = "strt";
    public static final String STATE = "state";
    public static final String UP = "up";
    public static final String URL = "url";
    public static final String VER = "ver";
    public static final String LIC = "lic";
    public static final String MAX_CONN = "maxConn";
    public static final String TOTAL_CONN = "totalConn";
    public static final String DUR_CONN = "durConn";
    public static final String ASM = "asm";
    public static final String MSG_DSK_RR = "msgDskrr";
    public static final String MSG_DSK_WR = "msgDskwr";
    public static final String MIN_ASTORE = "minAStore";
    public static final String STORE_DIR = "storeDir";
    public static final String MIN_STORE = "minStore";
    public static final String MIN_FILE = "minAStoreFile";
    public static final String MGR_SZ = "syncMgrSz";
    public static final String FSYNC = "fsync";
    public static final String TRUNC = "trunc";
    public static final String F_TYPE = "filtType";
    public static final String F_VAL = "filtVal";
    public static final String TRACE_TARG = "traceTarg";
    public static final String HB_WAIT = "hbWait";
    public static final String READ_FILES = "secReadFiles";
    public static final String HB_LEN = "hbMsgLen";
    public static final String REC_TIME = "recTimeout";
    public static final String LOG_MAX = "logMaxSz";
    public static final String LOG_FILE = "logFile";
    public static final String LOG_SZ = "logSz";
    public static final String LOG_TRACE = "logTrace";
    public static final String CON_TRACE = "conTrace";
    public static final String MAX_MSG = "maxMsgMem";
    public static final String MAX_STATS = "maxStatsMem";
    public static final String MSG_MEM = "msgMem";
    public static final String MEM_POOL = "msgMemPooled";

    /**
     * Keys for the traffic and pending-message counters; each has FRIENDLY, DESCRIPTION and UNIT
     * constants below that initialiseCounters passes to addCounter.
     */
    public static final String OBR = "obr";
    public static final String IBR = "ibr";
    public static final String IMR = "imr";
    public static final String IMC = "imc";
    public static final String OMR = "omr";
    public static final String OMC = "omc";
    public static final String PMC = "pmc";
    public static final String PMS = "pms";

    /**
     * Queue and topic count keys; unlike the traffic keys they have no unit constant and are added
     * without a unit.
     */
    public static final String QC = "qc";
    public static final String TC = "tc";

    /**
     * Read from GHMessages when the class initialises; these are the same values passed as name
     * and description to addCounter.
     */
    public static final String TOTAL_CONN_FRIENDLY = GHMessages.EMSCounters_totalConn;
    public static final String TOTAL_CONN_DESCRIPTION = GHMessages.EMSCounters_connNumberToServer;
    public static final String DUR_CONN_FRIENDLY = GHMessages.EMSCounters_durableConn;
    public static final String DUR_CONN_DESCRIPTION = GHMessages.EMSCounters_serverdurableSubcriberNumber;
    public static final String MSG_MEM_FRIENDLY =GHMessages.EMSCounters_memoryInUse;
    public static final String MSG_MEM_DESCRIPTION = GHMessages.EMSCounters_msgMemoryUse;
    /**
     * Byte amounts use UNIT_BYTES, rates use UNIT_BYTES_PER_SECOND or UNIT_MESSAGES_PER_SECOND,
     * and counts use UNIT_MESSAGES; the pairing of key and unit is fixed here rather than inside
     * initialiseCounters.
     */
    public static final Unit MSG_MEM_UNIT = UnitConstants.UNIT_BYTES;
    public static final String MEM_POOL_FRIENDLY = GHMessages.EMSCounters_memUsebyPooling;
    public static final String MEM_POOL_DESCRIPTION = GHMessages.EMSCounters_memUsebyMsgPool;
    public static final Unit MEM_POOL_UNIT = UnitConstants.UNIT_BYTES;
    public static final String OBR_FRIENDLY = GHMessages.EMSCounters_outboundByteRate;
    public static final String OBR_DESCRIPTION = GHMessages.EMSCounters_outboundByteRateDescript;
    public static final Unit OBR_UNIT = UnitConstants.UNIT_BYTES_PER_SECOND;
    public static final String IMR_FRIENDLY = GHMessages.EMSCounters_inboundMsgRate;
    public static final String IMR_DESCRIPTION = GHMessages.EMSCounters_inboundMsgRateDescript;
    public static final Unit IMR_UNIT = UnitConstants.UNIT_MESSAGES_PER_SECOND;
    public static final String IMC_FRIENDLY = GHMessages.EMSCounters_inboundMsgCount;
    public static final String IMC_DESCRIPTION = GHMessages.EMSCounters_inboundMsgCountDescript;
    public static final Unit IMC_UNIT = UnitConstants.UNIT_MESSAGES;
    public static final String OMR_FRIENDLY = GHMessages.EMSCounters_outboundMsgRate;
    public static final String OMR_DESCRIPTION = GHMessages.EMSCounters_outboundMsgRateDescript;
    public static final Unit OMR_UNIT = UnitConstants.UNIT_MESSAGES_PER_SECOND;
    public static final String OMC_FRIENDLY = GHMessages.EMSCounters_outboundMsgCount;
    public static final String OMC_DESCRIPTION = GHMessages.EMSCounters_outboundMsgCountDescript;
    public static final Unit OMC_UNIT = UnitConstants.UNIT_MESSAGES;
    public static final String PMC_FRIENDLY = GHMessages.EMSCounters_pendingMsgCount;
    public static final String PMC_DESCRIPTION = GHMessages.EMSCounters_pendingMsgCountDescript;
    public static final Unit PMC_UNIT = UnitConstants.UNIT_MESSAGES;
    public static final String PMS_FRIENDLY = GHMessages.EMSCounters_pendingMsgSize;
    public static final String PMS_DESCRIPTION = GHMessages.EMSCounters_pendingMsgSizeDescript;
    public static final Unit PMS_UNIT = UnitConstants.UNIT_BYTES;
    public static final String IBR_FRIENDLY = GHMessages.EMSCounters_inboundByteRate;
    public static final String IBR_DESCRIPTION = GHMessages.EMSCounters_inboundByteRateDescript;
    public static final Unit IBR_UNIT = UnitConstants.UNIT_BYTES_PER_SECOND;


    public static final String QC_FRIENDLY = GHMessages.EMSCounters_queueCount;
    public static final String QC_DESCRIPTION = GHMessages.EMSCounters_queueCountDescript;
    public static final String TC_FRIENDLY = GHMessages.EMSCounters_topicCount;
    public static final String TC_DESCRIPTION = GHMessages.EMSCounters_topicCountDescript;

    /**
     * Returns a new schema from the factory holding all server and sub-source counters. A
     * DatasourceSchemaException thrown by any step propagates, and no schema is returned. The
     * attribute groups are applied only after every counter exists, because the groups are built
     * from the handles that addCounter returns.
     */
    public static IDatasourceSchema initialiseCounters(IDatasourceSchemaFactory p_factory)
    throws DatasourceSchemaException
    {

	IDatasourceSchema schema = p_factory.createDatasourceSchema(SS_SERVER, GHMessages.EMSCounters_emsServerData,
	        GHMessages.EMSCounters_emsServerDataDescript);
	// The sub-sources are registered before their initialisers run, and each initialiser is given
	// the same key that was just registered.
	schema.addSubSource(SS_TOPIC, GHMessages.EMSCounters_emsTopicData, GHMessages.EMSCounters_emsTopicDataDescript);
	schema.addSubSource(SS_QUEUE, GHMessages.EMSCounters_emsQueueData, GHMessages.EMSCounters_emsQueueDataDescript);
	schema.addSubSource(SS_ROUTE, GHMessages.EMSCounters_emsRouteData, GHMessages.EMSCounters_emsRouteDataDescript);
	EMSTopicDatasource.initialiseCounters(SS_TOPIC, schema);
	EMSQueueDatasource.initialiseCounters(SS_QUEUE, schema);
	EMSRouteDatasource.initialiseCounters(SS_ROUTE, schema);

	// The addCounter overload used depends on whether a unit and extra numeric arguments are
	// given. The returned handle is kept wherever the grouping step at the end needs it.
	ICounter status = schema.addCounter(SS_SERVER, STATUS, GHMessages.EMSCounters_status1, GHMessages.EMSCounters_status2, 4, 10);
	// BACKUP and, further down, MIN_FILE are added without keeping the returned handle, so neither
	// appears in any attribute group below.
	schema.addCounter(SS_SERVER, BACKUP, GHMessages.EMSCounters_backupServerName, GHMessages.EMSCounters_backupServerNameDescript, 4, 20,
	                8, UnitConstants.UNIT_HOST);
	ICounter cfg = schema.addCounter(SS_SERVER, CFG, GHMessages.EMSCounters_configFileName, GHMessages.EMSCounters_configFileNameDescript, 4,
	                50);
	ICounter broker = schema.addCounter(SS_SERVER, BROKER, GHMessages.EMSCounters_serverName, GHMessages.EMSCounters_serverNameDescript, 4,
	                50, 1, UnitConstants.UNIT_HOST);
	ICounter start = schema.addCounter(SS_SERVER, START, GHMessages.EMSCounters_serverStartTime, GHMessages.EMSCounters_serverStartTimeDescript, 2,
	                UnitConstants.UNIT_DATE);
	ICounter state = schema.addCounter(SS_SERVER, STATE, GHMessages.EMSCounters_serverState, GHMessages.EMSCounters_serverStateDescript, 4,
	                20);
	ICounter up = schema.addCounter(SS_SERVER, UP, GHMessages.EMSCounters_serverUptime, GHMessages.EMSCounters_serverUptimeDescript, 0,
	                UnitConstants.UNIT_SECONDS_TOTAL);
	ICounter url = schema.addCounter(SS_SERVER, URL, GHMessages.EMSCounters_serverUrl, GHMessages.EMSCounters_serverUrlDescript,
	                4, 20, UnitConstants.UNIT_URL);
	// This counter's key is the literal "hostIP" rather than a class constant, so code looking it
	// up must use that exact string.
	ICounter ip = schema.addCounter(SS_SERVER, "hostIP", GHMessages.EMSCounters_serverIp, GHMessages.EMSCounters_serverIpDescript, 4,
	                20, UnitConstants.UNIT_IP_ADDRESS);
	ICounter ver = schema.addCounter(SS_SERVER, VER, GHMessages.EMSCounters_serverVersion, GHMessages.EMSCounters_serverVersionDescript, 4,
	                20);
	ICounter lic = schema.addCounter(SS_SERVER, LIC, GHMessages.EMSCounters_serverLicenced, GHMessages.EMSCounters_serverLicencedDescript, 4,
	                20);
	// MAX_CONN, TOTAL_CONN and DUR_CONN use the shortest overload, with no unit; the latter two
	// take their text from the public FRIENDLY and DESCRIPTION constants rather than from
	// GHMessages directly.
	ICounter mConn = schema.addCounter(SS_SERVER, MAX_CONN, GHMessages.EMSCounters_maxConn, GHMessages.EMSCounters_maxConnDescript, 0);
	ICounter tConn = schema.addCounter(SS_SERVER, TOTAL_CONN, TOTAL_CONN_FRIENDLY, TOTAL_CONN_DESCRIPTION, 0);
	ICounter dConn = schema.addCounter(SS_SERVER, DUR_CONN, DUR_CONN_FRIENDLY, DUR_CONN_DESCRIPTION, 0);
	ICounter asm = schema.addCounter(SS_SERVER, ASM, GHMessages.EMSCounters_currentAsynMsgSize, GHMessages.EMSCounters_currentAsynMsgSizeDescript, 0,
	                UnitConstants.UNIT_BYTES);
	ICounter mdrr = schema.addCounter(SS_SERVER, MSG_DSK_RR, GHMessages.EMSCounters_msgDiskreadRate, GHMessages.EMSCounters_msgDiskreadRateDescript, 0,
	                UnitConstants.UNIT_BYTES_PER_SECOND);
	ICounter mdwr = schema.addCounter(SS_SERVER, MSG_DSK_WR, GHMessages.EMSCounters_msgDiskWriteRate, GHMessages.EMSCounters_msgDiskWriteRateDescript, 0,
	                UnitConstants.UNIT_BYTES_PER_SECOND);
	ICounter mAStr = schema.addCounter(SS_SERVER, MIN_ASTORE, GHMessages.EMSCounters_asyncStoreMinSize, GHMessages.EMSCounters_asyncStoreMinSizeDescript, 0,
	                UnitConstants.UNIT_BYTES);
	ICounter sDir = schema.addCounter(SS_SERVER, STORE_DIR, GHMessages.EMSCounters_serverDir, GHMessages.EMSCounters_serverDirDescript, 4,
	                40);
	ICounter mStr = schema.addCounter(SS_SERVER, MIN_STORE, GHMessages.EMSCounters_minStoreSize, GHMessages.EMSCounters_minStoreSizeDescript, 0,
	                UnitConstants.UNIT_BYTES);
	// The handle for MIN_FILE is dropped here, the second of the two counters left out of every
	// group.
	schema.addCounter(SS_SERVER, MIN_FILE, GHMessages.EMSCounters_minAsyncSize, GHMessages.EMSCounters_minAsyncSizeDescript, 0,
	                UnitConstants.UNIT_BYTES);
	ICounter mgrSz = schema.addCounter(SS_SERVER, MGR_SZ, GHMessages.EMSCounters_currentSyncMsgStrSize, GHMessages.EMSCounters_currentSyncMsgStrSizeDescript,
	                0,
	                UnitConstants.UNIT_BYTES);
	ICounter fsync = schema.addCounter(SS_SERVER, FSYNC, GHMessages.EMSCounters_fsyncModeEnabled, GHMessages.EMSCounters_fsyncModeEnabledDescript, 8);
	ICounter trunc = schema.addCounter(SS_SERVER, TRUNC, GHMessages.EMSCounters_truncateStrFile, GHMessages.EMSCounters_truncateStrFileDescript, 8);
	ICounter fType = schema.addCounter(SS_SERVER, F_TYPE, GHMessages.EMSCounters_clientFilterType, GHMessages.EMSCounters_clientFilterTypeDescript, 4,
	                20);
	ICounter fVal = schema.addCounter(SS_SERVER, F_VAL, GHMessages.EMSCounters_clientFilterValue, GHMessages.EMSCounters_clientFilterValueDescript, 4,
	                20, 8);
	ICounter traceTarg = schema.addCounter(SS_SERVER, TRACE_TARG, GHMessages.EMSCounters_clientTraceTarget, GHMessages.EMSCounters_clientTraceTargetDescript,
	                4, 20);
	ICounter hbWt = schema.addCounter(SS_SERVER, HB_WAIT, GHMessages.EMSCounters_backupServerHBMsgWaitTime, GHMessages.EMSCounters_backupServerHBMsgWaitTimeDescript, 0,
	                UnitConstants.UNIT_SECONDS);
	ICounter rFiles = schema.addCounter(SS_SERVER, READ_FILES, GHMessages.EMSCounters_secServerResendFile, GHMessages.EMSCounters_secServerResendFileDescript, 8);
	ICounter hbLen = schema.addCounter(SS_SERVER, HB_LEN, GHMessages.EMSCounters_heartbeatMsgLength, GHMessages.EMSCounters_heartbeatMsgLengthDescript, 0,
	                UnitConstants.UNIT_SECONDS);
	ICounter rTime = schema.addCounter(SS_SERVER, REC_TIME, GHMessages.EMSCounters_reconnectTimeout, GHMessages.EMSCounters_reconnectTimeoutDescript, 0,
	                UnitConstants.UNIT_SECONDS);
	ICounter logMax = schema.addCounter(SS_SERVER, LOG_MAX, GHMessages.EMSCounters_logFileMaxSize, GHMessages.EMSCounters_logFileMaxSizeDescript, 0);
	ICounter logF = schema.addCounter(SS_SERVER, LOG_FILE, GHMessages.EMSCounters_logFilename, GHMessages.EMSCounters_logFilenameDescript, 4,
	                20, 8);
	ICounter logFsz = schema.addCounter(SS_SERVER, LOG_SZ, GHMessages.EMSCounters_logFileSize, GHMessages.EMSCounters_logFileSizeDescript, 4,
	                20);
	ICounter logTrace = schema.addCounter(SS_SERVER, LOG_TRACE, GHMessages.EMSCounters_traceLoggerFileSett, GHMessages.EMSCounters_traceLoggerFileSettDescript,
	                4, 100);
	ICounter conTrace = schema.addCounter(SS_SERVER, CON_TRACE, GHMessages.EMSCounters_traceLoggerConsoleSett, GHMessages.EMSCounters_traceLoggerConsoleSettDescript,
	                4,
	                100);
	ICounter mMsg = schema.addCounter(SS_SERVER, MAX_MSG, GHMessages.EMSCounters_maxMsgMemory, GHMessages.EMSCounters_maxMsgMemoryDescript, 0,
	                UnitConstants.UNIT_BYTES);
	ICounter mStats = schema.addCounter(SS_SERVER, MAX_STATS, GHMessages.EMSCounters_maxMemForCollectState, GHMessages.EMSCounters_maxMemForCollectStateDescript, 0,
	                UnitConstants.UNIT_BYTES);
	// From here on the counters take their name, description and unit from the class constants, so
	// any other code using those constants sees the same values.
	ICounter mMem = schema.addCounter(SS_SERVER, MSG_MEM, MSG_MEM_FRIENDLY, MSG_MEM_DESCRIPTION, 0, MSG_MEM_UNIT);
	ICounter mPool = schema.addCounter(SS_SERVER, MEM_POOL, MEM_POOL_FRIENDLY, MEM_POOL_DESCRIPTION, 0, MEM_POOL_UNIT);
	ICounter obr = schema.addCounter(SS_SERVER, OBR, OBR_FRIENDLY, OBR_DESCRIPTION, 0, OBR_UNIT);
	ICounter ibr = schema.addCounter(SS_SERVER, IBR, IBR_FRIENDLY, IBR_DESCRIPTION, 0, IBR_UNIT);
	ICounter omr = schema.addCounter(SS_SERVER, OMR, OMR_FRIENDLY, OMR_DESCRIPTION, 0, OMR_UNIT);
	ICounter omc = schema.addCounter(SS_SERVER, OMC, OMC_FRIENDLY, OMC_DESCRIPTION, 0, OMC_UNIT);
	ICounter imr = schema.addCounter(SS_SERVER, IMR, IMR_FRIENDLY, IMR_DESCRIPTION, 0, IMR_UNIT);
	ICounter imc = schema.addCounter(SS_SERVER, IMC, IMC_FRIENDLY, IMC_DESCRIPTION, 0, IMC_UNIT);
	ICounter pmc = schema.addCounter(SS_SERVER, PMC, PMC_FRIENDLY, PMC_DESCRIPTION, 0, PMC_UNIT);
	ICounter pms = schema.addCounter(SS_SERVER, PMS, PMS_FRIENDLY, PMS_DESCRIPTION, 0, PMS_UNIT);

	// QC and TC sit on the server schema even though queues and topics also have their own
	// sub-sources.
	ICounter qc = schema.addCounter(SS_SERVER, QC, QC_FRIENDLY, QC_DESCRIPTION, 0);
	ICounter tc = schema.addCounter(SS_SERVER, TC, TC_FRIENDLY, TC_DESCRIPTION, 0);

	// The first two groups split the kept handles with no overlap: 34 here and 14 in the next
	// array, 48 in all. A new counter stored in a variable must be added to one of them to receive
	// either attribute.
	ICounter ctrs[] =
	{
	    status, cfg, start, state, up, url, ip, ver, lic, mConn, fType,
	    fVal, traceTarg, fsync, trunc, sDir, hbWt, rFiles, hbLen, rTime, logMax, logF, logFsz, logTrace, conTrace, broker,
	    asm, mdrr, mdwr, mAStr, mStr, mgrSz, mMsg, mStats
	};
	// CounterUtils.addAttribute is handed the value and the whole array in a single call.
	CounterUtils.addAttribute(4, ctrs);

	// ctrs is pointed at a new array rather than overwritten element by element, so the array
	// already passed for the first group keeps its contents.
	ctrs = new ICounter[]
	{
	    tConn, dConn, mMem, mPool,
	    obr, imr, imc, omr, omc, pmc, pms, ibr, qc, tc
	};
	// The connection totals, memory-in-use, traffic and queue and topic count counters get 258
	// instead of 4.
	CounterUtils.addAttribute(258, ctrs);

	// The later groups overlap the first: broker and ip receive 4 above, then 128 here and 512
	// below, so each is passed to addAttribute three times.
	ctrs = new ICounter[]
	{
	    broker, ip
	};
	CounterUtils.addAttribute(128, ctrs);

	// cfg, url, ver and lic receive 512 on top of the 4 they got in the first group; broker and ip
	// are listed again after the 128 group.
	ctrs = new ICounter[]
	{
	    cfg, broker, url, ip, ver, lic
	};
	CounterUtils.addAttribute(512, ctrs);

	// The schema is returned with its sub-sources, counters and attributes in place; nothing is
	// stored on the class, so each call asks the factory for a new schema.
	return schema;
    }
}
