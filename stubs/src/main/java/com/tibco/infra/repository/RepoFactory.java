/**
 * Stand-in for the TIBCO repository API's RepoFactory: opens a repository client from a URL.
 *
 * A local URL is a path, with '/' or the platform's separator, to a project folder holding
 * vcrepo.dat (or to that vcrepo.dat), or to a ".dat" file; ":name=value" parameters after it
 * (":userName=...", ":password=...") are accepted and not used, since a local repository has no
 * access control. A server URL, "tibcr@Project[:service=..][:network=..][:daemon=..][:timeout=ms]
 * [:userName=..][:password=..]", names a repository server; the stand-in has none, so it answers
 * with OperationFailedException, as a real client does when no server answers.
 */
package com.tibco.infra.repository;

import java.io.File;

public class RepoFactory {

	public static RepoClient newClient(String url) throws RepoException {
		if (url == null || url.trim().isEmpty()) {
			throw new OperationFailedException("No repository location given");
		}
		// A parameter starts at a ':' followed by "name=", so "C:/p" and "daemon=tcp:7500" stay whole.
		String[] parts = url.trim().split(":(?=[A-Za-z]+=)");
		if (parts[0].startsWith("tibcr@")) {
			StringBuilder settings = new StringBuilder();
			for (int i = 1; i < parts.length; i++) {
				if (!parts[i].startsWith("password=")) {
					settings.append(' ').append(parts[i]);
				}
			}
			throw new OperationFailedException("No repository server answers for project '" + parts[0].substring("tibcr@".length()) + "'" + settings);
		}
		File location = new File(parts[0]);
		if (location.isFile() && location.getName().equals("vcrepo.dat")) {
			location = location.getAbsoluteFile().getParentFile();
		}
		if (location.isDirectory() && !new File(location, "vcrepo.dat").isFile()) {
			throw new OperationFailedException("The folder " + location + " is not a repository: it holds no vcrepo.dat");
		}
		if (!location.exists()) {
			throw new OperationFailedException("No repository at " + location);
		}
		return new RepoClient(location);
	}

	private RepoFactory() {
	}
}
