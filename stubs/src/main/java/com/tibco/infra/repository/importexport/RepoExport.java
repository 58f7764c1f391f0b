/**
 * Stand-in for the TIBCO repository API's RepoExport: writes a repository's nodes to a stream in
 * the "generic" format (the same form as a .dat file) or the "AEXML" format, the XML documents
 * described in RepoClient. Other formats give ExportFailureException.
 */
package com.tibco.infra.repository.importexport;

import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoException;

import java.io.IOException;
import java.io.OutputStream;

public class RepoExport {

	public static void exportHelper(RepoClient client, OutputStream out, String format) throws RepoException, IOException, ExportFailureException {
		exportHelper(client, out, format, null, null, null, false, false, false);
	}

	/**
	 * Exports the nodes at or below the given roots (all when null); the other arguments change
	 * nothing in the stand-in.
	 */
	public static void exportHelper(RepoClient client, OutputStream out, String format, String[] roots, String[] excludes, String[][] properties,
			boolean includeEncoding, boolean loadShared, boolean utf8) throws RepoException, IOException, ExportFailureException {
		if ("AEXML".equals(format)) {
			client.exportAEXML(out, roots);
		} else if ("generic".equals(format)) {
			client.exportGeneric(out, roots);
		} else {
			throw new ExportFailureException("Export format " + format + " is not supported, only \"generic\" and \"AEXML\"");
		}
	}

	private RepoExport() {
	}
}
