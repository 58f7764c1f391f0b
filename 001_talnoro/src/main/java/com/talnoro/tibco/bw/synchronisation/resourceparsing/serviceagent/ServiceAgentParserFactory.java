/*
 * Supplies parsers for repository nodes of type serviceagent, under the display name Service. Each
 * createParser call returns a new ServiceAgentRepoNodeParser instance.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.serviceagent;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class ServiceAgentParserFactory implements IRepoNodeParserFactory {

	public IRepoNodeParser createParser() {
		return new ServiceAgentRepoNodeParser();
	}

	public String getName() {
		return "Service";
	}

	public String getType() {
		return "serviceagent";
	}
}
