/*
 * Builds the Hawk part of a data source browser tree from a database table of agents.
 * defineBrowserBranch borrows a pooled connection and reads the agent rows sorted by IP. It groups
 * the rows under a "Subnets" node by the IP without its last part, with one leaf per agent that
 * has a tooltip and a host name from HostnameResolver. Any failure marks the branch node as an
 * error, and the statement and connection are released whether building succeeds or fails.
 */
package com.talnoro.ghviewer.plugins.hawk;

import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceBrowserNode;
import com.talnoro.ghviewer.api.IDateFormatFactory;
import com.talnoro.ghviewer.utils.HostnameResolver;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.tibco.nls.GHMessages;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.MessageFormat;

public class HawkDatasourceBrowserBranch implements IDatasourceBrowserBranch {

	private static final String SELECT_FROM_TABLE = "SELECT * FROM hawkhawkagent_mrv";

	/**
	 * Defines the implementation of the <tt>IDatasourceBrowserBranch</tt> interface.
	 */
	@Override
	public void defineBrowserBranch(IDatasourceBrowserNode branchNode, DbConnectionPool connectionPool, IDateFormatFactory dateFormatManager) {
		System.out.println("defineBrowserBranch");
		branchNode.setTitle("Hawk");

		// Declared outside the try so the finally block can close the statement and return the
		// connection after success or failure.
		Connection cn = null;
		Statement stmt = null;
		try {
			/* Obtain the database connection. */
			cn = connectionPool.getConnection();
			stmt = cn.createStatement();

		   /* Obtain the data. */
			X_subnetGrouping(branchNode,stmt);
		} catch (Exception e)  {
			// Any exception from the pool, the query or the tree building ends here, leaving the
			// branch marked as failed instead of thrown.
			branchNode.setAsError(GHMessages.HawkDatasourceBrowserBranch_failBuildHawkNodes);
		} finally  {
			/* Close the database connection. */
			if (stmt!=null) {
				// Close errors are ignored so that the connection is still released to the pool.
				try { stmt.close(); } catch (Exception e) {}
			}

			if (cn!=null) {
				connectionPool.releaseConnection(cn);
			}
		}
	}

	@Override
	public String[] getCounterGroupings(String ssid) {
		// The same single grouping is returned whatever ssid is passed.
		return new String[] {"hawk-id"};
	}
	
	private String X_buildToolTip(String agentName, String dnsName, String hawkDomain, String agentVersion, String hostaddr, String hostName) {
		return MessageFormat.format(GHMessages.HawkDatasourceBrowserBranch_hawkToolTip , new Object[] {agentName ,dnsName ,hawkDomain ,agentVersion ,hostaddr ,hostName});
	}
	
	private void X_subnetGrouping(IDatasourceBrowserNode branchNode,Statement statement) throws Exception {
        IDatasourceBrowserNode groupRoot =  branchNode.addNode("Subnets",null,null,null);
        IDatasourceBrowserNode curSubnetGroup = null;
        
        // Sorting by hostIP keeps rows that share a prefix next to each other, so a new subnet
        // node is added only when the prefix changes.
        String sqlQuery = SELECT_FROM_TABLE + " ORDER BY hostIP";
        		
        ResultSet resSet = statement.executeQuery(sqlQuery);
        String hostaddr =  null;
        String curSubnet = null;
        String lastSubnet = null;
        
        while (resSet.next()) {
            hostaddr = (String)resSet.getObject("hostIP");   //$NON-NLS-1$
            int lastDot = hostaddr.lastIndexOf(".");
            curSubnet = hostaddr.substring(0,lastDot);

            // Prefixes are compared ignoring case, and the first row always starts a group because
            // lastSubnet is still null.
            if (lastSubnet == null || ! curSubnet.equalsIgnoreCase(lastSubnet)) {
                curSubnetGroup =  groupRoot.addNode(curSubnet,null,null,null);
                curSubnetGroup.addContext("hostIP", ".*", curSubnet, true);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                lastSubnet = curSubnet;
            }
            String agentName = resSet.getString("agentname");
            String dnsName = resSet.getString("dnsname");
            String hawkDomain = resSet.getString("hawkdomain");
            String agentVersion = resSet.getString("agentversion");
            String hostName = HostnameResolver.getInstance().resolveHostName(hostaddr).getSecond();
            
            String title = new StringBuilder(hostaddr).append(" (").append(hostName)
            		.append(")").append(GHMessages.HawkDatasourceBrowserBranch_agent).append(agentName).toString();
            String tooltip = X_buildToolTip(agentName, dnsName, hawkDomain, agentVersion, hostaddr, hostName);
            IDatasourceBrowserNode leafNode = curSubnetGroup.addNode(title,null,tooltip,null);
            // Group nodes get a ".*" context on the subnet and leaf nodes get an "==" context on
            // the full address, both on the hostIP field.
            leafNode.addContext("hostIP", "==", hostaddr, true);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
}
