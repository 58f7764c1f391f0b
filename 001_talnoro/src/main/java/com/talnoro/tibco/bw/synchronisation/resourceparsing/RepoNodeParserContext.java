/*
 * Holds the state shared by all node parsers in one project parse and also serves as its
 * SyncResults. Besides the repo client, connection and adaptor, it keeps lookups from repo node ID
 * and from full node path to logical items, named internal objects, and default transport and
 * formatter IDs. mergeDependencies copies those lookups from dependency contexts and keeps the
 * contexts themselves. getAllResults, getResource and getSyncTargetItem can therefore also reach
 * items produced by dependency projects.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing;

import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParserContext;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.tibco.infra.repository.RepoNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class should provide all the objects needed for a {@link IRepoNodeParser} to 
 * get its work done, including the results merged in from its dependencies.
 */
public class RepoNodeParserContext  extends SyncResults
{
	private final String m_syncSourceID;
	private final IRepoClient m_client;
	private final SyncSourceParserContext m_adaptor;
	private final BWProjectConnection m_projectConnection;
	/**
	 * Returned live by getInternalObjects, so parsers add to it directly; it also holds objects
	 * copied from dependencies.
	 */
	private final Map<String, Object> m_internalObjects;
	private final Map<SyncSourceItem, SyncSourceItem> m_logicalToPhysicalMap;
	private String m_defaultTransportID;
	private String m_defaultFormatterID;
	/**
	 * Together with m_logicalRepoNodePathToItem, filled only by
	 * addLogicalItemToAllowFutureReferencing and mergeDependencies.
	 */
	private final Map<Integer, SyncSourceItem> m_logicalRepoNodeIDToItem;
	private final Map<String, SyncSourceItem> m_logicalRepoNodePathToItem;
	/**
	 * Dependency contexts in merge order, searched by the lookup overrides when this context has
	 * no answer.
	 */
	private final List<SyncResults> m_dependencyResources;

	public RepoNodeParserContext(final BWProjectConnection projectConnection, final IRepoClient client, final String syncSourceID, final SyncSourceParserContext adaptor)
	{
		m_internalObjects = new HashMap<String, Object>();
		m_logicalToPhysicalMap = new HashMap<SyncSourceItem, SyncSourceItem>();
		m_logicalRepoNodeIDToItem = new HashMap<Integer,SyncSourceItem>();
		m_logicalRepoNodePathToItem = new HashMap<String, SyncSourceItem>();
		m_dependencyResources = new ArrayList<SyncResults>();
		
		m_projectConnection = projectConnection;
		m_client = client;
		m_syncSourceID = syncSourceID;
		m_adaptor = adaptor;
	}
	
	/**
	 * Only results that are themselves RepoNodeParserContexts are used; others are skipped
	 * entirely. putAll lets a later dependency replace an earlier one's entry on the same key, and
	 * items this context adds afterwards replace both.
	 */
	public void mergeDependencies(List<SyncResults> dependencies) {
		for(SyncResults dependencyResult : dependencies) {
			if(dependencyResult instanceof RepoNodeParserContext) {
				RepoNodeParserContext context = ((RepoNodeParserContext)dependencyResult);
				m_internalObjects.putAll(context.m_internalObjects);
				m_logicalRepoNodeIDToItem.putAll(context.m_logicalRepoNodeIDToItem);
				m_logicalRepoNodePathToItem.putAll(context.m_logicalRepoNodePathToItem);
				m_logicalToPhysicalMap.putAll(context.m_logicalToPhysicalMap);
				m_dependencyResources.add(dependencyResult);
			}
		}
	}
	
	/**
	 * Records the item three ways: by the node's ID, by BWUtils.getFullPath of its path, and in
	 * the base results under its logical parent, which BWSyncParser passes as null for top-level
	 * folders.
	 */
	public void addLogicalItemToAllowFutureReferencing(SyncSourceItem parent, SyncSourceItem logicalItem, Object logicalResource, RepoNode repoNode) {
		setLogicalSyncSourceItemForRepoNode(repoNode, logicalItem);
		m_logicalRepoNodePathToItem.put(BWUtils.getFullPath(repoNode.getName().getPath()), logicalItem);
		super.addLogicalItem(parent, logicalItem, logicalResource);
	}

