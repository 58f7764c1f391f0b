/*
 * Registers SubstvarParser for node type "substvar" under the name "Variables"; each createParser
 * call returns a new parser.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.variables;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class SubstvarParserFactory implements IRepoNodeParserFactory {

	@Override
	public String getName() {
		return "Variables";
	}

	@Override
	public String getType() {
		return "substvar";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new SubstvarParser();
	}

}
