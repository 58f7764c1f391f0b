/** Stand-in for the host viewer's IDatasourceBrowserBranch: builds a datasource's branch of the browser tree from the stored rows. */
package com.talnoro.ghviewer.api;

import com.talnoro.jdbc.DbConnectionPool;

public interface IDatasourceBrowserBranch {

	void defineBrowserBranch(IDatasourceBrowserNode branchNode, DbConnectionPool connectionPool, IDateFormatFactory dateFormatFactory);

	String[] getCounterGroupings(String subsourceId);
}
