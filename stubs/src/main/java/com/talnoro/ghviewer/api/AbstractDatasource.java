/**
 * Stand-in for the host viewer's AbstractDatasource: the base of a datasource. It gives the
 * datasource its logger and its schema and data factories, and keeps every data item handed over
 * with onData and every alert raised with onAlert, in order, for the host to read. It listens for
 * raw data too; a datasource that turns raw data into rows overrides onData(IDatasourceRaw), and
 * raw data that reaches this base is only logged.
 */
package com.talnoro.ghviewer.api;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceSchema;

public abstract class AbstractDatasource implements IDatasource, IDatasourceListener {

	private final Logger m_log = Logger.getLogger(getClass().getName());
	private final List<IDatasourceData> m_data = new ArrayList<IDatasourceData>();
	private final List<Alert> m_alerts = new ArrayList<Alert>();

	protected Logger getLOG() {
		return m_log;
	}

	protected IDatasourceSchemaFactory getDatasourceSchemaFactory() {
		return DefaultDatasourceSchema::new;
	}

	protected IDatasourceDataFactory getDatasourceDataFactory() {
		return DefaultDatasourceData::new;
	}

	protected void onData(IDatasourceData data) {
		synchronized (m_data) {
			m_data.add(data);
		}
	}

	@Override
	public void onData(IDatasourceRaw data) {
		m_log.log(Level.FINE, "Raw data not turned into rows: {0}", data);
	}

	public void onAlert(AlertLevelEnum level, String message) {
		synchronized (m_data) {
			m_alerts.add(new Alert(level, message));
		}
	}

	@Override
	public void destroy() {
	}

	/** For the host: the data items handed over so far. */
	public List<IDatasourceData> getData() {
		synchronized (m_data) {
			return new ArrayList<IDatasourceData>(m_data);
		}
	}

	/** For the host: the alerts raised so far. */
	public List<Alert> getAlerts() {
		synchronized (m_data) {
			return new ArrayList<Alert>(m_alerts);
		}
	}

	/** One alert: its level and text. */
	public static final class Alert {
		private final AlertLevelEnum m_level;
		private final String m_message;

		Alert(AlertLevelEnum level, String message) {
			m_level = level;
			m_message = message;
		}

		public AlertLevelEnum getLevel() {
			return m_level;
		}

		public String getMessage() {
			return m_message;
		}

		@Override
		public String toString() {
			return m_level + ": " + m_message;
		}
	}
}
