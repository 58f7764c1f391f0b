/*
 * A schema source that also accepts a BusinessWorks project connection together with its project.
 */
package com.talnoro.tibco.bw.schema;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.schema.SchemaSource;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;

public interface BWSchemaSource extends SchemaSource {

	void setBWProjectConnection(BWProjectConnection connection, Project project);

}
