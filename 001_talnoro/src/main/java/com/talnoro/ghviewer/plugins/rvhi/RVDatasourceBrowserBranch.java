package com.talnoro.ghviewer.plugins.rvhi;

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
 * Builds three sibling subtrees under the RV host info branch: Subnets, Services and Type/Subnets.
 * Each is read from table rvhi_mrv and ends in one leaf per host.
 */
public class RVDatasourceBrowserBranch implements IDatasourceBrowserBranch {
  
  private final String SUBSOURCE_ID = "rvhi";
  
  /**
   * Static, so every instance formats tooltips with whichever formatter the latest
   * defineBrowserBranch call set.
   */
  private static SimpleDateFormat DT_FRM;
 /**
  * Create an obect browser node to represent tibrv mrv 
  * @param p_branchNode
  * @param p_connectionPool
  * @param p_dateFormatFactory
  */
  public void defineBrowserBranch(IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool, IDateFormatFactory p_dateFormatFactory) {
    // Must be set before the grouping calls below, since each one formats its leaf tooltips with
    // it.
    DT_FRM = p_dateFormatFactory.getFormatter("HH:mm:ss dd-MM-yyyy");
    p_branchNode.setTitle(GHMessages.RVDatasourceBrowserBranch_rvHostInfo);
    
    Connection cn = null;
    Statement stmt = null;
    try {
      cn = p_connectionPool.getConnection();
      stmt = cn.createStatement();

      // All three queries share one Statement, and JDBC closes a statement's open ResultSet when
      // it runs the next query. Each call must finish reading its rows before the next one starts.
      X_subnetGrouping(p_branchNode, stmt);  //a grouping node for subnet
      X_serviceGrouping(p_branchNode, stmt); //grouping node for tibrv service
      X_rvdTypeGrouping(p_branchNode, stmt); 
      
    }
    catch(Exception e) {
      // The grouping methods catch their own query errors, so this mainly fires when no connection
      // or statement could be obtained.
      p_branchNode.setAsError(GHMessages.RVDatasourceBrowserBranch_failBuildRvHostInfoNodes);
      return;
    }
    finally {
      // Close failures are ignored so the connection always goes back to the pool.
      if(stmt != null) try {stmt.close();} catch(Exception e) {}
      if(cn != null) p_connectionPool.releaseConnection(cn);
    }
  }
  
  private void X_serviceGrouping(IDatasourceBrowserNode p_branchNode, Statement p_statement) {
    
    IDatasourceBrowserNode groupRoot = p_branchNode.addNode("Services", SUBSOURCE_ID, null, null); //$NON-NLS-1$

    try {
      IDatasourceBrowserNode curServiceGroup = null;
      
      //safe column name for 'grouping'/service
      String columns = "service, hostIP, hostname";
      
      // Grouping gives one row per service and host with its latest time. Ordering by service
      // keeps rows of one service adjacent, which the new-group check in the loop depends on.
      // Example: rows (A,h1), (A,h2), (B,h1) give nodes A and B, with h1 under both.
      String sqlQuery = new StringBuilder("select max(time) as time, ").append(columns). //$NON-NLS-1$
      	append(" from rvhi_mrv group by ").append(columns). //$NON-NLS-1$
      	append(" order by service, hostip").toString(); //$NON-NLS-1$
      
      ResultSet resSet = p_statement.executeQuery(sqlQuery);

      String curSvc = null;

      String lastSvc = null;

      while (resSet.next()) {
        //grab the object values ....
        String hostaddr =  resSet.getString("hostIP");
        String hostname = resSet.getString("hostname"); //$NON-NLS-1$
        curSvc = resSet.getString("service"); //$NON-NLS-1$
        
        // The comparison ignores case, so services that differ only in case share one node.
        if(lastSvc == null || ! curSvc.equalsIgnoreCase(lastSvc)) {
          // this service is new and doesn't have a grouping node
          
          //need to create a service node to hang this host entry off
          curServiceGroup = groupRoot.addNode(curSvc, null, null, null);
          // Selecting the service node filters on an exact service match.
          curServiceGroup.addContext("service", "==", curSvc, true); //$NON-NLS-1$ //$NON-NLS-2$
          
          lastSvc = curSvc;
   
        }
        
        // The time column is read as epoch milliseconds.
        Date lastUpdate = new Date(resSet.getLong("time")); //$NON-NLS-1$
        
        String title = new StringBuilder(String.valueOf(hostaddr)).append(" (").append(hostname).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        String tooltip = new StringBuilder(String.valueOf(GHMessages.RVDatasourceBrowserBranch_lastUpdated1))
        	.append(DT_FRM.format(lastUpdate)).toString();
      
        IDatasourceBrowserNode leafNode = curServiceGroup.addNode(title, null, tooltip, null);
        leafNode.addContext("hostIP", "==", hostaddr, true); //$NON-NLS-1$ //$NON-NLS-2$
        
      }
      
    }
    catch(Exception e) {
        // Nodes added before the failure stay in the tree.
        groupRoot.setAsError(GHMessages.RVDatasourceBrowserBranch_failBuildServiceNode);
    }
    
  }
  

