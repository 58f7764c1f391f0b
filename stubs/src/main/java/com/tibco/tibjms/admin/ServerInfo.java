/**
 * Stand-in for TIBCO EMS' ServerInfo: a snapshot of the stand-in server's state, counts and rates, read from its live
 * broker (queue, topic, pending and durable figures from the queues and topics listed with it). What the stand-in has
 * no such thing for answers plainly: no fault-tolerant backup, no disk store, no log file, no client tracing, no
 * connection limit.
 */
package com.tibco.tibjms.admin;

import java.io.Serializable;

import org.apache.activemq.ActiveMQConnectionMetaData;
import org.apache.activemq.usage.MemoryUsage;

import com.tibco.tibjms.TibjmsServer;

public class ServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_name;
	private final String m_url;
	private final boolean m_running;
	private final long m_startTime;
	private final long m_upTime;
	private final int m_connectionCount;
	private final long[] m_inbound;
	private final long[] m_outbound;
	private final long m_memoryUsage;
	private final long m_memoryLimit;
	private final String m_storeDirectory;
	private final int m_queueCount;
	private final int m_topicCount;
	private final int m_durableCount;
	private final long m_pendingCount;
	private final long m_pendingSize;

	ServerInfo(TibjmsServer server, QueueInfo[] queues, TopicInfo[] topics) {
		m_name = server.getName();
		m_url = server.getURL();
		m_running = server.isRunning();
		m_startTime = server.getStartTime();
		m_upTime = System.currentTimeMillis() - m_startTime;
		m_connectionCount = server.getConnectionCount();
		m_inbound = server.getTraffic().get(true);
		m_outbound = server.getTraffic().get(false);
		MemoryUsage memory = server.getBrokerService().getSystemUsage().getMemoryUsage();
		m_memoryUsage = memory.getUsage();
		m_memoryLimit = memory.getLimit();
		// The ActiveMQ broker's data directory stands in for the EMS store directory; the store
		// sizes, minimums and disk rates below stay zero rather than measuring it.
		m_storeDirectory = server.getBrokerService().getDataDirectoryFile().getPath();
		m_queueCount = queues.length;
		m_topicCount = topics.length;
		int durables = 0;
		long pendingCount = 0;
		long pendingSize = 0;
		for (QueueInfo q : queues) {
			pendingCount += q.getPendingMessageCount();
			pendingSize += q.getPendingMessageSize();
		}
		for (TopicInfo t : topics) {
			durables += t.getDurableCount();
			pendingCount += t.getPendingMessageCount();
			pendingSize += t.getPendingMessageSize();
		}
		m_durableCount = durables;
		m_pendingCount = pendingCount;
		m_pendingSize = pendingSize;
	}

	public String getServerName() {
		return m_name;
	}

	public String getURL() {
		return m_url;
	}

	public String getVersionInfo() {
		// Gives the version string of the ActiveMQ client library on the classpath, where an EMS
		// server reports its own EMS version.
		return ActiveMQConnectionMetaData.PROVIDER_VERSION;
	}

	public boolean isEvaluation() {
		return false;
	}

	/** 1 while the server runs, else 0. */
	public int getState() {
		return m_running ? 1 : 0;
	}

	public long getStartTime() {
		return m_startTime;
	}

	/** Milliseconds. */
	public long getUpTime() {
		return m_upTime;
	}

	public String getConfigFile() {
		// Always empty here, where an EMS server reports the path of the configuration file it was
		// started from.
		return "";
	}

	/** Milliseconds over which the rates are measured. */
	public long getRateInterval() {
		return TibjmsServer.RATE_INTERVAL;
	}

	/** Milliseconds, the same as getRateInterval. */
	public long getServerRateInterval() {
		return TibjmsServer.RATE_INTERVAL;
	}

	/** 0: no limit. */
	public int getMaxConnections() {
		return 0;
	}

	public int getConnectionCount() {
		return m_connectionCount;
	}

	public int getDurableCount() {
		return m_durableCount;
	}

	public int getQueueCount() {
		return m_queueCount;
	}

	public int getTopicCount() {
		return m_topicCount;
	}

	public long getPendingMessageCount() {
		return m_pendingCount;
	}

	public long getPendingMessageSize() {
		return m_pendingSize;
	}

	public long getInboundMessageCount() {
		return m_inbound[0];
	}

	public long getOutboundMessageCount() {
		return m_outbound[0];
	}

	public long getInboundMessageRate() {
		return m_inbound[2];
	}

	public long getOutboundMessageRate() {
		return m_outbound[2];
	}

	public long getInboundBytesRate() {
		return m_inbound[3];
	}

	public long getOutboundBytesRate() {
		return m_outbound[3];
	}

	public long getMsgMem() {
		return m_memoryUsage;
	}

	public long getMaxMsgMemory() {
		return m_memoryLimit;
	}

	public long getMsgMemPooled() {
		return 0;
	}

	public long getMaxStatisticsMemory() {
		return 0;
	}

	public String getStoreDirectory() {
		return m_storeDirectory;
	}

	public long getSyncDBSize() {
		return 0;
	}

	public long getAsyncDBSize() {
		return 0;
	}

	public long getDiskReadRate() {
		return 0;
	}

	public long getDiskWriteRate() {
		return 0;
	}

	public long getStoreMinimum() {
		return 0;
	}

	public long getStoreSyncMinimum() {
		return 0;
	}

	public long getStoreAsyncMinimum() {
		return 0;
	}

	public boolean isFSyncEnabled() {
		return false;
	}

	public boolean isStoreTruncateEnabled() {
		return false;
	}

	public String getBackupName() {
		return null;
	}

	public int getFaultTolerantActivation() {
		return 0;
	}

	public boolean getFaultTolerantFailoverReread() {
		return false;
	}

	public int getFaultTolerantHeartbeat() {
		return 0;
	}

	public int getFaultTolerantReconnectTimeout() {
		return 0;
	}

	public String getLogFileName() {
		return null;
	}

	public long getLogFileSize() {
		return 0;
	}

	public long getLogFileMaxSize() {
		return 0;
	}

	public String getLogTraceInfo() {
		return "";
	}

	public String getConsoleTraceInfo() {
		return "";
	}

	public int getClientTraceFilterType() {
		return 0;
	}

	public String getClientTraceFilterValue() {
		return null;
	}

	public int getClientTraceTarget() {
		return 0;
	}
}
