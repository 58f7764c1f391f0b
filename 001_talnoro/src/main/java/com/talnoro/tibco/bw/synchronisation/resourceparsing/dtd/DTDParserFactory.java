/*
 * Describes DTD handling with display name "DTD" and type key "dtd"; each createParser call
 * returns a new DTDParser, so callers never share parser instances.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.dtd;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class DTDParserFactory implements IRepoNodeParserFactory {

	@Override
	public String getName() {
		return "DTD";
	}

	@Override
	public String getType() {
		return "dtd";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new DTDParser();
	}
}
