/*
 * In this stub, each call is answered from the BPMServer object that server() finds for the port's
 * endpoint and credentials, under that object's lock, rather than sent as a SOAP request to the
 * endpoint as a generated web-service port does.
 */
package amx.bpmenvironment.amx_bpm;

import com.tibco.bx._2009.management.processmanagertype.BasicTemplate;
import com.tibco.bx._2009.management.processmanagertype.GetParameterValueInput;
import com.tibco.bx._2009.management.processmanagertype.GetParameterValueOutput;
import com.tibco.bx._2009.management.processmanagertype.InstanceAttribute;
import com.tibco.bx._2009.management.processmanagertype.ListProcessInstanceAttributesInput;
import com.tibco.bx._2009.management.processmanagertype.ListProcessInstanceAttributesOutput;
import com.tibco.bx._2009.management.processmanagertype.ProcessInstance;
import com.tibco.bx._2009.management.processmanagertype.ProcessTemplate;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessInstancesAltInput;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessInstancesOutput;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessTemplatesAltInput;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessTemplatesOutput;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the BPM process manager port: queries of templates and instances, a template's attributes, an instance's state and data. */
public class ProcessManagementService extends Port {

	ProcessManagementService(String endpoint) {
		super(endpoint);
	}

	/** Templates matching the where clause (DEFINITION.NAME, DEFINITION.VERSION, MODULE.NAME), in the given order, at most pageSize (0 = all). */
	public QueryProcessTemplatesOutput queryProcessTemplatesAlt(QueryProcessTemplatesAltInput input) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			Map<BPMServer.Template, Map<String, Object>> rows = new LinkedHashMap<BPMServer.Template, Map<String, Object>>();
			for (BPMServer.Template template : server.m_templates) {
				rows.put(template, template.row());
			}
			QueryProcessTemplatesOutput output = new QueryProcessTemplatesOutput();
			for (BPMServer.Template template : BPMServer.page(Query.select(rows, input.getWhere(), input.getOrderBy()), input.getPageSize())) {
				BasicTemplate basic = new BasicTemplate();
				basic.setProcessQName(template.qname());
				ProcessTemplate processTemplate = new ProcessTemplate();
				processTemplate.setBasicTemplate(basic);
				output.getProcessTemplates().getProcessTemplate().add(processTemplate);
			}
			return output;
		}
	}

	/** The system attributes (INSTANCE.*, MODULE.NAME) and the data fields of the template. */
	public ListProcessInstanceAttributesOutput listProcessInstanceAttributes(ListProcessInstanceAttributesInput input) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			for (BPMServer.Template template : server.m_templates) {
				if (template.is(input.getProcessQName())) {
					ListProcessInstanceAttributesOutput output = new ListProcessInstanceAttributesOutput();
					for (String[] attribute : BPMServer.SYSTEM_ATTRIBUTES) {
						output.getInstanceAttribute().add(attribute(attribute[0], attribute[1]));
					}
					for (Map.Entry<String, String> field : template.m_fields.entrySet()) {
						output.getInstanceAttribute().add(attribute(field.getKey(), field.getValue()));
					}
					return output;
				}
			}
			throw new IllegalArgumentFault("No such process template");
		}
	}

	private static InstanceAttribute attribute(String name, String type) {
		InstanceAttribute attribute = new InstanceAttribute();
		attribute.setName(name);
		attribute.setType(type);
		return attribute;
	}

	/** Instances matching the where clause (INSTANCE.ID/NAME/START_DATE/STATUS, MODULE.NAME, data fields), in order, at most pageSize (0 = all); the query stays open until queryDone. */
	public QueryProcessInstancesOutput queryProcessInstancesAlt(QueryProcessInstancesAltInput input) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			Map<BPMServer.Instance, Map<String, Object>> rows = new LinkedHashMap<BPMServer.Instance, Map<String, Object>>();
			for (BPMServer.Instance instance : server.m_instances.values()) {
				rows.put(instance, instance.row());
			}
			QueryProcessInstancesOutput output = new QueryProcessInstancesOutput();
			for (BPMServer.Instance instance : BPMServer.page(Query.select(rows, input.getWhere(), input.getOrderBy()), input.getPageSize())) {
				output.getProcessInstances().getProcessInstance().add(instance.toProcessInstance());
			}
			output.setPagingID(server.openQuery());
			return output;
		}
	}

	public void queryDone(String pagingID) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			server.closeQuery(pagingID);
		}
	}

	public ProcessInstance getProcessInstanceStatus(String processID) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			return server.instance(processID).toProcessInstance();
		}
	}

	/** The instance's value of one of its template's data fields (null while unset). */
	public GetParameterValueOutput getParameterValue(GetParameterValueInput input) throws IllegalArgumentFault {
		BPMServer server = server();
		synchronized (server) {
			BPMServer.Instance instance = server.instance(input.getProcessID());
			if (!instance.m_template.m_fields.containsKey(input.getParameterName())) {
				throw new IllegalArgumentFault("Process " + instance.m_template.m_name + " has no data field " + input.getParameterName());
			}
			GetParameterValueOutput output = new GetParameterValueOutput();
			output.setParameterValue(instance.m_params.get(input.getParameterName()));
			return output;
		}
	}
}
