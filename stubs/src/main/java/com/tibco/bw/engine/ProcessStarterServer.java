package com.tibco.bw.engine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the process-starter endpoint of a BusinessWorks engine running a project (a plain
 * stand-in: it runs no activities). An HTTP server on 127.0.0.1 that answers
 * {@code POST /?ProcessName=<path of the .process in the project>&In=true|false&Out=true|false}
 * with the request's XML as the start input: a process the project folder does not hold is 404,
 * one with a starter (not a private process) or one that takes input called without any is 400.
 * With Out=true the reply is the process's end element (the name its endType declares, refers to
 * or its WSDL message's; "Output" when it names none) holding the content of the input's root
 * element; with Out=false the reply is empty. Run by hand: {@code ProcessStarterServer port projectFolder}.
 */
public class ProcessStarterServer {

	private static final String PD = "http://xmlns.tibco.com/bw/process/2003";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	private final HttpServer m_http;
	private final File m_project;

	public ProcessStarterServer(int port, File projectFolder) throws IOException {
		m_project = projectFolder;
		m_http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		m_http.createContext("/", this::X_handle);
		m_http.start();
	}

	public int getPort() {
		return m_http.getAddress().getPort();
	}

	public void close() {
		m_http.stop(0);
	}

	private void X_handle(HttpExchange exchange) throws IOException {
		int status;
		String reply;
		try {
			byte[] input = exchange.getRequestBody().readAllBytes();
			Map<String, String> query = X_query(exchange.getRequestURI().getRawQuery());
			String processName = query.get("ProcessName");
			File file = processName == null ? null : new File(m_project, processName);
			if (!"POST".equals(exchange.getRequestMethod())) {
				status = 405;
				reply = "Only POST starts a process";
			} else if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(m_project.getCanonicalPath() + File.separator)) {
				status = 404;
				reply = "No process " + processName + " in " + m_project.getName();
			} else {
				Document process = X_builder().parse(file);
				Element endType = X_child(process.getDocumentElement(), PD, "endType");
				if (X_child(process.getDocumentElement(), PD, "starter") != null) {
					status = 400;
					reply = processName + " is not a private process: it has a starter";
				} else if ("true".equals(query.get("In")) && input.length == 0) {
					status = 400;
					reply = processName + " takes an input";
				} else {
					status = 200;
					reply = "true".equals(query.get("Out")) ? X_output(endType, input) : "";
				}
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e.getMessage());
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The end element with the content of the input's root. */
	private static String X_output(Element endType, byte[] input) throws Exception {
		Document output = X_builder().newDocument();
		String[] name = X_endName(endType);
		Element root = output.createElementNS(name[0], name[1]);
		output.appendChild(root);
		if (input.length > 0) {
			Element in = X_builder().parse(new ByteArrayInputStream(input)).getDocumentElement();
			for (Node child = in.getFirstChild(); child != null; child = child.getNextSibling()) {
				root.appendChild(output.importNode(child, true));
			}
		}
		StringWriter xml = new StringWriter();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.transform(new DOMSource(output), new StreamResult(xml));
		return xml.toString();
	}

	/** {namespace, local name} of the end element the end type declares or refers to. */
	private static String[] X_endName(Element endType) {
		if (endType != null) {
			Element element = X_child(endType, XSD, "element");
			Element named = element != null ? element : endType;
			String reference = named.hasAttribute("ref") ? named.getAttribute("ref") : named.getAttribute("wsMsgRef");
			if (element != null && element.hasAttribute("name")) {
				return new String[] { null, element.getAttribute("name") };
			}
			if (!reference.isEmpty()) {
				int colon = reference.indexOf(':');
				return new String[] { named.lookupNamespaceURI(colon < 0 ? null : reference.substring(0, colon)), reference.substring(colon + 1) };
			}
		}
		return new String[] { null, "Output" };
	}

	private static Element X_child(Element parent, String namespace, String localName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && namespace.equals(child.getNamespaceURI()) && localName.equals(child.getLocalName())) {
				return (Element) child;
			}
		}
		return null;
	}

	private static Map<String, String> X_query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static DocumentBuilder X_builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return factory.newDocumentBuilder();
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: ProcessStarterServer port projectFolder");
			System.exit(1);
		}
		ProcessStarterServer server = new ProcessStarterServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Process starter of " + args[1] + " on 127.0.0.1:" + server.getPort());
	}
}
