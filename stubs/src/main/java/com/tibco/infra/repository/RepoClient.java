/**
 * Stand-in for the TIBCO repository API's RepoClient: a client on a local repository, opened by
 * RepoFactory.newClient. It reads the repository from disk into a node tree and writes imports and
 * commits straight back.
 *
 * Two kinds of local repository:
 * - a folder holding vcrepo.dat (a project folder, or one extracted from a .projlib): every
 *   folder below it is a RepoDirNode and every file a RepoObjectNode. Names starting with "." and
 *   the top vcrepo.dat are not nodes. vcrepo.dat holds the instance info:
 *   {@code <repository><instanceInfo><instanceInfoProperty name="displayName" value="P"/>...</instanceInfo></repository>}
 *   (an empty vcrepo.dat is a repository without instance info).
 * - a single ".dat" file: the same tree in the "generic" export document below (an empty file is
 *   an empty repository).
 *
 * Node names: the root is id 0 with an empty path; the other ids follow the sorted paths. A
 * folder "a/b" is "/a/b"; a structured file (".substvar", or below the top folder "tibco", see
 * RepoObjectNode) keeps its name, "/defaultVars/defaultVars.substvar"; any other file gets ".bin"
 * after its name, "/Processes/Main.process.bin".
 *
 * The "generic" document (RepoExport, RepoImport, and the .dat file):
 * {@code <repository>} holding an {@code <instanceInfo>} as above (left alone by an import), then
 * the tree in path order: a folder is {@code <dir name="a">} holding its nodes, a plain file
 * {@code <binary name="X.xsd.bin">base64 of the bytes</binary>}, a structured file
 * {@code <object name="defaultVars.substvar">the file's root element</object>}; an export limited
 * to roots keeps the dir elements above them. A reader also takes the flat form of earlier .dat
 * files, where each element (folder, binary, object) directly in the repository gives its whole
 * "path" instead of a name. An import creates missing folders and replaces files of the same path.
 *
 * The "AEXML" document (RepoExport, RepoImport): the structured nodes below
 * /tibco/public/KIND/ and /tibco/private/KIND/, each as its own root element, directly in
 * {@code <repository xmlns="http://www.tibco.com/namespaces/Repository">}, with a "globalName"
 * attribute holding its path below that KIND folder, e.g.
 * {@code <rvSession xmlns="http://www.tibco.com/namespaces/AEService" objectType="session.RV" globalName="adapter/A/RVSession">}
 * for /tibco/public/session/adapter/A/RVSession. An import puts an element named "adapter" below
 * /tibco/private/adapter, any other below /tibco/public/KIND, KIND being the part of its
 * "objectType" before the first '.' or, without one, the element's name; it replaces files of the
 * same path. Elements without a globalName (e.g. globalVariables) are not nodes and are skipped.
 *
 * Global variables are read from each "defaultVars.substvar" below /defaultVars: its
 * globalVariable entries give name and value, and a file in /defaultVars/sub/ puts "sub/" before
 * its names.
 *
 * A client on a repository server (RepoFactory, a "tibcr@" URL) holds the tree the server sent,
 * read like a .dat file; it cannot be written to.
 */
