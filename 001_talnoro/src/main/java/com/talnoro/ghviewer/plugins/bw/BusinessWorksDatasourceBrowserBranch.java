package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.ghviewer.api.IDatasourceBrowserBranch;
import com.talnoro.ghviewer.api.IDatasourceBrowserNode;
import com.talnoro.ghviewer.api.IDateFormatFactory;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.tibco.nls.GHMessages;

import java.sql.Connection;
import java.sql.Statement;

/**
 * Browser branch for the Business Works datasource, declaring the
 * counter groupings for the browser tree control.
 */
public class BusinessWorksDatasourceBrowserBranch implements IDatasourceBrowserBranch {

	//Define the grouping for the counters 
	private final String[] GROUP_PROCESS = new String[]{ "hostname", "instancename", "processname"};
	private final String[] GROUP_ACTIVITY = new String[]{ "hostname", "instancename", "processname" , "activityname"};
	
	
	/**
	 * Public constructor
	 */
	public BusinessWorksDatasourceBrowserBranch() {
	}
	
	/**
	 * Defines nodes to be added to a branch
	 */
	public void defineBrowserBranch(IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool, IDateFormatFactory p_dateFormatFactory) {
		// A connection and statement are only opened and closed here, and no child nodes are
		// added. Failing to get them marks the branch as an error.
		Connection cn = null;
		Statement stmt = null;
		try {
			
			cn = p_connectionPool.getConnection();			
			stmt = cn.createStatement();
			
		} catch( Exception e ) {
			
			p_branchNode.setAsError( GHMessages.BusinessWorksDatasourceBrowserBranch_failBuildNode );

		} finally {
					
			if( stmt != null ) {
				try { stmt.close(); } catch( Exception e ) {}
			}
			// The connection goes back to the pool instead of being closed.
			if( cn != null )  p_connectionPool.releaseConnection( cn );
			
		}
	
	}
	
	/**
	 * Gets an array of counters relating to the sub source id
	 * @param ssid - String
	 */
	public String[] getCounterGroupings( String ssid ) {
		
		 // Subsource ids are the datasource class name plus "." plus the subsource key. Any other
		 // id, including host, has no grouping and gets null.
		 if( ssid.equals( "com.talnoro.ghviewer.plugins.bw.BusinessWorksDatasource.proc" )) {
			 return this.GROUP_PROCESS;
		 } else if( ssid.equals( "com.talnoro.ghviewer.plugins.bw.BusinessWorksDatasource.activity" ) ) {
			 return this.GROUP_ACTIVITY;
		 }
		 else
			 return null;
		
	}
	

}
