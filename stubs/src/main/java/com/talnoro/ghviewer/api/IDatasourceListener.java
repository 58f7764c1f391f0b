/** Stand-in for the host viewer's IDatasourceListener: takes raw data from a datasource's sources. */
package com.talnoro.ghviewer.api;

public interface IDatasourceListener {

	void onData(IDatasourceRaw data) throws Exception;
}
