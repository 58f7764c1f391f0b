package com.talnoro.ghviewer.plugins.rvtrace;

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
 * Builds the RVTrace browser tree as two groupings, Network/Services and Network/Subjects, read
 * from the rvtrace MRV tables.
 */
public class RVTraceDatasourceBrowserBranch implements IDatasourceBrowserBranch {	
	/**
	 * Static and reassigned on every call, so all instances format with the most recent factory's
	 * formatter.
	 */
	private static SimpleDateFormat DT_FRM;

	public void defineBrowserBranch(IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool, IDateFormatFactory p_dateFormatFactory) {
		
		// initialise
		DT_FRM = p_dateFormatFactory.getFormatter( "HH:mm:ss dd-MM-yyyy" ); //$NON-NLS-1$
		
		// add the branch root and build its nodes...
		p_branchNode.setTitle( "RVTrace" );
		
		// One pooled connection and one statement serve both groupings. Running the second query
		// closes the first ResultSet, and the finally block always returns the connection.
		Connection cn = null;
		Statement stmt = null;
		try {
			cn = p_connectionPool.getConnection();
			stmt = cn.createStatement();
			
			// build the branch structure
			X_networkGrouping( p_branchNode, stmt );
			// Runs even if the network grouping failed, because each grouping catches its own
			// exceptions.
			X_subjectGrouping( p_branchNode, stmt );
		}
		catch( Exception p_e ) {
			// Reached only by failures outside the groupings, such as getting the connection or
			// creating the statement.
			p_branchNode.setAsError( GHMessages.RVTraceDatasourceBrowserBranch_failBuildRvtraceNode );
		}
		
		finally {
			if( stmt != null ) {
				try {
					stmt.close();
				}
				catch( Exception e ) {}
			}
			if( cn != null )
				p_connectionPool.releaseConnection( cn );
		}
	}
	
	private void X_networkGrouping(IDatasourceBrowserNode p_branchNode, java.sql.Statement statement) {
		// create our network/services group
		IDatasourceBrowserNode groupRoot = p_branchNode.addNode( "Network/Services", "network", null, null); //$NON-NLS-1$

		IDatasourceBrowserNode curNetGroup = null;
		IDatasourceBrowserNode curSvcGroup = null;
		try {
			// The control-break grouping below needs rows with equal network and service to arrive
			// together, so the query orders by network and service.
			String sqlQuery = "select A.networkId, B.service, B.hostip, B.hostname, max(B.time) as time from rvtrace_network_mrv A, rvtrace_multicast_mrv B where A.id = B.rvtrace_network_mrv_id group by A.networkid, B.service, B.hostip, B.hostname order by A.networkid, B.service"; //$NON-NLS-1$
			ResultSet resSet = statement.executeQuery( sqlQuery );
		   
		   // use breaks on the data to segregate the groups
		   String curNet = null;
		   String lastNet = null;
		   String curSvc = null;
		   String lastSvc = null;
		   String hostIP = null;
		   String hostname = null;
			while( resSet.next() ) {
				// for this "group", what do we have
				curNet = resSet.getString( 1 );
				curSvc = resSet.getString( 2 );
				hostIP = resSet.getString( 3 );
				hostname = resSet.getString( 4 );
				
				// break?
				if (curNet == null || !curNet.equalsIgnoreCase( lastNet )) {
					curNetGroup = groupRoot.addNode( curNet, null, null, null );
					// when the instance id is selected, create an appropriate datasource context
					curNetGroup.addContext("networkId", "==", curNet, true ); //$NON-NLS-1$
					lastNet = curNet;
					
					// since we've changed networks, we need todo the same with our service
					lastSvc = null;
				}
				// lastSvc is null after a network change, so a new service node is forced. A null
				// service in a later row of the same network throws, and the whole grouping is
				// marked as an error.
				if (lastSvc == null || !curSvc.equalsIgnoreCase( lastSvc )) {
					curSvcGroup = curNetGroup.addNode( curSvc, null, null, null );
					// when the instance id is selected, create an appropriate datasource context
					curSvcGroup.addContext("service", "==", curSvc, true ); //$NON-NLS-1$
					lastSvc = curSvc;
				}

				// add the leaf node			
				Date lastUpdate = new Date( resSet.getLong( "time" ) );
				String title = hostIP + " (" + hostname + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				String tooltip = GHMessages.RVTraceDatasourceBrowserBranch_lastUpdated1 + DT_FRM.format( lastUpdate );
				IDatasourceBrowserNode grp = curSvcGroup.addNode( title, null , tooltip, null);
				// when the instance id is selected, create an appropriate datasource context
				grp.addContext("hostIP", "==", hostIP, true );				 //$NON-NLS-1$
			}
		}
		catch( Exception p_e ) {
			groupRoot.setAsError( GHMessages.RVTraceDatasourceBrowserBranch_failBuildNetworkNode );
		}
	}

	private void X_subjectGrouping(IDatasourceBrowserNode p_branchNode, java.sql.Statement statement) {
		// create our network/subjects group
		IDatasourceBrowserNode groupRoot = p_branchNode.addNode( "Network/Subjects", "subject", null, null );
			

		IDatasourceBrowserNode curNetGroup = null;
		IDatasourceBrowserNode curSvcGroup = null;
		try {
			String sqlQuery = "select A.networkId, B.service, B.subject, max(B.time) as time from rvtrace_network_mrv A, rvtrace_subject_mrv B where A.id = B.rvtrace_network_mrv_id group by A.networkid, B.service, B.subject order by A.networkid, B.service"; //$NON-NLS-1$
			ResultSet resSet = statement.executeQuery( sqlQuery );
		   
		   // use breaks on the data to segregate the groups
			String curNet = null, lastNet = null;
			String curSvc = null, lastSvc = null;
			String subj = null;
			while( resSet.next() ) {
				// for this "group", what do we have
				curNet = resSet.getString( 1 );
				curSvc = resSet.getString( 2 );
				subj = resSet.getString( 3 );
			
				// break?
				if (curNet == null || !curNet.equalsIgnoreCase( lastNet )) {
					curNetGroup = groupRoot.addNode( curNet, null, null, null );
					// when the instance id is selected, create an appropriate datasource context
					curNetGroup.addContext( "networkId", "==", curNet, true ); //$NON-NLS-1$
					lastNet = curNet;
					
					// since we've changed networks, we need todo the same with our service
					lastSvc = null;
				}
				if (lastSvc == null || !curSvc.equalsIgnoreCase( lastSvc )) {
					curSvcGroup = curNetGroup.addNode( curSvc, null, null, null );
					// when the instance id is selected, create an appropriate datasource context
					curSvcGroup.addContext( "service", "==", curSvc, true ); //$NON-NLS-1$
					lastSvc = curSvc;
				}

				// add the leaf node			
				Date lastUpdate = new Date( resSet.getLong( "time" ) );
				String tooltip = GHMessages.RVTraceDatasourceBrowserBranch_lastUpdated2 + DT_FRM.format( lastUpdate );
				IDatasourceBrowserNode grp = curSvcGroup.addNode( subj, null , tooltip, null);
				// when the instance id is selected, create an appropriate datasource context
				grp.addContext( "subject", "==", subj, true );				 //$NON-NLS-1$
			}
		}
		catch( Exception p_e ) {
			groupRoot.setAsError( GHMessages.RVTraceDatasourceBrowserBranch_failBuildSubjectNode );
		}
	}

	/**
	 * Returns null rather than an empty array.
	 */
	public String[] getCounterGroupings( String p_datasetId ) {
      // not required for RVTraceDatasource.
      return null;
	}

}
