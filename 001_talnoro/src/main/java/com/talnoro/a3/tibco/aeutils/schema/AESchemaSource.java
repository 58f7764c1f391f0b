package com.talnoro.a3.tibco.aeutils.schema;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionUtils;
import com.talnoro.fieldactions.validate.message.MessageValidateAction;
import com.talnoro.fieldactions.validate.nullcomparison.IsNullEqualityAction;
import com.talnoro.fieldactions.validate.nullcomparison.NotNullEqualityAction;
import com.talnoro.fieldactions.value.messageTag.MessageTagAction;
import com.talnoro.fieldactions.value.nullvalue.NullValueAction;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.node.INode;
import com.talnoro.schema.AbstractSchemaSource;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.schema.SchemaSourceUtils;
import com.talnoro.schema.SchemaStore;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.SchemaWarningHandler;
import com.talnoro.schema.StaticSchemaProvider;

import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnectionClientFactory;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.bw.internal.connection.RepoClientFactory;
import com.talnoro.tibco.bw.schema.BWSchemaSource;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.PairValue;
import com.talnoro.utils.XSLTTransformer;
import com.tibco.infra.repository.InstanceInfo;
import com.tibco.repo.FileRepoServer;
import com.tibco.repo.RepoBanner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds an AE schema from a repository. The repository is exported, rebuilt as a local DAT
 * repository, exported again in generic format and transformed into a schema file kept in the
 * schema store.
 */
public class AESchemaSource extends AbstractSchemaSource implements BWSchemaSource {
    /** Globally unique identifier for the schema type */
    public static final SchemaType SCHEMA_TYPE = new SchemaType("AE Schema", GHMessages.AESchemaSource_aeSchemaDisplayName);
    /** XSLT file that converts from repository export file to schema file. */
    public static final String DAT_REPOSITORY_TRANSFORMER       = "com/talnoro/a3/tibco/aeutils/schema/RepoSchemaTransformer.xsl";

    public static final String DAT_REPOSITORY_BUILDER           = "com/talnoro/a3/tibco/aeutils/schema/RepositoryBuilderGeneric.xsl";

    /**
     * Bare meta info names that are accepted unchanged. Any other value without the
     * "/tibco/public" prefix maps to null in convertMetaType.
     */
    private static final Map<String, String> s_incorrectMetaInfoDefinitions = new HashMap<String, String>();
    static {
    	s_incorrectMetaInfoDefinitions.put("sequence","sequence");
    	s_incorrectMetaInfoDefinitions.put("union","union");
    	s_incorrectMetaInfoDefinitions.put("class","class");
    }

    /** The location of the server from which the schema will be resolved. */
    private int         		m_serverTimeout = -1;
    private String      		m_serverProject;
    private short				m_repositoryType	= 101;
    private String      		m_repositoryFile;
    private String      		m_serverService;
    private String      		m_serverDaemon;
    private String      		m_serverNetwork;
    private String	  			m_localRepoFile;
    private String      		m_userName;
    private String            	m_repoEncoding = "ISO8859-1";

    private final List<PairValue<String, String>> m_designTimeLibraryLocations = new ArrayList<PairValue<String,String>>();


	public AESchemaSource(String id) {
		super(id);
	}


    @Override
	public void setBWProjectConnection(BWProjectConnection connection, Project project) {
		// Connection settings are put into a Config so that restoreState is the one place that
		// reads them.
		Config config = new SimpleXMLConfig();
		config.set("RepositoryType", connection.getType());
        config.set("RepositoryFile", connection.getPath());
        config.set("UserName", connection.getUserName());
        config.set("Password", new String(connection.getPassword()));
        if (connection.m_serverConfig != null) {
            connection.m_serverConfig.copyTo(config);
        }
        // Cleared first so that a repeated call replaces the library locations instead of adding
        // to them.
        m_designTimeLibraryLocations.clear();
        m_designTimeLibraryLocations.addAll(connection.getDesignTimeLibraryLocations());

        restoreState(config);
	}

	public String getLocalRepoFile() {
		return m_localRepoFile;
	}

	/**
     * {@inheritDoc}
     */
	@Override
    public SchemaType getType(){
		return SCHEMA_TYPE;
	}

