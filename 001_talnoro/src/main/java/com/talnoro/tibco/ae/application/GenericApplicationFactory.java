/*
 * Builds a GenericApplication for one schema source held by a SchemaProvider, giving it
 * MAppProperties that point at that source's local repository file. createInstance looks the
 * source up and runs a refresh job when no local repository file is known yet. It then passes
 * fixed metadata, application and user values to X_getMAppProperties. Any failure, including a
 * refresh that still yields no file, surfaces as a GHException.
 */
package com.talnoro.tibco.ae.application;

import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.aeutils.sdk.GenericApplication;
import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.refresh.SchemaRefreshJob;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;
import com.tibco.sdk.MAppProperties;
import com.tibco.sdk.MException;

public class GenericApplicationFactory {
	private final String m_schemaSourceID;
	private final SchemaProvider m_provider;
	
	public GenericApplicationFactory(String schemaSourceID, SchemaProvider schemaProvider) {
		m_schemaSourceID = schemaSourceID;
		m_provider = schemaProvider;
	}
	
	public GenericApplication createInstance() throws GHException  {
		try {
		
			SchemaSource schemaSource = m_provider.getSource(m_schemaSourceID);
			
			// The cast assumes the provider returns an AESchemaSource for this ID; any other type
			// raises a ClassCastException, which the catch below wraps.
			String repoURL = ((AESchemaSource) schemaSource).getLocalRepoFile();
			if(repoURL == null) {
				//have to refresh
				SchemaRefreshJob.Builder builder  = new SchemaRefreshJob.Builder(m_provider);
				builder.source(schemaSource);
				builder.execute();
				
				// The refresh job is expected to fill in the local repository file on this same
				// source object, so the file is read again from it.
				repoURL = ((AESchemaSource) schemaSource).getLocalRepoFile();
				if(repoURL == null) {
					throw new GHException(GHMessages.GenericApplicationFactory_notCreateMappInstanceException1);
				}
			}

			String metadataTop = "/tibco/private/adapter/RVTester/RVTadapter";
			String sdkApp = "RVTadapter";
			String version = null;
			String lceURL = null;		
			String username = "GHTester";
			String password = "";
			String[] args = null;

			MAppProperties props = X_getMAppProperties(repoURL, metadataTop, sdkApp, version, lceURL, username, password, args);
				
			GenericApplication app = new GenericApplication(props);
			
			return app;
		} catch (Exception e) {
			// The GHException thrown above for a missing repository file also lands here and is
			// wrapped a second time.
			throw new GHException(GHMessages.GenericApplicationFactory_notCreateMappInstanceException2 + e.getMessage(), e);
		}
	}
	
	
	private MAppProperties X_getMAppProperties(
			String repoURL, String metadataTop, String sdkApp, String version, String lceURL, 
			String username, String password, String args[]) 
		throws MException {
		
		MAppProperties props = new MAppProperties(sdkApp, version, lceURL, metadataTop, repoURL, args);
		// Username and password are set only when non-null, while a null version, LCE URL and args
		// go straight to the constructor.
		if (username != null)
			props.set("tibco.username", username);
		if (password != null)
			props.set("tibco.password", password);
		return props;
	}
}
