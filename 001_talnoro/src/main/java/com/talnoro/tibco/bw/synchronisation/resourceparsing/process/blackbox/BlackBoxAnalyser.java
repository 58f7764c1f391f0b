/*
 * Declares the single callback that fills in a test operation's message exchange settings from a
 * process activity; an implementation is chosen per activity type and may use the factory to build
 * test templates.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

import java.util.Collection;

public interface BlackBoxAnalyser {

    void populateOperation( String operationID, EditableMEPProperties operationProperties, Collection<? super String> responseRefs, IBWProcessObjectModel processModel,
            ProcessActivity activity, RepoNodeParserContext parserContext, TestTemplateFactory factory );
}
