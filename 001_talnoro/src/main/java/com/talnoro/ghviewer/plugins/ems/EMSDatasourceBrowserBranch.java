/*
 * Builds the EMS branch of a datasource browser tree from database tables. defineBrowserBranch
 * takes one pooled connection and one Statement, then runs four grouping passes in order (subnet,
 * zone, topic, queue), each adding its own child node under the branch and filling it from one
 * sorted query. Each pass walks rows in query order and opens a new group node only when the
 * grouping key differs from the previous row, so the ORDER BY clauses are what keep groups from
 * repeating. A failed pass marks only its own group node as an error, and the date formatter is a
 * static field set on each call and read by all passes.
 */
package com.talnoro.ghviewer.plugins.ems;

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
 *  
 * DatasourceBrowserBranch for the EMS data source
 * 
 */
public class EMSDatasourceBrowserBranch implements IDatasourceBrowserBranch {
	/**
	 * Shared by all instances and replaced on every defineBrowserBranch call; the grouping methods
	 * read it, so it must be set before any of them runs.
	 */
	private static SimpleDateFormat DT_FRM;	
	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasourceBrowserBranch#defineBrowserBranch(com.talnoro.ghviewer.api.IDatasourceBrowserNode, com.talnoro.jdbc.DbConnectionPool, com.talnoro.ghviewer.api.IDateFormatFactory)
	 */
	public void defineBrowserBranch(final IDatasourceBrowserNode p_branchNode, DbConnectionPool p_connectionPool, IDateFormatFactory p_dateFormatFactory) {

		DT_FRM = p_dateFormatFactory.getFormatter("HH:mm:ss dd-MM-yyyy");
		p_branchNode.setTitle("EMS");
		
		Connection cn = null;
		Statement stmt = null;
		
		try {
					
			// One Statement serves all four queries; under JDBC, executing the next query closes
			// the previous ResultSet, so each pass must finish reading its rows before the next
			// pass starts.
			cn = p_connectionPool.getConnection();
			stmt = cn.createStatement();
	
			// Each pass catches its own exceptions, so a failure in one still lets the later
			// passes run, and the child nodes appear in this order.
			X_subnetGrouping(stmt, p_connectionPool.getDatabaseProductName(), p_branchNode);
			X_zoneGrouping(stmt, p_branchNode);
			X_topicGrouping(stmt, p_branchNode);
			X_queueGrouping(stmt, p_branchNode);
		} catch (Exception e) {
			// Reached only for failures outside the passes, such as getting the connection or
			// creating the statement, and marks the whole EMS branch rather than one group.
			p_branchNode.setAsError(GHMessages.EMSDatasourceBrowserBranch_failBuildEmsNodes);
		} finally {
			
			// release connection
			if (stmt != null) {
			    try {
			        stmt.close();
			    } catch (Exception ignored) { }
			}
			// The connection goes back to the pool instead of being closed, and only if it was
			// obtained.
			if (cn != null) {
				p_connectionPool.releaseConnection(cn);
			}
		}
		
	}


