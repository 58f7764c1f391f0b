/*
 * Lists the repository operations this connection layer relies on: node and object-data lookup,
 * global variables, import and export in a named file format, switching to read-write, commit and
 * destroy. BWRepoFactory returns implementations of it, and ForwardingIRepoClient lets wrappers
 * change individual operations.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.DataFactory;
import com.tibco.infra.repository.InstanceInfo;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;
import com.tibco.infra.repository.importexport.ExportFailureException;
import com.tibco.infra.repository.importexport.ImportFailureException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IRepoClient {

	void commit() throws RepoException;

	/**
	 * Releases the client; for a LocallyCachedRepoClient it also deletes the temporary directory
	 * the client was opened on.
	 */
	void destroy();

	void exportHelper(OutputStream outputStream, String string) throws RepoException, IOException, ExportFailureException;

	void exportHelper(OutputStream os, String fileFormat, String[] includeGlobalVars, String[] includeLVs, String[][] lv, boolean refthem, boolean fromlibonly, boolean deep) throws RepoException, IOException, ExportFailureException;

	String getGlobalVar(String string) throws RepoException;

	InstanceInfo getInstanceInfo();

	/**
	 * The merge and URL handler code look up a node by global name and then fetch its object data
	 * by the node's name.
	 */
	RepoNode getNode(GlobalName name, boolean recursive, boolean force, boolean members, boolean breaksem) throws RepoException;

	RepoNode getNode(String name) throws RepoException;

	RepoNode getNodeById(int id) throws RepoException;

	RepoObjectNode getObjectData(GlobalName name, boolean addToCache, DataFactory factory) throws RepoException;

	void importHelper(InputStream inputStream, String string) throws RepoException, ImportFailureException;

	void importHelper(InputStream is, String fileFormat, String[] excludeLVs, boolean refthem, boolean fromlibonly, boolean deep) throws RepoException, ImportFailureException;
	
	/**
	 * The merge passes "CLIENT_USAGE_READ_WRITE" before it changes instance properties and
	 * commits.
	 */
	void setReadWrite(String string) throws RepoException;

}
