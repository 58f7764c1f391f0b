/** Stand-in for the host viewer's IDatasourceSchemaFactory: makes a datasource's schema with its root subsource. */
package com.talnoro.ghviewer.api;

public interface IDatasourceSchemaFactory {

	IDatasourceSchema createDatasourceSchema(String rootSubsourceId, String name, String description) throws DatasourceSchemaException;
}