	private void X_subnetGrouping(Statement statement, String dbType, IDatasourceBrowserNode p_branchNode) {
		
		IDatasourceBrowserNode groupRoot = p_branchNode.addNode("subnet", "server", null, null);
		IDatasourceBrowserNode curSubnetGroup = null;
		IDatasourceBrowserNode curBrokerGroup = null;
		
		try {	
			
			// The LEFT JOIN keeps servers that have no routes; those rows carry a null
			// remoteserver and yield a broker node with no route leaf.
			String sqlQuery = "SELECT a.broker, a.hostip, a.time, b.time, b.remoteserver FROM ems_server_mrv a "
				+ "LEFT JOIN ems_route_mrv b ON b.ems_server_mrv_id = a.id "
				+ "order by a.hostip, a.broker, b.remoteserver";		
			// Use slightly different SQL statement for Oracle 
			if (dbType.equalsIgnoreCase("Oracle")) {
				// Oracle variant expresses the same outer join with the (+) syntax and keeps the
				// same columns and ordering.
				sqlQuery = "SELECT a.broker, a.hostip, a.time, b.time, b.remoteserver "
						+ "FROM ems_server_mrv a, ems_route_mrv b "
						+ "where b.ems_server_mrv_id (+) = a.id "
						+ "order by a.hostip, a.broker, b.remoteserver";
			}
	
			ResultSet resSet = statement.executeQuery(sqlQuery);
			
			// query to build nodes from cache
			
			String hostaddr = null;
			String curBroker = null;
			String lastBroker = null;
			String curSubnet = null;
			String lastSubnet = null;
			String route = null;
			
			while (resSet.next()) {
					
				curBroker = resSet.getString(1);
				hostaddr = resSet.getString(2);
				curSubnet = hostaddr.substring(0, hostaddr.lastIndexOf("."));
				route = resSet.getString(5);
				
				// Subnet already exists? Else create new
				if ((lastSubnet == null) || (!curSubnet.equalsIgnoreCase(lastSubnet))) { 
					curSubnetGroup = groupRoot.addNode(curSubnet, null, null, null);
					curSubnetGroup.addContext("hostIP", ".*", curSubnet, true);
					lastSubnet = curSubnet;
					lastBroker = null;
				} 
				
				// Broker already exists? Else create new
				if ((lastBroker == null) || (!curBroker.equalsIgnoreCase(lastBroker))) {
					// JDBC getLong returns 0 for a SQL NULL, so a missing time shows as the epoch
					// start in the tooltip.
					Date lastUpdate = new Date(resSet.getLong(3));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_brokerLastUpdated1 + DT_FRM.format(lastUpdate);
					curBrokerGroup = curSubnetGroup.addNode(curBroker,null, tooltip, null);
					curBrokerGroup.addContext("broker", "==", curBroker, true); 
	
					lastBroker = curBroker;
				} 
				
				// Route is set? Then create leaf node for Route
				if (route != null) {
					Date lastUpdate = new Date(resSet.getLong(4));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_routeLastUpdated1 + DT_FRM.format(lastUpdate);
					IDatasourceBrowserNode leafNode = curBrokerGroup.addNode(route, null, tooltip, null);
					// The route leaf uses the "broker" key with the remote server's name as value,
					// the same key broker nodes use.
					leafNode.addContext("broker", "==", route, true);
				} 
			}
		
		} catch(Exception e ) {
			groupRoot.setAsError(GHMessages.EMSDatasourceBrowserBranch_failBuildSubnetNodes);
		}
		
	}
	
	
	private void X_zoneGrouping(Statement statement, IDatasourceBrowserNode p_branchNode) {
		
		IDatasourceBrowserNode groupRoot = p_branchNode.addNode("zone", "server", null, null);
		IDatasourceBrowserNode curZoneGroup = null;
		IDatasourceBrowserNode curBrokerGroup = null;
		
		try {
			// This is an inner join, so servers without routes do not appear under zone grouping
			// at all, and every row has a route.
			String sqlQuery = "SELECT b.zone, a.broker, b.remoteServer, a.time, b.time " +
				"FROM ems_server_mrv a, ems_route_mrv b " +
				"WHERE b.ems_server_mrv_id = a.id " +
				"ORDER BY b.zone, a.hostip, a.broker, b.remoteserver";
			
			ResultSet resSet = statement.executeQuery(sqlQuery);
			
			// query to build nodes from cache
			String remote = null;
			String curBroker = null;
			String lastBroker = null;
			String curZone = null;
			String lastZone = null;
			
			while (resSet.next()) {
					
				curZone = resSet.getString(1);
				curBroker = resSet.getString(2);
				remote = resSet.getString(3);
				
				// Zone already exists? Else create new
				if ((lastZone == null) || (!curZone.equalsIgnoreCase(lastZone))) { 
					curZoneGroup = groupRoot.addNode(curZone, null, null, null);
					lastZone = curZone;
					lastBroker = null;
				} 
				
				// Broker already exists? Else create new
				if ((lastBroker == null) || (!curBroker.equalsIgnoreCase(lastBroker))) {
					Date lastUpdate = new Date(resSet.getLong(4));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_brokerLastUpdated2 + DT_FRM.format(lastUpdate);
					curBrokerGroup = curZoneGroup.addNode(curBroker,null, tooltip, null);
					curBrokerGroup.addContext("broker", "==", curBroker, true); 
	
					lastBroker = curBroker;
				} 
				
				// Create leaf node for Route
				Date lastUpdate = new Date(resSet.getLong(5));
				String tooltip = GHMessages.EMSDatasourceBrowserBranch_routeLastUpdated2 + DT_FRM.format(lastUpdate);
				IDatasourceBrowserNode leaf = curBrokerGroup.addNode(remote, null, tooltip, null);
				leaf.addContext("broker", "==", remote, true);
			}
		
		} catch(Exception e ) {
			groupRoot.setAsError(GHMessages.EMSDatasourceBrowserBranch_failBuildZoneNode);
		}
		
	}


