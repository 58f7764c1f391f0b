/*
 * Factory that the manager stores under the type "adapterEndpoint" and that returns a new
 * GenericAdaptorEndpointParser for each node.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.generic;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.nls.GHMessages;

public class GenericAdaptorEndpointParserFactory implements IRepoNodeParserFactory {

	public GenericAdaptorEndpointParserFactory() {
	}

	@Override
	public IRepoNodeParser createParser() {
		return new GenericAdaptorEndpointParser();
	}

	@Override
	public String getName() {
		return GHMessages.GenericAdaptorEndpointParserFactory_genericAdaptorEndpoint;
	}

	@Override
	public String getType() {
		// This key decides which repository nodes the manager routes to the endpoint parser.
		return "adapterEndpoint";
	}

}
