/*
 * Registers XSD support under a display name and a type key, and creates a new XSDParser on each
 * createParser call.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.xsd;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class XSDParserFactory implements IRepoNodeParserFactory {

	@Override
	public String getName() {
		return "XSD";
	}

	@Override
	public String getType() {
		return "xsd";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new XSDParser();
	}
}
