/*
 * Registers the JDBC shared resource parser under the type key "sharedjdbc" and returns a new
 * JDBCConfigParser on each call.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jdbc;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class JDBCConfigParserFactory implements IRepoNodeParserFactory{

	@Override
	public String getName() {
		return "JDBC";
	}

	@Override
	public String getType() {
		return "sharedjdbc";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new JDBCConfigParser();
	}
}
