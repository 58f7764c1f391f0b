/*
 * Factory that the manager stores under the type "adapter" and that hands out a new
 * GenericAdaptorConfigurationParser on each call.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.generic;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.nls.GHMessages;

public class GenericAdaptorConfigurationParserFactory implements IRepoNodeParserFactory{

    /**
     * Expose a name that identifies this resourceparsing factory..
     */
    @Override
    public String getName() {
        return GHMessages.GenericAdaptorConfigurationParserFactory_genericAdaptor;
    }

    @Override
    public String getType() {
        // The manager uses this value as the map key, so changing it changes which nodes reach
        // this parser.
        return "adapter";
    }

	@Override
	public IRepoNodeParser createParser() {
		// A new parser is created each time, so no state carries over between nodes.
		return new GenericAdaptorConfigurationParser();
	}
}
