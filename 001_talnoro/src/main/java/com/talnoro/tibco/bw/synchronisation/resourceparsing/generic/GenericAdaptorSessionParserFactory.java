/*
 * Factory that the manager stores under the type "adapterSession" and that creates a new
 * GenericAdaptorSessionParser on each call.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.generic;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.nls.GHMessages;

public class GenericAdaptorSessionParserFactory implements IRepoNodeParserFactory {

	public GenericAdaptorSessionParserFactory() {
	}

	@Override
	public IRepoNodeParser createParser() {
		return new GenericAdaptorSessionParser();
	}

	@Override
	public String getName() {
		return GHMessages.GenericAdaptorSessionParserFactory_genericAdaptorSession;
	}

	@Override
	public String getType() {
		// Nodes of this type are sent to the session parser, which has to run before the
		// configuration parser that reads its buckets.
		return "adapterSession";
	}

}