	private void restoreState(Config config){
		if (config != null){

			// An absent key gives 103, which takes the repository file path directly as the URL
			// below.
			m_repositoryType		= config.getShort ("RepositoryType", (short) 103);
			m_repositoryFile		= config.getString("RepositoryFile");
			m_userName				= config.getString("UserName", null);
			String pw = null;
			// The password is only read when a user name is set; otherwise the server URL is built
			// with a null password.
			if (m_userName != null){
				pw = GeneralUtils.getPlainTextPassword(config.getString("Password", null));
			}
			m_repoEncoding          = config.getString("encoding","ISO8859-1");

			// Access to the server is required for this schema
			m_serverProject     = config.getString("ServerProject");
	        m_serverTimeout     = config.getInt("ServerTimeout", -1);
	        m_serverService     = config.getString("ServerService");
	        m_serverNetwork     = config.getString("ServerNetwork");
	        m_serverDaemon      = config.getString("ServerDaemon");

        	String url = null;
			// These three types use the repository file path as the URL. Every other type builds a
			// server URL from the server settings.
			if ( m_repositoryType == 101 ||
			     m_repositoryType == 103 ||
			     m_repositoryType == 104) {
        		url = m_repositoryFile;
        	} else {
	            url = BWUtils.getServerRepositoryURL(m_serverProject,
	                								 m_serverService,
	                								 m_serverNetwork,
	                								 m_serverDaemon,
	                								 m_serverTimeout,
	                								 m_userName,
	                								 pw);
        	}

        	if (url != null){

        		setURI(resolveURI(url));

	        	// See if this schema can be resolved without a connection to the server
    			File cachedGSCFilePath = SchemaStore.getSchemaStore().getSchema(GeneralUtils.formatURIString(getURI().toString()));
	            // A schema already cached under this URI lets m_localRepoFile point at its DAT
	            // file without contacting the server. For example, a cached "/cache/s12.xml" gives
	            // "/cache/s12.dat:userName=GHTester".
	            if (cachedGSCFilePath != null) {
		            String outURL = cachedGSCFilePath.getPath();
		            int i = outURL.lastIndexOf('.');
					if (i >= 0) {
						outURL = outURL.substring(0, i);
					}
					m_localRepoFile = outURL + ".dat:userName=" + "GHTester";
	            }
        	} else {
        		// With no URL, both the URI and the local repo path are cleared, so refreshSchema
        		// reports the missing-URL error.
        		setURI((URI)null);
        		m_localRepoFile = null;
        	}

    	}
	}


    /**
     * @param url The URL to be resolved to a URI.
     */
    private String resolveURI(String url) {
        // first, do a "best effort" to make sure tags are resolved
        String tempUrl = url;
        String uri = tempUrl;
        if (uri != null) {
            try {
                // Tag replacement is best effort; if it throws, the untagged string is kept.
                uri = String.valueOf(getTagReplacer().processTaggedString(uri));
            }
            catch (Exception e) {}
            String unformattedURI = uri;
            try {
                // The '#' is replaced by %23 and ' ' by %20.
                // Falls back to a file URI if the result is not a valid URI.
                uri = uri.replaceAll("[#]",  "%23");
                uri = uri.replaceAll(" ",  "%20");
                URI userURI = URI.create(uri);
                uri = userURI.toString();
            } catch (Exception ex){
                File f = new File(unformattedURI);
                uri = f.toURI().toString();
            }
        }
        return uri;
    }

    	/**
	 * Convert the metaInfo attribute value from the DAT file
	 * to one of the allowed meta info types.
	 * The conversion is as follows:
	 * /tibco/public/scalar  --> scalar
	 * /tibco/public/class   --> class
	 * /tibco/public/union   --> union
	 * /tibco/public/sequence--> sequence
	 * class                 --> class
	 * union                 --> union
	 * sequence              --> sequence
	 * null                  --> null
	 * @param metaInfo The metaInfo attribute value from the DAT File. This can be null.
	 */
	public String convertMetaType(String metaInfo){
		String ret = null;
		// Prefixed values keep only the last path segment, so "/tibco/public/union" gives "union".
		// Unprefixed values go through the map, so null or unknown names give null.
		if (metaInfo != null && metaInfo.startsWith("/tibco/public")){
			try {
				ret = metaInfo.substring(metaInfo.lastIndexOf('/') + 1);
			} catch (Exception ex){}
		} else {
			ret = s_incorrectMetaInfoDefinitions.get(metaInfo);
		}
		return ret;
	}

