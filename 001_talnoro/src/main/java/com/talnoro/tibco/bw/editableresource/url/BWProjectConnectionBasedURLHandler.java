/*
 * Serves the binary content of one project resource as an InputStream through a repository client.
 * connect turns the resource's connection settings, with tags replaced, plus its design-time
 * library locations into a BWProjectConnection and opens a resolved client on it, which is kept in
 * m_repoClient. getInputStream connects only when no client is held yet, then looks up the node
 * for the resource path with a ".bin" suffix and returns the bytes stored under the binary-data
 * key of its object data. Every repository failure reaches the caller as an IOException.
 */
package com.talnoro.tibco.bw.editableresource.url;

import com.talnoro.config.Config;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandler;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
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

public class BWProjectConnectionBasedURLHandler extends EditableResourceURLHandler<BWProjectEditableResource> {
	/**
	 * Null until connect succeeds; once set, later getInputStream calls reuse it rather than
	 * reconnecting.
	 */
	private IRepoClient m_repoClient;

	public BWProjectConnectionBasedURLHandler(BWProjectEditableResource resource, String resourcePath) {
		super(resource, resourcePath);
	}

	public void connect() throws IOException {
		BWProjectEditableResource resource = getResource();
		Config config = BWUtils.saveTagReplacedConnectionState(resource);
		final BWProjectConnection conn = BWProjectConnection.connectionWithDesignTimeLibraryLocations(config, BWUtils.getDesignTimeLibraryLocations(resource));
		try {
			// An OperationFailedException is reported with the could-not-connect message and any
			// other RepoException with the had-a-problem message; both name the connection path
			// and keep the cause.
			m_repoClient = BWProjectConnectionClientFactory.createResolvedClient(conn);
		} catch (OperationFailedException e) {
			throw new IOException(MessageFormat.format(GHMessages.BWProjectConnectionBasedURLHandler_RITNotConnectBwProjAtException, conn.getPath()), e);
		} catch (RepoException e) {
			throw new IOException(MessageFormat.format(GHMessages.BWProjectConnectionBasedURLHandler_RITHadProblemConnectResourceException, conn.getPath()), e);
		}
	}

	public InputStream getInputStream() throws IOException {
		// Only the first call connects, and a failed connect throws before any lookup is tried.
		if ( m_repoClient == null ) connect();

		// The path is made absolute and given the suffix; for example a resource path of
		// "Processes/Data" becomes "/Processes/Data.bin".
		GlobalName name = new GlobalName("/" + getResourcePath() + ".bin");
		try{
			final RepoNode node = m_repoClient.getNode(name,false,false,false,false);
			final RepoObjectNode objectData = m_repoClient.getObjectData(node.getName(), true, null);
			final Assoc assoc = objectData.getData();

			// Object data without this key falls through to the second IOException after the try
			// block.
			if (assoc.containsKey("__Assoc_Key_Binary_Data__")) {
				final byte[] bytes = (byte[]) assoc.get("__Assoc_Key_Binary_Data__");
				return new ByteArrayInputStream(bytes);
			}
		}catch(Exception e){
			// Catches any exception from the lookup, such as a missing node or a value that is not
			// a byte array, and wraps it with the resource path and ID.
			throw new IOException(MessageFormat.format(GHMessages.BWProjectConnectionBasedURLHandler_notAccessPaht1, getResourcePath(), getResource().getID()), e);
		}
		throw new IOException(MessageFormat.format(GHMessages.BWProjectConnectionBasedURLHandler_notAccessPaht2, getResourcePath(), getResource().getID()));
	}
}
