/*
 * Wraps a BPM server's SOAP services (process management, work items, work lists, work model
 * browser, entity resolver, security) behind plain Java calls that build a request object, call a
 * stub and unwrap the reply. Most public methods start a fresh CallContext, which builds one
 * JAX-WS stub per service interface on first use, caches it for that context, sets basic-auth
 * credentials and points its endpoint at the configured host and port. Process definitions are
 * assembled from template queries and displayable instance attributes, and per-task input fields
 * come from XPDLParser and the work model browser. Starting a process does not use a stub: a SOAP
 * envelope is filled from a classpath template and posted with Commons HttpClient. Failures are
 * mostly rethrown wrapped in RuntimeException.
 */
package com.talnoro.tibco.amx.services;

import amx.bpmenvironment.amx_bpm.EntityResolverService;
import amx.bpmenvironment.amx_bpm.EntityResolverServiceSoap;
import amx.bpmenvironment.amx_bpm.IllegalArgumentFault;
import amx.bpmenvironment.amx_bpm.InternalServiceFault;
import amx.bpmenvironment.amx_bpm.InvalidWorkTypeFault;
import amx.bpmenvironment.amx_bpm.OperationFailedFault;
import amx.bpmenvironment.amx_bpm.ProcessManagementService;
import amx.bpmenvironment.amx_bpm.ProcessManagementServiceSoap;
import amx.bpmenvironment.amx_bpm.SecurityService;
import amx.bpmenvironment.amx_bpm.SecurityServiceSoap;
import amx.bpmenvironment.amx_bpm.WorkItemManagementService;
import amx.bpmenvironment.amx_bpm.WorkItemManagementServiceSoap;
import amx.bpmenvironment.amx_bpm.WorkListService;
import amx.bpmenvironment.amx_bpm.WorkListServiceSoap;
import amx.bpmenvironment.amx_bpm.WorkModelBrowserService;
import amx.bpmenvironment.amx_bpm.WorkModelBrowserServiceSoap;

import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.model.Field;
import com.talnoro.tibco.amx.model.FieldValue;
import com.talnoro.tibco.amx.model.ProcessDefinition;
import com.talnoro.tibco.amx.model.SystemDefinition;
import com.talnoro.tibco.amx.model.Task;
import com.talnoro.tibco.amx.runtime.WSDLParser;
import com.talnoro.tibco.amx.runtime.XPDLParser;
import com.talnoro.utils.PairValue;
import com.talnoro.utils.StreamUtils;
import com.talnoro.utils.locale.LocaleSensitiveStringComparator;
import com.talnoro.utils.password.Password;
import com.tibco.bx._2009.management.processmanagertype.AttributeType;
import com.tibco.bx._2009.management.processmanagertype.GetParameterValueInput;
import com.tibco.bx._2009.management.processmanagertype.GetParameterValueOutput;
import com.tibco.bx._2009.management.processmanagertype.InstanceAttribute;
import com.tibco.bx._2009.management.processmanagertype.ListProcessInstanceAttributesInput;
import com.tibco.bx._2009.management.processmanagertype.ProcessInstance;
import com.tibco.bx._2009.management.processmanagertype.ProcessTemplate;
import com.tibco.bx._2009.management.processmanagertype.QualifiedProcessName;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessInstancesAltInput;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessInstancesOutput;
import com.tibco.bx._2009.management.processmanagertype.QueryProcessTemplatesAltInput;
import com.tibco.bx._2009.management.processmanagertype.TemplateAttributes;
import com.tibco.n2.brm.api.AllocateAndOpenWorkItem;
import com.tibco.n2.brm.api.AllocateAndOpenWorkItemResponse;
import com.tibco.n2.brm.api.AllocateWorkItem;
import com.tibco.n2.brm.api.GetWorkListItems;
import com.tibco.n2.brm.api.GetWorkListItemsResponse;
import com.tibco.n2.brm.api.ManagedObjectID;
import com.tibco.n2.brm.api.OrderFilterCriteria;
import com.tibco.n2.brm.api.WorkItem;
import com.tibco.n2.brm.api.WorkItemBody;
import com.tibco.n2.common.datamodel.DataModel;
import com.tibco.n2.common.datamodel.FieldType;
import com.tibco.n2.common.datamodel.WorkType;
import com.tibco.n2.common.organisation.api.OrganisationalEntityType;
import com.tibco.n2.common.organisation.api.XmlModelEntityId;
import com.tibco.n2.de.api.XmlEntityDetail;
import com.tibco.n2.de.api.resolver.LookupUser;
import com.tibco.n2.de.api.resolver.LookupUserResponse;
import com.tibco.n2.de.api.security.AuthenticateUser;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Holder;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang.StringEscapeUtils;