  //create tree nodes grouping hosts into subnet groups
  private void X_subnetGrouping(IDatasourceBrowserNode p_branchNode, Statement p_statement) {
    
    IDatasourceBrowserNode groupRoot = p_branchNode.addNode("Subnets", SUBSOURCE_ID, null, null); //$NON-NLS-1$

    IDatasourceBrowserNode curSubnetGroup = null; 
    
    try {
      // One row per host, hostname and network. A new subnet node starts whenever network differs
      // from the previous row's.
      String sqlQuery = "select max(time) as time, hostIP, hostname, network from rvhi_mrv GROUP BY hostIP, hostname, network ORDER BY network, hostIP"; //$NON-NLS-1$
      
      ResultSet resSet = p_statement.executeQuery(sqlQuery);

      String hostaddr = null;
      String hostname = null;
      String curSubnet = null;
      String lastSubnet = null;

      while (resSet.next()) {
        //grab the object values ....
        hostaddr =  resSet.getString("hostIP"); //$NON-NLS-1$
        hostname = resSet.getString("hostname"); //$NON-NLS-1$
        curSubnet = resSet.getString("network"); //$NON-NLS-1$
        
        if(lastSubnet == null || ! curSubnet.equalsIgnoreCase(lastSubnet)) {
          // this group is new and doesn't have a grouping node
          
          //need to create a group node to hang this host entry off
          curSubnetGroup = groupRoot.addNode(curSubnet, null, null, null);
          // The subnet node matches hostIP with the ".*" operator against the network value, while
          // leaves use an exact "==" match.
          curSubnetGroup.addContext("hostIP", ".*", curSubnet, true); //$NON-NLS-1$ //$NON-NLS-2$
          lastSubnet = curSubnet;
        }
        
        Date lastUpdate = new Date(resSet.getLong("time")); //$NON-NLS-1$
        String title = new StringBuilder(String.valueOf(hostaddr)).append(" (").append(hostname).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        String tooltip = new StringBuilder(String.valueOf(GHMessages.RVDatasourceBrowserBranch_lastUpdated2))
        	.append(DT_FRM.format(lastUpdate)).toString();
        
        IDatasourceBrowserNode leafNode = curSubnetGroup.addNode(title, null, tooltip, null);
        leafNode.addContext("hostIP", "==", hostaddr, true); //$NON-NLS-1$ //$NON-NLS-2$ 
      }
    }
    catch(Exception e) {
        groupRoot.setAsError(GHMessages.RVDatasourceBrowserBranch_failBuildSubnetNode);
    }
    
  }
  
  /*
   * grouping by rvdType and then subnet (hostIP)
   */
  private void X_rvdTypeGrouping(IDatasourceBrowserNode p_branchNode, Statement p_statement) {
    
    IDatasourceBrowserNode groupRoot = p_branchNode.addNode("Type/Subnets", SUBSOURCE_ID, null, null); //$NON-NLS-1$

    IDatasourceBrowserNode curTypeGrp = null;
    IDatasourceBrowserNode curSubnetGroup = null; 
    
    try {
      
      // Two levels: a node per grp value, then a node per network inside it.
      String sqlQuery = "select max(time) as time, grp, hostIP, hostname, network from rvhi_mrv GROUP BY grp, hostIP, hostname, network ORDER BY grp, network, hostIP"; //$NON-NLS-1$
      
      ResultSet resSet = p_statement.executeQuery(sqlQuery);

      String curRvdType = null;
      String lastRvdType = null;
      String hostaddr = null;
      String hostname = null;
      String curSubnet = null;
      String lastSubnet = null;

      while (resSet.next()) {
        //grab the object values ....
        curRvdType = resSet.getString("grp");
    	hostaddr =  resSet.getString("hostIP"); //$NON-NLS-1$
        hostname = resSet.getString("hostname"); //$NON-NLS-1$
        
        /*
         *  BUILD THE RVD GROUP ....
         */
        if(lastRvdType == null || ! curRvdType.equalsIgnoreCase(lastRvdType)) {
          //need to create an rvdTypeGrouping node to hang this host entry off
          
          curTypeGrp = groupRoot.addNode(curRvdType, null, null, null);
          curTypeGrp.addContext("grp", "==", curRvdType, true);
          
          lastRvdType = curRvdType;
          // Forces a new subnet node under each new type, even when the network equals the
          // previous row's.
          lastSubnet = null;
        }
        
        /*
         * BUILD TH CUR SUBNET GROUP [WITHIN TYPE GROUP]
         */
        curSubnet = (String) resSet.getObject("network");
        if(lastSubnet == null || ! curSubnet.equalsIgnoreCase(lastSubnet)) {
          // We have come to a new subnet
          
          //need to create a group node to hang this host entry off
          curSubnetGroup = curTypeGrp.addNode(curSubnet, null, null, null);
          curSubnetGroup.addContext("hostIP", ".*", curSubnet, true); 
          // The subnet node carries both conditions, so it filters by network within its type.
          curSubnetGroup.addContext("grp", "==", curRvdType, true); //$NON-NLS-1$ //$NON-NLS-2$
          
          lastSubnet = curSubnet;
        }
        
        Date lastUpdate = new Date(resSet.getLong("time")); //$NON-NLS-1$
        String title = new StringBuilder(String.valueOf(hostaddr)).append(" (").append(hostname).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
        String tooltip = new StringBuilder(String.valueOf(GHMessages.RVDatasourceBrowserBranch_lastUpdated3))
        	.append(DT_FRM.format(lastUpdate)).toString();
        
        IDatasourceBrowserNode leafNode = curSubnetGroup.addNode(title, null, tooltip, null);
        leafNode.addContext("hostIP", "==", hostaddr, true); //$NON-NLS-1$ //$NON-NLS-2$
        leafNode.addContext("grp", "==", curRvdType, true); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    catch(Exception e) {
        groupRoot.setAsError(GHMessages.RVDatasourceBrowserBranch_failBuildRvdTypeNodes);
    }
  }

  @Override
  public String[] getCounterGroupings(String ssid) {
	return null;
  }

}
