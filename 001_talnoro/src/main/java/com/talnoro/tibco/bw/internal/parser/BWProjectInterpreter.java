/*
 * Interprets a repository project tree. interpret clears every result list and the directory-type
 * map, then gets a resolved or plain client from the connection factory. It loads node 0 as the
 * root directory and walks it recursively. Each non-directory child is placed in exactly one list,
 * chosen by the first path test that matches. Each directory that passes the ignore filter gets a
 * recorded type of empty, plain or testable. Getters expose the live lists and map, so read them
 * after interpret and expect them to be emptied by the next call.
 */
package com.talnoro.tibco.bw.internal.parser;

import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnectionClientFactory;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.utils.files.IgnorePathFilter;
import com.tibco.infra.repository.RepoDirNode;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Walks a BW project repository and sorts its nodes into resources, adaptors,
 * processes, services and the like, recording the type of each directory.
 */
public class BWProjectInterpreter {

	/**
	 * Values rise with content, and during the walk a directory's type only ever moves upward from
	 * EMPTY_CONTAINER.
	 */
	public interface DirectoryType {
		/**
		 * Directory has no children.
		 */			
		public final int EMPTY_CONTAINER = 0;

		/**
		 * Directory has children, but nothing testable below it.
		 */	
		public final int PLAIN_CONTAINER = 1;
		
		/**
		 * Testable container.
		 */			
		public final int TESTABLE_CONTAINER = 2;
	}
	

	private final BWProjectConnection m_projectConnection;

	private final List<RepoNode> m_resources = new ArrayList<RepoNode>();
	private final List<RepoNode> m_adaptors = new ArrayList<RepoNode>();
	private final List<RepoNode> m_adaptorSessions = new ArrayList<RepoNode>();
	private final List<RepoNode> m_processes = new ArrayList<RepoNode>();
	private final List<RepoNode> m_services = new ArrayList<RepoNode>();
	private final List<RepoNode> m_adbAdaptors = new ArrayList<RepoNode>();
	private final List<RepoNode> m_variablesFiles = new ArrayList<RepoNode>();
	private final List<RepoNode> m_adaptorEndpoints = new ArrayList<RepoNode>();
	

	/**
	 * Keys are repository node ids, and only directories accepted by the ignore filter get an
	 * entry.
	 */
	private final Map<Integer,Integer> m_repoNodeIDToDirectoryType = new HashMap<Integer,Integer>(); 
	
	/**
	 * Null until interpret runs; each run replaces it.
	 */
	private IRepoClient m_client;
	
	private final Logger m_logger = Logger.getLogger(BWProjectInterpreter.class.getName());

	
	public BWProjectInterpreter(BWProjectConnection projectConnection) {
		super();
		m_projectConnection = projectConnection;
	}
	
	/**
	 * Interprets the project using a resolved client.
	 * @throws Exception 
	 */
	public void interpret() throws Exception {
		interpret(true);
	}
	
	/**
	 * Interprets the project, starting from the repository root node.
	 * @param resolve whether to use a resolved or a plain client
	 * @throws Exception
	 */
	public void interpret(final boolean resolve) throws Exception {
		// Each call replaces m_client and clears the results of any earlier call.
		m_resources.clear();
		m_adaptors.clear();
		m_adaptorSessions.clear();
		m_processes.clear();
		m_services.clear();
		m_adbAdaptors.clear();
		m_variablesFiles.clear();
		m_adaptorEndpoints.clear();
		m_repoNodeIDToDirectoryType.clear();
		if (resolve) {
			m_client = BWProjectConnectionClientFactory.createResolvedClient(m_projectConnection);
		} else {
			m_client = BWProjectConnectionClientFactory.createPlainClient(m_projectConnection);
		}
	    // Id 0 is taken as the root and cast to a directory; a non-directory node there ends in
	    // ClassCastException.
	    RepoDirNode repoNode = (RepoDirNode) m_client.getNodeById(0);
	    
	    // The boolean result is not used; if the root itself is filtered out, every list stays
	    // empty and no type is recorded.
	    X_buildUpOrderedListOfNodesToProcess(m_client, repoNode);
	}

	public IRepoClient getClient() {
		return m_client;
	}

	/**
	 * Returns the internal list itself, which the next interpret call clears.
	 */
	public List<RepoNode> getResources() {
		return m_resources;
	}

	public List<RepoNode> getAdaptors() {
		return m_adaptors;
	}
	
	public List<RepoNode> getADBAdaptors() {
		return m_adbAdaptors;
	}

	public List<RepoNode> getProcesses() {
		return m_processes;
	}

	public List<RepoNode> getVariablesFiles() {
		return m_variablesFiles;
	}

