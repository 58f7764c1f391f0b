package amx.bpmenvironment.amx_bpm;

import com.tibco.n2.de.api.security.AuthenticateUser;
import com.tibco.n2.de.api.security.AuthenticateUserResponse;

/** Stand-in for the BPM security port: checks a login and password (bytes in the platform charset) against the server's users. */
public class SecurityService extends Port {

	SecurityService(String endpoint) {
		super(endpoint);
	}

	public AuthenticateUserResponse authenticateUser(AuthenticateUser request) {
		BPMServer.User user = server().authenticate(request.getLogin(), request.getPassword() == null ? null : new String(request.getPassword()));
		AuthenticateUserResponse response = new AuthenticateUserResponse();
		response.setUserGuid(user == null ? null : user.m_guid);
		return response;
	}
}