	/**
     *  Gets a string describing that no URL is defined for this schema.
     */
    protected String createNullURIErrorString() {
        return GHMessages.AESchemaSource_noUrlResourceSaved;
    }


    /**
     * Returns a suitable pre-edit payload field action for the supplied field action.
     * <p>
     * Set-value and validate actions are replaced by {@link NullValueAction} and {@link IsNullEqualityAction}. Others are passed on.
     */
    @Override
    public FieldAction getPreEditFieldAction(FieldAction action){
        if (action != null) {
            // Message tag and message validate actions are never replaced; they go to the
            // superclass.
            if ( !(action instanceof MessageTagAction) && !(action instanceof MessageValidateAction)) {
                // Only outer types 0 and 1 are replaced, and the replacement keeps the original's
                // enabled flag. Other types go to the superclass.
                if (action.getOuterType() == 0) {
                    NullValueAction nullAction = new NullValueAction();
                    nullAction.setEnabled(action.isEnabled());
                    return nullAction;
                } else if (action.getOuterType() == 1) {
                    IsNullEqualityAction nullAction = new IsNullEqualityAction();
                    nullAction.setEnabled(action.isEnabled());
                    return nullAction;
                }
            }
        }

        return super.getPreEditFieldAction(action);
    }

    /**
     * Null equality validations are not supported on root nodes.
     */
    public boolean isFieldActionSupported(INode<?> node, Class<?> actionType){
        // The node must not be null. Root nodes (no parent) reject both null-equality action
        // types; every other combination is allowed.
        if (node.getParent() == null &&
            FieldActionUtils.unmodifiableList(IsNullEqualityAction.class,NotNullEqualityAction.class).contains(actionType)) {
            return false;
        }
        return true;
    }

    protected Schema refreshSchema(SchemaWarningHandler handler) throws Exception {
        URI locationURI = getURI();
        if(locationURI == null) {
            throw new Exception(createNullURIErrorString());
        }

        // resolve against static relative URI if required
        if (StaticSchemaProvider.getRelativeURI() != null) {
            // Relative locations are resolved against the static relative URI when one is set.
            locationURI = StaticSchemaProvider.getRelativeURI().resolve(locationURI);
        }

        String decodedURI = GeneralUtils.formatURIString(locationURI.toString());


        SchemaStore schemaStore = SchemaStore.getSchemaStore();
        File schemaFile = schemaStore.getSchema(decodedURI);
        Schema schema;

        // No cached schema yet, so a new one has to be generated
        if (schemaFile == null) {
            // A new file name is reserved and the source is marked stale, so createSchema writes
            // the schema into it.
            schemaFile = new File(schemaStore.generateFileName());
            setStale();
        }

        if(isStale())
        {
            // generate a schema
            schema = createSchema(locationURI, schemaFile);

        } else{
            schema = SchemaSourceUtils.loadSchema(schemaFile.toURI());
        }

        // An empty schema gets a warning. The dummy schema is skipped because createSchema has
        // already added its own warning.
        if(schema.getRoots().getChildrenRO().size() == 0 && !"DUMMY".equals(schema.getName())) {
            schema.getWarnings().add(MessageFormat.format(GHMessages.AESchemaSource_1, getType(), getDisplayName()));
        }

        // The name is set after the check above, because this replaces the "DUMMY" name that the
        // check relies on.
        schema.setName(getID());
        return schema;
    }

