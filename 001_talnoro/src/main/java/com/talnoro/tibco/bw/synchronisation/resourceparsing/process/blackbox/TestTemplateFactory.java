/*
 * Supplies new test template definitions to analysers on demand.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox;

import com.talnoro.ghTester.gui.TestTemplateDefinition;

public interface TestTemplateFactory {

    TestTemplateDefinition createTestTemplate();

}