package com.tibco.infra.repository;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.importexport.ExportFailureException;
import com.tibco.infra.repository.importexport.ImportFailureException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class RepoClient {
	private static final Object FOLDER = new Object();
	private static final String AEXML_NAMESPACE = "http://www.tibco.com/namespaces/Repository";

	/** The repository folder, or the .dat file. */
	private final File m_location;
	private final boolean m_datFile;
	/** The server URL of a client on a repository server, else null. */
	private final String m_serverURL;
	private final InstanceInfo m_instanceInfo = new InstanceInfo();
	/** Path relative to the repository ("a/b.xsd") to FOLDER, a File (folder repository) or the bytes (.dat). */
	private final TreeMap<String, Object> m_entries = new TreeMap<>();
	private final Map<Integer, RepoNode> m_nodesById = new HashMap<>();
	private final Map<String, RepoNode> m_nodesByPath = new HashMap<>();
	private boolean m_destroyed;

	RepoClient(File location) throws RepoException {
		this(location, null, null);
	}

	/**
	 * A client on the "generic" document a repository server sent for serverURL.
	 */
	RepoClient(String serverURL, byte[] document) throws RepoException {
		this(new File(serverURL), serverURL, document);
	}

	private RepoClient(File location, String serverURL, byte[] document) throws RepoException {
		m_location = location;
		m_serverURL = serverURL;
		m_datFile = serverURL != null || location.isFile();
		byte[] bytes = serverURL != null ? document : X_read(m_datFile ? location : new File(location, "vcrepo.dat"));
		Element root = new String(bytes, StandardCharsets.ISO_8859_1).trim().isEmpty() ? null : parseXML(bytes, location.getPath()).getDocumentElement();
		if (root != null) {
			X_readInstanceInfo(root, m_instanceInfo);
		}
		try {
			if (m_datFile && root != null) {
				m_entries.putAll(X_readEntries(root));
			} else if (!m_datFile) {
				X_scan(location, "");
			}
		} catch (ImportFailureException e) {
			throw new OperationFailedException(location + ": " + e.getMessage());
		}
		X_buildTree();
	}

	/**
	 * Writes the instance info back to vcrepo.dat, or the whole .dat file.
	 */
	public void commit() throws RepoException {
		X_checkWritable();
		if (m_datFile) {
			X_saveDat();
		} else {
			Document doc = newDocument();
			doc.appendChild(doc.createElement("repository")).appendChild(X_instanceInfoElement(doc, m_instanceInfo));
			X_write(new File(m_location, "vcrepo.dat"), doc);
		}
	}

	public void destroy() {
		m_destroyed = true;
		m_nodesById.clear();
		m_nodesByPath.clear();
		m_entries.clear();
	}

	/**
	 * The value of a global variable, or null when no defaultVars.substvar defines it.
	 */
	public String getGlobalVar(String name) throws RepoException {
		X_check();
		for (RepoNode node : new TreeMap<>(m_nodesByPath).values()) {
			String path = node.getName().getPath();
			if (!path.startsWith("/defaultVars/") || !path.endsWith("/defaultVars.substvar")) {
				continue;
			}
			String prefix = path.substring("/defaultVars/".length(), path.length() - "defaultVars.substvar".length());
			Assoc vars = ((RepoObjectNode) node).load();
			for (int i = 0; i < vars.getCount("globalVariable"); i++) {
				Object var = vars.getNth("globalVariable", i).getValue();
				if (var instanceof Assoc && name.equals(prefix + ((Assoc) var).get("name"))) {
					Object value = ((Assoc) var).get("value");
					return value instanceof String ? (String) value : null;
				}
			}
		}
		return null;
	}

	/**
	 * The client's live instance info: changes are written by commit().
	 */
	public InstanceInfo getInstanceInfo() {
		return m_instanceInfo;
	}

	/**
	 * The node of that name; the flags change nothing in the stand-in.
	 */
	public RepoNode getNode(GlobalName name, boolean recursive, boolean force, boolean members, boolean breakSemantics) throws RepoException {
		return getNode(name.getPath());
	}

	public RepoNode getNode(String name) throws RepoException {
		X_check();
		RepoNode node = m_nodesByPath.get(new GlobalName(name).getPath());
		if (node == null) {
			throw new NodeNotFoundException("No repository node named " + name);
		}
		return node;
	}

	public RepoNode getNodeById(int id) throws RepoException {
		X_check();
		RepoNode node = m_nodesById.get(id);
		if (node == null) {
			throw new NodeNotFoundException("No repository node with id " + id);
		}
		return node;
	}

	/**
	 * The object node of that name with its data read; the factory is not used.
	 */
	public RepoObjectNode getObjectData(GlobalName name, boolean addToCache, DataFactory factory) throws RepoException {
		RepoNode node = getNode(name.getPath());
		if (!(node instanceof RepoObjectNode)) {
			throw new NotAllowedException(name + " is a folder and holds no data");
		}
		((RepoObjectNode) node).load();
		return (RepoObjectNode) node;
	}

	/**
	 * The stand-in opens every repository read-write, so this is the only usage it accepts.
	 */
	public void setReadWrite(String usage) throws RepoException {
		X_check();
		if (!"CLIENT_USAGE_READ_WRITE".equals(usage)) {
			throw new NotAllowedException("Usage " + usage + " is not supported: repositories are opened read-write");
		}
	}

	/**
	 * Stand-in hook for RepoExport: writes the "generic" document of the nodes at or below one of
	 * roots (all nodes when roots is null).
	 */
	public void exportGeneric(OutputStream out, String[] roots) throws RepoException, IOException, ExportFailureException {
		X_check();
		Document doc = newDocument();
		Element repository = (Element) doc.appendChild(doc.createElement("repository"));
		repository.appendChild(X_instanceInfoElement(doc, m_instanceInfo));
		Map<String, Element> dirs = new HashMap<>();
		dirs.put("", repository);
		for (Map.Entry<String, Object> entry : m_entries.entrySet()) {
			String path = "/" + entry.getKey();
			boolean structured = X_isStructured(entry.getKey());
			if (entry.getValue() != FOLDER && !structured) {
				path += ".bin";
			}
			if (roots != null && !X_isBelow(path, roots)) {
				continue;
			}
			if (entry.getValue() == FOLDER) {
				X_dirElement(doc, dirs, entry.getKey());
				continue;
			}
			Element element;
			byte[] bytes = entry.getValue() instanceof File ? X_read((File) entry.getValue()) : (byte[]) entry.getValue();
			if (structured) {
				element = doc.createElement("object");
				try {
					element.appendChild(doc.importNode(parseXML(bytes, path).getDocumentElement(), true));
				} catch (OperationFailedException e) {
					throw new ExportFailureException(e.getMessage());
				}
			} else {
				element = doc.createElement("binary");
				element.setTextContent(Base64.getEncoder().encodeToString(bytes));
			}
			element.setAttribute("name", path.substring(path.lastIndexOf('/') + 1));
			X_dirElement(doc, dirs, path.substring(1, Math.max(1, path.lastIndexOf('/')))).appendChild(element);
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IOException("Cannot write the export: " + e.getMessage(), e);
		}
		out.flush();
	}

	/**
	 * Stand-in hook for RepoExport: writes the "AEXML" document of the structured nodes below
	 * /tibco/public/KIND/ and /tibco/private/KIND/ that lie at or below one of roots (all when
	 * roots is null).
	 */
	public void exportAEXML(OutputStream out, String[] roots) throws RepoException, IOException, ExportFailureException {
		X_check();
		Document doc = newDocument();
		Element repository = (Element) doc.appendChild(doc.createElementNS(AEXML_NAMESPACE, "repository"));
		for (Map.Entry<String, Object> entry : m_entries.entrySet()) {
			String[] segments = entry.getKey().split("/", 4);
			if (entry.getValue() == FOLDER || segments.length < 4 || !segments[0].equals("tibco") || !segments[1].matches("public|private")
					|| (roots != null && !X_isBelow("/" + entry.getKey(), roots))) {
				continue;
			}
			byte[] bytes = entry.getValue() instanceof File ? X_read((File) entry.getValue()) : (byte[]) entry.getValue();
			try {
				Element element = (Element) repository.appendChild(doc.importNode(parseXML(bytes, entry.getKey()).getDocumentElement(), true));
				element.setAttribute("globalName", segments[3]);
			} catch (OperationFailedException e) {
				throw new ExportFailureException(e.getMessage());
			}
		}
		try {
			out.write(X_serialize(doc));
		} catch (OperationFailedException e) {
			throw new ExportFailureException(e.getMessage());
		}
		out.flush();
	}

	/**
	 * Stand-in hook for RepoImport: adds the nodes of an "AEXML" document, replacing files of the
	 * same path, and writes them to disk at once.
	 */
	public void importAEXML(InputStream in) throws RepoException, ImportFailureException {
		X_checkWritable();
		Map<String, Object> entries = new TreeMap<>();
		for (Node child = X_readImport(in).getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element) || ((Element) child).getAttribute("globalName").isEmpty()) {
				continue;
			}
			Element element = (Element) child;
			String kind = element.getAttribute("objectType").isEmpty() ? element.getLocalName() : element.getAttribute("objectType").split("\\.")[0];
			String folder = element.getLocalName().equals("adapter") ? "tibco/private/adapter/" : "tibco/public/" + kind + "/";
			String relative = folder + new GlobalName(element.getAttribute("globalName")).getPath().replaceAll("^/+", "");
			X_checkSegments(relative, element.getAttribute("globalName"));
			try {
				entries.put(relative, X_serialize(element));
			} catch (OperationFailedException e) {
				throw new ImportFailureException(e.getMessage());
			}
		}
		X_importEntries(entries);
	}

	/**
	 * Stand-in hook for RepoImport: adds the folders and files of a "generic" document, replacing
	 * files of the same path, and writes them to disk at once.
	 */
	public void importGeneric(InputStream in) throws RepoException, ImportFailureException {
		X_checkWritable();
		X_importEntries(X_readEntries(X_readImport(in)));
	}

	private Element X_readImport(InputStream in) throws RepoException, ImportFailureException {
		try {
			return parseXML(in.readAllBytes(), "import").getDocumentElement();
		} catch (IOException e) {
			throw new OperationFailedException("Cannot read the import: " + e.getMessage());
		} catch (OperationFailedException e) {
			throw new ImportFailureException(e.getMessage());
		}
	}

	private void X_importEntries(Map<String, Object> entries) throws RepoException {
		if (m_datFile) {
			m_entries.putAll(entries);
			X_saveDat();
		} else {
			for (Map.Entry<String, Object> entry : entries.entrySet()) {
				File file = new File(m_location, entry.getKey());
				try {
					if (entry.getValue() == FOLDER) {
						Files.createDirectories(file.toPath());
					} else {
						Files.createDirectories(file.getParentFile().toPath());
						Files.write(file.toPath(), (byte[]) entry.getValue());
					}
				} catch (IOException e) {
					throw new OperationFailedException("Cannot write " + file + ": " + e.getMessage());
				}
			}
			m_entries.clear();
			X_scan(m_location, "");
		}
		X_buildTree();
	}

	/**
	 * Stand-in hook for FileRepoServer: makes a new empty repository, a .dat file or a folder
	 * with vcrepo.dat, holding info.
	 */
	public static void createInstance(File location, boolean datFile, InstanceInfo info) throws RepoException {
		File file = datFile ? location : new File(location, "vcrepo.dat");
		if (file.exists()) {
			throw new OperationFailedException("A repository already exists at " + location);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		Document doc = newDocument();
		doc.appendChild(doc.createElement("repository")).appendChild(X_instanceInfoElement(doc, info));
		X_write(file, doc);
	}

	static Document parseXML(byte[] bytes, String what) throws OperationFailedException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// reports errors by the exception only, without printing them
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			throw new OperationFailedException("Cannot read " + what + " as XML: " + e.getMessage());
		}
	}

	private static Document newDocument() throws OperationFailedException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new OperationFailedException(e.getMessage());
		}
	}

	private static byte[] X_serialize(Node node) throws OperationFailedException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toByteArray();
		} catch (Exception e) {
			throw new OperationFailedException("Cannot write XML: " + e.getMessage());
		}
	}

	private static void X_write(File file, Document doc) throws OperationFailedException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(X_serialize(doc));
		} catch (IOException e) {
			throw new OperationFailedException("Cannot write " + file + ": " + e.getMessage());
		}
	}

	private static byte[] X_read(File file) throws OperationFailedException {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			throw new OperationFailedException("Cannot read " + file + ": " + e.getMessage());
		}
	}

	private static Element X_instanceInfoElement(Document doc, InstanceInfo info) {
		Element element = doc.createElement("instanceInfo");
		for (Map.Entry<String, String> property : info.m_properties.entrySet()) {
			Element child = (Element) element.appendChild(doc.createElement("instanceInfoProperty"));
			child.setAttribute("name", property.getKey());
			child.setAttribute("value", property.getValue());
		}
		return element;
	}

	/**
	 * Reads the instanceInfoProperty elements of the root's instanceInfo element.
	 */
	private static void X_readInstanceInfo(Element root, InstanceInfo info) {
		for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && "instanceInfo".equals(child.getLocalName())) {
				for (Node property = child.getFirstChild(); property != null; property = property.getNextSibling()) {
					if (property instanceof Element && "instanceInfoProperty".equals(property.getLocalName())) {
						info.setProperty(((Element) property).getAttribute("name"), ((Element) property).getAttribute("value"));
					}
				}
			}
		}
	}

	/**
	 * The folders and files of a "generic" document, by relative path.
	 */
	private static Map<String, Object> X_readEntries(Element repository) throws ImportFailureException {
		Map<String, Object> entries = new TreeMap<>();
		X_readEntries(repository, "", entries);
		return entries;
	}

	/**
	 * Reads the entries of a dir element (or the repository) whose path is prefix; an entry with a
	 * "path" is read as a whole path (the flat form of earlier .dat files).
	 */
	private static void X_readEntries(Element dir, String prefix, Map<String, Object> entries) throws ImportFailureException {
		for (Node child = dir.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (!(child instanceof Element)) {
				continue;
			}
			Element element = (Element) child;
			String kind = element.getLocalName();
			String given = element.hasAttribute("path") ? element.getAttribute("path") : element.getAttribute("name");
			String path = element.hasAttribute("path") ? new GlobalName(given).getPath() : prefix + "/" + given;
			if (kind.equals("instanceInfo")) {
				continue;
			}
			if (kind.equals("binary") && path.endsWith(".bin")) {
				path = path.substring(0, path.length() - ".bin".length());
			}
			String relative = path.startsWith("/") ? path.substring(1) : path;
			X_checkSegments(relative, given);
			if (kind.equals("dir")) {
				entries.put(relative, FOLDER);
				X_readEntries(element, "/" + relative, entries);
			} else if (kind.equals("folder")) {
				entries.put(relative, FOLDER);
			} else if (kind.equals("binary")) {
				entries.put(relative, Base64.getMimeDecoder().decode(element.getTextContent().trim()));
			} else if (kind.equals("object")) {
				Node content = element.getFirstChild();
				while (content != null && !(content instanceof Element)) {
					content = content.getNextSibling();
				}
				if (content == null) {
					throw new ImportFailureException("Object " + path + " holds no element");
				}
				try {
					entries.put(relative, X_serialize(content));
				} catch (OperationFailedException e) {
					throw new ImportFailureException(e.getMessage());
				}
			} else {
				throw new ImportFailureException("Unknown repository entry <" + kind + ">");
			}
		}
	}

	/**
	 * The dir element of a relative folder path, made (with its parents) when missing.
	 */
	private static Element X_dirElement(Document doc, Map<String, Element> dirs, String relative) {
		Element dir = dirs.get(relative);
		if (dir == null) {
			int slash = relative.lastIndexOf('/');
			dir = doc.createElement("dir");
			dir.setAttribute("name", relative.substring(slash + 1));
			X_dirElement(doc, dirs, slash < 0 ? "" : relative.substring(0, slash)).appendChild(dir);
			dirs.put(relative, dir);
		}
		return dir;
	}

	private static void X_checkSegments(String relative, String given) throws ImportFailureException {
		for (String segment : relative.split("/", -1)) {
			if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
				throw new ImportFailureException("Bad node path \"" + given + "\"");
			}
		}
	}

	private void X_scan(File dir, String prefix) throws OperationFailedException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new OperationFailedException("Cannot list " + dir);
		}
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(".") || (prefix.isEmpty() && name.equals("vcrepo.dat"))) {
				continue;
			}
			if (file.isDirectory()) {
				m_entries.put(prefix + name, FOLDER);
				X_scan(file, prefix + name + "/");
			} else {
				m_entries.put(prefix + name, file);
			}
		}
	}

	private void X_saveDat() throws RepoException {
		try (OutputStream out = new FileOutputStream(m_location)) {
			exportGeneric(out, null);
		} catch (IOException | ExportFailureException e) {
			throw new OperationFailedException("Cannot write " + m_location + ": " + e.getMessage());
		}
	}

	private void X_buildTree() throws RepoException {
		m_nodesById.clear();
		m_nodesByPath.clear();
		X_add(new RepoDirNode(0, new GlobalName(""), null), null);
		for (Map.Entry<String, Object> entry : m_entries.entrySet()) {
			String relative = entry.getKey();
			int slash = relative.lastIndexOf('/');
			RepoDirNode parent = X_folder(slash < 0 ? "" : relative.substring(0, slash));
			if (entry.getValue() == FOLDER) {
				X_folder(relative);
			} else if (X_isStructured(relative)) {
				X_add(new RepoObjectNode(m_nodesById.size(), new GlobalName("/" + relative), parent, entry.getValue(), true), parent);
			} else {
				X_add(new RepoObjectNode(m_nodesById.size(), new GlobalName("/" + relative + ".bin"), parent, entry.getValue(), false), parent);
			}
		}
	}

	/**
	 * The folder node of a relative path, made (with its parents) when missing.
	 */
	private RepoDirNode X_folder(String relative) throws RepoException {
		RepoNode node = m_nodesByPath.get(relative.isEmpty() ? "" : "/" + relative);
		if (node == null) {
			int slash = relative.lastIndexOf('/');
			RepoDirNode parent = X_folder(slash < 0 ? "" : relative.substring(0, slash));
			node = X_add(new RepoDirNode(m_nodesById.size(), new GlobalName("/" + relative), parent), parent);
		}
		if (!(node instanceof RepoDirNode)) {
			throw new OperationFailedException(node + " is both a file and a folder");
		}
		return (RepoDirNode) node;
	}

	private RepoNode X_add(RepoNode node, RepoDirNode parent) {
		m_nodesById.put(node.getId(), node);
		m_nodesByPath.put(node.getName().getPath(), node);
		if (parent != null) {
			parent.addChild(node);
		}
		return node;
	}

	private static boolean X_isStructured(String relative) {
		return relative.startsWith("tibco/") || relative.endsWith(".substvar");
	}

	private static boolean X_isBelow(String path, String[] roots) {
		for (String root : roots) {
			String r = new GlobalName(root).getPath();
			if (path.equals(r) || path.startsWith(r + "/")) {
				return true;
			}
		}
		return false;
	}

	private void X_check() throws ClientResetException {
		if (m_destroyed) {
			throw new ClientResetException("The repository client on " + m_location + " was destroyed");
		}
	}

	private void X_checkWritable() throws RepoException {
		X_check();
		if (m_serverURL != null) {
			throw new NotAllowedException("The repository on the server " + m_serverURL + " is read-only");
		}
	}
}
