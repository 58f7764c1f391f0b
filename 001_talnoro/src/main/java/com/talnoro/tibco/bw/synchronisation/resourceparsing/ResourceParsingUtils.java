/*
 * Finds or creates the physical sync item for a resource produced while parsing a node. An
 * existing result of the same target type is reused when its saved XML state is identical to that
 * of the new resource. Otherwise the new resource becomes a physical item on the context, with the
 * node's signature and path. Either way the caller gets the item and the resource to use, as a
 * pair.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.model.EditableResourceUtils;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.tibco.bw.BWUtils;
import com.tibco.infra.repository.RepoNode;

import java.util.List;

public class ResourceParsingUtils
{

	/**
	 * When a match is found, the returned resource is the existing one, and physicalName,
	 * repoNodePath and the passed resource are not recorded; callers should continue with
	 * getResource rather than physicalResource.
	 */
	public static OptimallyMatchedOrNewItemAndResource getPhysicalSyncTargetItem(RepoNodeParserContext context, RepoNode node, String repoNodePath, EditableResource physicalResource, String physicalName, String templateType)
	{
		OptimallyMatchedOrNewItemAndResource configuration = X_getExistingSyncTargetItem(context, physicalResource, templateType);
		if(configuration == null) {
			String signature = BWUtils.createSignature(context.getClient(), node);
			String selfDescribingPhysicalPath = EditableResourceUtils.getDisplayDescription(physicalResource);
			SyncSourceItem physicalAssociate = new SyncSourceItem(physicalName, physicalResource.getID(), context.getSyncSourceID(), new String[]{repoNodePath}, signature);
			physicalAssociate.setTargetType(templateType);
			physicalAssociate.setDisplayName(selfDescribingPhysicalPath);
			context.addPhysicalItem(physicalAssociate, physicalResource);
			configuration = new OptimallyMatchedOrNewItemAndResource(physicalAssociate, physicalResource);
		}
		return configuration;
	}

	/**
	 * Scans getAllResults in order and returns the first same-type result whose resource is an
	 * AbstractEditableResource and whose saved state string equals the new resource's.
	 * physicalResource must also be an AbstractEditableResource for the cast.
	 */
	private static OptimallyMatchedOrNewItemAndResource X_getExistingSyncTargetItem(RepoNodeParserContext context, EditableResource physicalResource, String templateType) {
		
		List<SyncSourceItem> results = context.getAllResults();
		for(SyncSourceItem result : results) {
			if(result.getTargetType().equals(templateType)) {
				Object object = context.getResource(result);
				if(object instanceof AbstractEditableResource) {
					AbstractEditableResource resource = (AbstractEditableResource)object;
					Config existingConfig = new SimpleXMLConfig();
					resource.saveResourceState(existingConfig);

					Config newConfig = new SimpleXMLConfig();
					((AbstractEditableResource)physicalResource).saveResourceState(newConfig);

					if(existingConfig.toString().compareTo(newConfig.toString()) == 0) {
						return new OptimallyMatchedOrNewItemAndResource(result, resource);
					}
				}
			}

		}
		return null;
	}
	
	public static class OptimallyMatchedOrNewItemAndResource
	{
		private final SyncSourceItem m_item;
		private final EditableResource m_resource;
		public OptimallyMatchedOrNewItemAndResource(SyncSourceItem item, EditableResource resource) {
			m_item = item;
			m_resource = resource;
		}
		public SyncSourceItem getItem() {
			return m_item;
		}
		public EditableResource getResource() {
			return m_resource;
		}
		
	}
}
