package amx.bpmenvironment.amx_bpm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tibco.bx._2009.management.processmanagertype.ProcessInstance;
import com.tibco.bx._2009.management.processmanagertype.QualifiedProcessName;
import com.tibco.n2.brm.api.ItemContext;
import com.tibco.n2.brm.api.ManagedObjectID;
import com.tibco.n2.brm.api.WorkItem;
import com.tibco.n2.brm.api.WorkItemBody;
import com.tibco.n2.brm.api.WorkItemHeader;
import com.tibco.n2.brm.api.WorkItemState;
import com.tibco.n2.common.datamodel.DataModel;
import com.tibco.n2.common.datamodel.FieldType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.WebServiceException;

import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the BPM server: an HTTP server on 127.0.0.1 with in-memory state (users, deployed
 * process templates with their data fields and user tasks, process instances with their data,
 * work items). Each template's start service is served at
 * {@code /<wsdlLocation without ".wsdl">/<processName>}: a GET with query {@code wsdl} gives its
 * WSDL (one request part per data field), and a POST of a SOAP envelope starts a case. The POST's
 * credentials are read from the envelope's {@code Username} and {@code Password} elements (as in a
 * WS-Security UsernameToken); the case data from the elements inside the {@code Body} named after
 * the data fields. A started case offers a work item for its first user task to every user;
 * completing one offers the next task's, and after the last the case completes.
 * The web-service client ports in this package reach this state through their endpoint's host
 * and port (a server in this JVM listening there), with their request context's credentials.
 * Run by hand: {@code BPMServer [port [setup.xml]]} (port 8120 by default), where setup.xml is
 * {@code <bpm><user login= password=/><process module= name= version= wsdl=><field name= type=/>
 * <task id= name= displayName=><input name= type=/></task></process></bpm>}.
 */
public class BPMServer {
	static final String[][] SYSTEM_ATTRIBUTES = { { "INSTANCE.ID", "String" }, { "INSTANCE.NAME", "String" },
			{ "INSTANCE.START_DATE", "Date Time" }, { "INSTANCE.STATUS", "String" }, { "MODULE.NAME", "String" } };
	private static final int NORMAL_PRIORITY = 50;
	private static final Map<Integer, BPMServer> s_servers = new ConcurrentHashMap<Integer, BPMServer>();

	private final HttpServer m_http;
	final Map<String, User> m_users = new LinkedHashMap<String, User>();
	final List<Template> m_templates = new ArrayList<Template>();
	final Map<String, Instance> m_instances = new LinkedHashMap<String, Instance>();
	final Map<Long, Item> m_items = new LinkedHashMap<Long, Item>();
	private final Set<String> m_openQueries = new HashSet<String>();
	private long m_lastCase;
	private long m_lastItem;
	private long m_lastQuery;
	private long m_lastTime;

	/** Starts listening on 127.0.0.1 at the port (0 = any free port). */
	public BPMServer(int port) throws IOException {
		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		m_http.createContext("/", this::handle);
		m_http.start();
		s_servers.put(getPort(), this);
	}

