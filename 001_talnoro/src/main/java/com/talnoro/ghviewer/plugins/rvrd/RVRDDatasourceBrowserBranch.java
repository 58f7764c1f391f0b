package com.talnoro.ghviewer.plugins.rvrd;

import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceBrowserNode;
import com.talnoro.ghviewer.api.IDateFormatFactory;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.tibco.nls.GHMessages;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The browser branch class used to create the browser if the tree structure
 * and the filter that are displayed with those branches.
 *
 */
public class RVRDDatasourceBrowserBranch implements IDatasourceBrowserBranch {

    /**
     * A static declaration of a date format to be used repeatedly.
     */
    private static SimpleDateFormat DT_FRM;

    /*
     * (non-Javadoc)
     *
     * @see com.talnoro.ghviewer.api.IDatasourceBrowserBranch#defineBrowserBranch(com.talnoro.ghviewer.api.IDatasourceBrowserNode,
     *      com.talnoro.jdbc.DbConnectionPool, com.talnoro.ghviewer.api.IDateFormatFactory)
     */
    @Override
    public void defineBrowserBranch(IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool, IDateFormatFactory p_dateFormatFactory) {

        // DT_FRM is static and replaced on every call, so all instances share the most recent
        // formatter. It must be set before the helpers below, because they format their tooltips
        // with it.
        DT_FRM = p_dateFormatFactory.getFormatter("HH:mm:ss dd-MM-yyyy");
        p_branchNode.setTitle(GHMessages.RVRDDatasourceBrowserBranch_rvrdHostInfo);

        Connection cn = null;
        Statement stmt = null;

        try {

            cn = p_connectionPool.getConnection();
            // One Statement serves both helpers. Under JDBC, each executeQuery closes the previous
            // ResultSet, so each helper must finish reading before the next runs.
            stmt = cn.createStatement();

            // Build the subnet and router neighbour sub-trees.
            X_subnetGrouping(p_branchNode, stmt);
            // Subnets is added before Router Neighbours, which fixes their order in the tree.
            X_routerNeighbourGrouping(p_branchNode, stmt);
        } catch (Exception e) {
            // Both helpers catch their own exceptions, so this mainly marks the branch when
            // getting the connection or statement fails.
            p_branchNode.setAsError(GHMessages.RVRDDatasourceBrowserBranch_failBuildRvrdHostInfo);

        } finally {

            // Close off the database resources.
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    // swallow.
                }
            }

