package amx.bpmenvironment.amx_bpm;

import com.tibco.n2.common.datamodel.DataModel;
import com.tibco.n2.common.datamodel.FieldType;
import com.tibco.n2.common.datamodel.WorkType;

import java.util.Map;

/** Stand-in for the BPM work model browser port: the work type "WT_" + activity id of a deployed user task, with its input fields. */
public class WorkModelBrowserService extends Port {

	WorkModelBrowserService(String endpoint) {
		super(endpoint);
	}

	public WorkType getWorkType(String workTypeID) throws InvalidWorkTypeFault {
		BPMServer server = server();
		synchronized (server) {
			// The latest deployment of an activity wins.
			for (int i = server.m_templates.size() - 1; i >= 0; i--) {
				for (BPMServer.Task task : server.m_templates.get(i).m_tasks) {
					if (("WT_" + task.m_id).equals(workTypeID)) {
						DataModel model = new DataModel();
						for (Map.Entry<String, String> input : task.m_inputs.entrySet()) {
							FieldType field = new FieldType();
							field.setName(input.getKey());
							field.setType(input.getValue());
							model.getInputs().add(field);
						}
						WorkType workType = new WorkType();
						workType.setDataModel(model);
						return workType;
					}
				}
			}
			throw new InvalidWorkTypeFault("No work type " + workTypeID);
		}
	}
}
