/*
 * Matches a string against a wildcard pattern by building a WildcardPathProcessor from the right
 * operand and asking it to accept the left one.
 */
package com.talnoro.ghviewer.plugins.ems.filtering.operations;

import com.talnoro.ghviewer.plugins.ems.filtering.IOperation;
import com.talnoro.swing.filechooser.WildcardPathProcessor;
import com.talnoro.tibco.nls.GHMessages;

public class WildcardOperation implements IOperation {

    @Override
    public boolean evaluate(String left, String right) {
        // A new processor is built on every call, so the pattern comes from each evaluation's own
        // right operand.
        WildcardPathProcessor wpp = new WildcardPathProcessor(right);
        return wpp.accept(left);
    }

    @Override
    public String getFriendlyName() {
        return GHMessages.WildcardOperation_wildcard;
    }

    @Override
    public String getID() {
        return "operation.wildcard"; //$NON-NLS-1$
    }

}
