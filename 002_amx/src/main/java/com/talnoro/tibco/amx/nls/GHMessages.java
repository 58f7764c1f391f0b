/*
 * Holds localized interface strings as public static fields, which Eclipse NLS fills from the
 * properties bundle named by BUNDLE_NAME when the class is first loaded. Each field name is looked
 * up as a key in that bundle. Once the fields are filled, the static block passes a second bundle
 * name and this class to GHMessageIdDecorator.
 */
package com.talnoro.tibco.amx.nls;

import com.talnoro.common.GHMessageIdDecorator;

import org.eclipse.osgi.util.NLS;

public class GHMessages extends NLS {
    /**
     * Resolved on the classpath as a properties bundle, so its path must match the bundle's
     * package and base name.
     */
    private static final String BUNDLE_NAME = "com.talnoro.tibco.amx.nls.GHMessages";
    private static final String BUNDLE_MSGIDS = "com.talnoro.tibco.amx.nls.GHMessageIdentifiers";

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, GHMessages.class);
        // Runs after initializeMessages, so the fields already hold their loaded text when the
        // decorator receives the class.
        GHMessageIdDecorator.decorate(BUNDLE_MSGIDS, GHMessages.class);
    }

    /**
     * Private constructor, because all content is static and the class is never instantiated.
     */
    private GHMessages() {}
    
    /**
     * Field names must match bundle keys exactly, so renaming a field means renaming its key in
     * the bundle as well.
     */
    public static String AMXBPMPlugin_suuportForTibcoAMXBPM;
    public static String AMXBPMSchemaManager_taskSchemasFrom;
    public static String AMXBPMServerDefinition_runtimeNotAvailable;
    public static String AMXBPMServerEditableResourceDescriptor_configureSettingsToConnectToServer;
    public static String AMXBPMServerEditableResourceDescriptor_displayType;
    public static String AMXBPMServerEditableResourceDescriptor_newItemText;
    public static String AMXBPMServerEditor_authenticationFailed;
    public static String AMXBPMServerEditor_configurationProblem;
    public static String AMXBPMServerEditor_connectionWasSuccessful;
    public static String AMXBPMServerEditor_password;
    public static String AMXBPMServerEditor_potralClient;
    public static String AMXBPMServerEditor_server;
    public static String AMXBPMServerEditor_testConnection;
    public static String AMXBPMServerEditor_username;
    public static String AMXBPMServerEditor_workspacePathXPDL;

}
