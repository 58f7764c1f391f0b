/*
 * Builds one merged schema from the private processes of a BW project, meaning those without a
 * starter, and only from processes synchronised as operation resources. refreshSchema reuses the
 * cached schema unless it is missing or stale. Otherwise it interprets the project, selects the
 * synced processes, parses each private process's XML through PrivateProcessParser, renames import
 * prefixes so they differ across all merged schemas, merges the results and caches them.
 * setBWProjectConnection must come first: it supplies the project used for the sync lookup, and
 * without a connection no schema is built. The list of private-process IDs is shared state that is
 * refilled by each build and by getPrivateProcessIDs.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncSerialisedDetails;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.schema.AbstractSchemaSource;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Import;
import com.talnoro.schema.Root;
import com.talnoro.schema.Scalar;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElement;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.SchemaSourceUtils;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.SchemaWarningHandler;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.bw.internal.parser.BWProjectInterpreter;
import com.talnoro.tibco.bw.schema.BWSchemaSource;
import com.talnoro.utils.FileUtilities;
import com.talnoro.utils.Iterables;
import com.talnoro.utils.PairValue;
import com.talnoro.utils.throwable.GHException;
import com.talnoro.utils.xml.XMLUtils;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.RepoNode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PrivateProcessSchemaSource extends AbstractSchemaSource implements BWSchemaSource {

	public static final SchemaType TYPE = new SchemaType("Private Process", null);

	private BWProjectConnection m_connection;
	private final String m_bwProjectID;
	/**
	 * Null until the first build or the first call to getPrivateProcessIDs. Each build clears and
	 * refills this same list, so a list a caller already holds changes under it.
	 */
	private List<String> m_ppIDs;
	private Project m_project;

	public PrivateProcessSchemaSource(String bwProjectID, String id) {
		super(id);
		this.m_bwProjectID = bwProjectID;
	}

	@Override
	public void setBWProjectConnection(BWProjectConnection connection, Project project) {
		m_connection = connection;
		m_project = project;
		// The source URI is set only when the connection path resolves to a file.
		File file = FileUtilities.getFile(connection.getPath());
		if (file != null) {
			setURI(file.toURI().toString());
		}
	}

	@Override
	public SchemaType getType() {
		return TYPE;
	}

	@Override
	public String convertMetaType(String metaInfo) {

		// Strips one leading "#", so "#string" becomes "string"; any other value passes through
		// unchanged.
		if (metaInfo.startsWith("#")) {
			return metaInfo.substring("#".length());
		}
		return metaInfo;
	}

	@Override
	public Schema refreshSchema(SchemaWarningHandler handler) throws Exception {
		// Cached copy stored under this source's ID, which X_buildAndCacheSchema overwrites.
		Schema schema = SchemaSourceUtils.loadSchema(getID());

		if (schema == null || isStale()) {
			schema = X_buildAndCacheSchema();
		}

		if (schema != null) {
			// The resolver is attached to both cached and freshly built schemas, because it is not
			// part of what gets stored.
			schema.setSchemaLocationResolver(new PrivateProcessSchemaLocationResolver(m_bwProjectID));
		}

		return schema;
	}

	private Schema X_buildAndCacheSchema()
			throws Exception {
		Schema schema = X_buildSchema();
		SchemaSourceUtils.storeSchema(getID(), schema);
		return schema;
	}

	private Schema X_buildSchema() throws Exception {
		if (m_connection != null) {
			final BWProjectInterpreter interpreter = new BWProjectInterpreter(m_connection);
			interpreter.interpret(false);

			if (m_ppIDs == null) {
				m_ppIDs = new ArrayList<String>();
			}

			m_ppIDs.clear();

			// The context is built before parsing so the parser can map a schema location to the
			// project ID of its design-time library.
			final ProcessingContext ctx = X_createContext(m_connection);
			// Collects the schemas from every private process; schemas that are equal are kept
			// once.
			final Set<Schema> ppSchemas = new HashSet<Schema>();

			X_processPrivateProcesses(X_getProcessNames(interpreter), interpreter.getClient(), new PrivateProcessVisitor() {

				@Override
				public void vist(String privateProcessID, Element rootElement) throws GHException {
					Set<Schema> parse = PrivateProcessParser.parse(privateProcessID, rootElement, ctx);
					ppSchemas.addAll(parse);
				}});

			return X_mergeSchemas(ppSchemas);
		} else {
			return null;
		}
	}

	private Collection<GlobalName> X_getProcessNames(BWProjectInterpreter interpreter) {
		// Takes the first sync-source internal path of each synced child of type
		// "operation_resource"; a child without paths contributes null.
		Set<String> syncedProcessInternalPaths = new HashSet<String>(
				Collections2.transform(
						SyncUtils.getSerialisedSyncDetailsForChildren(
								m_bwProjectID,
								m_project.getApplicationModel(),
								new Predicate<IApplicationItem>() {

									@Override
									public boolean apply(IApplicationItem t) {
										return "operation_resource".equals(t.getType());
									}
								}).values(),
						new Function<SyncSerialisedDetails, String>() {

							@Override
							public String apply(SyncSerialisedDetails from) {
								String[] syncSourceInternalPaths = from
										.getSyncSourceInternalPaths();
								if (syncSourceInternalPaths != null
										&& syncSourceInternalPaths.length > 0) {
									return syncSourceInternalPaths[0];
								}
								return null;
							}
						}));

		// Keeps only the repository processes whose path is in that set, in the interpreter's
		// order.
		List<RepoNode> processes = interpreter.getProcesses();
		List<GlobalName> syncedProcessNames = new ArrayList<GlobalName>(processes.size());
		Iterables.filter(
				Collections2.transform(processes, new Function<RepoNode, GlobalName>() {
					@Override
					public GlobalName apply(RepoNode from) {
						return from.getName();
					}}),
				new Predicate<GlobalName>() {
					@Override
					public boolean apply(GlobalName t) {
						return syncedProcessInternalPaths.contains(t.getPath());
					}
				},
				syncedProcessNames);
		return syncedProcessNames;
	}

	/**
	 * Lower-case extensions of resources treated as schema files; the check lower-cases the type
	 * first, so "XSD" matches too.
	 */
	private static Set<String> SCHEMA_FILE_EXTENSIONS = new HashSet<String>(Arrays.asList("xsd", "wsdl"));

	private static ProcessingContext X_createContext(BWProjectConnection connection) {
		// Maps the full path of each schema resource in each design-time library to the library's
		// second value, used as its project ID. A library that fails to interpret is printed and
		// skipped, so its schemas get no mapping and getProjectID returns null for them. When two
		// libraries hold the same path, the later one wins.
		List<PairValue<String, String>> designTimeLibraryLocations = connection.getDesignTimeLibraryLocations();

		final Map<String, String> map = new HashMap<String, String>();
		for (PairValue<String, String> pairValue : designTimeLibraryLocations) {

			BWProjectConnection conn = BWProjectConnection.connectionForDesignTimeLibrary(pairValue.getFirst());

			BWProjectInterpreter inter = new BWProjectInterpreter(conn);
			try {
				inter.interpret();

				List<RepoNode> resources = inter.getResources();
				for (RepoNode repoNode : resources) {
					String resourceTypePart = BWUtils.getResourceTypePart(repoNode.getName().getPath());
					if (resourceTypePart != null && SCHEMA_FILE_EXTENSIONS.contains(resourceTypePart.toLowerCase())) {
						map.put(BWUtils.getFullPath(repoNode.getName().getPath()), pairValue.getSecond());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new ProcessingContext() {

			@Override
			public String getProjectID(String schemaLocation) {
				return map.get(schemaLocation);
			}};
	}

	private void X_processPrivateProcesses(
			Collection<GlobalName> pps,
			IRepoClient repoClient,
			PrivateProcessVisitor visitor) {
		// Each process is handled on its own: a parse or repository failure is logged and the loop
		// moves on to the next one.
		for (GlobalName ppNode : pps) {
			try {
				Assoc data = repoClient.getObjectData(ppNode, true, null).getData();
				// Only entries with binary data are parsed; any other entry is skipped without a
				// log.
				if (data.containsKey("__Assoc_Key_Binary_Data__")) {
					DocumentBuilder newDocumentBuilder = newBuilderInstance();
					Document processDocument = newDocumentBuilder.parse(new ByteArrayInputStream((byte[]) data.get("__Assoc_Key_Binary_Data__")));
					Element rootElement = processDocument.getDocumentElement();

					if (X_isPrivateProcess(rootElement)) {
						String path = ppNode.getPath();
						String privateProcessID = X_createPrivateProcessID(path);

						// The ID is recorded even when the visitor is null, which lets
						// getPrivateProcessIDs collect IDs without building schemas.
						m_ppIDs.add(privateProcessID);
						if (visitor != null) {
							visitor.vist(privateProcessID, rootElement);
						}

					}
				}
			} catch (SAXException e) {
				Logger.getLogger(PrivateProcessSchemaSource.class.getName()).log(Level.SEVERE, "An error occured whilst parsing the BW Private Process Schema XML : Error is " + e.getMessage() + " : RepoNode " + ppNode.getPath(), e);

			} catch (Exception e) {
				Logger.getLogger(PrivateProcessSchemaSource.class.getName()).log(Level.SEVERE, null, e);
			}
		}
	}

	/**
	 * Creates a new namespace-aware Xerces builder on each call. External general and parameter
	 * entities and external DTD loading are turned off, so parsing reads only the supplied bytes.
	 */
	public static DocumentBuilder newBuilderInstance() throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance("org.apache.xerces.jaxp.DocumentBuilderFactoryImpl", null);
		Logger.getLogger(PrivateProcessSchemaSource.class.getName()).log(Level.INFO, "As a likely work-a-round the DocumentBuilderFactory has been coded to return org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
		factory.setNamespaceAware(true);
		// do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder newDocumentBuilder = factory.newDocumentBuilder();
		return newDocumentBuilder;
	}

	/**
	 * The scan runs only while the list is null. Later calls return the list as the last build or
	 * scan left it, and without a connection the list stays empty.
	 */
	public List<String> getPrivateProcessIDs() throws Exception {
		if (m_ppIDs == null) {
			m_ppIDs = new ArrayList<String>();

			if (m_connection != null) {
				BWProjectInterpreter interpreter = new BWProjectInterpreter(m_connection);
				interpreter.interpret();

				if (m_ppIDs == null) {
					m_ppIDs = new ArrayList<String>();
				}

				m_ppIDs.clear();

				X_processPrivateProcesses(X_getProcessNames(interpreter), interpreter.getClient(), null);
			}
		}
		return m_ppIDs;
	}

	/**
	 * count carries over from one schema to the next, so every import across all schemas gets its
	 * own prefix "pre0", "pre1" and so on, in set iteration order. The merged schema uses "/" as
	 * its root delimiter and is named with this source's ID.
	 */
	private Schema X_mergeSchemas(Set<Schema> ppSchemas) {
		Schema ret = SchemaElementFactory.createSchema();
		int count = 0;
		Map<ImportData, String> importDataMap = new HashMap<ImportData, String>();
		for (Schema ppSchema : ppSchemas) {
			count = X_normaliseImports(count, ppSchema, importDataMap);

			for (Import i : ppSchema.getImports().getChildrenRO()) {
				ret.getImports().addChild(i);
			}
			for (Definition def : ppSchema.getDefinitions().getChildrenRO()) {
				ret.getDefinitions().addChild(def);
			}

			for (Root r : ppSchema.getRoots().getChildrenRO()) {
				ret.getRoots().addChild(r);
			}

			for(Scalar scalar : ppSchema.getScalars().getChildrenRO()) {
				ret.getScalars().addChild(scalar);
			}
		}
		ret.getRoots().setRootDelimiter("/");

		ret.setName(getID());

		return ret;
	}

	/**
	 * Gives each import the next "preN" prefix and then rewrites each descendant ID that starts
	 * with an old prefix and a colon. With count 2 and imports "tns" then "ns1", they become pre2
	 * and pre3, "tns:Order" becomes "pre2:Order", and 4 is returned. The same namespace and
	 * location seen again overwrites its map entry, so it still gets a fresh prefix.
	 */
	private int X_normaliseImports(int count, Schema s, Map<ImportData, String> currentSet) {
		Map<String,String> imports = new HashMap<String,String>();
		for(Import i : s.getImports().getChildrenRO()) {
			ImportData importData = new ImportData(i.getNamespace(), i.getSchemaLocation());
			currentSet.put(importData,  "pre"+count);
			count++;

			imports.put(i.getPrefix(), currentSet.get(importData));
		}

		if(!imports.isEmpty()) {
			// update all prefixes
			loop: for(SchemaElement se : s.getDescendants()) {
				String id = se.getID();
				if(id != null) {
					for(Map.Entry<String, String> entry : imports.entrySet()) {
						String currentPrefix = entry.getKey();
						String replacementPrefix = entry.getValue();
						if(id.startsWith(currentPrefix + ":")) {
							se.setID(replacementPrefix + id.substring(currentPrefix.length()));
							// Each ID is rewritten at most once, by the one entry whose prefix
							// precedes its colon.
							continue loop;
						}
					}
				}
			}
		}
		return count;
	}

	private String X_createPrivateProcessID(String privateProcessPath) {
		// The process ID is the path part of the repository path followed by its resource name
		// part.
		return BWUtils.getPathPart(privateProcessPath)+BWUtils.getResourceNamePart(privateProcessPath);
	}

	// a process without a starter is a private process
	private boolean X_isPrivateProcess(Element processElement) {
		if(XMLUtils.getFirstChildElement(processElement, "starter", "http://xmlns.tibco.com/bw/process/2003") == null) {
			return true;
		}
		return false;
	}

	/**
	 * Callback called once for each private process found, with its ID and the root element of its
	 * parsed document.
	 */
	interface PrivateProcessVisitor {
		void vist(String privateProcessID, Element rootElement) throws GHException;
	}

	/**
	 * Map key that pairs an import's namespace with its schema location; hashCode and equals
	 * dereference both fields, so neither may be null.
	 */
	private static class ImportData {
		private final String m_namespace;
		private final String m_schemaLocation;

		private ImportData(String namespace, String schemaLocation) {
			this.m_namespace = namespace;
			this.m_schemaLocation = schemaLocation;
		}

		@Override
		public int hashCode() {
			return m_namespace.hashCode() + m_schemaLocation.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// Object's equals compares identity, so this is only a shortcut for the same instance.
			if (super.equals(obj)) {
				return true;
			}

			if (!(obj instanceof ImportData)) {
				return false;
			}
			ImportData that = (ImportData) obj;

			if (!this.m_namespace.equals(that.m_namespace)) {
				return false;
			}

			if (!this.m_schemaLocation.equals(that.m_schemaLocation)) {
				return false;
			}

			return true;
		}
	}
}