public class AMXAPIServices {

	/**
	 * isSystemField checks names against these prefixes: a name with either prefix is a system
	 * field, and any other name is a process field. For example "INSTANCE.ID" is a system field
	 * and "customerName" is a process field. The set is filled in the initializer of an anonymous
	 * HashSet subclass and then wrapped as unmodifiable.
	 */
	private static final Set<String> SYSTEM_FIELD_PREFIXES = Collections.unmodifiableSet(new HashSet<String>(){
		{
			add("INSTANCE.");
			add("MODULE.");
		}
	});

	/**
	 * Supplies host, port, credentials and workspace root to every call, and is handed to each
	 * CallContext.
	 */
	private final AMXBPMServerProperties serverProperties;


	public AMXAPIServices(AMXBPMServerProperties serverProperties) {

		this.serverProperties = serverProperties;
	}

	/**
	 * Sends the login and password to the security service and returns true when the reply carries
	 * a user GUID. Any exception from the call, including a service fault, is rethrown wrapped
	 * rather than returned as false.
	 */
	public boolean authenticateUser(String userName, Password password) {
		try {
			CallContext ctx = getCallContext();
			SecurityService service = ctx.getStub(SecurityService.class);
			AuthenticateUser authUser = new AuthenticateUser();
			authUser.setLogin(userName);
			// getBytes() with no argument encodes the password in the platform default charset.
			authUser.setPassword(password.getPassword().getBytes());

			String userGuid = service.authenticateUser(authUser).getUserGuid();

			return userGuid != null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lists all process templates and adds one ProcessDefinition per distinct process name to the
	 * returned SystemDefinition.
	 */
	public SystemDefinition getSystem() throws OperationFailedFault, RemoteException, IllegalArgumentFault {
		try {
			CallContext ctx = getCallContext();
			SystemDefinition system = new SystemDefinition();

			ProcessManagementService processManager = ctx.getStub(ProcessManagementService.class);

			Set<String> processNames = new HashSet<String>();
			QueryProcessTemplatesAltInput templateInput = new QueryProcessTemplatesAltInput();
			templateInput.setPageSize(0);

			templateInput.setSelect("*");
			// Name first, then version descending, so the first template met for a name is its
			// highest version. The processNames check below skips later, older ones. For example,
			// templates A v2, A v1 and B v1 yield definitions built from A v2 and B v1.
			templateInput.setOrderBy("DEFINITION.NAME, DEFINITION.VERSION DESC");
			templateInput.setWhere("");
			for (ProcessTemplate template : processManager.queryProcessTemplatesAlt(templateInput ).getProcessTemplates().getProcessTemplate() ) {
				String processName = template.getBasicTemplate().getProcessQName().getProcessName();
				if (!processNames.contains(processName)) {
					QualifiedProcessName qualifiedProcessName = template.getBasicTemplate().getProcessQName();
					ProcessDefinition process = makeProcessDefinition(qualifiedProcessName, ctx);
					system.getProcesses().add(process);
					processNames.add(processName);
				}
			}

			return system;
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.SEVERE, "Failed getting processes", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a definition from a qualified name. The id joins module, process and version with
	 * slashes, so module "m", process "P" and version "1.0" give "m/P/1.0". The XPDL path is set
	 * to the module name. Process fields must be filled before getTasks runs, because getTasks
	 * appends the definition's process fields to every task.
	 */
	private ProcessDefinition makeProcessDefinition(QualifiedProcessName qualifiedProcessName, CallContext ctx) {
		try {
			ProcessDefinition def = new ProcessDefinition();
			def.setName(qualifiedProcessName.getProcessName());
			def.setId(qualifiedProcessName.getModuleName() + "/" + qualifiedProcessName.getProcessName() + "/" + qualifiedProcessName.getVersion());
			def.setXpdlPath(qualifiedProcessName.getModuleName());

			ListProcessInstanceAttributesInput listProcessInstanceAttributesInput = new ListProcessInstanceAttributesInput();
			listProcessInstanceAttributesInput.setProcessQName(qualifiedProcessName);
			listProcessInstanceAttributesInput.setAttributeType(AttributeType.DISPLAYABLE);

			ProcessManagementService processManager = ctx.getStub(ProcessManagementService.class);

			List<InstanceAttribute> instanceAttributes = processManager.listProcessInstanceAttributes(listProcessInstanceAttributesInput )
								.getInstanceAttribute();

			// Sorting by name with the locale-sensitive comparator fixes the order in which fields
			// are added, and so the field order seen later by getFieldValues.
			Collections.sort(instanceAttributes, new Comparator<InstanceAttribute>() {
				@Override
				public int compare(InstanceAttribute o1, InstanceAttribute o2) {
					return LocaleSensitiveStringComparator.compare(o1.getName(), o2.getName());
				}
			});

			for (InstanceAttribute attribute : instanceAttributes) {
				Field f = new Field();
				f.setName(attribute.getName());
				// Capitalises the first letter of the attribute type, so "string" becomes
				// "String". An empty type makes substring throw, and the catch below rethrows that
				// wrapped.
				f.setType(attribute.getType().substring(0, 1).toUpperCase() + attribute.getType().substring(1));
				// The prefix test is case-sensitive, so "instance.id" counts as a process field.
				if (isSystemField(f.getName())) {
					def.addSystemField(f);
				} else {
					def.addProcessField(f);
				}
			}

			List<Task> activities = getTasks(def, ctx);
			for (Task task : activities) {
				def.getTasks().add(task);
			}

			return def;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private boolean isSystemField(String name) {
		for (String prefix : SYSTEM_FIELD_PREFIXES) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the activities for the definition from the XPDL under the workspace root. For each
	 * task it asks the work model browser for the work type named "WT_" plus the task id (task
	 * "T1" gives "WT_T1"). It adds only that work type's input fields, then appends all process
	 * fields after them.
	 */
	private List<Task> getTasks(ProcessDefinition p, CallContext ctx) throws RemoteException, InternalServiceFault, InvalidWorkTypeFault {
		XPDLParser xpdl = new XPDLParser(new File(serverProperties.getWorkspaceRoot()));
		List<Task> activities = xpdl.getActivities(p);
		WorkModelBrowserService wmbService = ctx.getStub(WorkModelBrowserService.class);
		for (Task task : activities) {
			// A work type missing on the server surfaces as the declared service fault.
			// makeProcessDefinition wraps that fault in RuntimeException.
			WorkType workType = wmbService.getWorkType("WT_" + task.getId());
			for (FieldType fieldType : workType.getDataModel().getInputs()) {
				Field field = new Field();
				field.setName(fieldType.getName());
				field.setType(fieldType.getType().toString());
				task.getFields().add(field);
			}

			task.getFields().addAll(p.getProcessFields());
		}
		return activities;
	}

	/**
	 * Per-call cache of service stubs, keyed by service interface. Because getCallContext creates
	 * a new one each time, stubs are reused only within a single public operation.
	 */
	private class CallContext {
		private final Map<Class<?>, Object> stubs = new HashMap<Class<?>, Object>();
		private final Map<Class<?>, StubFactory<?>> stubFactories = new HashMap<Class<?>, StubFactory<?>>();
		private final AMXBPMServerProperties serverProperties;
		/**
		 * Creates the raw port for one service from the server properties. addStub then adds
		 * credentials and the endpoint rewrite.
		 */
		abstract class StubFactory<T> {
			abstract T make(AMXBPMServerProperties serverProperties) throws MalformedURLException;
		}

		/**
		 * Only registers the six factories. No stub or network object is built until getStub asks
		 * for one.
		 */
		CallContext(final AMXBPMServerProperties serverProperties) {
			this.serverProperties = serverProperties;

			addFactory(ProcessManagementService.class, new StubFactory<ProcessManagementService>() {
				@Override
				ProcessManagementService make(AMXBPMServerProperties serverProperties) throws MalformedURLException {
					ProcessManagementServiceSoap processManagerService = new ProcessManagementServiceSoap(getServerBase(serverProperties));
					return processManagerService.getN2PEProcessManagementServiceSoap();
				}
			});
			addFactory(WorkItemManagementService.class, new StubFactory<WorkItemManagementService>() {
				@Override
				WorkItemManagementService make(AMXBPMServerProperties serverProperties) throws MalformedURLException {
					WorkItemManagementServiceSoap workItemService = new WorkItemManagementServiceSoap(getServerBase(serverProperties));
					return workItemService.getWorkItemManagementServiceSoap();
				}
			});
			addFactory(WorkListService.class, new StubFactory<WorkListService>() {
				@Override
				WorkListService make(AMXBPMServerProperties serverProperties) throws MalformedURLException {
					WorkListServiceSoap service = new WorkListServiceSoap( getServerBase(serverProperties));
					return service.getWorkListServiceSoap();
				}
			});
			addFactory(WorkModelBrowserService.class, new StubFactory<WorkModelBrowserService>() {
				@Override
				WorkModelBrowserService make(AMXBPMServerProperties serverProperties) throws MalformedURLException {
					WorkModelBrowserServiceSoap service = new WorkModelBrowserServiceSoap(getServerBase(serverProperties));
					return service.getWorkModelBrowserServiceSoap();
				}
			});
			addFactory(EntityResolverService.class, new StubFactory<EntityResolverService>() {
				@Override
				EntityResolverService make(AMXBPMServerProperties serverProperties) throws MalformedURLException {
					EntityResolverServiceSoap service = new EntityResolverServiceSoap(getServerBase(serverProperties));
					return service.getEntityResolverServiceSoap();
				}
			});
			addFactory(SecurityService.class, new StubFactory<SecurityService>() {
				@Override
				SecurityService make(AMXBPMServerProperties serverProperties) throws MalformedURLException {
					// Built with the no-argument constructor, so its host and port come only from
					// the endpoint rewrite in addStub.
					return new SecurityServiceSoap().getSecurityServiceSoap();
				}
			});
		}

		private <T> void addFactory(Class<T> key, StubFactory<T> stubFactory) {
			stubFactories.put(key, stubFactory);
		}

		<T> T addStub(Class<T> stubClass) {
			// Builds the stub from its registered factory and caches it. A class with no factory
			// makes stubFactories.get return null, and the make call then throws
			// NullPointerException, which this catch does not handle.
			try {
				T stub = stubClass.cast(stubFactories.get(stubClass).make(serverProperties));

				// JAX-WS ports implement BindingProvider, which exposes the request context used
				// for credentials and endpoint.
				BindingProvider p = (BindingProvider) stub;
				// Username and password in the request context are sent as HTTP basic
				// authentication on every call made through this stub.
				p.getRequestContext().put(BindingProvider.USERNAME_PROPERTY, serverProperties.getUsername());
				p.getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, serverProperties.getPassword().getPassword());

				String value = String.valueOf(p.getRequestContext().get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY));
				URL newURL = new URL(value);
				URL realURL = new URL("http", serverProperties.getHost(), Integer.parseInt(serverProperties.getPort()), newURL.getFile());
				p.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, realURL.toString());

				// Stored so later getStub calls on the same context return this instance without
				// rebuilding or re-authenticating it.
				stubs.put(stubClass, stub);

				return stub;
			} catch (MalformedURLException e) {
				throw new RuntimeException(e);
			}
		}

		<T> T getStub(Class<T> stubClass) {
			// Returns the cached stub for the class, or builds and caches it on first request.
			return stubs.containsKey(stubClass) ? stubClass.cast(stubs.get(stubClass)) : addStub(stubClass);
		}
	}

	private String getServerBase(AMXBPMServerProperties connectionConfig) {
		return new StringBuilder("http://").append(connectionConfig.getHost()).append(":").append(connectionConfig.getPort()).toString();
	}


	/**
	 * Starts a process by posting a hand-built SOAP envelope. StartProcess.xml, loaded next to
	 * this class, is a MessageFormat pattern. Its arguments are {0} username, {1} password, {2}
	 * start-service namespace and {3} parameter elements. Because MessageFormat treats braces and
	 * apostrophes in the template as syntax, literal ones there must be quoted.
	 */
	public void startProcess(final String processName, final Map<String, Object> params) {
		try {
			URL url = getClass().getResource("StartProcess.xml");
			InputStream strIn = url.openStream();
			String str = StreamUtils.streamToString(strIn);
			WSDLParser wsdlParser = new WSDLParser(serverProperties);
			// Uses a fresh call context to find the highest version of the named process.
			// WSDLParser uses that version for the namespace, parameter names and service URI.
			ProcessDefinition p = getProcessDefinition(processName);
			String wsNamespace = wsdlParser.getStartWSNamespace(p);
			List<String> params2 = wsdlParser.getStartParameterNames(p);
			// The order of parameter elements follows the names WSDLParser returns, not the order
			// of the caller's map.
			String paramsString = makeStartParameterElements(params2, params);

			// Credentials are XML-escaped because they are placed inside element text of the
			// envelope.
			String soapMessage = MessageFormat.format(str, StringEscapeUtils.escapeXml(String.valueOf(serverProperties.getUsername())),
						StringEscapeUtils.escapeXml(String.valueOf(serverProperties.getPassword().getPassword())), wsNamespace, paramsString);

			// Create an instance of HttpClient.
			HttpClient client = new HttpClient();

			HostConfiguration hostConfig = new HostConfiguration();
			hostConfig.setHost(serverProperties.getHost(), Integer.parseInt(serverProperties.getPort()));

			client.setHostConfiguration(hostConfig);

			// Create a method instance.
			PostMethod method = new PostMethod(wsdlParser.getServiceURI(p));
			// Sent as UTF-8 text/xml. Chunked transfer means no Content-Length header is sent.
			RequestEntity requestEntity = new StringRequestEntity(soapMessage,"text/xml", "UTF-8");
			method.setRequestEntity(requestEntity);
			method.setContentChunked(true);

			// The action header names the start event operation that the server dispatches on.
			method.addRequestHeader("SOAPAction", "StartEvent");

			// Execute the method.
			try {
				int status = client.executeMethod(method);
				// Only 2xx counts as success. For example, a 500 reply throws "Start process
				// failed with HTTP status 500".
				if (status < HttpStatus.SC_OK || status >= HttpStatus.SC_MULTIPLE_CHOICES) {
					throw new RuntimeException("Start process failed with HTTP status " + status);
				}
			} finally {
				// Releases the connection both after success and when the status check throws.
				method.releaseConnection();
			}

		} catch (Exception e) {
			// The status RuntimeException thrown above is also caught here, printed and wrapped a
			// second time.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Writes one element per expected name, with its value taken from the map and XML-escaped. Map
	 * keys not in names are ignored, and a missing key becomes the text "null". For example, names
	 * [a, b] with {a="x<y"} give "<a>x&lt;y</a>" and "<b>null</b>", each followed by a newline.
	 * Element names are used as given.
	 */
	private String makeStartParameterElements(List<String> names, Map<String, Object> params) {
		StringBuilder strBuilder = new StringBuilder();
		for (String nm : names) {
			String value = StringEscapeUtils.escapeXml(String.valueOf(params.get(nm)));

			strBuilder.append("<").append(nm).append(">").append(value).append("</").append(nm).append(">").append("\n");
		}
		return strBuilder.toString();
	}


	/**
	 * Asks for a single page of one instance of the named process, newest start date first. It
	 * selects fixed instance columns plus every process field. If no instance exists,
	 * iterator().next() throws NoSuchElementException, which is wrapped, and queryDone is not
	 * reached.
	 */
	public ProcessInstance getMostRecentlyStartedCase(String processName) {
		try {
			CallContext ctx = getCallContext();

			ProcessManagementService processManager = ctx.getStub(ProcessManagementService.class);
			ProcessDefinition p = getProcessDefinition(processName, ctx);
			QueryProcessInstancesAltInput caseQuery = new QueryProcessInstancesAltInput();

			StringBuilder whereClause = new StringBuilder();
			// Despite its name, this builds the extra select columns. Each field name is prefixed
			// with a comma, so fields a and b add ",a,b" after the fixed list.
			for (Field f : p.getProcessFields()) {
				whereClause.append(",").append(f.getName());
			}

			caseQuery.setPageSize(1);

			caseQuery.setSelect("MODULE.NAME, INSTANCE.NAME, INSTANCE.VERSION, INSTANCE.ID, INSTANCE.START_DATE, INSTANCE.STATUS, INSTANCE.PARENT_PROCESS_ID " + whereClause.toString());
			// The process name is placed inside single quotes in the query text.
			caseQuery.setWhere("INSTANCE.NAME = '" + processName + "'");
			caseQuery.setOrderBy("INSTANCE.START_DATE DESC");
			caseQuery.setAttributeMap(new TemplateAttributes());
			QueryProcessInstancesOutput out = processManager.queryProcessInstancesAlt(caseQuery);
			ProcessInstance instance = out.getProcessInstances().getProcessInstance().iterator().next();
			// Hands the paging id back to the server once the single result has been read.
			processManager.queryDone(out.getPagingID());
			return instance;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Filters templates by exact name, highest version first, and builds a definition from the
	 * first one only. Returns null when no template matches. Every Throwable, including errors, is
	 * wrapped.
	 */
	protected ProcessDefinition getProcessDefinition(String processName, CallContext ctx) {
		try {
			ProcessManagementService processManager = ctx.getStub(ProcessManagementService.class);
			QueryProcessTemplatesAltInput caseQuery = new QueryProcessTemplatesAltInput();
			caseQuery.setPageSize(0);
			caseQuery.setSelect("*");
			caseQuery.setOrderBy("DEFINITION.VERSION DESC");
			caseQuery.setWhere("DEFINITION.NAME='" + processName + "'");
			for (ProcessTemplate template : processManager.queryProcessTemplatesAlt(caseQuery).getProcessTemplates().getProcessTemplate() ) {
				return makeProcessDefinition(template.getBasicTemplate().getProcessQName(), ctx);
			}

			return null;
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same lookup using a call context of its own.
	 */
	public ProcessDefinition getProcessDefinition(String processName) {
		return getProcessDefinition(processName, getCallContext());
	}


	/**
	 * Each call gets a separate context, so stubs are rebuilt per public operation.
	 */
	private CallContext getCallContext() {
		try {
			return new CallContext(serverProperties);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Looks up a user by name with details requested and returns the first detail's GUID. Returns
	 * null when the user count is zero. This GUID is the entityId that the work item methods
	 * expect.
	 */
	public String getEntityId(String entityName) {
		try {
			CallContext ctx = getCallContext();
			EntityResolverService service = ctx.getStub(EntityResolverService.class);

			LookupUser lookupUser = new LookupUser();
			lookupUser.setName(entityName);
			lookupUser.setGetDetail(true);
			LookupUserResponse userResponse = service.lookupUser(lookupUser);
			if (userResponse.getUserCount() > 0) {
				XmlEntityDetail next = userResponse.getDetail().iterator().next();
				String guid = next.getGuid();
				return guid;
			}

			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Finds the work item by id in the entity's work list, then asks the server to allocate it to
	 * that entity. The request list holds the item's id and version first, then the resource GUID.
	 * getTaskInstance builds its own context, so ctx here serves only the work item stub. An item
	 * not in the list gives null, and the dereference then throws.
	 */
	public WorkItem allocateWorkItem(long id, String entityId) {
		try {
			CallContext ctx = getCallContext();
			WorkItem taskInstance = getTaskInstance(id, entityId);
			WorkItemManagementService wimService = ctx.getStub(WorkItemManagementService.class);
			AllocateWorkItem allocateWorkItem = new AllocateWorkItem();
			ManagedObjectID mo = new ManagedObjectID();
			mo.setId(taskInstance.getId().getId());
			mo.setVersion(taskInstance.getId().getVersion());
			allocateWorkItem.getWorkItemIDAndResource().add(mo);
			allocateWorkItem.getWorkItemIDAndResource().add(entityId);
			return wimService.allocateWorkItem(allocateWorkItem).getWorkItem().iterator().next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Opens the work item found in the entity's work list and returns the first body in the reply.
	 */
	public WorkItemBody openWorkItem(long id, String entityId) {
		try {
			CallContext ctx = getCallContext();
			WorkItem taskInstance = getTaskInstance(id, entityId);
			WorkItemManagementService wimService = ctx.getStub(WorkItemManagementService.class);
			ManagedObjectID mo = new ManagedObjectID();
			mo.setId(taskInstance.getId().getId());
			mo.setVersion(taskInstance.getId().getVersion());
			return wimService.openWorkItem(Collections.singletonList(mo )).iterator().next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Like allocateWorkItem, but allocates and opens in one server call, with the same request
	 * list order.
	 */
	public WorkItem openAndAllocateWorkItem(long id, String entityId) {
		try {
			CallContext ctx = getCallContext();
			WorkItem taskInstance = getTaskInstance(id, entityId);
			WorkItemManagementService wimService = ctx.getStub(WorkItemManagementService.class);
			AllocateAndOpenWorkItem allocateAndOpenWorkItem = new AllocateAndOpenWorkItem();
			ManagedObjectID mo = new ManagedObjectID();
			mo.setId(taskInstance.getId().getId());
			mo.setVersion(taskInstance.getId().getVersion());
			allocateAndOpenWorkItem.getWorkItemIDAndResource().add(mo);
			allocateAndOpenWorkItem.getWorkItemIDAndResource().add(entityId);
			AllocateAndOpenWorkItemResponse allocateAndOpenWorkItem2 = wimService.allocateAndOpenWorkItem(allocateAndOpenWorkItem);
			return allocateAndOpenWorkItem2.getWorkItem().iterator().next();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each FieldValue becomes an inout field with its own type and a single string value. An empty
	 * collection sends an empty data model.
	 */
	public void completeWorkItem(long id, String entityId, Collection<FieldValue> fields) {
		try {
			CallContext ctx = getCallContext();
			WorkItem taskInstance = getTaskInstance(id, entityId);
			WorkItemManagementService wimService = ctx.getStub(WorkItemManagementService.class);
			ManagedObjectID mo = new ManagedObjectID();
			mo.setId(taskInstance.getId().getId());
			mo.setVersion(taskInstance.getId().getVersion());
			WorkItemBody body = new WorkItemBody();
			DataModel dataModel = new DataModel();
			for (FieldValue fv : fields) {
				FieldType dm = new FieldType();
				dm.setName(fv.getName());
				dm.setType(fv.getType());
				FieldType.SimpleSpec ss = new FieldType.SimpleSpec();
				ss.getValue().add(fv.getValueAsString());
				dm.setSimpleSpec(ss);
				dataModel.getInouts().add(dm);
			}
			body.setDataModel(dataModel);
			wimService.completeWorkItem(mo, body, false, new Holder<>(), new Holder<>());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Differs from completeWorkItem in sending every field with type "String", whatever the
	 * FieldValue's type, and in saving the open item instead of completing it.
	 */
	public void saveWorkItem(long id, String entityId, Collection<FieldValue> fields) {
		try {
			CallContext ctx = getCallContext();
			WorkItem taskInstance = getTaskInstance(id, entityId);
			WorkItemManagementService wimService = ctx.getStub(WorkItemManagementService.class);
			ManagedObjectID mo = new ManagedObjectID();
			mo.setId(taskInstance.getId().getId());
			mo.setVersion(taskInstance.getId().getVersion());
			WorkItemBody body = new WorkItemBody();
			DataModel dataModel = new DataModel();
			for (FieldValue fv : fields) {
				FieldType dm = new FieldType();
				dm.setName(fv.getName());
				dm.setType("String");
				FieldType.SimpleSpec ss = new FieldType.SimpleSpec();
				ss.getValue().add(fv.getValueAsString());
				dm.setSimpleSpec(ss);
				dataModel.getInouts().add(dm);
			}
			body.setDataModel(dataModel);
			wimService.saveOpenWorkItem(new Holder<ManagedObjectID>(mo ), body);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Queries the resource's work list for at most one item with filter "id=" plus the id (42
	 * gives "id=42") and no ordering. Returns that item when the total count is positive,
	 * otherwise null.
	 */
	public WorkItem getTaskInstance(long id, String entityId) {
		try {
			CallContext ctx = getCallContext();
			WorkListService workListService = ctx.getStub(WorkListService.class);
			GetWorkListItems getWorkListItems = new GetWorkListItems();
			OrderFilterCriteria criteria = new OrderFilterCriteria();
			criteria.setFilter("id=" + id);
			criteria.setOrder("");
			getWorkListItems.setOrderFilterCriteria(criteria );
			XmlModelEntityId entityID = new XmlModelEntityId();
			entityID.setEntityType(OrganisationalEntityType.RESOURCE);
			entityID.setGuid(entityId);
			getWorkListItems.setEntityID(entityID );
			getWorkListItems.setNumberOfItems(1L);
			GetWorkListItemsResponse workListItems = workListService.getWorkListItems(getWorkListItems );
			if (workListItems.getTotalItems() > 0) {
				return workListItems.getWorkItems().iterator().next();
			} else {
				return null;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Searches the resource's allocated or offered items whose description equals taskName,
	 * highest id first. It returns the first whose activity name equals taskId. For "Review" the
	 * filter is "description='Review' AND (state=ALLOCATED OR state=OFFERED)".
	 */
	public WorkItem getTaskInstance(final String taskId, final String taskName, String processId, final String entityId) {
		try {
			CallContext ctx = getCallContext();
			WorkListService workListService = ctx.getStub(WorkListService.class);

			GetWorkListItems getWorkListItems = new GetWorkListItems();

			OrderFilterCriteria criteria = new OrderFilterCriteria();
			criteria.setFilter("description='" + taskName + "' AND (state=ALLOCATED OR state=OFFERED)");
			criteria.setOrder("id DESC");
			XmlModelEntityId entityID = new XmlModelEntityId();
			entityID.setEntityType(OrganisationalEntityType.RESOURCE);
			entityID.setGuid(entityId);
			// Only the first 20 matches are checked, so a matching item further down the list is
			// not found and null is returned.
			getWorkListItems.setNumberOfItems(20L);
			getWorkListItems.setOrderFilterCriteria(criteria);
			getWorkListItems.setEntityID(entityID );
			GetWorkListItemsResponse workListItems = workListService.getWorkListItems(getWorkListItems );
			for (WorkItem item : workListItems.getWorkItems() ) {
				String activityName = item.getHeader().getItemContext().getActivityName();
				if (taskId.equals(activityName)) {
					return item;
				}
			}

			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Fetches the instance's status record by process id through the context's process management
	 * stub.
	 */
	private ProcessInstance getProcessInstance(String processId, CallContext ctx) {
		try {
			ProcessManagementService processManager = ctx.getStub(ProcessManagementService.class);
			return processManager.getProcessInstanceStatus(processId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public ProcessInstance getProcessInstance(String processId) {
		return getProcessInstance(processId, getCallContext());
	}

	/**
	 * Pairs the parameter name with its value from the server. A null reply yields a null value
	 * but still returns a pair.
	 */
	private PairValue<String, Object> getParameterValue(String processId, String parameterName, CallContext c) {
		try {
			GetParameterValueInput getParameterValueInput = new GetParameterValueInput();
			getParameterValueInput.setProcessID(processId);
			getParameterValueInput.setParameterName(parameterName);
			GetParameterValueOutput paramValue =  c.getStub(ProcessManagementService.class).getParameterValue(getParameterValueInput );
			Object value = paramValue == null ? null : paramValue.getParameterValue();
			return PairValue.of(parameterName, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}


	public PairValue<String, Object> getParameterValue(String processId, String parameterName) {
		return getParameterValue(processId, parameterName, getCallContext());
	}

	/**
	 * Resolves the instance, then the highest-version template with the same process name, looked
	 * up by name only. It reads each process field's value in the definition's sorted order.
	 * LinkedHashSet keeps that order and drops entries equal to one already added. Each value is
	 * read through the public overload, which builds a new CallContext per field.
	 */
	public Set<FieldValue> getFieldValues(String processId) {
		CallContext c = getCallContext();
		ProcessInstance iProcessInstance = getProcessInstance(processId, c);
		ProcessDefinition p = getProcessDefinition(iProcessInstance.getProcessQName().getProcessName(), c);
		Set<FieldValue> ret = new LinkedHashSet<FieldValue>();
		for (Field f : p.getProcessFields()) {
			PairValue<String, Object> value = getParameterValue(processId, f.getName());
			if (value != null) {
				ret.add(new FieldValue(f, value.getSecond()));
			}
		}
		return ret;
	}
}