	private void setLogicalSyncSourceItemForRepoNode(RepoNode object, SyncSourceItem logicalItem) {
		if(object == null) return;
		m_logicalRepoNodeIDToItem.put(object.getId(), logicalItem);
	}

	/**
	 * Returns null for a null node, or for one never registered here or in a merged dependency.
	 */
	public SyncSourceItem getLogicalSyncSourceItemForRepoNode(RepoNode object) {
		if(object == null) return null;
		return m_logicalRepoNodeIDToItem.get(object.getId());
	}
	
	/**
	 * The key must be in the form BWUtils.getFullPath produces, since paths are stored that way.
	 */
	public SyncSourceItem getLogicalSyncSourceItemForPath(String targetPath)
	{
		return m_logicalRepoNodePathToItem.get(targetPath);
	}


	public String getSyncSourceID() {
		return m_syncSourceID;
	}

	public SyncSourceParserContext getAdaptor() {
		return m_adaptor;
	}

	public IRepoClient getClient() {
		return m_client;
	}
	
	/**
	 * Called to create new resources in a specified type
	 * @param type	the type of resource to create
	 * @return	the new resource, or null if creation was not possible
	 */
	public Object createResource(String type) {
		if(m_adaptor != null)
			return m_adaptor.createResource(type);
		else
			return null;
	}
		
	public BWProjectConnection getConnection() {
		return m_projectConnection;		
	}
	
	public Map<String,Object> getInternalObjects() {
		return m_internalObjects;
	}
	
	/**
	 * Matches the exact runtime class, so instances of subclasses are left out; for example,
	 * passing a common superclass of all stored values returns an empty list.
	 */
	public List<Object> getInternalObjectsOfClass(Class clazz) {
		List<Object> objList = new ArrayList<Object>();
		for(Object obj : m_internalObjects.values()) {
			if(obj.getClass().equals(clazz)) objList.add(obj);
		}
		return objList;
	}

	public void setDefaultTransportID(String value) {
		m_defaultTransportID = value;
	}

	public String getDefaultTransportID() {
		return m_defaultTransportID;
	}

	public void setDefaultFormatterID(String value) {
		m_defaultFormatterID = value;		
	}

	public String getDefaultFormatterID() {
		return m_defaultFormatterID;
	}

	//Collects the results of all the dependencies followed by this context's own results
	public List<SyncSourceItem> getAllResults() {
		// Duplicates are kept. ResourceParsingUtils takes the first match, so a dependency's item
		// wins over an equal local one.
		List<SyncSourceItem> resources = new ArrayList<SyncSourceItem>();
		
		for(SyncResults dependency : m_dependencyResources) {
			resources.addAll(dependency.getResults());
		}		
		
		resources.addAll(this.getResults());
		
		return resources;
	}

	@Override
	public Object getResource(SyncSourceItem syncTargetItem) {
		// Own results are checked first, then the dependencies in merge order; the first non-null
		// resource is returned.
		Object resource = super.getResource(syncTargetItem);
		if(resource == null) {
			for(SyncResults context : m_dependencyResources) {
				resource = context.getResource(syncTargetItem);
				if(resource != null) break;
			}
		}
		return resource;
	}

	@Override
	public SyncSourceItem getSyncTargetItem(String itemID) {
		// Same search order as getResource: this context first, then each dependency until one
		// knows the ID.
		SyncSourceItem item = super.getSyncTargetItem(itemID);
		if(item == null) {
			for(SyncResults context : m_dependencyResources) {
				item = context.getSyncTargetItem(itemID);
				if(item != null) break;
			}
		}
		return item;
	}

	/**
	 * Returns the static shared provider, not one held by this context.
	 */
	public SchemaProvider getSchemaProvider() {
		return StaticSchemaProvider.getSchemaProvider();
	}
}