	public List<RepoNode> getServices() {
		return m_services;
	}
	
	public List<RepoNode> getAdaptorSessions() {
		return m_adaptorSessions;
	}
	
	public List<RepoNode> getAdaptorEndpoints() {
		return m_adaptorEndpoints;
	}
	
	public int getDirectoryType(RepoNode node) {
		// A node with no entry (a file, a filtered directory, or any node before interpret)
		// unboxes null and throws NullPointerException.
		return m_repoNodeIDToDirectoryType.get(node.getId()).intValue();
	}

	private void setDirectoryType(final RepoDirNode repoNode, final int type) {
		// Writing the same id again overwrites the earlier type.
		m_repoNodeIDToDirectoryType.put(repoNode.getId(), type);

	}
	
	/**
	 * Returns false, recording nothing, for a directory the ignore filter rejects; otherwise it
	 * records the directory's type and returns true. Recursion depth equals the directory nesting
	 * depth.
	 */
	private boolean X_buildUpOrderedListOfNodesToProcess(
			IRepoClient client, RepoDirNode repoNode) throws RepoException {
		
		m_logger.info("Interpreting node " + repoNode.getName().getPath());
		
		RepoDirNode dirNode = (RepoDirNode) repoNode;
		
		if (!IgnorePathFilter.INSTANCE.accept(dirNode.getName().getPath())) {
			m_logger.info("Ignoring node " + repoNode.getName().getPath());
			return false;
		}
		
		int type = DirectoryType.EMPTY_CONTAINER;
		Iterator<RepoNode> children = dirNode.getChildObjects(false, true);
		
		while (children.hasNext()) {
			// Any child, even one ignored below, lifts the type to at least plain; for example, a
			// directory holding only an ignored file ends as PLAIN_CONTAINER.
			if (type == DirectoryType.EMPTY_CONTAINER) {
				type = DirectoryType.PLAIN_CONTAINER;
			}
			
			RepoNode childRepoNode = children.next();
			
			if (childRepoNode instanceof RepoDirNode) {
				boolean success = X_buildUpOrderedListOfNodesToProcess(client, (RepoDirNode) childRepoNode);

				// A rejected subdirectory has no map entry, so the success check keeps
				// getDirectoryType from being called on it.
				if (success) {
					int childType = getDirectoryType(childRepoNode);
					
					// Testable propagates upward: a process three levels down makes each enclosing
					// directory testable.
					if (childType == DirectoryType.TESTABLE_CONTAINER ) {
						type = DirectoryType.TESTABLE_CONTAINER;
					}
				}
			}
			else if (! IgnorePathFilter.INSTANCE.accept(childRepoNode.getName().getPath())) {
				m_logger.info("Ignoring child node " + childRepoNode.getName().getPath());
			}
			else if (BWUtils.isServiceAgent(childRepoNode.getName().getPath())) {
				// Check order decides the list, so a path matching several tests lands only in the
				// first. Services, sessions, endpoints and variables files leave the type
				// unchanged; only ADB adaptors, processes and adaptors make the directory
				// testable.
				m_services.add(childRepoNode);
			}
			else if (BWUtils.isADBAdaptor(childRepoNode.getName().getPath())) {
				m_adbAdaptors.add(childRepoNode);
				if (type != DirectoryType.TESTABLE_CONTAINER) {
					type = DirectoryType.TESTABLE_CONTAINER;
				}
			}
			else if (BWUtils.isProcess(childRepoNode.getName().getPath())) {
				m_processes.add(childRepoNode);
				if (type != DirectoryType.TESTABLE_CONTAINER) {
					type = DirectoryType.TESTABLE_CONTAINER;
				}
			}
			else if (BWUtils.isAdaptor(childRepoNode.getName().getPath())) {
				m_adaptors.add(childRepoNode);
				if (type != DirectoryType.TESTABLE_CONTAINER) {
					type = DirectoryType.TESTABLE_CONTAINER;
				}
			}
			else if (BWUtils.isAdaptorSession(childRepoNode.getName().getPath())) {
				m_adaptorSessions.add(childRepoNode);
			}
			else if (BWUtils.isAdaptorEndpoint(childRepoNode.getName().getPath())) {
				m_adaptorEndpoints.add(childRepoNode);
			}
			else if (BWUtils.isVariables(childRepoNode.getName().getPath())) {
				m_variablesFiles.add(childRepoNode);
			}
			else {
				// Anything no test matched counts as a resource, which does not affect
				// testability.
				m_resources.add(childRepoNode);
			}
		}
		
		// Recorded after all children, so subdirectory entries exist before their parent's.
		setDirectoryType(repoNode, type);
		return true;
	}
	
	

}
