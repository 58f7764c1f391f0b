/** Stand-in for the host viewer's factory of the data items a datasource hands over with onData. */
package com.talnoro.ghviewer.api;

import java.util.Date;

public interface IDatasourceDataFactory {

	/** A new, empty data item stamped with time (null: none). */
	IDatasourceData createDatasourceData(Date time) throws DatasourceSchemaException;
}
