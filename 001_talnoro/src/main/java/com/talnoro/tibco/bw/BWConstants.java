/*
 * Holds string constants shared by BusinessWorks and design-time library support. They cover sync
 * type ids, display names, icon paths, connection and DTL configuration keys, repository file type
 * names, TIBCO prefixes, default substitution variable locations, repository node names and
 * private process parameter keys. Display names come from GHMessages and so are localised, while
 * keys, ids and paths are fixed literals.
 */
package com.talnoro.tibco.bw;

import com.talnoro.tibco.nls.GHMessages;

public class BWConstants {

	/**
	 * BWPlugin passes this to BWSyncSourceFactory for projects; DTL_SYNC_TYPE_ID plays the same
	 * part for design-time libraries.
	 */
	public static final String BUSINESS_WORKS_SYNC_TYPE_ID = "bw";
	public static final String BUSINESS_WORKS_NAME = GHMessages.BWConstants_tibcoBwProj;
	public static final String BUSINESS_WORKS_ICON_PATH = "com/talnoro/tibco/bw/images/16x16_tibcobusinessworks.png";

	/**
	 * Entry names for the type, path, user name and password settings of a connection
	 * configuration.
	 */
	public static final String CONNECTION_CONFIG_TYPE = "type";
	public static final String CONNECTION_CONFIG_PATH = "path";
	public static final String CONNECTION_CONFIG_USER_NAME = "username";
	public static final String CONNECTION_CONFIG_PASSWORD = "password";
	public static final String CONNECTION = "connection";

	/**
	 * Names for the design-time library configuration: the collection, each entry, and its ref,
	 * alias, ignore and create settings.
	 */
	public static final String CONFIG_DTLS = "dtls";
	public static final String CONFIG_DTL = "dtl";
	public static final String CONFIG_DTL_REF = "ref";
	public static final String CONFIG_DTL_ALIAS = "alias";
	public static final String CONFIG_DTL_IGNORE = "ignore";
	public static final String CONFIG_DTL_CREATE = "create";

	public static final String REMOTE_PROJECT_NAME = GHMessages.BWConstants_remoteProj;

	/**
	 * These names come from GHMessages rather than literals, so they follow the localised message
	 * bundle.
	 */
	public static final String PROJECT_DAT_FILE_NAME = GHMessages.BWConstants_projDatFile; 
	public static final String PROJECT_DIRECTORY_NAME = GHMessages.BWConstants_projDir;
	public static final String DESIGN_TIME_LIBRARY = GHMessages.BWConstants_designTimeLib;

	/**
	 * Resource file type names; the three adapter names separate the adapter itself from its
	 * sessions and its endpoints.
	 */
	public static final String FILE_TYPE_GENERIC_ADAPTOR = "adapter";
	public static final String FILE_TYPE_GENERIC_ADAPTOR_SESSION = "adapterSession";
	public static final String FILE_TYPE_GENERIC_ADAPTER_ENDPOINT = "adapterEndpoint";

	public static final String FILE_TYPE_SHARED_HTTP = "sharedhttp";
	public static final String FILE_TYPE_JDBC = "sharedjdbc";
	public static final String FILE_TYPE_SHARED_JMS = "sharedjmscon";
	public static final String FILE_TYPE_PROCESS = "process";
	public static final String FILE_TYPE_RV_TRANSPORT = "rvtransport";
	public static final String FILE_TYPE_SHARED_TCP = "sharedtcp";
	public static final String FILE_TYPE_VARIABLES = "substvar";
	public static final String FILE_TYPE_WSDL = "wsdl";
	public static final String FILE_TYPE_XSD = "xsd";
	public static final String FILE_TYPE_SERVICE_AGENT = "serviceagent";
	public static final String FILE_TYPE_ADB_ADAPTOR = "adb";
	public static final String FILE_TYPE_JMS_APP_PROPERTIES = "sharedjmsapp";

	/**
	 * The two public prefixes differ only in the session or endpoint segment; the private adapter
	 * prefix has neither.
	 */
	public static final String TIBCO_PREFIX_PUBLIC_SESSION = "/tibco/public/session/adapter";
	public static final String TIBCO_PREFIX_PUBLIC_ENDPOINT = "/tibco/public/endpoint/adapter";
	public static final String TIBCO_PREFIX_PRIVATE_ADAPTER = "/tibco/private/adapter";
	public static final String BINARY_DATA_KEY = "__Assoc_Key_Binary_Data__";

	// default substitution variables
	public static final String DEFAULT_VAR_PREFIX = "/defaultVars/";
	/**
	 * Pairs with DEFAULT_VAR_PREFIX, which begins and ends with a slash.
	 */
	public static final String DEFAULT_VAR_FILE = "defaultVars.substvar";

	// node names
	public static final String TIBCO_REPO_DIR_NODE_NAME = "tibco";
	/**
	 * Repository node names; the default variables node shares its name with the default variable
	 * prefix without the slashes.
	 */
	public static final String DEFAULT_VAR_DIR_REPO_NODE_NAME = "defaultVars";
	public static final String AE_SCHEMAS_DIR_REPO_NODE_NAME = "AESchemas";

	// private process types
	public static final String BW_PRIVATE_PROCESS_TRANSPORT_ID = "id";
	/**
	 * Parameter keys for private process starting: transport id, host, port, process name, and
	 * input and output parameters.
	 */
	public static final String BW_PRIVATE_PROCESS_HOST = "host";
	public static final String BW_PRIVATE_PROCESS_PORT = "port";
	public static final String BW_PRIVATE_PROCESS_PROCESS_NAME = "ProcessName";
	public static final String BW_PRIVATE_PROCESS_IN_PARAMS = "In";
	public static final String BW_PRIVATE_PROCESS_OUT_PARAMS = "Out";

	// design time library
	public static final String DTL_SYNC_TYPE_ID = "dtl";
	/**
	 * Like the BusinessWorks name, the DTL display strings are localised through GHMessages.
	 */
	public static final String DTL_NAME = GHMessages.BWConstants_tibcoDesignTimeLib;
	public static final String DTL_NEW_TEXT = GHMessages.BWConstants_tibcoDesignTimeLibNewText;
	public static final String DTL_ICON_PATH = "com/talnoro/tibco/bw/images/16x16_tibcodesigntime.png";
	/**
	 * Two different extensions: "dtl" for library resource files and "projlib" for design-time
	 * library files.
	 */
	public static final String DTL_RESOURCE_FILE_EXTENSION = "dtl";
	public static final String DESIGN_TIME_LIBRARY_FILE_EXTENSION = "projlib";
}
