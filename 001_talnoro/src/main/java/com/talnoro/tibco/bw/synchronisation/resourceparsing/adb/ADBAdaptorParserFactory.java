/*
 * Registers the ADB adaptor kind for repository parsing: each createParser call returns a new
 * ADBAdaptorParser, the type key is "adb" and the display name comes from the message bundle.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adb;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.nls.GHMessages;

public class ADBAdaptorParserFactory implements IRepoNodeParserFactory {

    private final static String ADB_ADAPTOR_NAME = GHMessages.ADBAdaptorParserFactory_adbAdaptor;

    public ADBAdaptorParserFactory() {
        super();
    }

    @Override
    public IRepoNodeParser createParser() {
        return new ADBAdaptorParser();
    }

    @Override
    public String getName() {
        return ADB_ADAPTOR_NAME;
    }

    @Override
    public String getType() {
        return "adb"; //$NON-NLS-1$
    }
}
