package com.talnoro.ghviewer.plugins.rvmsg;

import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceBrowserNode;
import com.talnoro.ghviewer.api.IDateFormatFactory;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.tibco.nls.GHMessages;

/**
 * Browser branch with no tree structure. The branch node is always marked as an error.
 */
public class RVMSGDatasourceBrowserBranch implements IDatasourceBrowserBranch {

    public void defineBrowserBranch(IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool,
            IDateFormatFactory p_dateFormatFactory) {
        // datasource browser node structure is not supported so display the
        // appropriate message
        p_branchNode.setAsError(GHMessages.RVMSGDatasourceBrowserBranch_treeNodeNotSupported);
    }

    /**
     * Returns null rather than an empty array when there are no groupings.
     */
    public String[] getCounterGroupings(String ssid) {
        // no predefined counter groupings
        return null;
    }
}
