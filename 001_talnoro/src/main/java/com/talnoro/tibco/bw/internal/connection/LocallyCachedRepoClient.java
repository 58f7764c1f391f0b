/*
 * Wraps a client opened on a temporary directory and deletes that directory when destroyed, then
 * destroys the wrapped client; every other operation is forwarded unchanged.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.talnoro.utils.FileUtilities;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;

import java.io.File;
import java.io.IOException;

class LocallyCachedRepoClient extends ForwardingIRepoClient{

	public File m_tmpExtractedDir;

	private final IRepoClient m_client;

	public LocallyCachedRepoClient(String tmpLocation, IRepoClient client) throws OperationFailedException, RepoException {
		m_tmpExtractedDir = new File(tmpLocation);

		m_client = client;
	}

	@Override
	protected IRepoClient delegate() {
		return m_client;
	}

	@Override
	public void destroy(){
		if(m_tmpExtractedDir != null){
			// A failed delete is ignored so that the wrapped client is still destroyed.
			try {
				FileUtilities.recursiveDelete(m_tmpExtractedDir);
			} catch (final IOException e) {
				//ignore
			}
		}
		super.destroy();
	}
}
