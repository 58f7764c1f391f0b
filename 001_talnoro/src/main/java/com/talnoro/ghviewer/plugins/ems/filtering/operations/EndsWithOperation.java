/*
 * Tests whether one string ends with another, as a filter operation that also gives a localized
 * display name and a fixed ID string.
 */
package com.talnoro.ghviewer.plugins.ems.filtering.operations;

import com.talnoro.ghviewer.plugins.ems.filtering.IOperation;
import com.talnoro.tibco.nls.GHMessages;

public class EndsWithOperation implements IOperation {

    @Override
    public boolean evaluate(String left, String right) {
        // Two nulls count as a match, and a null left side with a non-null right side gives false.
        if (left == null && right == null) {
            return true;
        }
        else if (left != null){
            return left.endsWith(right);
        }
        return false;
    }

    @Override
    public String getFriendlyName() {
        return GHMessages.EndsWithOperation_endsWith;
    }

    @Override
    public String getID() {
        return "operation.endswith"; //$NON-NLS-1$
    }

}
