/*
 * Classifies TIBCO process activities by their type strings and reads the names they depend on
 * from their configuration. The type constants hold plugin activity class names grouped by
 * transport, and the connection constants are keys looked up in an activity's configuration
 * details. A starter's type selects a set of preferred and fallback end-point types, which are
 * matched against the process model's activities in list order to find the activity that answers
 * it. isDependencyActivity tells whether a type refers to other resources, and getDependency pulls
 * the referenced name from a configuration. The class keeps no state and every method is static.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.activity;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessItemConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	// tcp
	public static final String TCP_TCPEVENT_SOURCE = "com.tibco.plugin.tcp.TCPEventSource";
	public static final String TCP_TCPOPEN_CONNECTION_ACTIVITY = "com.tibco.plugin.tcp.TCPOpenConnectionActivity";
	public static final String TCP_TCPCLOSE_CONNECTION_ACTIVITY = "com.tibco.plugin.tcp.TCPCloseConnectionActivity";
	public static final String TCP_TCPSIGNAL_IN_ACTIVITY = "com.tibco.plugin.tcp.TCPSignalInActivity";
	public static final String TCP_TCPREAD_ACTIVITY = "com.tibco.plugin.tcp.TCPReadActivity";
	public static final String TCP_TCPWRITE_ACTIVITY = "com.tibco.plugin.tcp.TCPWriteActivity";
	/**
	 * A configuration key, not an activity type: getDependency looks it up in an activity's
	 * configuration details and takes its value as the dependency name.
	 */
	public static final String TCP_CONNECTION = "sharedConnection";
	// soap
	public static final String SOAP_SOAPEVENT_SOURCE = "com.tibco.plugin.soap.SOAPEventSource";
	public static final String SOAP_SOAPSEND_RECEIVE_ACTIVITY = "com.tibco.plugin.soap.SOAPSendReceiveActivity";
	public static final String SOAP_SOAPSEND_REPLY_ACTIVITY = "com.tibco.plugin.soap.SOAPSendReplyActivity";
	public static final String SOAP_SOAPSEND_FAULT_ACTIVITY = "com.tibco.plugin.soap.SOAPSendFaultActivity";
	public static final String SOAP_URLACCESS_RETREIVE_RESOURCE = "com.tibco.plugin.soap.urlaccess.RetrieveResource";
	/**
	 * Holds the same string as TIBRV_CONNECTION and HTTP_CONNECTION, and getDependency tests
	 * TIBRV_CONNECTION first, so a configuration with this key is always answered by the TIBRV
	 * branch or an earlier one.
	 */
	public static final String SOAP_CONNECTION = "sharedChannel";
	// tibrv
	public static final String TIBRV_RVEVENT_SOURCE = "com.tibco.plugin.tibrv.RVEventSource";
	public static final String TIBRV_RVPUB_ACTIVITY = "com.tibco.plugin.tibrv.RVPubActivity";
	public static final String TIBRV_RVEQUEST_ACTIVITY = "com.tibco.plugin.tibrv.RVRequestActivity";
	public static final String TIBRV_RVREPLY_ACTIVITY = "com.tibco.plugin.tibrv.RVReplyActivity";
	public static final String TIBRV_RVSIGNAL_IN_ACTIVITY = "com.tibco.plugin.tibrv.RVSignalInActivity";
	public static final String TIBRV_CONNECTION = "sharedChannel";
	// jms
	public static final String JMS_JMSQUEUE_SEND_ACTIVITY = "com.tibco.plugin.jms.JMSQueueSendActivity";
	public static final String JMS_JMSQUEUE_REQUEST_REPLY_ACTIVITY = "com.tibco.plugin.jms.JMSQueueRequestReplyActivity";
	public static final String JMS_JMSTOPIC_PUBLISH_ACTIVITY = "com.tibco.plugin.jms.JMSTopicPublishActivity";
	public static final String JMS_JMSTOPIC_REQUEST_REPLY_ACTIVITY = "com.tibco.plugin.jms.JMSTopicRequestReplyActivity";
	public static final String JMS_JMSQUEUE_EVENT_SOURCE = "com.tibco.plugin.jms.JMSQueueEventSource";
	public static final String JMS_JMSTOPIC_EVENT_SOURCE = "com.tibco.plugin.jms.JMSTopicEventSource";
	public static final String JMS_JMSTOPIC_SIGNAL_IN_ACTIVITY = "com.tibco.plugin.jms.JMSTopicSignalInActivity";
	public static final String JMS_JMSQUEUE_SIGNAL_IN_ACTIVITY = "com.tibco.plugin.jms.JMSQueueSignalInActivity";
	public static final String JMS_JMSQUEUE_GET_MESSAGE_ACTIVITY = "com.tibco.plugin.jms.JMSQueueGetMessageActivity";
	public static final String JMS_JMSREPLY_ACTIVITY = "com.tibco.plugin.jms.JMSReplyActivity";
	public static final String JMS_CONNECTION = "ConnectionReference";
	// http
	public static final String HTTP_HTTPEVENT_SOURCE = "com.tibco.plugin.http.HTTPEventSource";
	public static final String HTTP_HTTPRESPONSE_ACTIVITY = "com.tibco.plugin.http.HTTPResponseActivity";
	public static final String HTTP_CLIENT_HTTPREQUEST_ACTIVITY = "com.tibco.plugin.http.client.HttpRequestActivity";
	public static final String HTTP_HTTPSIGNAL_IN_ACTIVITY = "com.tibco.plugin.http.HTTPSignalInActivity";
	public static final String HTTP_CONNECTION = "sharedChannel";
	// ae
	public static final String AE_AEPUBLISHER = "com.tibco.plugin.ae.AEPublisherActivity";
	public static final String AE_AESUBSCRIBER = "com.tibco.plugin.ae.AESubscriberActivity";
	public static final String AE_AERPCSERVER = "com.tibco.plugin.ae.AERPCServerActivity";
	public static final String AE_AERPCSERVER_REPLY_ACTIVITY = "com.tibco.plugin.ae.AERPCServerReplyActivity";
	public static final String AE_AERPCSERVER_FAULT_ACTIVITY = "com.tibco.plugin.ae.AERPCServerFaultActivity";
	public static final String AE_AESUBSCRIBER_SIGNAL_IN_ACTIVITY = "com.tibco.plugin.ae.AESubscriberSignalInActivity";
	public static final String AE_AERPCSERVER_SIGNAL_IN_ACTIVITY = "com.tibco.plugin.ae.AERPCServerSignalInActivity";
	/**
	 * Used as a configuration key in getDependency, where it is tested right after PROCESS_NAME
	 * and before every other connection key.
	 */
	public static final String AE_CONNECTION = "";
	// core
	public static final String CORE_CALL_PROCESS_ACTIVITY = "com.tibco.pe.core.CallProcessActivity";
	/**
	 * Key for the called process in a call-process configuration; getDependency tests it before
	 * all connection keys, so when present the called process name is the dependency returned.
	 */
	public static final String PROCESS_NAME = "processName";
	// jdbc
	public static final String JDBC_JDBCQUERY_ACTIVITY = "com.tibco.plugin.jdbc.JDBCQueryActivity";
	public static final String JDBC_JDBCUPDATE_ACTIVITY = "com.tibco.plugin.jdbc.JDBCUpdateActivity";
	public static final String JDBC_JDBCCALL_PROCEDURE_ACTIVITY = "com.tibco.plugin.jdbc.JDBCCallActivity";
	public static final String JDBC_JDBCGENERAL_ACTIVITY = "com.tibco.plugin.jdbc.JDBCGeneralActivity";
	public static final String JDBC_JDBCGET_CONNECTION_ACTIVITY = "com.tibco.plugin.jdbc.JDBCGetConnectionActivity";
	public static final String JDBC_CONNECTION = "jdbcSharedConfig";

	/**
	 * True for nine types: the AE publisher, subscriber and RPC server, plus the HTTP, JMS queue,
	 * JMS topic, RV, SOAP and TCP event sources. The AE publisher and TCP event source pass here
	 * but have no end-point rules, so getEndpointActivity returns null for them.
	 */
	public static boolean isSupportedStarterActivity(ProcessActivity starterActivity) {
		// Checked first because the chain below calls equals on the type and would throw on null.
		if (starterActivity.getType() == null) {
			return false;
		} else if (starterActivity.getType().equals(ActivityManager.AE_AEPUBLISHER)
				|| starterActivity.getType().equals(ActivityManager.AE_AESUBSCRIBER)
				|| starterActivity.getType().equals(ActivityManager.AE_AERPCSERVER)
				|| starterActivity.getType().equals(ActivityManager.HTTP_HTTPEVENT_SOURCE)
				|| starterActivity.getType().equals(ActivityManager.JMS_JMSQUEUE_EVENT_SOURCE)
				|| starterActivity.getType().equals(ActivityManager.JMS_JMSTOPIC_EVENT_SOURCE)
				|| starterActivity.getType().equals(ActivityManager.TIBRV_RVEVENT_SOURCE)
				|| starterActivity.getType().equals(ActivityManager.SOAP_SOAPEVENT_SOURCE)
				|| starterActivity.getType().equals(ActivityManager.TCP_TCPEVENT_SOURCE)) {
			return true;
		}
		return false;
	}

	/**
	 * Pairs preferred end-point types with optional fallback types for one kind of starter; the
	 * primary array must be non-null, while a null secondary array means there is no fallback.
	 */
	private static class EndPointSupport {
		private final String[] m_primaryTypes;

		private final String[] m_secondaryTypes;

		public EndPointSupport(final String[] primaryTypes, final String[] secondaryTypes) {
			super();
			m_primaryTypes = primaryTypes;
			m_secondaryTypes = secondaryTypes;
		}

		/**
		 * Scans the list in order and returns the first activity whose type is primary at once;
		 * otherwise returns the first secondary match, or null if neither occurs or the list is
		 * empty. Each activity needs a non-null type since equals is called on it. Example with
		 * primary {Reply} and secondary {QueueSend}: for [QueueSend, Reply] the first pass records
		 * QueueSend, the second returns Reply; for [QueueSend] alone, QueueSend is returned.
		 */
		public ProcessActivity pickBest(final List<ProcessActivity> activities) {
			ProcessActivity secondaryActivity = null;

			for (final ProcessActivity activity : activities) {
				final String activityType = activity.getType();
				for (final String type : m_primaryTypes) {
					if (activityType.equals(type)) {
						return activity;
					}
				}

				// Once a fallback is found this test is skipped, so later secondary matches never
				// replace the first one, while primary types are still checked for every activity.
				if (secondaryActivity == null && m_secondaryTypes != null) {
					for (final String type : m_secondaryTypes) {
						if (activityType.equals(type)) {
							secondaryActivity = activity;
							break;
						}
					}
				}
			}

			return secondaryActivity;
		}

	}

	/**
	 * Returns null for any source type without rules here, including the AE publisher and TCP
	 * event source; the source type must be non-null, since equals is called on it.
	 */
	private static EndPointSupport getSupportedEndPointActivities(final ProcessActivity sourceActivity) {
		EndPointSupport supportedActivities = null;

		if (sourceActivity.getType().equals(ActivityManager.AE_AESUBSCRIBER)
				|| sourceActivity.getType().equals(ActivityManager.AE_AERPCSERVER)) {
			// Both the AE subscriber and the RPC server are answered by an RPC server reply
			// activity, with no fallback.
			supportedActivities = new EndPointSupport(new String[] { ActivityManager.AE_AERPCSERVER_REPLY_ACTIVITY },
					null);
		} else if (sourceActivity.getType().equals(ActivityManager.HTTP_HTTPEVENT_SOURCE)) {
			supportedActivities = new EndPointSupport(new String[] { ActivityManager.HTTP_HTTPRESPONSE_ACTIVITY },
					null);
		} else if (sourceActivity.getType().equals(ActivityManager.JMS_JMSTOPIC_EVENT_SOURCE)
				|| sourceActivity.getType().equals(ActivityManager.JMS_JMSQUEUE_EVENT_SOURCE)) {
			// JMS starters prefer a reply activity; without one, the first queue send or topic
			// publish in the process is used instead.
			supportedActivities = new EndPointSupport(new String[] { ActivityManager.JMS_JMSREPLY_ACTIVITY },
					new String[] { ActivityManager.JMS_JMSQUEUE_SEND_ACTIVITY,
							ActivityManager.JMS_JMSTOPIC_PUBLISH_ACTIVITY });
		} else if (sourceActivity.getType().equals(ActivityManager.TIBRV_RVEVENT_SOURCE)) {
			supportedActivities = new EndPointSupport(new String[] { ActivityManager.TIBRV_RVREPLY_ACTIVITY }, null);
		} else if (sourceActivity.getType().equals(ActivityManager.SOAP_SOAPEVENT_SOURCE)) {
			supportedActivities = new EndPointSupport(new String[] { ActivityManager.SOAP_SOAPSEND_REPLY_ACTIVITY },
					null);
		}
		return supportedActivities;
	}

	/**
	 * Returns null when the source has no end-point rules; otherwise the best match among all
	 * activities of the given process model, which may still be null if none fits.
	 */
	public static ProcessActivity getEndpointActivity(final IBWProcessObjectModel processDefaultHandler,
			final ProcessActivity sourceActivity) {
		final EndPointSupport supportedSourceEndPoints = getSupportedEndPointActivities(sourceActivity);

		if (supportedSourceEndPoints != null) {
			return supportedSourceEndPoints.pickBest(processDefaultHandler.getActivities());
		}

		return null;
	}

	/**
	 * True for the call-process type, the five JDBC types and every AE, HTTP, JMS, RV, SOAP and
	 * TCP type constant above; false for null and for any other string.
	 */
	public static boolean isDependencyActivity(final String type) {
		if (type == null) {
			return false;
		} else if (type.equals(ActivityManager.CORE_CALL_PROCESS_ACTIVITY)) {
			return true;
		} else if (type.equals(ActivityManager.JDBC_JDBCQUERY_ACTIVITY)
				|| type.equals(ActivityManager.JDBC_JDBCUPDATE_ACTIVITY)
				|| type.equals(ActivityManager.JDBC_JDBCCALL_PROCEDURE_ACTIVITY)
				|| type.equals(ActivityManager.JDBC_JDBCGENERAL_ACTIVITY)
				|| type.equals(ActivityManager.JDBC_JDBCGET_CONNECTION_ACTIVITY)) {
			return true;
		} else if (type.equals(ActivityManager.AE_AEPUBLISHER)
				|| type.equals(ActivityManager.AE_AESUBSCRIBER)
				|| type.equals(ActivityManager.AE_AERPCSERVER)
				|| type.equals(ActivityManager.AE_AERPCSERVER_REPLY_ACTIVITY)
				|| type.equals(ActivityManager.AE_AERPCSERVER_FAULT_ACTIVITY)
				|| type.equals(ActivityManager.AE_AESUBSCRIBER_SIGNAL_IN_ACTIVITY)
				|| type.equals(ActivityManager.AE_AERPCSERVER_SIGNAL_IN_ACTIVITY)) {
			return true;
		} else if (type.equals(ActivityManager.HTTP_HTTPEVENT_SOURCE)
				|| type.equals(ActivityManager.HTTP_HTTPRESPONSE_ACTIVITY)
				|| type.equals(ActivityManager.HTTP_CLIENT_HTTPREQUEST_ACTIVITY)
				|| type.equals(ActivityManager.HTTP_HTTPSIGNAL_IN_ACTIVITY)) {
			return true;
		} else if (type.equals(ActivityManager.JMS_JMSQUEUE_SEND_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSQUEUE_REQUEST_REPLY_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSTOPIC_PUBLISH_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSTOPIC_REQUEST_REPLY_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSQUEUE_EVENT_SOURCE)
				|| type.equals(ActivityManager.JMS_JMSTOPIC_EVENT_SOURCE)
				|| type.equals(ActivityManager.JMS_JMSTOPIC_SIGNAL_IN_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSQUEUE_SIGNAL_IN_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSQUEUE_GET_MESSAGE_ACTIVITY)
				|| type.equals(ActivityManager.JMS_JMSREPLY_ACTIVITY)) {
			return true;
		} else if (type.equals(ActivityManager.TIBRV_RVEVENT_SOURCE)
				|| type.equals(ActivityManager.TIBRV_RVPUB_ACTIVITY)
				|| type.equals(ActivityManager.TIBRV_RVEQUEST_ACTIVITY)
				|| type.equals(ActivityManager.TIBRV_RVREPLY_ACTIVITY)
				|| type.equals(ActivityManager.TIBRV_RVSIGNAL_IN_ACTIVITY)) {
			return true;
		} else if (type.equals(ActivityManager.SOAP_SOAPEVENT_SOURCE)
				|| type.equals(ActivityManager.SOAP_SOAPSEND_RECEIVE_ACTIVITY)
				|| type.equals(ActivityManager.SOAP_SOAPSEND_REPLY_ACTIVITY)
				|| type.equals(ActivityManager.SOAP_SOAPSEND_FAULT_ACTIVITY)
				|| type.equals(ActivityManager.SOAP_URLACCESS_RETREIVE_RESOURCE)) {
			return true;
		} else if (type.equals(ActivityManager.TCP_TCPEVENT_SOURCE)
				|| type.equals(ActivityManager.TCP_TCPOPEN_CONNECTION_ACTIVITY)
				|| type.equals(ActivityManager.TCP_TCPCLOSE_CONNECTION_ACTIVITY)
				|| type.equals(ActivityManager.TCP_TCPSIGNAL_IN_ACTIVITY)
				|| type.equals(ActivityManager.TCP_TCPREAD_ACTIVITY)
				|| type.equals(ActivityManager.TCP_TCPWRITE_ACTIVITY)) {
			return true;
		}

		return false;
	}

	/**
	 * Always returns a new list, empty for a null config or when no known key is present,
	 * otherwise holding one entry.
	 */
	public static ArrayList<String> getDependency(ProcessItemConfiguration config) {
		ArrayList<String> list = new ArrayList<String>();

		if (config != null) {
			// The keys are tested in a fixed order and only the first one found is added, so a
			// configuration holding several keys yields just the highest-ranked value. The value
			// is cast to String, so a non-String value throws ClassCastException, and a null value
			// is added as a null entry.
			if (config.getConfigurationDetails().containsKey(ActivityManager.PROCESS_NAME)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.PROCESS_NAME));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.AE_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.AE_CONNECTION));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.TIBRV_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.TIBRV_CONNECTION));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.JDBC_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.JDBC_CONNECTION));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.JMS_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.JMS_CONNECTION));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.HTTP_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.HTTP_CONNECTION));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.SOAP_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.SOAP_CONNECTION));
			} else if (config.getConfigurationDetails().containsKey(ActivityManager.TCP_CONNECTION)) {
				list.add((String) config.getConfigurationDetails().get(ActivityManager.TCP_CONNECTION));
			}
		}

		return list;
	}
}
