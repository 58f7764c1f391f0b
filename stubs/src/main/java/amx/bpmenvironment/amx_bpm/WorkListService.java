package amx.bpmenvironment.amx_bpm;

import com.tibco.n2.brm.api.GetWorkListItems;
import com.tibco.n2.brm.api.GetWorkListItemsResponse;
import com.tibco.n2.brm.api.OrderFilterCriteria;
import com.tibco.n2.brm.api.WorkItemState;
import com.tibco.n2.common.organisation.api.OrganisationalEntityType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BPM work list port: a resource's list holds every offered item and the items
 * allocated to it, filtered (attributes id, name, description, state, priority) and ordered as
 * asked, at most numberOfItems of them (0 = all).
 */
public class WorkListService extends Port {

	WorkListService(String endpoint) {
		super(endpoint);
	}

	public GetWorkListItemsResponse getWorkListItems(GetWorkListItems request) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			if (request.getEntityID() == null || request.getEntityID().getEntityType() != OrganisationalEntityType.RESOURCE) {
				throw new IllegalArgumentFault("A work list belongs to a resource");
			}
			String guid = server.user(request.getEntityID().getGuid()).m_guid;
			Map<BPMServer.Item, Map<String, Object>> rows = new LinkedHashMap<BPMServer.Item, Map<String, Object>>();
			for (BPMServer.Item item : server.m_items.values()) {
				if (item.m_state == WorkItemState.OFFERED || guid.equals(item.m_allocatedTo)) {
					rows.put(item, item.row());
				}
			}
			OrderFilterCriteria criteria = request.getOrderFilterCriteria();
			List<BPMServer.Item> found = Query.select(rows, criteria == null ? null : criteria.getFilter(), criteria == null ? null : criteria.getOrder());
			GetWorkListItemsResponse response = new GetWorkListItemsResponse();
			response.setTotalItems(found.size());
			for (BPMServer.Item item : BPMServer.page(found, request.getNumberOfItems())) {
				response.getWorkItems().add(item.toWorkItem());
			}
			return response;
		}
	}
}