	public static void main(String[] args) throws Exception {
		BPMServer server = new BPMServer(args.length > 0 ? Integer.parseInt(args[0]) : 8120);
		if (args.length > 1) {
			server.load(new File(args[1]));
		}
		System.out.println("BPM server listening on 127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return m_http.getAddress().getPort();
	}

	public void stop() {
		s_servers.remove(getPort(), this);
		m_http.stop(0);
	}

	/** Adds a user and gives back its new guid. */
	public synchronized String addUser(String login, String password) {
		User user = new User(login, password, UUID.randomUUID().toString());
		m_users.put(user.m_guid, user);
		return user.m_guid;
	}

	/** Deploys a process template; add its data fields and user tasks to the answer. */
	public synchronized Template deploy(String moduleName, String processName, String version, String wsdlLocation) {
		Template template = new Template(moduleName, processName, version, wsdlLocation);
		m_templates.add(template);
		return template;
	}

	/** The server listening at the endpoint's host and port, once it accepts the credentials. */
	static BPMServer connect(String endpoint, String login, String password) {
		BPMServer server;
		try {
			URL url = new URL(endpoint);
			// Unlike a real web-service client port, no request is sent over the network. The
			// endpoint only picks a BPMServer object already created in this JVM and registered
			// under that port, and only when the host resolves to a loopback address. A server in
			// another process, or any non-loopback host, ends in "Connection refused".
			server = InetAddress.getByName(url.getHost()).isLoopbackAddress() ? s_servers.get(url.getPort()) : null;
		} catch (IOException e) {
			throw new WebServiceException(e);
		}
		if (server == null) {
			throw new WebServiceException("Connection refused: " + endpoint);
		}
		if (server.authenticate(login, password) == null) {
			throw new WebServiceException("HTTP 401 Unauthorized: " + endpoint);
		}
		return server;
	}

	synchronized User authenticate(String login, String password) {
		for (User user : m_users.values()) {
			if (user.m_login.equals(login) && user.m_password.equals(password)) {
				return user;
			}
		}
		return null;
	}

	User user(String guid) throws IllegalArgumentFault {
		User user = m_users.get(guid);
		if (user == null) {
			throw new IllegalArgumentFault("No resource with guid " + guid);
		}
		return user;
	}

	Instance instance(String id) throws IllegalArgumentFault {
		Instance instance = m_instances.get(id);
		if (instance == null) {
			throw new IllegalArgumentFault("No process instance " + id);
		}
		return instance;
	}

	Item item(ManagedObjectID id) throws IllegalArgumentFault, OperationFailedFault {
		Item item = id == null ? null : m_items.get(id.getId());
		if (item == null) {
			throw new IllegalArgumentFault("No work item " + (id == null ? null : id.getId()));
		}
		if (item.m_version != id.getVersion()) {
			throw new OperationFailedFault("Work item " + item.m_id + " is at version " + item.m_version + ", not " + id.getVersion());
		}
		return item;
	}

	String openQuery() {
		String id = "query-" + (++m_lastQuery);
		m_openQueries.add(id);
		return id;
	}

	void closeQuery(String pagingID) throws IllegalArgumentFault {
		if (!m_openQueries.remove(pagingID)) {
			throw new IllegalArgumentFault("No open query " + pagingID);
		}
	}

	/** Takes the data of a completed work item into its case and moves the case on. */
	void complete(Item item) {
		for (Map.Entry<String, String> value : item.m_data.entrySet()) {
			if (item.m_instance.m_template.m_fields.containsKey(value.getKey())) {
				item.m_instance.m_params.put(value.getKey(), value.getValue());
			}
		}
		m_items.remove(item.m_id);
		offer(item.m_instance, item.m_instance.m_step + 1);
	}

	private void offer(Instance instance, int step) {
		instance.m_step = step;
		if (step < instance.m_template.m_tasks.size()) {
			Item item = new Item(++m_lastItem, instance, instance.m_template.m_tasks.get(step), now());
			m_items.put(item.m_id, item);
		} else {
			instance.m_state = "COMPLETED";
			instance.m_completion = now();
		}
	}

	/** Distinct, rising times, so that cases started one after another order by start time. */
	private long now() {
		m_lastTime = Math.max(System.currentTimeMillis(), m_lastTime + 1);
		return m_lastTime;
	}

	static <T> List<T> page(List<T> list, long size) {
		return size > 0 && size < list.size() ? list.subList(0, (int) size) : list;
	}

	static XMLGregorianCalendar time(long millis) {
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTimeInMillis(millis);
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(calendar);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> row(Object... namesAndValues) {
		Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			row.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return row;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String contentType = "text/xml; charset=UTF-8";
		String reply;
		try {
			synchronized (this) {
				Template template = null;
				for (Template t : m_templates) {
					if (t.servicePath().equals(path) && (template == null || Query.compareValues(t.m_version, template.m_version) > 0)) {
						template = t;
					}
				}
				if (template == null) {
					status = 404;
					contentType = "text/plain";
					reply = "No process start service at " + path;
				} else if ("GET".equals(exchange.getRequestMethod()) && "wsdl".equalsIgnoreCase(exchange.getRequestURI().getQuery())) {
					reply = template.wsdl(getPort());
				} else if ("POST".equals(exchange.getRequestMethod())) {
					reply = envelope(start(template, exchange.getRequestHeaders().getFirst("SOAPAction"), exchange.getRequestBody()));
				} else {
					status = 405;
					contentType = "text/plain";
					reply = "Use GET ?wsdl or POST";
				}
			}
		} catch (Exception e) {
			status = 500;
			reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + StringEscapeUtils.escapeXml(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>");
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>\n";
	}

	private String start(Template template, String soapAction, InputStream body) throws Exception {
		if (soapAction != null && !"StartEvent".equals(soapAction.replace("\"", ""))) {
			throw new IllegalArgumentFault("Unknown SOAPAction " + soapAction);
		}
		Document envelope = parse(body);
		// A WS-Security stack takes these from a UsernameToken inside the SOAP Security header.
		// Here they are simply the first elements with those local names anywhere in the envelope,
		// in any namespace. The password text is compared as it stands, so a digest password,
		// which WS-Security allows, is never accepted.
		User user = authenticate(text(envelope, "Username"), text(envelope, "Password"));
		if (user == null) {
			throw new IllegalArgumentFault("The envelope's Username and Password were not accepted");
		}
		NodeList bodies = envelope.getElementsByTagNameNS("*", "Body");
		if (bodies.getLength() == 0) {
			throw new IllegalArgumentFault("The request is not a SOAP envelope");
		}
		Instance instance = new Instance(String.valueOf(++m_lastCase), template, user.m_login, now());
		// Every element below the Body, at any depth, is matched by local name against the data
		// fields. The rpc-style StartEvent wrapper element that the served WSDL declares is
		// therefore neither required nor checked for its name or namespace.
		NodeList elements = ((Element) bodies.item(0)).getElementsByTagNameNS("*", "*");
		for (int i = 0; i < elements.getLength(); i++) {
			Node element = elements.item(i);
			if (template.m_fields.containsKey(element.getLocalName())) {
				instance.m_params.put(element.getLocalName(), element.getTextContent());
			}
		}
		m_instances.put(instance.m_id, instance);
		offer(instance, 0);
		return "<tns:StartEventResponse xmlns:tns=\"" + StringEscapeUtils.escapeXml(template.namespace()) + "\"/>";
	}

	private static String text(Document document, String localName) {
		NodeList nodes = document.getElementsByTagNameNS("*", localName);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	private static Document parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder().parse(in);
	}

	private void load(File setup) throws Exception {
		Document document;
		try (InputStream in = new java.io.FileInputStream(setup)) {
			document = parse(in);
		}
		NodeList users = document.getElementsByTagName("user");
		for (int i = 0; i < users.getLength(); i++) {
			Element user = (Element) users.item(i);
			addUser(user.getAttribute("login"), user.getAttribute("password"));
		}
		NodeList processes = document.getElementsByTagName("process");
		for (int i = 0; i < processes.getLength(); i++) {
			Element process = (Element) processes.item(i);
			Template template = deploy(process.getAttribute("module"), process.getAttribute("name"), process.getAttribute("version"), process.getAttribute("wsdl"));
			NodeList fields = process.getElementsByTagName("field");
			for (int f = 0; f < fields.getLength(); f++) {
				template.addField(((Element) fields.item(f)).getAttribute("name"), ((Element) fields.item(f)).getAttribute("type"));
			}
			NodeList tasks = process.getElementsByTagName("task");
			for (int t = 0; t < tasks.getLength(); t++) {
				Element task = (Element) tasks.item(t);
				Task added = template.addUserTask(task.getAttribute("id"), task.getAttribute("name"), task.getAttribute("displayName"));
				NodeList inputs = task.getElementsByTagName("input");
				for (int n = 0; n < inputs.getLength(); n++) {
					added.addInput(((Element) inputs.item(n)).getAttribute("name"), ((Element) inputs.item(n)).getAttribute("type"));
				}
			}
		}
	}

	/** A deployed process template: module (the XPDL path in the workspace), name, version, start-service WSDL location, data fields and user tasks in order. */
	public static class Template {
		final String m_module;
		final String m_name;
		final String m_version;
		final String m_wsdlLocation;
		final Map<String, String> m_fields = new LinkedHashMap<String, String>();
		final List<Task> m_tasks = new ArrayList<Task>();

		Template(String module, String name, String version, String wsdlLocation) {
			m_module = module;
			m_name = name;
			m_version = version;
			m_wsdlLocation = wsdlLocation;
		}

		/** Adds a data field, e.g. ("amount", "Decimal Number"). */
		public Template addField(String name, String type) {
			m_fields.put(name, type);
			return this;
		}

		/** Adds the next user task: its activity id (work type "WT_" + id), activity name and display name. */
		public Task addUserTask(String activityId, String activityName, String displayName) {
			Task task = new Task(activityId, activityName, displayName);
			m_tasks.add(task);
			return task;
		}

		String servicePath() {
			return "/" + m_wsdlLocation.replace(".wsdl", "") + "/" + m_name;
		}

		String namespace() {
			return "urn:bpm:" + m_module + ":" + m_name;
		}

		QualifiedProcessName qname() {
			QualifiedProcessName qname = new QualifiedProcessName();
			qname.setModuleName(m_module);
			qname.setProcessName(m_name);
			qname.setVersion(m_version);
			return qname;
		}

		boolean is(QualifiedProcessName qname) {
			return qname != null && m_module.equals(qname.getModuleName()) && m_name.equals(qname.getProcessName()) && m_version.equals(qname.getVersion());
		}

		Map<String, Object> row() {
			return BPMServer.row("DEFINITION.NAME", m_name, "DEFINITION.VERSION", m_version, "MODULE.NAME", m_module);
		}

		String wsdl(int port) {
			String ns = StringEscapeUtils.escapeXml(namespace());
			String name = StringEscapeUtils.escapeXml(m_name);
			StringBuilder parts = new StringBuilder();
			for (String field : m_fields.keySet()) {
				parts.append("\t\t<wsdl:part name=\"").append(StringEscapeUtils.escapeXml(field)).append("\" type=\"xsd:string\"/>\n");
			}
			String body = "<soap:body use=\"literal\" namespace=\"" + ns + "\"/>";
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\""
					+ " xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"" + ns
					+ "\" targetNamespace=\"" + ns + "\" name=\"" + name + "\">\n"
					+ "\t<wsdl:message name=\"StartEventRequest\">\n" + parts + "\t</wsdl:message>\n"
					+ "\t<wsdl:message name=\"StartEventResponse\"/>\n"
					+ "\t<wsdl:portType name=\"StartEventPortType\"><wsdl:operation name=\"StartEvent\"><wsdl:input message=\"tns:StartEventRequest\"/>"
					+ "<wsdl:output message=\"tns:StartEventResponse\"/></wsdl:operation></wsdl:portType>\n"
					+ "\t<wsdl:binding name=\"StartEventBinding\" type=\"tns:StartEventPortType\"><soap:binding style=\"rpc\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
					+ "<wsdl:operation name=\"StartEvent\"><soap:operation soapAction=\"StartEvent\"/><wsdl:input>" + body + "</wsdl:input><wsdl:output>" + body
					+ "</wsdl:output></wsdl:operation></wsdl:binding>\n"
					+ "\t<wsdl:service name=\"" + name + "\"><wsdl:port name=\"StartEventPort\" binding=\"tns:StartEventBinding\"><soap:address location=\"http://127.0.0.1:"
					+ port + StringEscapeUtils.escapeXml(servicePath()) + "\"/></wsdl:port></wsdl:service>\n</wsdl:definitions>\n";
		}
	}

	/** A user task of a template: activity id, activity name, display name and the input fields of its work type. */
	public static class Task {
		final String m_id;
		final String m_name;
		final String m_displayName;
		final Map<String, String> m_inputs = new LinkedHashMap<String, String>();

		Task(String id, String name, String displayName) {
			m_id = id;
			m_name = name;
			m_displayName = displayName;
		}

		/** Adds an input field to the task's work type, e.g. ("amount", "Decimal Number"). */
		public Task addInput(String name, String type) {
			m_inputs.put(name, type);
			return this;
		}
	}

	static class User {
		final String m_login;
		final String m_password;
		final String m_guid;

		User(String login, String password, String guid) {
			m_login = login;
			m_password = password;
			m_guid = guid;
		}
	}

	static class Instance {
		final String m_id;
		final Template m_template;
		final String m_user;
		final long m_start;
		final Map<String, String> m_params = new HashMap<String, String>();
		String m_state = "ACTIVE";
		Long m_completion;
		int m_step;

		Instance(String id, Template template, String user, long start) {
			m_id = id;
			m_template = template;
			m_user = user;
			m_start = start;
		}

		Map<String, Object> row() {
			Map<String, Object> row = BPMServer.row("INSTANCE.ID", m_id, "INSTANCE.NAME", m_template.m_name, "INSTANCE.START_DATE", m_start,
					"INSTANCE.STATUS", m_state, "MODULE.NAME", m_template.m_module);
			for (String field : m_template.m_fields.keySet()) {
				row.put(field, m_params.get(field));
			}
			return row;
		}

		ProcessInstance toProcessInstance() {
			ProcessInstance instance = new ProcessInstance();
			instance.setId(m_id);
			instance.setProcessQName(m_template.qname());
			instance.setUserID(m_user);
			instance.setState(m_state);
			instance.setStartTime(new JAXBElement<XMLGregorianCalendar>(new QName("startTime"), XMLGregorianCalendar.class, time(m_start)));
			if (m_completion != null) {
				instance.setCompletionTime(new JAXBElement<XMLGregorianCalendar>(new QName("completionTime"), XMLGregorianCalendar.class, time(m_completion)));
			}
			return instance;
		}
	}

	static class Item {
		final long m_id;
		final Instance m_instance;
		final Task m_task;
		final long m_arrival;
		final Map<String, String> m_data = new HashMap<String, String>();
		int m_version = 1;
		WorkItemState m_state = WorkItemState.OFFERED;
		String m_allocatedTo;

		Item(long id, Instance instance, Task task, long arrival) {
			m_id = id;
			m_instance = instance;
			m_task = task;
			m_arrival = arrival;
		}

		void change(WorkItemState from, WorkItemState to) throws OperationFailedFault {
			if (m_state != from) {
				throw new OperationFailedFault("Work item " + m_id + " is " + m_state + ", not " + from);
			}
			m_state = to;
			m_version++;
		}

		/** Keeps the values of the in/out fields; each must be an input of the task or a data field of the case. */
		void write(WorkItemBody body) throws IllegalArgumentFault {
			Map<String, String> values = new HashMap<String, String>();
			if (body != null && body.getDataModel() != null) {
				for (FieldType field : body.getDataModel().getInouts()) {
					if (!m_task.m_inputs.containsKey(field.getName()) && !m_instance.m_template.m_fields.containsKey(field.getName())) {
						throw new IllegalArgumentFault("Work item " + m_id + " has no field " + field.getName());
					}
					List<String> value = field.getSimpleSpec() == null ? null : field.getSimpleSpec().getValue();
					values.put(field.getName(), value == null || value.isEmpty() ? null : value.get(0));
				}
			}
			m_data.putAll(values);
		}

		ManagedObjectID moid() {
			ManagedObjectID id = new ManagedObjectID();
			id.setId(m_id);
			id.setVersion(m_version);
			return id;
		}

		Map<String, Object> row() {
			return BPMServer.row("id", m_id, "name", m_task.m_name, "description", m_task.m_displayName, "state", m_state.name(), "priority", NORMAL_PRIORITY);
		}

		WorkItem toWorkItem() {
			ItemContext context = new ItemContext();
			context.setAppName(m_instance.m_template.m_name);
			context.setAppInstance(m_instance.m_id);
			context.setActivityName(m_task.m_name);
			WorkItemHeader header = new WorkItemHeader();
			header.setName(m_task.m_name);
			header.setDescription(m_task.m_displayName);
			header.setItemContext(context);
			header.setStartDate(time(m_arrival));
			header.setPriority(NORMAL_PRIORITY);
			WorkItem item = new WorkItem();
			item.setId(moid());
			item.setState(m_state);
			item.setHeader(header);
			return item;
		}

		/** The task's inputs, each with its saved value, else the case's value of the same name. */
		WorkItemBody body() {
			DataModel model = new DataModel();
			for (Map.Entry<String, String> input : m_task.m_inputs.entrySet()) {
				FieldType field = new FieldType();
				field.setName(input.getKey());
				field.setType(input.getValue());
				field.setSimpleSpec(new FieldType.SimpleSpec());
				String value = m_data.containsKey(input.getKey()) ? m_data.get(input.getKey()) : m_instance.m_params.get(input.getKey());
				if (value != null) {
					field.getSimpleSpec().getValue().add(value);
				}
				model.getInputs().add(field);
			}
			WorkItemBody body = new WorkItemBody();
			body.setDataModel(model);
			return body;
		}
	}
}
