/**
 * Stand-in for the host viewer's FlexDataSource: the base of a datasource whose values have no fixed
 * schema. Raw data it hears is passed, when relevantData accepts it, to the subclass's
 * FlexOnDataWriter with a connection to the viewer's database (the flex tables of
 * com.talnoro.ghviewer.plugins.flex.dao) and the datasource's instance id, both set by the host with
 * setDatabase. Its schema is one subsource, named by the attribute id.
 */
package com.talnoro.ghviewer.plugins.flex.datasource;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Level;

import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.IDatasourceRaw;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.plugins.flex.dao.Type;
import com.talnoro.jdbc.DbConnectionPool;

public abstract class FlexDataSource extends AbstractDatasource {

	private final String m_flexType;
	private final String m_ssAttributeId;
	private final String m_friendlyName;
	private volatile DbConnectionPool m_pool;
	private volatile Long m_instanceId;

	protected FlexDataSource(String flexType, String ssAttributeId, String friendlyName) {
		m_flexType = flexType;
		m_ssAttributeId = ssAttributeId;
		m_friendlyName = friendlyName;
	}

	/** For the host: the database the values go to, and this datasource's instance id there. */
	public void setDatabase(DbConnectionPool pool, Long instanceId) throws SQLException {
		Connection connection = pool.getConnection();
		try {
			Type.createTables(connection);
		}
		finally {
			pool.releaseConnection(connection);
		}
		m_pool = pool;
		m_instanceId = instanceId;
	}

	public abstract boolean relevantData(IDatasourceRaw data);

	public abstract FlexOnDataWriter getFlexOnDataWriter();

	@Override
	public IDatasourceSchema createSchema() throws ConfigException {
		try {
			return getDatasourceSchemaFactory().createDatasourceSchema(m_ssAttributeId, m_friendlyName, m_flexType);
		}
		catch (DatasourceSchemaException e) {
			throw new ConfigException("Cannot make the schema of " + m_friendlyName, e);
		}
	}

	@Override
	public void onData(IDatasourceRaw data) {
		if (!relevantData(data)) {
			super.onData(data);
			return;
		}
		DbConnectionPool pool = m_pool;
		if (pool == null) {
			getLOG().log(Level.WARNING, "No database set; " + m_flexType + " data dropped");
			return;
		}
		Connection connection = null;
		try {
			connection = pool.getConnection();
			getFlexOnDataWriter().write(data, connection, m_instanceId);
		}
		catch (Exception e) {
			getLOG().log(Level.SEVERE, "Failed to write " + m_flexType + " data", e);
		}
		finally {
			if (connection != null) {
				pool.releaseConnection(connection);
			}
		}
	}
}
