package amx.bpmenvironment.amx_bpm;

import com.tibco.n2.brm.api.AllocateAndOpenWorkItem;
import com.tibco.n2.brm.api.AllocateAndOpenWorkItemResponse;
import com.tibco.n2.brm.api.AllocateWorkItem;
import com.tibco.n2.brm.api.AllocateWorkItemResponse;
import com.tibco.n2.brm.api.ManagedObjectID;
import com.tibco.n2.brm.api.WorkItem;
import com.tibco.n2.brm.api.WorkItemBody;
import com.tibco.n2.brm.api.WorkItemState;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.Holder;

/**
 * Stand-in for the BPM work item management port: allocate (OFFERED to ALLOCATED), open
 * (ALLOCATED to OPENED), save and complete (OPENED) work items. Each call names the item's id and
 * the version last seen; every change raises the version.
 */
public class WorkItemManagementService extends Port {

	WorkItemManagementService(String endpoint) {
		super(endpoint);
	}

	public AllocateWorkItemResponse allocateWorkItem(AllocateWorkItem request) throws IllegalArgumentFault, OperationFailedFault {
		BPMServer server = server();
		synchronized (server) {
			AllocateWorkItemResponse response = new AllocateWorkItemResponse();
			response.getWorkItem().add(allocate(server, request.getWorkItemIDAndResource()).toWorkItem());
			return response;
		}
	}

	public AllocateAndOpenWorkItemResponse allocateAndOpenWorkItem(AllocateAndOpenWorkItem request) throws IllegalArgumentFault, OperationFailedFault {
		BPMServer server = server();
		synchronized (server) {
			BPMServer.Item item = allocate(server, request.getWorkItemIDAndResource());
			item.change(WorkItemState.ALLOCATED, WorkItemState.OPENED);
			AllocateAndOpenWorkItemResponse response = new AllocateAndOpenWorkItemResponse();
			response.getWorkItem().add(item.toWorkItem());
			return response;
		}
	}

	private static BPMServer.Item allocate(BPMServer server, List<Object> idAndResource) throws IllegalArgumentFault, OperationFailedFault {
		if (idAndResource.size() != 2 || !(idAndResource.get(0) instanceof ManagedObjectID) || !(idAndResource.get(1) instanceof String)) {
			throw new IllegalArgumentFault("Expected a work item id and a resource guid");
		}
		BPMServer.Item item = server.item((ManagedObjectID) idAndResource.get(0));
		String guid = server.user((String) idAndResource.get(1)).m_guid;
		item.change(WorkItemState.OFFERED, WorkItemState.ALLOCATED);
		item.m_allocatedTo = guid;
		return item;
	}

	/** Opens each allocated item and gives back its body. */
	public List<WorkItemBody> openWorkItem(List<ManagedObjectID> ids) throws IllegalArgumentFault, OperationFailedFault {
		BPMServer server = server();
		synchronized (server) {
			List<WorkItemBody> bodies = new ArrayList<WorkItemBody>();
			for (ManagedObjectID id : ids) {
				BPMServer.Item item = server.item(id);
				item.change(WorkItemState.ALLOCATED, WorkItemState.OPENED);
				bodies.add(item.body());
			}
			return bodies;
		}
	}

	/** Keeps the body's in/out values on the opened item; the holder gets the item's new id and version. */
	public void saveOpenWorkItem(Holder<ManagedObjectID> id, WorkItemBody body) throws IllegalArgumentFault, OperationFailedFault {
		BPMServer server = server();
		synchronized (server) {
			BPMServer.Item item = server.item(id.value);
			item.change(WorkItemState.OPENED, WorkItemState.OPENED);
			item.write(body);
			id.value = item.moid();
		}
	}

	/**
	 * Completes the opened item with the body's in/out values: those named like data fields go
	 * into the case, and the case moves on to its next user task. The next-item holders are left
	 * empty.
	 */
	public void completeWorkItem(ManagedObjectID id, WorkItemBody body, boolean getNextPiledItem, Holder<WorkItem> nextItem,
			Holder<WorkItemBody> nextBody) throws IllegalArgumentFault, OperationFailedFault {
		BPMServer server = server();
		synchronized (server) {
			BPMServer.Item item = server.item(id);
			item.change(WorkItemState.OPENED, WorkItemState.OPENED);
			item.write(body);
			server.complete(item);
		}
	}
}