    /**
     * Helper method to import repository from the project as local files
     *
     * @param uri
     * @param schemaFile
     */
    private Schema createSchema (URI uri, File schemaFile) throws Exception {
        String input = GeneralUtils.formatURIString(uri.toString());

        // Locations containing "tibcr" are cut to start there and passed on without the connection
        // check or the stale reset below.
        if(input.indexOf("tibcr") >= 0) {
            // strip everything before the tibcr part of the location
            int repoStart = input.indexOf("tibcr");
            input = input.substring(repoStart);
            return processRepo(input, input, schemaFile);
        }

        try {
            // Check the connection works
            try (InputStream is = uri.toURL().openStream();){
            }

            String normalizedUri = new File(uri).toString();
            String storeURI = GeneralUtils.formatURIString(uri.toString());
            return processRepo(normalizedUri, storeURI, schemaFile);

        } catch (IOException ex) {
            Schema dummySchema = createDummySchema();
            dummySchema.getWarnings().add(MessageFormat.format(GHMessages.AESchemaSource_2, GeneralUtils.formatURIString(uri.toString()))  + ex.toString());
            return dummySchema;

        } catch (Exception e) {
            Schema dummySchema = createDummySchema();
            dummySchema.getWarnings().add(MessageFormat.format(GHMessages.AESchemaSource_3, GeneralUtils.formatURIString(uri.toString())) + e.toString());
            return dummySchema;

        } finally {
            // Cleared even when generation fails, so it is not retried until the source is marked
            // stale again.
            setStale(false);
        }
    }

    /**
     * Creates a dummy schema.
     */
    private static Schema createDummySchema() {
        Schema schema = SchemaElementFactory.createSchema();
        schema.setName("DUMMY");
        return schema;
    }

