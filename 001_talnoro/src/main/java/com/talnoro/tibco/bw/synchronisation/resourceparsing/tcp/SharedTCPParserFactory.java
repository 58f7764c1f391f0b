/*
 * Registers SharedTCPParser for node type "sharedtcp" under the name "TCP"; each createParser call
 * returns a new parser, so m_clientConfig is not shared between parsers.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.tcp;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

public class SharedTCPParserFactory implements IRepoNodeParserFactory {

    @Override
    public String getName() {
        return "TCP";
    }

    @Override
    public String getType() {
        return "sharedtcp";
    }

    @Override
    public IRepoNodeParser createParser() {
        return new SharedTCPParser();
    }

}