            if (cn != null) {
                // The connection goes back to the pool instead of being closed.
                p_connectionPool.releaseConnection(cn);
            }
        }
    }

    /**
     * Adds a 'Router Neighbours' node under the given node, with one group per
     * router and one leaf per neighbour of that router.
     *
     * @param p_branchNode
     *            The node to add the sub tree to.
     * @param p_statement
     *            The statement to use to query the data source for the data
     *            required to form the node sub tree.
     */
    private void X_routerNeighbourGrouping(IDatasourceBrowserNode p_branchNode, Statement p_statement) {

        // Grouping depends on rows arriving sorted by FromRouterName. A new group starts whenever
        // a row's label differs from the previous row's label.
        IDatasourceBrowserNode groupRoot = p_branchNode.addNode("Router Neighbours", RVRDDatasource.SUBSRC_SERVER, null, null);

        try {
            IDatasourceBrowserNode curServiceGroup = null;
            String sqlQuery = "select time, FromRouterName, FromHostIP, ToRoutername, ToHostIP from rvrd_server_mrv order by FromRouterName";
            ResultSet resSet = p_statement.executeQuery(sqlQuery);
            String curSvc = null;
            String lastSvc = null;

            while (resSet.next()) {
                // Obtain the details associated with this instance.
                String fromHostIP = resSet.getString("FromHostIP");
                curSvc = resSet.getString("FromRouterName") + " (" + fromHostIP + ")";

                // Compare the current router with the last one. If it has
                // changed, then create a new grouping node to collect nodes
                // associated with that router.
                if (lastSvc == null || !curSvc.equalsIgnoreCase(lastSvc)) {
                    curServiceGroup = groupRoot.addNode(curSvc, null, null, null);
                    // The group filters on the router name alone, without the IP shown in its
                    // title.
                    curServiceGroup.addContext(RVRDDatasource.COUNTER_FROM_ROUTERNAME, "==", resSet.getString("FromRouterName"), true);

                    lastSvc = curSvc;
                }

                String toRouterName = resSet.getString("ToRoutername");
                String ToHostIP = resSet.getString("ToHostIP");
                String title = GHMessages.RVRDDatasourceBrowserBranch_neighbour + toRouterName + " (" + ToHostIP + ")";

                // The "time" column is read as epoch milliseconds.
                Date lastUpdate = new Date(resSet.getLong("time"));
                String tooltip = GHMessages.RVRDDatasourceBrowserBranch_lastUpdated3 + DT_FRM.format(lastUpdate);

                // Add a leaf node for the neighbour under the current router grouping node.
                IDatasourceBrowserNode leafNode = curServiceGroup.addNode(title, null, tooltip, null);

                // Add a context to allow the filter to be limited to this neighbour.
                leafNode.addContext(RVRDDatasource.COUNTER_TO_ROUTERNAME, "==", toRouterName, true);
            }
        } catch (Exception e) {
            groupRoot.setAsError(GHMessages.RVRDDatasourceBrowserBranch_failBuildServiceNode3);
        }
    }

    /**
     * Adds a 'Subnets' node under the given node, with one group per network
     * and one leaf per router host in that network.
     *
     * @param p_branchNode
     *            The node to add the sub tree to.
     * @param p_statement
     *            The statement to use to query the data source for the data
     *            required to form the node sub tree.
     */
    private void X_subnetGrouping(IDatasourceBrowserNode p_branchNode, Statement p_statement) {

        // Rows are sorted by FromNetwork first, so the rows of each network are adjacent and
        // form a single group.
        IDatasourceBrowserNode groupRoot = p_branchNode.addNode("Subnets", RVRDDatasource.SUBSRC_SERVER, null, null);
        IDatasourceBrowserNode curSubnetGroup = null;

        try {
            // Read the host, router and network of each row.
            String sqlQuery = "select time, FromHostIP, FromRouterName, FromNetwork from rvrd_server_mrv ORDER BY FromNetwork, FromHostIP, FromRouterName";

            ResultSet resSet = p_statement.executeQuery(sqlQuery);
            String hostaddr = null;
            String routerName = null;
            String curSubnet = null;
            String lastSubnet = null;

            // For each row obtained from the database, add a node representing that router host.
            while (resSet.next()) {
                // Obtain the details associated with this instance.
                hostaddr = resSet.getString("FromHostIP");
                routerName = resSet.getString("FromRouterName");
                curSubnet = resSet.getString("FromNetwork");

                // Compare the current network with the last one. If it has changed, then
                // create a new grouping node to collect nodes associated with that
                // network.
                if (lastSubnet == null || !curSubnet.equalsIgnoreCase(lastSubnet)) {
                    curSubnetGroup = groupRoot.addNode(curSubnet, null, null, null);
                    curSubnetGroup.addContext(RVRDDatasource.COUNTER_FROM_HOSTIP, ".*", curSubnet, true);

                    lastSubnet = curSubnet;
                }

                Date lastUpdate = new Date(resSet.getLong("time"));
                String title = routerName + " (" + hostaddr + ")";
                String tooltip = GHMessages.RVRDDatasourceBrowserBranch_lastUpdated4 + DT_FRM.format(lastUpdate);

                // Add a leaf node for the host under the current network grouping node.
                IDatasourceBrowserNode leafNode = curSubnetGroup.addNode(title, null, tooltip, null);

                // Add a context to allow the filter to be limited to this host.
                leafNode.addContext(RVRDDatasource.COUNTER_FROM_HOSTIP, "==", hostaddr, true);
            }
        } catch (Exception e) {
            groupRoot.setAsError(GHMessages.RVRDDatasourceBrowserBranch_failBuildSubnetNode);
        }
    }

    /**
     * Returns the titles of the counter grouping definitions supported by this
     * branch.
     *
     * @param ssid
     *            The identifier of the subsource requesting the counter groupings.
     * @return The grouping array. To suppress the display of the 'auto group
     *         all single counters' option, return null.
     */
    @Override
    public String[] getCounterGroupings(String ssid) {
        // No grouping definitions are supported.
        String[] grouping = null;
        return grouping;
    }
}
