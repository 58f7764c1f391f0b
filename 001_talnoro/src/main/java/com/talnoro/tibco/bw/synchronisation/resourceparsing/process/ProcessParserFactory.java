/*
 * Supplies the process parser under the name "Process" and the type key "process", creating a new
 * ProcessParser each time, because each parser keeps state between its two passes.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class ProcessParserFactory implements IRepoNodeParserFactory {

	@Override
	public String getName() {
		return "Process";
	}

	@Override
	public String getType() {
		return "process";
	}

	@Override
	public IRepoNodeParser createParser() {
		return new ProcessParser();
	}

}
