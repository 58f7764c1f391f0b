/*
 * Turns a BWProjectConnection into an IRepoClient by mapping its type code to a BWRepoFactory
 * creator: 101 exported data file, 102 remote server, 103 directory project and 104 design-time
 * library. createPlainClient ignores design-time libraries, while createResolvedClient passes them
 * through createResolvedClientFromResolvedURI, where only type 103 uses them. For type 102 both
 * paths first append the user name and plain-text password to the location. An unknown code raises
 * IllegalArgumentException on the plain path and RepoException on the resolved path.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.PairValue;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;

import java.util.List;

public class BWProjectConnectionClientFactory {

	public static IRepoClient createPlainClient(BWProjectConnection conn) throws OperationFailedException, RepoException {
		switch(conn.getType()){
		case 101:
			return BWRepoFactory.newExportedDatFileClient(
					conn.getPath()
			);
		case 102:
			return BWRepoFactory.newRemoteClient(
					BWUtils.appendUsernameAndPassword(conn.getPath(), conn.getUserName(), GeneralUtils.getPlainTextPassword(conn.getPassword()))
			);

		case 103:
			// Uses the directory alone, so any design-time libraries are left out of this client.
			return BWRepoFactory.newSimpleDirectoryProjectClients(conn.getPath());
		case 104:
			return BWRepoFactory.newDesignTimeLibraryClient(conn.getPath());
		default:
			throw new IllegalArgumentException(GHMessages.BWProjectConnectionClientFactory_unknownBwProjType);
		}
	}

	public static IRepoClient createResolvedClient(BWProjectConnection conn) throws OperationFailedException, RepoException {
		switch(conn.getType()){
		// Only the remote type gets credentials appended; every other type passes its path
		// unchanged.
		case 102:
			return createResolvedClientFromResolvedURI(
					conn.getType(),
					BWUtils.appendUsernameAndPassword(conn.getPath(), conn.getUserName(), GeneralUtils.getPlainTextPassword(conn.getPassword())),
					conn.getDesignTimeLibraryLocations()
			);
		default:
			return createResolvedClientFromResolvedURI(
					conn.getType(),
					conn.getPath(),
					conn.getDesignTimeLibraryLocations()
			);
		}
	}

	/**
	 * The location is used exactly as given, so for type 102 it must already carry any
	 * credentials.
	 */
	public static IRepoClient createResolvedClientFromResolvedURI(short repositoryType, final String repositoryLocationURI, final List<PairValue<String,String>> designTimeLibraryLocations) throws OperationFailedException, RepoException {
		switch(repositoryType){
		case 101:
			return BWRepoFactory.newExportedDatFileClient(
					repositoryLocationURI
			);
		case 102:
			return BWRepoFactory.newRemoteClient(repositoryLocationURI);

		case 103:
			// A non-empty library list here makes BWRepoFactory build a merged temporary copy of
			// the project.
			return BWRepoFactory.newDirectoryProjectClientWithDesignTimeLibraries(repositoryLocationURI, designTimeLibraryLocations);
		case 104:
			return BWRepoFactory.newDesignTimeLibraryClient(repositoryLocationURI);
		default:
			throw new RepoException(GHMessages.BWProjectConnectionClientFactory_notCreteConnToUnknownBwProjType);
		}
	}
}
