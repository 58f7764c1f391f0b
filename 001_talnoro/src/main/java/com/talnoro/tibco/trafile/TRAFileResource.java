package com.talnoro.tibco.trafile;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.EditableResourceDescriptor;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewer;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.tags.TagReplacer;
import com.talnoro.tags.TagUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.FileUtilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a connection to the tra file in the Tibco Business Works engine.
 *
 */
public class TRAFileResource
extends AbstractEditableResource
implements EditableResourceDescriptor {
	
	private static final String TIBCO_RUNTIME_AGENT_DESCRIPTION = GHMessages.TRAFileResource_tibcoRuntimeAgentProperties;
	private static final String ENGINE_CUSTOM_PROPERTIES_DESCRIPTION = GHMessages.TRAFileResource_designerProcessEngineCustomProperties;

	/**
	 * Type ID returned by getType and used for this plugin's extension registrations.
	 */
	public static final String TEMPLATE_TYPE = "tibco_tra_file_resource"; //$NON-NLS-1$

	public static final String PATH = "path"; //$NON-NLS-1$
	public static final String HOST = "host"; //$NON-NLS-1$
	public static final String DEFAULT_HOST = "localhost"; //$NON-NLS-1$
	
	private static final String BW_PRIVATE_PROCESS_PORT = "bw_private_process_port"; //$NON-NLS-1$
	
	/** The port number we connect to if we want to create a process engine based on the connection details */
	static final String DEFAULT_BW_PRIATE_PROCESS_PORT = "5670"; //$NON-NLS-1$

	/**
	 * Stays null until a path is set or restored. While it is null, saveResourceState writes
	 * nothing.
	 */
	private String file = null; // tra File name
	private String host = DEFAULT_HOST;

	/** The port for the private process we use to start a process engine once it has been deployed */
	private String m_port = DEFAULT_BW_PRIATE_PROCESS_PORT; //$NON-NLS-1$
	private Properties traProperties = null;


	/**
	 * Required constructor for A3 plugin
	 */
	public TRAFileResource(Project project) {
		super(project);
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public EditableResource create(Project project) {
		return new TRAFileResource(project);
	}

	@Override
	public String getVersion() {
		return "1.0"; //$NON-NLS-1$
	}

    @Override
	public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
		// Without a path nothing is restored and host and port keep their current values. Missing
		// host or port keys fall back to "localhost" and "5670".
		String path = config.getString(PATH);
		if (path != null) {
			this.file = path;
			this.traProperties = null;
			this.host = config.getString(HOST, DEFAULT_HOST);
			this.m_port = config.getString(BW_PRIVATE_PROCESS_PORT, DEFAULT_BW_PRIATE_PROCESS_PORT);
		}
	}

	@Override
	public void saveResourceState(Config config) {
		// Host and port are written only together with a path, which matches what
		// restoreResourceState reads back.
		if (this.file != null) {
			config.set(PATH, file);
			config.set(HOST, host);
			config.set(BW_PRIVATE_PROCESS_PORT, m_port);
		}
	}

	@Override
	public ResourceViewer getResourceViewer() {
		return new TRAFileResourceEditor(this);
	}

	@Override
	public boolean hasResourceViewer() {
		return true;
	}

	public String getFile() {
		return this.file;
	}

	/**
	 * Set the tra file name and path.
	 *
	 * @param selectedFile	path/name of the tra file
	 */
	public void setFile(String selectedFile) {
		this.file = selectedFile;
		this.traProperties = null;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPrivateProcessPort() {
		// A null port, for example after setPrivateProcessPort(null), reads back as "5670".
		if (m_port != null) {
			return m_port;
		}
		else {
			return DEFAULT_BW_PRIATE_PROCESS_PORT;
		}
	}

	/**
	 * Set the port number for the BW process starter private process
	 * @param port
	 */
	public void setPrivateProcessPort(String port) {
		m_port = port;
	}

	/**
	 * Gets the BW settings from the tra file, loading them once and caching them.
	 *
	 * @throws IOException
	 */
	public Properties getTRAProperties(TagDataStore tagDataStore)
	throws IOException {
		// The first successful load is cached until setFile or restoreResourceState sets a path. Later calls ignore a changed tagDataStore.
		// A failed load leaves the cache null, so the next call tries again.
		if (traProperties == null) {
			// Values are trimmed on read, so a line "key=abc  " reads as "abc".
			Properties properties = new Properties() {
				// Override to trim any rogue spaces in the file
				@Override
				public String getProperty(String key) {
					String property = super.getProperty(key);
					if (property == null) {
						return null;
					}

					return property.trim();
				}
			};

			InputStream is = null;
			try {
				String filePath = file;
				// Tags in the path are resolved against the given store before the file is opened.
				// If the file is missing, FileNotFoundException propagates to the caller.
				if (TagUtils.containsTags(file)) {
					TagReplacer tagReplacer = new TagDataStoreTagReplacer(tagDataStore);
					filePath = (String)tagReplacer.processTaggedString(file);
				}
				is = new FileInputStream(filePath);
				properties.load(is);
				traProperties = properties;
			}
			finally {
				// A failed close is only logged, so it never replaces the load result or the
				// load's exception.
				if (is != null) {
					try {
						is.close();
					}
					catch (IOException e) {
						Logger.getLogger(TRAFileResource.class.getName()).log(Level.SEVERE, null, e);
					}
				}
			}
		}

		return traProperties;
	}
	
	
	@Override
	public String getDisplayDescription() {
	    String description = TIBCO_RUNTIME_AGENT_DESCRIPTION;
	    if (file == null) {
	        return description; // Should never happen but avoids NPE
	    }
	    
	    // An extension of "tra" in any case gets the runtime agent description, for example
	    // "x.TRA" gives that text plus " [x.TRA]". Anything else, such as properties.cfg, gets the
	    // engine custom properties text.
	    if (FileUtilities.getExtension(file).equalsIgnoreCase("tra")) { //$NON-NLS-1$
	        return description + " [" + file + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	    }
	    
	    return ENGINE_CUSTOM_PROPERTIES_DESCRIPTION + " [" + file + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
