package com.talnoro.tibco.bw;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.TagDataStoreConfig;
import com.talnoro.ghTester.project.ProjectTagDataStore;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.bw.common.BWProjectContainerEditableResource;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.editableresource.DesignTimeLibraryRef;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.utils.FileUtilities;
import com.talnoro.utils.PairValue;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.infra.repository.RepoDirNode;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * Static helpers for building repository connection URLs and for splitting repository node paths
 * into folder, resource name and resource type.
 */
public class BWUtils {
	
	/**
	 * Constructs the repository connection string from the configuration parameters.
	 * 
	 * <p>For example, the connection URL for project "MyProject" and service "MyService" would
	 * be: <code>tibcr@MyProject:service=MyService</code>. In this example, the service name is
	 * optional and the remaining parameters are not set.
	 *  
	 * @param config
	 *            The configuration which contains any required/optional parameters stored within it.
	 * 
	 * @return The fully qualified connection URL.
	 */
	public static String getServerRepositoryURL(final Config config) {
		String serverProject = config.getString("ServerProject");
		String serverService = config.getString("ServerService");
		String serverNetwork = config.getString("ServerNetwork");
		String serverDaemon = config.getString("ServerDaemon");
		// -1 is the default when no timeout is configured; any value of 0 or less leaves the
		// timeout out of the URL.
		int serverTimeout = config.getInt("ServerTimeout", -1);
		return getServerRepositoryURL(serverProject, serverService, serverNetwork, serverDaemon,
				serverTimeout, null, null);
	}

	/**
	 * Constructs the repository connection string from the passed in parameters.
	 * 
	 * <p>For example, the connection URL for project "MyProject" and service "MyService" would
	 * be: <code>tibcr@MyProject:service=MyService</code>. In this example, the service name is
	 * optional and the remaining parameters are not set.
	 * 
	 * @param serverProject The BW repository project to connect to.
	 * @param serverService The service name to connect to (optional).
	 * @param serverNetwork The network identifier (optional).
	 * @param serverDaemon The daemon identifier (optional).
	 * @param serverTimeout The server timeout in seconds (optional).
	 * @param userName The username to use when authenticating the repository connection (optional).
	 * @param password The password to use when authenticating the repository connection (optional).
	 * 
	 * @return The fully qualified connection URL. Never <code>null</code> or empty. 
	 * 		   Will always be prefixed with the <code>tibcr@</code> tag.
	 */
	public static String getServerRepositoryURL(final String serverProject, final String serverService,
			final String serverNetwork, final String serverDaemon, final int serverTimeout,
			final String userName, final String password) {
	    String url = "tibcr@" + serverProject;
	    if(serverService != null && !serverService.equals(""))  {
	    	url += ":service=" + serverService;
	    }
	    if(serverNetwork != null && !serverNetwork.equals("")) {
	    	url += ":network=" + serverNetwork;
	    }
	    if(serverDaemon != null && !serverDaemon.equals("")) {
	    	url += ":daemon=" + serverDaemon;
	    }
	    if(serverTimeout > 0) {
	    	// The timeout is given in seconds and written in milliseconds, so 30 becomes
	    	// ":timeout=30000".
	    	url += ":timeout=" + (serverTimeout * 1000);
	    }
	    
	    return appendUsernameAndPassword(url, userName, password);
	}

	/**
	 * Append username and password to a server URL if they exist.<br>
	 * <br>
	 * <b>Note</b> that any existing user and password information is NOT replaced.
	 * 
	 * @param connectionString
	 *            The server URL.
	 * @param userName
	 *            The username to add (optional).
	 * @param password
	 *            The password to add (optional).
	 * 
	 * @return The server URL, with user and password appended if they do not already exist.
	 */
	public static String appendUsernameAndPassword(final String connectionString,
			final String userName, final String password) {
		String returnURL = connectionString;
		// Credentials are added only when a user name is given and none is already in the string;
		// a password without a user name is dropped.
		if (returnURL.indexOf(":userName=") == -1
				&& userName != null) {
			returnURL += ":userName=" + userName;
			if (password != null) {
				returnURL += ":password=" + password;
			}
		}
		return returnURL;
	}

	/**
	 * Get the path element from a repo node that has been selected.
	 * 
	 * @param repoNodePath
	 *            The repo node path
	 * @return The path. Never <code>null</code> but is empty if the path cannot be determined.
	 */
	public static String getPathPart(final String repoNodePath) {
		String path = "";
		
		// Example: "/a/b/Foo.process" gives "/a/b/", keeping the trailing slash; a path with no
		// slash gives "".
		int folderIndex = repoNodePath.lastIndexOf('/');
		
		if(folderIndex != -1) {
            path = repoNodePath.substring(0, folderIndex + 1);
        }
		
		return path;
	}
	
