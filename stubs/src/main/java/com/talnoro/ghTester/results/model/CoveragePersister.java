package com.talnoro.ghTester.results.model;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.talnoro.jdbc.DbConnectionPool;

/**
 * Stand-in for the host tool's store of coverage results in its database: per report type (such as
 * "BW") and results ID, a row per activity (table COVERAGE_ACTIVITY: the flow result the activity
 * is expected to end with, how often it ended OK and with an error, its total, shortest and longest
 * time) and a row per error met (table COVERAGE_ERROR: job, date, text). readResults gives them
 * back as XML for the report stylesheets:
 * {@code <coverage type= parentID=><activity process= name= expected= ok= error= totalMs= minMs= maxMs=><error job= date=>text</error></activity></coverage>}.
 */
public class CoveragePersister {

	private final String m_type;

	public CoveragePersister(String type) {
		m_type = type;
	}

	/** Adds the stats of activities that never ran (none ran OK or failed) and the flow result each activity is expected to end with. */
	public static void addZeros(Map<Activity, Stats> stats, Map<Activity, Stats.FlowResult> activities) {
		for (Map.Entry<Activity, Stats.FlowResult> entry : activities.entrySet()) {
			Stats stat = stats.get(entry.getKey());
			if (stat == null) {
				stat = new Stats();
				stats.put(entry.getKey(), stat);
			}
			stat.m_expected = entry.getValue();
		}
	}

