/*
 * Registers WSDL support under a display name and a type key, and creates a new WSDLParser on each
 * createParser call, so no parser instance is shared.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class WSDLParserFactory implements IRepoNodeParserFactory {

	@Override
	public String getName() {
		return "WSDL";
	}

	@Override
	public String getType() {
		return "wsdl";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new WSDLParser();
	}
}