	private void X_topicGrouping(Statement statement, IDatasourceBrowserNode p_branchNode) {
		
		IDatasourceBrowserNode groupRoot = p_branchNode.addNode("topic", "topic", null, null);
		IDatasourceBrowserNode curBrokerGroup = null;
		
		try {	
			
			// Unlike the subnet pass, broker nodes sit directly under the topic root; the LEFT
			// JOIN keeps brokers with no topics, which get a node with no leaves.
			String sqlQuery = "SELECT a.broker, a.time, b.time, b.name FROM ems_server_mrv a "
				+ "LEFT JOIN ems_topic_mrv b ON b.ems_server_mrv_id = a.id "
				+ "order by a.broker, b.name";		
	
			ResultSet resSet = statement.executeQuery(sqlQuery);
			
			// query to build nodes from cache			
			String curBroker = null;
			String lastBroker = null;
			String topic = null;
			
			while (resSet.next()) {
					
				curBroker = resSet.getString(1);
				topic = resSet.getString(4);
				
				// Broker already exists? Else create new
				if ((lastBroker == null) || (!curBroker.equalsIgnoreCase(lastBroker))) {
					Date lastUpdate = new Date(resSet.getLong(2));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_brokerLastUpdated3 + DT_FRM.format(lastUpdate);
					curBrokerGroup = groupRoot.addNode(curBroker,null, tooltip, null);
					curBrokerGroup.addContext("broker", "==", curBroker, true); 
	
					lastBroker = curBroker;
				} 
				
				// Topic is set? Then create leaf node for Topic
				if (topic != null) {
					Date lastUpdate = new Date(resSet.getLong(3));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_topicLastUpdated + DT_FRM.format(lastUpdate);
					IDatasourceBrowserNode leaf = curBrokerGroup.addNode(topic, null, tooltip, null);
					// Topic leaves filter on the "name" key, whereas route leaves use "broker".
					leaf.addContext("name", "==", topic, true);
				}
			}
		
		} catch(Exception e ) {
			groupRoot.setAsError(GHMessages.EMSDatasourceBrowserBranch_failBuildTopicNode);
		}
		
	}
	
	private void X_queueGrouping(Statement statement, IDatasourceBrowserNode p_branchNode) {
		
		IDatasourceBrowserNode groupRoot = p_branchNode.addNode("queue", "queue", null, null);
		IDatasourceBrowserNode curBrokerGroup = null;
		
		try {	
			
			// Same shape as the topic pass, reading the queue table instead.
			String sqlQuery = "SELECT a.broker, a.time, b.time, b.name FROM ems_server_mrv a "
				+ "LEFT JOIN ems_queue_mrv b ON b.ems_server_mrv_id = a.id "
				+ "order by a.broker, b.name";		
	
			ResultSet resSet = statement.executeQuery(sqlQuery);
			
			// query to build nodes from cache			
			String curBroker = null;
			String lastBroker = null;
			String queue = null;
			
			while (resSet.next()) {
					
				curBroker = resSet.getString(1);
				queue = resSet.getString(4);
				
				// Broker already exists? Else create new
				if ((lastBroker == null) || (!curBroker.equalsIgnoreCase(lastBroker))) {
					Date lastUpdate = new Date(resSet.getLong(2));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_brokerLastUpdated4 + DT_FRM.format(lastUpdate);
					curBrokerGroup = groupRoot.addNode(curBroker,null, tooltip, null);
					curBrokerGroup.addContext("broker", "==", curBroker, true); 
	
					lastBroker = curBroker;
				} 
				
				// Queue is set? Then create leaf node for Queue
				if (queue != null) {
					Date lastUpdate = new Date(resSet.getLong(3));
					String tooltip = GHMessages.EMSDatasourceBrowserBranch_queueLastUpdate + DT_FRM.format(lastUpdate);
					IDatasourceBrowserNode leaf = curBrokerGroup.addNode(queue, null, tooltip, null);
					leaf.addContext("name", "==", queue, true);
				}
			}
		
		} catch(Exception e ) {
			groupRoot.setAsError(GHMessages.EMSDatasourceBrowserBranch_failBuildQueueNode);
		}
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasourceBrowserBranch#getCounterGroupings(java.lang.String)
	 */
	public String[] getCounterGroupings(String ssid) {
		
		// Returns null for every ssid, so this branch supplies no counter groupings.
		return null;
	}

}
