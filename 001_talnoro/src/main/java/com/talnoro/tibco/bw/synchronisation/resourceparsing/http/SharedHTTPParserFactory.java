/*
 * Registers the HTTP shared resource parser under the type key "sharedhttp" and builds a fresh
 * SharedHTTPParser on each call, so each parser keeps its own extracted config.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.http;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class SharedHTTPParserFactory implements IRepoNodeParserFactory {

	@Override
	public String getName() {
		return "HTTP"; //$NON-NLS-1$
	}

	@Override
	public String getType() {
		return "sharedhttp"; //$NON-NLS-1$
	}

	@Override
	public IRepoNodeParser createParser() {
		return new SharedHTTPParser();
	}

}
