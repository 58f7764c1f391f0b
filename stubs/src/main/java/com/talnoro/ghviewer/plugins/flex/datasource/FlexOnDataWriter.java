/** Stand-in for the host viewer's FlexOnDataWriter: a flex datasource's writer of one raw data item into the flex tables. */
package com.talnoro.ghviewer.plugins.flex.datasource;

import java.sql.Connection;

import com.talnoro.ghviewer.api.IDatasourceRaw;

public interface FlexOnDataWriter {

	/** Writes the item over the connection, for the datasource instance instanceId. */
	void write(IDatasourceRaw data, Connection connection, Long instanceId) throws Exception;
}
