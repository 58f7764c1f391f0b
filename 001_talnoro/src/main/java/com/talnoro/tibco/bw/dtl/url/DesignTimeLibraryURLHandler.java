/*
 * Streams the binary content of a resource held in a BusinessWorks repository. connect turns the
 * resource's tag-replaced connection state into a BWProjectConnection built by
 * connectionWithoutDesignTimeLibraries, and opens a plain repository client on it. getInputStream
 * connects lazily, looks up the node named after the resource path with a ".bin" suffix, and
 * returns its binary data in memory. Every failure reaches the caller as an IOException that names
 * the path.
 */
package com.talnoro.tibco.bw.dtl.url;

import com.talnoro.config.Config;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandler;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.common.BWProjectContainerEditableResource;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnectionClientFactory;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

public class DesignTimeLibraryURLHandler extends EditableResourceURLHandler<DesignTimeLibraryEditableResource>{

	/**
	 * Stays null until connect succeeds; getInputStream treats null as "not yet connected".
	 */
	private IRepoClient m_repoClient;
	
	public DesignTimeLibraryURLHandler(DesignTimeLibraryEditableResource designTimeLibraryEditableResource,
			String resourcePath) {
		super( designTimeLibraryEditableResource, resourcePath);
	}

	@Override
	public void connect() throws IOException {
		// The resource must be a BWProjectContainerEditableResource, or this cast throws before
		// any connection is attempted.
		Config config = BWUtils.saveTagReplacedConnectionState((BWProjectContainerEditableResource)getResource());
		BWProjectConnection conn = BWProjectConnection.connectionWithoutDesignTimeLibraries(config);
		
		try {
			m_repoClient = BWProjectConnectionClientFactory.createPlainClient(conn);
		}catch (final OperationFailedException e) {
			throw new IOException(MessageFormat.format(GHMessages.DesignTimeLibraryURLHandler_RITNotConnectBwProjAtException, conn.getPath()), e);
		}catch (final RepoException e) {
			throw new IOException(MessageFormat.format(GHMessages.DesignTimeLibraryURLHandler_RIThadProblemConnectResourceAtException, conn.getPath()), e);
		}
	}
	@Override
	public InputStream getInputStream() throws IOException {
		if(m_repoClient == null){
			connect();
		}
		
		// For example, resource path "Processes/Lib" gives the repository name
		// "/Processes/Lib.bin".
		GlobalName name = new GlobalName("/" + getResourcePath() +".bin");
		try{
			final RepoNode node = m_repoClient.getNode(name, false, false, false, false);
			final RepoObjectNode objectData = m_repoClient.getObjectData(node.getName(), true, null);
			final Assoc assoc = objectData.getData();
			
			// The stream is returned only when this key is present; otherwise control falls
			// through to the IOException below.
			if(assoc.containsKey("__Assoc_Key_Binary_Data__")){
				final byte[] data = (byte[])assoc.get("__Assoc_Key_Binary_Data__");
				return new ByteArrayInputStream(data);
			}
		}catch(final Exception e){
			throw new IOException(MessageFormat.format(GHMessages.DesignTimeLibraryURLHandler_notAccessPathWithRepoException1, getResourcePath(), getResource().getID()), e);
		}
		// Reached only when the object exists but holds no entry under the binary data key.
		throw new IOException(MessageFormat.format(GHMessages.DesignTimeLibraryURLHandler_notAccessPathWithRepoException2, getResourcePath(), getResource().getID()));
	}

}