	/**
	 * Example: "/a/b/Foo.process.bin" gives "Foo". Every ".bin" in the last segment is removed
	 * before the extension is trimmed.
	 */
	public static String getResourceNamePart(final String repoNodePath) {
		String resourceName = "";
		
		int folderIndex = repoNodePath.lastIndexOf('/');
        
		String node = repoNodePath.substring(folderIndex + 1);
		
		node = node.replace(".bin", ""); // NON-NLS
		
		// remove further extension.
		resourceName = FileUtilities.trimExtension(node);
        
        // If trimming the extension leaves nothing, the segment with only ".bin" removed is
        // returned instead.
        if(StringUtils.isBlank(resourceName)){
        	return node;
        }
        return resourceName;
	}
	
	/**
	 * Example: "/a/b/Foo.process.bin" gives "process". Adapter paths are matched first by prefix,
	 * so their extension is never looked at.
	 */
	public static String getResourceTypePart(final String repoNodePath) {
		if (isAdaptor(repoNodePath)) return "adapter";
		if (isAdaptorSession(repoNodePath)) return "adapterSession";
		if (isAdaptorEndpoint(repoNodePath)) return "adapterEndpoint";
		
		String resourceType = "";
		
		int folderIndex = repoNodePath.lastIndexOf('/');
        
		resourceType = repoNodePath.substring(folderIndex + 1);
		
		resourceType = resourceType.replace(".bin", ""); // NON-NLS
		
		// keep only the remaining extension.
		resourceType = FileUtilities.getExtension(resourceType);
		
		return resourceType;
	}
	
	/**
	 * Example: "/a/b/Foo.process.bin" gives "/a/b/Foo.process", with ".bin" left out.
	 */
	public static String getFullPath(final String repoNodePath) {
		return getPathPart(repoNodePath) + getResourceNamePart(repoNodePath) + "." + getResourceTypePart(repoNodePath);
	}

	public static boolean isBinContents(final String repoNodePath) {
		boolean binContents = false;
		
		int folderIndex = repoNodePath.lastIndexOf('/');
        
		String node = repoNodePath.substring(folderIndex + 1);
		
		binContents = node.endsWith(".bin"); // NON-NLS
		
		return binContents;
	}

	public static boolean isProcess(final String repoNodePath) {
		String resourceType = getResourceTypePart(repoNodePath);
		if(resourceType != null && resourceType.equals("process")) { // NON-NLS
			return true;
		} else {
			return false;
		}
	}

