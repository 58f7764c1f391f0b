/*
 * Counts users with the requested login, listing their guids when details are requested.
 */
package amx.bpmenvironment.amx_bpm;

import com.tibco.n2.de.api.XmlEntityDetail;
import com.tibco.n2.de.api.resolver.LookupUser;
import com.tibco.n2.de.api.resolver.LookupUserResponse;

/** Stand-in for the BPM entity resolver port: finds users by login name. */
public class EntityResolverService extends Port {

	EntityResolverService(String endpoint) {
		super(endpoint);
	}

	public LookupUserResponse lookupUser(LookupUser request) {
		BPMServer server = server();
		synchronized (server) {
			LookupUserResponse response = new LookupUserResponse();
			for (BPMServer.User user : server.m_users.values()) {
				if (user.m_login.equals(request.getName())) {
					response.setUserCount(response.getUserCount() + 1);
					if (request.isGetDetail()) {
						XmlEntityDetail detail = new XmlEntityDetail();
						detail.setGuid(user.m_guid);
						response.getDetail().add(detail);
					}
				}
			}
			return response;
		}
	}
}
