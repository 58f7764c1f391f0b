/*
 * Forwards every IRepoClient operation, with its arguments unchanged, to the client returned by
 * delegate(). Subclasses implement delegate and override only the calls they need to change, as
 * LocallyCachedRepoClient does for destroy. Nothing here checks, converts or caches arguments or
 * results, so each call behaves exactly as the underlying client does, exceptions included.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.ClientResetException;
import com.tibco.infra.repository.DataFactory;
import com.tibco.infra.repository.InstanceInfo;
import com.tibco.infra.repository.InstanceLockedException;
import com.tibco.infra.repository.NodeLockedException;
import com.tibco.infra.repository.NodeNotFoundException;
import com.tibco.infra.repository.NotAllowedException;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;
import com.tibco.infra.repository.importexport.ExportFailureException;
import com.tibco.infra.repository.importexport.ImportFailureException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class ForwardingIRepoClient implements IRepoClient {

	@Override
	public void commit() throws RepoException {
		delegate().commit();
	}

	/**
	 * Called again on every forwarded operation, so it must return a non-null client and, for
	 * state such as read-write mode to carry over, the same client each time.
	 */
	protected abstract IRepoClient delegate();

	@Override
	public void destroy() {
		// A subclass that overrides destroy should still call this so the underlying client is
		// released.
		delegate().destroy();
	}

	@Override
	public void exportHelper(OutputStream outputStream, String string) throws RepoException, IOException, ExportFailureException {
		// This two-argument form is the one the merge in BWRepoFactory uses, with the format
		// "generic".
		delegate().exportHelper(outputStream, string);
	}

	@Override
	public void exportHelper(OutputStream outputStream, String string, String[] strings, String[] strings2,
			String[][] strings3, boolean arg1, boolean arg2, boolean arg3) throws RepoException, IOException,
			ExportFailureException {
		delegate().exportHelper(outputStream, string, strings, strings2, strings3, arg1, arg2, arg3);
	}

	@Override
	public String getGlobalVar(String string) throws RepoException {
		return delegate().getGlobalVar(string);
	}

	@Override
	public InstanceInfo getInstanceInfo() {
		return delegate().getInstanceInfo();
	}

	@Override
	public RepoNode getNode(GlobalName globalName, boolean arg1, boolean arg2, boolean arg3, boolean arg4)
			throws NodeLockedException, NodeNotFoundException, OperationFailedException, NotAllowedException,
			InstanceLockedException, ClientResetException, RepoException {
		// The four flags keep their order; IRepoClient names them recursive, force, members and
		// breaksem.
		return delegate().getNode(globalName, arg1, arg2, arg3, arg4);
	}

	@Override
	public RepoNode getNode(String name) throws RepoException {
		return delegate().getNode(name);
	}

	@Override
	public RepoNode getNodeById(int id) throws NodeNotFoundException, OperationFailedException, NotAllowedException,
			RepoException {
		return delegate().getNodeById(id);
	}

	@Override
	public RepoObjectNode getObjectData(GlobalName globalName, boolean arg1, DataFactory dataFactory)
			throws RepoException {
		// Passes the DataFactory straight through, including the null that
		// BWProjectConnectionBasedURLHandler supplies.
		return delegate().getObjectData(globalName, arg1, dataFactory);
	}

	@Override
	public void importHelper(InputStream inputStream, String string) throws RepoException, ImportFailureException {
		// Like export, the two-argument import is the form the merge uses with the "generic"
		// format.
		delegate().importHelper(inputStream, string);
	}

	@Override
	public void importHelper(InputStream inputStream, String string, String[] strings, boolean option1,
			boolean option2, boolean option3) throws RepoException, ImportFailureException {
		delegate().importHelper(inputStream, string, strings, option1, option2, option3);
	}

	@Override
	public void setReadWrite(String string) throws RepoException {
		delegate().setReadWrite(string);
	}

}
