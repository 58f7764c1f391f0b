/** Stand-in for the host viewer's IDatasourceData: one item of data a datasource hands over with onData, a Message or rows of subsources. */
package com.talnoro.ghviewer.api;

public interface IDatasourceData {

	/** A new, empty row of the subsource in this item. */
	ISubsourceRow createSubsourceRow(String subsourceId) throws DatasourceSchemaException;
}
