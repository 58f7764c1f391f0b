/*
 * Builds the browser tree for this datasource: the branch node is titled "RVDQ" and gets a "DQ
 * Groups" child. Under that child there is one node per distinct grp value, and one node per
 * dqname within each grp. defineBrowserBranch borrows a pooled connection and statement, hands the
 * statement to X_subnetGrouping, then closes and releases them. A failure inside the query loop
 * marks only the "DQ Groups" node as an error; connection failures mark the whole branch.
 */
package com.talnoro.ghviewer.plugins.rvdq;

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

public class RVDQDatasourceBrowserBranch implements IDatasourceBrowserBranch {

  private final String SELECT_FROM_TABLE = "SELECT * FROM dqgroup_mrv";
  private final String UNIQUE_SUBSOURCE = "dqgroup";
  private static SimpleDateFormat DT_FRM;

  public void defineBrowserBranch(IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool, IDateFormatFactory p_dateFormatFactory){
    // Sets the shared static formatter that X_subnetGrouping reads for tooltips, so it must be
    // assigned before that call.
    DT_FRM = p_dateFormatFactory.getFormatter("HH:mm:ss dd-MM-yyyy");
    p_branchNode.setTitle("RVDQ"); //$NON-NLS-1$

    Connection cn = null;
    Statement stmt = null;

    try{
      //Get a connection....
      cn = p_connectionPool.getConnection();
      stmt = cn.createStatement();

      //subnet grouping
      X_subnetGrouping(p_branchNode, stmt);

    }
    catch(Exception e){
      p_branchNode.setAsError(GHMessages.RVDQDatasourceBrowserBranch_failBuildRvdqNodes);
    }
    finally{
      // A failure to close the statement is swallowed so the connection is still returned to the
      // pool.
      try{
        if(stmt != null){
          stmt.close();
        }
      }
      catch(Exception e){
        //ignore
      }

      if(cn != null){
        p_connectionPool.releaseConnection(cn);
      }
    }
  }

  private void X_subnetGrouping(IDatasourceBrowserNode p_branchNode, Statement statement) throws Exception{

    IDatasourceBrowserNode groupRoot = p_branchNode.addNode("DQ Groups", "dqgroup", null, null);//$NON-NLS-1$ //$NON-NLS-2$
    IDatasourceBrowserNode curSubnetGroup = null;
    IDatasourceBrowserNode curGrpNode = null;


    try{
      String sqlQuery = "SELECT * FROM dqgroup_mrv ORDER BY dqname";//$NON-NLS-1$
      // Returns one row per (grp, dqname) pair with its largest time. Ordering by grp puts all
      // rows of a group next to each other, which the change test below depends on.
      sqlQuery = "select max(time) as time, dqname, grp from dqgroup_mrv group by grp, dqname order by grp, dqname";//$NON-NLS-1$
      ResultSet resSet = statement.executeQuery(sqlQuery);

      String dqGroupName = null;
      String currentGrpName = null;

      String grp;
      while(resSet.next()){
        grp = resSet.getString("grp"); //$NON-NLS-1$
        // For rows (A,x), (A,y), (B,x) this yields A with children x and y, then B with child x.
        // On the first row currentGrpName is null, so a group node is always created; a null grp
        // throws and is handled by the catch below.
        if (!grp.equals(currentGrpName)) {
          curGrpNode = groupRoot.addNode(grp, null, null, null);
          curGrpNode.addContext("grp", "==", grp, true);//$NON-NLS-1$ //$NON-NLS-2$
          currentGrpName = grp;
        }
        dqGroupName = resSet.getString("dqname");//$NON-NLS-1$
        // The time column is read as a long and taken as epoch milliseconds.
        Date lastUpdate = new Date(resSet.getLong("time"));//$NON-NLS-1$
        String tooltip = GHMessages.RVDQDatasourceBrowserBranch_lastUpdated + DT_FRM.format(lastUpdate);
        curSubnetGroup = curGrpNode.addNode(dqGroupName, null, tooltip, null);
        curSubnetGroup.addContext("dqname", "==", dqGroupName, true);//$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    catch(Exception e){
      // Exceptions raised here do not reach the caller's catch, so the branch keeps its title and
      // only this root shows the error.
      groupRoot.setAsError(GHMessages.RVDQDatasourceBrowserBranch_failBuildSubnetNodes);
    }
  }

  @Override
  public String[] getCounterGroupings(String ssid) {
    return null;
  }

}
