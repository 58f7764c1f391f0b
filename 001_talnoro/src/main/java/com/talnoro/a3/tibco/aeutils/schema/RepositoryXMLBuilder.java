/*
 * Builds a repository import document as one XML string and imports it into a repository.
 * getImportXML walks a Vector of RepositorySession objects once and builds three parallel strings:
 * start-component status entries, isRef session references and full session definitions. It then
 * places them between HEADER, HEADER2, MIDDLE and FOOTER, in that order. insertAdapter opens a
 * RepositoryData for a URL and turns its three exception kinds into plain Exceptions. It then
 * imports either a fixed one-session default document or one built from the sessions the
 * repository already holds.
 */
package com.talnoro.a3.tibco.aeutils.schema;

import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoSecurityException;
import com.tibco.infra.repository.importexport.ExportFailureException;

import java.util.Vector;

public class RepositoryXMLBuilder {

	/**
	 * Used as the whole message of the Exception thrown when opening the repository raises
	 * RepoSecurityException.
	 */
	public final static String ACCESS_DENIED = GHMessages.RepositoryXMLBuilder_accessDenied;

	/**
	 * Ends inside the adapter's open startup element, so the startComponent status fragments must
	 * be appended directly after it.
	 */
	public final static String HEADER = "<?xml version = \"1.0\" encoding = \"UTF-8\"?>"
			+ "<repository xmlns:xsi = \"http://www.w3.org/2000/10/XMLSchema-instance\" xsi:schemaLocation = \"http://www.tibco.com/namespaces/Repository file:Repository.xsd\" xmlns = \"http://www.tibco.com/namespaces/Repository\">"
			+ "<globalVariables><globalVariable><name>Deployment</name><value>RVTESTER</value></globalVariable><globalVariable><name>DirLedger</name><value>.</value></globalVariable><globalVariable><name>DirTrace</name><value>.</value></globalVariable><globalVariable><name>Domain</name><value>domain</value></globalVariable><globalVariable><name>Env</name><value>DEV</value></globalVariable><globalVariable><name>HawkEnabled</name><value>false</value></globalVariable><globalVariable><name>RemoteRvDaemon</name><value></value></globalVariable><globalVariable><name>RvDaemon</name><value></value></globalVariable><globalVariable><name>RvNetwork</name><value></value></globalVariable><globalVariable><name>RvService</name><value>7500</value></globalVariable><globalVariable><name>RvaHost</name><value></value></globalVariable><globalVariable><name>RvaPort</name><value></value></globalVariable><globalVariable><name>TIBHawkDaemon</name><value></value></globalVariable><globalVariable><name>TIBHawkNetwork</name><value></value></globalVariable><globalVariable><name>TIBHawkService</name><value></value></globalVariable><globalVariable><name>adapterLocations</name><value>/tibco/private/adapter/RVTester/RVTadapter/RVTadapter|/|</value></globalVariable></globalVariables>"
			+ "<adapter xmlns = \"http://www.tibco.com/namespaces/AESDK\" globalName = \"RVTester/RVTadapter/RVTadapter\"><instanceId>RVTadapter</instanceId><startup><defaultStartup>none</defaultStartup><defaultSession/><banner>false</banner><hasStdMicroAgent>false</hasStdMicroAgent><hasClassMicroAgent>false</hasClassMicroAgent><classMicroAgentName>COM.TIBCO.ADAPTER.adgeneric.%%Deployment%%.%%InstanceId%%</classMicroAgentName><stdMicroAgentName>COM.TIBCO.ADAPTER</stdMicroAgentName>";

	/**
	 * Closes startup and opens deployment, sessions and messaging, which is where the isRef
	 * session references belong.
	 */
	public final static String HEADER2 = "</startup><deployment><sessions><messaging>";

	/**
	 * Closes messaging, sessions, deployment and the adapter, so session definitions appended
	 * after this sit directly under the repository element.
	 */
	public final static String MIDDLE = "</messaging></sessions></deployment>"
			+ "<metadata><loadUrl isRef=\"false\">/tibco/public/class</loadUrl><loadUrl isRef=\"false\">/tibco/public/sequence</loadUrl><loadUrl isRef=\"false\">/tibco/public/union</loadUrl><searchUrl isRef=\"false\">/tibco/public/union</searchUrl></metadata></adapter>";

