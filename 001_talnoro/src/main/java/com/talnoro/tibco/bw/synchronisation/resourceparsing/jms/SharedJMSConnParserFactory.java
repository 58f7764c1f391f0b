/*
 * Supplies the shared JMS connection parser under the name "JMS" and the type key "sharedjmscon",
 * and creates a new parser on each call, since each parser keeps its own parsed state.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jms;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class SharedJMSConnParserFactory implements  IRepoNodeParserFactory {
	
	@Override
	public String getName() {
		return "JMS";
	}

	@Override
	public String getType() {
		return "sharedjmscon";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new SharedJMSConnParser();
	}
}