	public static boolean isServiceAgent(final String repoNodePath) {
		String resourceType = getResourceTypePart(repoNodePath);
		if(resourceType != null && resourceType.equals("serviceagent")) { // NON-NLS
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isADBAdaptor(final String repoNodePath) {
		String resourceType = getResourceTypePart(repoNodePath);
		if(resourceType != null && resourceType.equals("adb")) { // NON-NLS
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isAdaptor(final String repoNodePath) {
		return repoNodePath.startsWith("/tibco/private/adapter");
	}
	
	public static boolean isAdaptorSession(final String repoNodePath) {
		return repoNodePath.startsWith("/tibco/public/session/adapter");
	}
	
	public static boolean isAdaptorEndpoint(final String repoNodePath) {
		return repoNodePath.startsWith("/tibco/public/endpoint/adapter");
	}
	
	public static String getTargetPath(final String nodePath) {
		// Expects a path starting with "/"; the first character of the folder part is dropped, so
		// "/a/b/Foo.process" gives "a/b/Foo".
		return getPathPart(nodePath).substring(1) + getResourceNamePart(nodePath);
	}
	
	public static boolean isVariables(final String repoNodePath) {
		String resourceType = getResourceTypePart(repoNodePath);
		if(resourceType != null && resourceType.equals("substvar")) { // NON-NLS
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Create a signature that identifies a resource.
	 * Resources are related if they have the same signature.
	 * 
	 * @param client The client to use to retrieve the node.
	 * @param node
	 *            The node to create the signature for.
	 * @return A non-empty string (unless there was a problem).
	 */
	public static String createSignature(final IRepoClient client, final RepoNode node) {
		String signature = null;
		
		if(node instanceof RepoDirNode) {
			signature = "" + node.getName().getPath();
		} else {
			try {
				RepoObjectNode objectData = client.getObjectData(node.getName(), true, null);
				
				Assoc assoc = objectData.getData();

				if(assoc.containsKey("__Assoc_Key_Binary_Data__")) {
					Object data = assoc.get("__Assoc_Key_Binary_Data__");
					
					String contents = new String((byte[]) data);
					
					signature = "" + contents.length();
				} else {
					int count = assoc.getCount();
					
					signature = "" + count;
					
					
					for (int i = 0; i < count; i++) {
						AssocPair pair = assoc.getNth(i);
						Object value = pair.getValue();
						if (value instanceof String){
							signature += (String)value;
						} else {
							// Any value that is not a String is cast to Assoc here.
							Assoc globalVar = (Assoc)value;
							String string = (String)globalVar.get("name");
							if(string == null) {
								string = (String)globalVar.get("serviceName");
							}
							if(string != null) {
								signature += string.substring(0, 1);
							}
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return signature;
	}

	public static String getVariablePrefix(final String repoNodePath) {
		// For a Default Global Variable, the path is like: /defaultVars/tibcr_bwengine_/adminmodule/view/defaultVars.substvar 
		if (repoNodePath.startsWith("/defaultVars/")) {
			// Example: "/defaultVars/tibcr_bwengine_/adminmodule/view/defaultVars.substvar" gives
			// "tibcr_bwengine_/adminmodule/view/". Any other path gives "".
			String node = repoNodePath.substring("/defaultVars/".length());
			if (node.endsWith("defaultVars.substvar")) {
				return node.substring(0, node.length() - "defaultVars.substvar".length());
			}
		}
		return "";
	}

	public static String getName(RepoNode node) {
		String[] pathArray = node.getName().getPathArray();
		if (pathArray.length == 0) {
			return ""; // NON-NLS
		}
		// Only the last path element is used, so the result is the bare resource name without
		// folder or extension.
		return getResourceNamePart(pathArray[pathArray.length - 1]);
	}

	
	/**
	 * Each pair holds a library path and the resource ID it came from. References that no longer
	 * resolve to a resource are skipped.
	 */
	public static List<PairValue<String, String>> getDesignTimeLibraryLocations(BWProjectEditableResource resource) {
		List<PairValue<String, String>> locations = new ArrayList<>();
		List<DesignTimeLibraryRef> designTimeLibraries = resource.getDesignTimeLibraries();
		
		for (DesignTimeLibraryRef resourceReference : designTimeLibraries) {
			DesignTimeLibraryEditableResource dtlResource = (DesignTimeLibraryEditableResource) resource.getProject().getApplicationModel().getEditableResource(resourceReference.getRef().getResourceID());
			if (dtlResource != null) {
				locations.add(PairValue.of(dtlResource.getLibraryPath(), resourceReference.getRef().getResourceID()));
			}
		}
		return locations;
	}
	
	public static Config saveTagReplacedConnectionState(Project project, String resourceID) {
		BWProjectContainerEditableResource editableResource = (BWProjectContainerEditableResource) project.getApplicationModel().getEditableResource(resourceID);
		return saveTagReplacedConnectionState(editableResource);
	}
	
	/**
	 * The result is always a tag-aware config backed by the project's tag data store. It stays
	 * empty when no connection state has been stored.
	 */
	public static Config saveTagReplacedConnectionState(BWProjectContainerEditableResource editableResource) {
		Config config = new TagDataStoreConfig(new ProjectTagDataStore(editableResource.getProject()));
		Config connectionConfig = editableResource.saveConnectionState();
		if (connectionConfig != null) {
			connectionConfig.copyTo(config);
		}
		return config;
	}
	
	/**
	 * Reads ".designtimelibs" in the project folder and takes the text before the first "=" in
	 * each value as an alias. Order follows the Properties key enumeration, not the file.
	 */
	public static List<String> getDesignTimeLibraryAliases(String absolutePath) {
		List<String> aliases = new ArrayList<>();
		File projectHome = new File(absolutePath);
		if (projectHome.isDirectory()) {
			File dtlFile = new File(projectHome, ".designtimelibs");
			if (dtlFile.exists()) {
				
				try {
					Properties projectProps = new Properties();
					try (FileReader reader = new FileReader(dtlFile)) {
						projectProps.load(reader);
					}
					
					if(projectProps.size() > 0) {
						Enumeration<Object> keys = projectProps.keys();
						while (keys.hasMoreElements()) {
							String index = (String)keys.nextElement();
							String nameAndDescription = projectProps.getProperty(index);
							
							String[] split = nameAndDescription.split("=");
							
							aliases.add(split[0]);
						}
					}
					
					return aliases;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return aliases;
	}
}