	public final static String FOOTER = "</repository>";

	/**
	 * This constant and the next two form the fallback used when the repository has no sessions;
	 * they all refer to GHTesterSession, so the reference and definition line up.
	 */
	public final static String DEFAULT_SESSION_STATUS = "<startComponent><name>GHTesterSession</name><state>inactive</state></startComponent>";

	public final static String DEFAULT_SESSION_NAME = "<rvSession isRef=\"true\">adapter/RVTester/RVTadapter/GHTesterSession</rvSession>";

	public final static String DEFAULT_SESSION_PARAMS = "<rvSession xmlns=\"http://www.tibco.com/namespaces/AEService\" objectType=\"session.RV\" globalName=\"adapter/RVTester/RVTadapter/GHTesterSession\"><service></service><network></network><daemon></daemon><mode/></rvSession>";

	/**
	 * Each session adds to all three strings in the same pass, so every section lists sessions in
	 * the same order. An empty vector yields the fixed text with empty sections. Elements are cast
	 * to RepositorySession, and any other element type throws ClassCastException.
	 */
	public static String getImportXML(Vector sessions) {

		String sessionNames = "";
		String sessionStatus = "";
		String sessionParams = "";

		for (int i = 0; i < sessions.size(); i++) {
			sessionStatus = sessionStatus + buildSessionStatusFragment((RepositorySession) sessions.get(i));
			sessionNames = sessionNames + buildSessionNameFragment((RepositorySession) sessions.get(i));
			sessionParams = sessionParams + buildRVSessionFragment((RepositorySession) sessions.get(i));
		}

		StringBuilder result = new StringBuilder();
		result.append(HEADER);
		result.append(sessionStatus);
		result.append(HEADER2);
		result.append(sessionNames);
		result.append(MIDDLE);
		result.append(sessionParams);
		result.append(FOOTER);

		return result.toString();
	}

	/**
	 * Chooses the opening tag and objectType from getType(). The rvSession branch closes its own
	 * element after mode, while the CM and CMQ branches rely on setRVCM and setRVCMQ to close
	 * theirs. An unknown type returns the literal "error", which getImportXML appends into the
	 * document unchanged. Location is inserted without escaping.
	 */
	private static String buildRVSessionFragment(RepositorySession rSession) {
		String result = "";
		String sessionParam = "";

		if (rSession.getType().equals("rvSession")) {
			sessionParam = "<rvSession xmlns=\"http://www.tibco.com/namespaces/AEService\" objectType=\"session.RV\" globalName = \""+rSession.getLocation()+"\">";
			result = sessionParam + setRV(rSession) + "<mode /></rvSession>";
		} else if (rSession.getType().equals("rvCmSession")) {
			sessionParam = "<rvCmSession xmlns=\"http://www.tibco.com/namespaces/AEService\" objectType=\"session.RVCM\" globalName = \""+rSession.getLocation()+"\">";
			// For type "rvCmSession" and location "a/b" this gives the opening tag with globalName
			// = "a/b", then service, network and daemon, then cmName through syncLedger and the
			// closing tag.
			result = sessionParam + setRV(rSession) + setRVCM(rSession);

		} else if (rSession.getType().equals("rvCmqSession")) {
			sessionParam = "<rvCmqSession xmlns=\"http://www.tibco.com/namespaces/AEService\" objectType=\"session.RVCMQ\" globalName = \""+rSession.getLocation()+"\">";
			result = sessionParam + setRV(rSession)	+ setRVCMQ(rSession);

		} else {
			return "error";
		}

		return result;

	}

	/**
	 * Uses the type string as the element name for both tags, so even a type rejected by
	 * buildRVSessionFragment still produces a reference. For example, type rvSession and location
	 * x give <rvSession isRef="true">x</rvSession>.
	 */
	private static String buildSessionNameFragment(RepositorySession rSession) {
		String result = "";
		String sessionName = "";

		sessionName = "<" + rSession.getType() + " isRef=\"true\">";
		result = sessionName+rSession.getLocation()+"</" + rSession.getType() + ">";

		return result;
	}

