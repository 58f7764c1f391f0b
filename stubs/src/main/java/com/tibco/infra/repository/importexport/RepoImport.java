/**
 * Stand-in for the TIBCO repository API's RepoImport: adds the folders and files of a "generic"
 * document, or the nodes of an "AEXML" document (see RepoClient), to a repository, replacing files
 * of the same path. Other formats give ImportFailureException.
 */
package com.tibco.infra.repository.importexport;

import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoException;

import java.io.InputStream;

public class RepoImport {

	public static void importHelper(RepoClient client, InputStream in, String format) throws RepoException, ImportFailureException {
		importHelper(client, in, format, null, false, false, false);
	}

	/**
	 * The arguments after the format change nothing in the stand-in.
	 */
	public static void importHelper(RepoClient client, InputStream in, String format, String[] excludes, boolean overwrite, boolean force,
			boolean keepIds) throws RepoException, ImportFailureException {
		if ("AEXML".equals(format)) {
			client.importAEXML(in);
		} else if ("generic".equals(format)) {
			client.importGeneric(in);
		} else {
			throw new ImportFailureException("Import format " + format + " is not supported, only \"generic\" and \"AEXML\"");
		}
	}

	private RepoImport() {
	}
}