    /**
     * Process URI for repo
     * @param uri the uri of the repo
     * @return the schema of the repo
     * @throws Exception
     */
    private Schema processRepo(String uri, String storeURL, File schemaFile ) throws Exception{
        // A null client means the repository could not be opened, and this is reported as an
        // exception.
        IRepoClient rc = BWProjectConnectionClientFactory.createResolvedClientFromResolvedURI(m_repositoryType, uri, m_designTimeLibraryLocations);
        if (rc == null) {
            throw new Exception("Unable to connect to repository '" + uri + "', perhaps it is no longer available?");
        }

        OutputStream out = new ByteArrayOutputStream();
        boolean includeEncoding = true, loadSharedAdapterXml = false, exportAsUtf8 = true;
        String[] DatType = {"/tibco/public/scalar", "/tibco/public/class", "/tibco/public/union", "/tibco/public/sequence",  "/tibco/public/association"};
        try {
            rc.exportHelper(out, "generic", DatType, null,  null, includeEncoding, loadSharedAdapterXml, exportAsUtf8);
        } finally {
            // try to release local DAT file lock
            rc.destroy();
        }

        //   export repo from server to a .src file
        //   transform repo file using the builder XSLT to a .new file
        //   remove any old .dat and .lck files and create a new local DAT repo
        //   import processed .new file into .dat file
        //   export the .dat using generic DAT format
        //   convert generic DAT to schema and store in schema store
        String outURL = null;
        // For example, "/cache/s12.xml" gives the base "/cache/s12" used for the .dat, .lck, .src
        // and .new files.
        int i = schemaFile.getCanonicalPath().lastIndexOf('.');
        if (i >= 0) {
            outURL = schemaFile.getCanonicalPath().substring(0, i);
        } else {
            outURL = schemaFile.getCanonicalPath();
        }

        // removes previously exported DAT repo
        File repoDatFile = new File(outURL + ".dat");
        // The earlier DAT repo and its lock are removed so that createNewInstance starts from an
        // empty repository. Delete results are ignored.
        repoDatFile.delete();
        repoDatFile = new File(outURL + ".lck");
        repoDatFile.delete();

        // create the new local DAT repo
        InstanceInfo instanceinfo = new InstanceInfo();
        instanceinfo.setProperty("instanceName", outURL);
        instanceinfo.setProperty("instanceType", "localFile");
        instanceinfo.setProperty("displayName", GHMessages.AESchemaSource_localRepositoryFRIT);
        instanceinfo.setProperty("isDefault", "true");
        instanceinfo.setProperty("version", RepoBanner.version.shortString());
        instanceinfo.setProperty("encoding", m_repoEncoding);
        FileRepoServer.createNewInstance("", 1, instanceinfo);

        // locate the XSLT that builds the repository
        URI xslt_url = null;
        // A builder XSLT in the working directory takes precedence over the bundled resource.
        File xsltFile = new File("RepositoryBuilderGeneric.xsl");
        if (xsltFile.exists()) {
            xslt_url = xsltFile.toURI();
        } else {
            final URL resourceURL = GeneralUtils.getResourceURL("com.talnoro.tibco", DAT_REPOSITORY_BUILDER);
            if (resourceURL == null) {
                    throw new Exception("Unable to find the '" + DAT_REPOSITORY_BUILDER + "' in the plug-in?");
            }
            xslt_url = resourceURL.toURI();
        }

        // write a .src file for debugging
        String srcRepoText = ((ByteArrayOutputStream) out).toString("UTF-8");
        try (Writer srcRepoExport = new FileWriter(outURL + ".src")) {
            srcRepoExport.write(srcRepoText);
        }

        // transform the repo text
        String updatedConfig = XSLTTransformer.transform(srcRepoText, xslt_url);
        try (Writer destRepoExport = new FileWriter(outURL + ".new")) {
            destRepoExport.write(updatedConfig);
        }

        // import the repo into the empty .dat
        IRepoClient client = RepoClientFactory.newClient( outURL + ".dat:userName=" + "GHTester");
        // The import client is destroyed in the finally block even if the import fails, before the
        // same DAT file is opened again below.
        try {
            try( InputStream is = new ByteArrayInputStream(updatedConfig.getBytes("UTF-8")) ) {
                client.importHelper(is, "generic", null, true, true, false);
            }
        } finally {
            client.destroy();
        }
        // reopen the .dat file
        m_localRepoFile = outURL + ".dat:userName=" + "GHTester";

        RepositoryXMLBuilder.insertAdapter( m_localRepoFile);

        // test to see if it works
        rc = RepoClientFactory.newClient(m_localRepoFile);
        if (rc == null) {
            throw new Exception("Unable to connect to repository '" + uri + "', perhaps it is no longer available?");
        }
        out = new ByteArrayOutputStream();
        // export the local repo in generic DAT format
        try {
            // Unlike the first export, this one leaves out "/tibco/public/association".
            final String[] ProjectDatTypes = {
                    "/tibco/public/scalar",
                    "/tibco/public/class",
                    "/tibco/public/union",
                    "/tibco/public/sequence"
            };
            rc.exportHelper(out, "generic", ProjectDatTypes, null,  null, includeEncoding, loadSharedAdapterXml, exportAsUtf8);

        } finally {
            rc.destroy();
        }

        // convert the DAT format to the GC schema format
        URI xslt_schema_url = null;
        // As with the builder, a transformer XSLT found at this relative path takes precedence
        // over the bundled resource.
        File xsltSchemaFile = new File( DAT_REPOSITORY_TRANSFORMER);
        if (xsltSchemaFile.exists()) {
            xslt_schema_url = xsltSchemaFile.toURI();
        } else {
            final URL resourceURL = GeneralUtils.getResourceURL("com.talnoro.tibco", DAT_REPOSITORY_TRANSFORMER);
            if (resourceURL == null) {
                    throw new Exception("Unable to find the '" + DAT_REPOSITORY_TRANSFORMER + "' in the plug-in?");
            }
            xslt_schema_url = resourceURL.toURI();
        }
        srcRepoText = ((ByteArrayOutputStream) out).toString("UTF-8");
        updatedConfig = XSLTTransformer.transform(srcRepoText, xslt_schema_url);
        try (Writer destSchemaExport = new FileWriter(schemaFile, StandardCharsets.UTF_8)) {
            destSchemaExport.write(updatedConfig);
        }
        // add entry to schema store
        SchemaStore.getSchemaStore().addFile(storeURL, schemaFile.getCanonicalPath());

        // remove the temporary files
        String[] tempCacheExts = { ".new", ".src" };
        String schemaName = schemaFile.getName();
        int index = schemaName.lastIndexOf('.');
        // The schema file name must contain a '.'; otherwise substring throws.
        schemaName = schemaName.substring(0, index);
        String directoryPath = schemaFile.getParent();
        // Only the .new and .src files are removed. The .dat stays because m_localRepoFile points
        // at it.
        for (int j = 0; j < tempCacheExts.length; j++) {
            new File(directoryPath + File.separatorChar + schemaName + tempCacheExts[j]).delete();
        }
        Schema schema = SchemaSourceUtils.loadSchema(storeURL);
        // Warnings reported by XSLTTransformer are added to the loaded schema.
        schema.getWarnings().addAll(XSLTTransformer.getWarnings());
        return schema;
    }
}