	private static String buildSessionStatusFragment(RepositorySession rSession) {
		String result = "";
		String sessionStatus = "";

		// The state is always written as inactive, whatever the session holds.
		sessionStatus = "<startComponent><name>" + rSession.getName()+"</name><state>inactive</state></startComponent>";
		result = sessionStatus;

		return result;
	}

	/**
	 * Shared by all three session kinds and writes no enclosing element. Values are joined by
	 * string concatenation, so a null getter result appears as the text "null".
	 */
	private static String setRV(RepositorySession rSession) {
		String sessionParam = "";
		sessionParam += "<service>" + rSession.getService() + "</service>";
		sessionParam += "<network>" + rSession.getNetwork() + "</network>";
		sessionParam += "<daemon>" + rSession.getDaemon() + "</daemon>";

		return sessionParam;

	}

	/**
	 * Writes the closing rvCmSession tag itself, so the caller must not add one.
	 */
	private static String setRVCM(RepositorySession rSession) {
		String sessionParam = "";

		sessionParam += "<cmName>" + rSession.getcmName() + "</cmName>";
		sessionParam += "<ledgerFile>" + rSession.getLedgerFile()
				+ "</ledgerFile>";
		sessionParam += "<defaultTimeLimit>" + rSession.getDefaultTimeLimit()
				+ "</defaultTimeLimit>";
		sessionParam += "<requireOldMessages>"
				+ rSession.getRequireOldMessages() + "</requireOldMessages>";
		sessionParam += "<syncLedger>" + rSession.getSyncLedger()
				+ "</syncLedger>";
		sessionParam += "</rvCmSession>";

		return sessionParam;

	}

	/**
	 * Writes the closing rvCmqSession tag itself, matching the opening tag from the rvCmqSession
	 * branch.
	 */
	private static String setRVCMQ(RepositorySession rSession) {
		String sessionParam = "";

		sessionParam += "<cmqName>" + rSession.getcmqName() + "</cmqName>";
		sessionParam += "<schedulerWeight>" + rSession.getSchedulerWeight()
				+ "</schedulerWeight>";
		sessionParam += "<schedulerActivation>"
				+ rSession.getSchedulerActivation() + "</schedulerActivation>";
		sessionParam += "<schedulerHeartbeat>"
				+ rSession.getSchedulerHeartbeat() + "</schedulerHeartbeat>";
		sessionParam += "<completeTime>" + rSession.getCompleteTime()
				+ "</completeTime>";
		sessionParam += "<listenerWeight>" + rSession.getListenerWeight()
				+ "</listenerWeight>";
		sessionParam += "<listenerTasks>" + rSession.getListenerTasks()
				+ "</listenerTasks>";
		sessionParam += "<acceptTime>" + rSession.getAcceptTime()
				+ "</acceptTime>";

		sessionParam += "</rvCmqSession>";

		return sessionParam;

	}

	/**
	 * Inserts a new Adapter into the repository at the given URL
	 * 
	 * @throws Exception
	 */
	public static void insertAdapter(String repoURL) throws Exception {

		// Declared outside the try so that it is definitely assigned afterwards, because every
		// catch branch throws.
		RepositoryData repository;
		try {
			repository = new RepositoryData(repoURL);
		} catch (RepoSecurityException re) {
			// Only the message text is kept; the original exception is not attached as the cause.
			throw new Exception(ACCESS_DENIED);
		} catch (ExportFailureException ie) {
			throw new Exception("Repository export failed.\nCause: " + ie);
		} catch (RepoException re) {
			throw new Exception("Error in repository.\nCause: " + re);
		}
		// With no existing sessions, the default status, name and parameter fragments stand in
		// place of the generated sections.
		if (repository.getSessions().size() < 1) {
			repository.importFragment(HEADER + DEFAULT_SESSION_STATUS
					+ HEADER2 + DEFAULT_SESSION_NAME + MIDDLE
					+ DEFAULT_SESSION_PARAMS + FOOTER);
		} else { 
			// Rebuilds the document from the repository's own session vector, so its elements must
			// be RepositorySession instances for the casts in getImportXML to succeed.
			repository.importFragment(RepositoryXMLBuilder.getImportXML(repository.getSessions()));
		}
	}
}