	/** Stores the stats under the results ID; a database failure is logged and thrown unchecked. */
	public void store(DbConnectionPool database, String parentID, Map<Activity, Stats> stats) {
		try {
			Connection connection = database.getConnection();
			try {
				X_createTables(connection);
				try (PreparedStatement activity = connection.prepareStatement("INSERT INTO COVERAGE_ACTIVITY VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
						PreparedStatement error = connection.prepareStatement("INSERT INTO COVERAGE_ERROR VALUES (?, ?, ?, ?, ?, ?, ?)")) {
					for (Map.Entry<Activity, Stats> entry : stats.entrySet()) {
						Stats stat = entry.getValue();
						synchronized (stat) {
							activity.setString(1, m_type);
							activity.setString(2, parentID);
							activity.setString(3, entry.getKey().getProcess());
							activity.setString(4, entry.getKey().getActivity());
							activity.setString(5, stat.m_expected != null ? stat.m_expected.name() : null);
							activity.setInt(6, stat.m_ok);
							activity.setInt(7, stat.m_error);
							activity.setLong(8, stat.m_totalMs);
							activity.setLong(9, stat.m_minMs);
							activity.setLong(10, stat.m_maxMs);
							activity.executeUpdate();
							for (String[] e : stat.m_errors) {
								error.setString(1, m_type);
								error.setString(2, parentID);
								error.setString(3, entry.getKey().getProcess());
								error.setString(4, entry.getKey().getActivity());
								error.setString(5, e[0]);
								error.setString(6, e[1]);
								error.setString(7, e[2]);
								error.executeUpdate();
							}
						}
					}
				}
			} finally {
				database.releaseConnection(connection);
			}
		} catch (SQLException e) {
			Logger.getLogger(CoveragePersister.class.getName()).log(Level.SEVERE, "Coverage of " + parentID + " not stored", e);
			throw new IllegalStateException(e);
		}
	}

	/** The stored results of the type and results ID (all results of the type for a null ID) as XML. */
	public static String readResults(DbConnectionPool database, String type, String parentID) throws SQLException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element coverage = document.createElement("coverage");
			coverage.setAttribute("type", type);
			if (parentID != null) {
				coverage.setAttribute("parentID", parentID);
			}
			document.appendChild(coverage);
			Connection connection = database.getConnection();
			try {
				X_createTables(connection);
				String where = " WHERE REPORT_TYPE = ?" + (parentID != null ? " AND PARENT_ID = ?" : "");
				try (PreparedStatement activities = connection.prepareStatement("SELECT * FROM COVERAGE_ACTIVITY" + where + " ORDER BY PROCESS, ACTIVITY");
						PreparedStatement errors = connection.prepareStatement("SELECT * FROM COVERAGE_ERROR" + where + " AND PROCESS = ? AND ACTIVITY = ?")) {
					X_setKeys(activities, type, parentID);
					try (ResultSet rows = activities.executeQuery()) {
						while (rows.next()) {
							Element activity = document.createElement("activity");
							activity.setAttribute("process", rows.getString("PROCESS"));
							activity.setAttribute("name", rows.getString("ACTIVITY"));
							activity.setAttribute("expected", rows.getString("EXPECTED") != null ? rows.getString("EXPECTED") : "");
							activity.setAttribute("ok", String.valueOf(rows.getInt("OK_COUNT")));
							activity.setAttribute("error", String.valueOf(rows.getInt("ERROR_COUNT")));
							activity.setAttribute("totalMs", String.valueOf(rows.getLong("TOTAL_MS")));
							activity.setAttribute("minMs", String.valueOf(rows.getLong("MIN_MS")));
							activity.setAttribute("maxMs", String.valueOf(rows.getLong("MAX_MS")));
							int next = X_setKeys(errors, type, parentID);
							errors.setString(next, rows.getString("PROCESS"));
							errors.setString(next + 1, rows.getString("ACTIVITY"));
							try (ResultSet errorRows = errors.executeQuery()) {
								while (errorRows.next()) {
									Element error = document.createElement("error");
									error.setAttribute("job", errorRows.getString("JOB"));
									error.setAttribute("date", errorRows.getString("ERROR_DATE"));
									error.setTextContent(errorRows.getString("MESSAGE"));
									activity.appendChild(error);
								}
							}
							coverage.appendChild(activity);
						}
					}
				}
			} finally {
				database.releaseConnection(connection);
			}
			StringWriter xml = new StringWriter();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(xml));
			return xml.toString();
		} catch (javax.xml.parsers.ParserConfigurationException | javax.xml.transform.TransformerException e) {
			throw new SQLException("Coverage of " + parentID + " not read", e);
		}
	}

	private static int X_setKeys(PreparedStatement statement, String type, String parentID) throws SQLException {
		statement.setString(1, type);
		if (parentID == null) {
			return 2;
		}
		statement.setString(2, parentID);
		return 3;
	}

	private static void X_createTables(Connection connection) throws SQLException {
		try (Statement statement = connection.createStatement()) {
			statement.execute("CREATE TABLE IF NOT EXISTS COVERAGE_ACTIVITY (REPORT_TYPE VARCHAR(64), PARENT_ID VARCHAR(255), PROCESS VARCHAR(1024), ACTIVITY VARCHAR(1024),"
					+ " EXPECTED VARCHAR(16), OK_COUNT INT, ERROR_COUNT INT, TOTAL_MS BIGINT, MIN_MS BIGINT, MAX_MS BIGINT)");
			statement.execute("CREATE TABLE IF NOT EXISTS COVERAGE_ERROR (REPORT_TYPE VARCHAR(64), PARENT_ID VARCHAR(255), PROCESS VARCHAR(1024), ACTIVITY VARCHAR(1024),"
					+ " JOB VARCHAR(64), ERROR_DATE VARCHAR(64), MESSAGE CLOB)");
		}
	}

	/** An activity of a process; ordered by process, then activity. */
	public static class Activity implements Comparable<Activity> {

		private final String m_process;
		private final String m_activity;

		public Activity(String process, String activity) {
			m_process = process;
			m_activity = activity;
		}

		public String getProcess() {
			return m_process;
		}

		public String getActivity() {
			return m_activity;
		}

		@Override
		public int compareTo(Activity other) {
			int process = m_process.compareTo(other.m_process);
			return process != 0 ? process : m_activity.compareTo(other.m_activity);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Activity && compareTo((Activity) obj) == 0;
		}

		@Override
		public int hashCode() {
			return m_process.hashCode() * 31 + m_activity.hashCode();
		}
	}

	/**
	 * The stats of an activity: how often it ended with each flow result, the total, shortest and
	 * longest of those times, and the errors met (each {job, date, text}; the text may be completed
	 * later through the array).
	 */
	public static class Stats {

		/** How an activity ended. */
		public enum FlowResult {
			OK, ERROR
		}

		private int m_ok;
		private int m_error;
		private long m_totalMs;
		private long m_minMs;
		private long m_maxMs;
		private FlowResult m_expected;
		private final List<String[]> m_errors = new ArrayList<String[]>();

		public synchronized void add(long startMs, long endMs, FlowResult flow) {
			long time = endMs - startMs;
			if (m_ok + m_error == 0 || time < m_minMs) {
				m_minMs = time;
			}
			if (m_ok + m_error == 0 || time > m_maxMs) {
				m_maxMs = time;
			}
			m_totalMs += time;
			if (flow == FlowResult.OK) {
				m_ok++;
			} else {
				m_error++;
			}
		}

		public synchronized String[] activityError(String jobId, String date, String message) {
			String[] error = new String[] { jobId, date, message };
			m_errors.add(error);
			return error;
		}
	}
}
