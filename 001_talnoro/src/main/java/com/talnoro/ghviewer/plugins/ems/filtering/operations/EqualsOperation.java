/*
 * Tests two strings for exact, case-sensitive equality, as a filter operation with a localized
 * display name and a fixed ID string.
 */
package com.talnoro.ghviewer.plugins.ems.filtering.operations;

import com.talnoro.ghviewer.plugins.ems.filtering.IOperation;
import com.talnoro.tibco.nls.GHMessages;

public class EqualsOperation implements IOperation {

    @Override
    public boolean evaluate(String left, String right) {
        // Two nulls count as equal, and a null left side with a non-null right side gives false.
        if (left == null && right == null) {
            return true;
        }
        else if (left != null){
            return left.equals(right);
        }
        return false;
    }

    @Override
    public String getFriendlyName() {
        return GHMessages.EqualsOperation_eguals;
    }

    @Override
    public String getID() {
        return "operation.equals"; //$NON-NLS-1$
    }

}
