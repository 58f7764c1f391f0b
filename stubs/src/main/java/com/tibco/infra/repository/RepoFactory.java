/**
 * Stand-in for the TIBCO repository API's RepoFactory: opens a repository client from a URL.
 *
 * A local URL is a path, with '/' or the platform's separator, to a project folder holding
 * vcrepo.dat (or to that vcrepo.dat), or to a ".dat" file; ":name=value" parameters after it
 * (":userName=...", ":password=...") are accepted and not used, since a local repository has no
 * access control. A server URL, "tibcr@Instance[:service=..][:network=..][:daemon=..][:timeout=ms]
 * [:subject=prefix][:userName=..][:password=..]", names an instance of a repository server
 * (com.tibco.repo.RepoServer) on the Rendezvous stand-in's bus of that service, network and
 * daemon: the client asks on "prefix.request" (prefix "com.tibco.repo" unless given) and waits
 * up to the timeout (5000 ms unless given) for the instance's repository. No answer gives
 * OperationFailedException, as a real client does when no server answers.
 */
package com.tibco.infra.repository;

import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RepoFactory {

	public static RepoClient newClient(String url) throws RepoException {
		if (url == null || url.trim().isEmpty()) {
			throw new OperationFailedException("No repository location given");
		}
		// A parameter starts at a ':' followed by "name=", so "C:/p" and "daemon=tcp:7500" stay whole.
		String[] parts = url.trim().split(":(?=[A-Za-z]+=)");
		if (parts[0].startsWith("tibcr@")) {
			StringBuilder settings = new StringBuilder();
			Map<String, String> params = new HashMap<>();
			for (int i = 1; i < parts.length; i++) {
				params.put(parts[i].substring(0, parts[i].indexOf('=')), parts[i].substring(parts[i].indexOf('=') + 1));
				if (!parts[i].startsWith("password=")) {
					settings.append(' ').append(parts[i]);
				}
			}
			String instance = parts[0].substring("tibcr@".length());
			Object data;
			try {
				TibrvRvdTransport transport = new TibrvRvdTransport(params.get("service"), params.get("network"), params.get("daemon"));
				TibrvMsg request = new TibrvMsg();
				request.setSendSubject(params.getOrDefault("subject", "com.tibco.repo") + ".request");
				request.add("op", Integer.valueOf(3));
				request.add("instanceName", instance);
				request.add("userName", params.getOrDefault("userName", ""));
				TibrvMsg reply = transport.sendRequest(request, Integer.parseInt(params.getOrDefault("timeout", "5000")) / 1000.0);
				transport.destroy();
				if (reply != null && reply.get("error") != null) {
					throw new OperationFailedException(reply.get("error").toString());
				}
				data = reply == null ? null : reply.get("data");
			} catch (TibrvException | NumberFormatException e) {
				throw new OperationFailedException("Cannot ask for the repository '" + instance + "'" + settings + ": " + e.getMessage());
			}
			if (!(data instanceof byte[])) {
				throw new OperationFailedException("No repository server answers for project '" + instance + "'" + settings);
			}
			return new RepoClient(url.trim(), (byte[]) data);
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
