/**
 * Stand-in for TIBCO's FileRepoServer: makes a new, empty local repository holding the given
 * instance info. With a folder, the folder (made if missing) gets a vcrepo.dat; with an empty
 * folder, the repository is the single file named by the "instanceName" property plus ".dat".
 * The number argument is not used.
 */
package com.tibco.repo;

import com.tibco.infra.repository.InstanceInfo;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoException;

import java.io.File;

public class FileRepoServer {

	public static void createNewInstance(String folder, int number, InstanceInfo info) throws RepoException {
		if (folder != null && !folder.isEmpty()) {
			RepoClient.createInstance(new File(folder), false, info);
		} else if (info.getProperty("instanceName") != null) {
			RepoClient.createInstance(new File(info.getProperty("instanceName") + ".dat"), true, info);
		} else {
			throw new OperationFailedException("A new repository needs a folder or an instanceName");
		}
	}

	private FileRepoServer() {
	}
}
