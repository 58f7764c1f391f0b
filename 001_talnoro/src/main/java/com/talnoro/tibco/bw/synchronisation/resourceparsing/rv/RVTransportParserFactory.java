/*
 * Registers the Rendezvous transport parser under the name RV and the type rvtransport. Each
 * createParser call returns a new RVTransportParser, so the m_config state is never shared between
 * parses.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.rv;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class RVTransportParserFactory  implements IRepoNodeParserFactory {

	public String getName() {
		return "RV";
	}

	public String getType() {
		return "rvtransport";
	}

	public IRepoNodeParser createParser() {
		return new RVTransportParser();
	}

}
