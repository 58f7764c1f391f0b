package amx.bpmenvironment.amx_bpm;

import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.EndpointReference;

/**
 * Stand-in for the common part of the BPM web-service client ports: a plain request context
 * holding the endpoint address and credentials. Each call reaches the BPM server stand-in that
 * listens at the endpoint's host and port, with the context's credentials.
 */
abstract class Port implements BindingProvider {
	private final Map<String, Object> m_requestContext = new HashMap<String, Object>();
	private final Map<String, Object> m_responseContext = new HashMap<String, Object>();

	Port(String endpoint) {
		m_requestContext.put(ENDPOINT_ADDRESS_PROPERTY, endpoint);
	}

	@Override
	public Map<String, Object> getRequestContext() {
		return m_requestContext;
	}

	@Override
	public Map<String, Object> getResponseContext() {
		return m_responseContext;
	}

	@Override
	public Binding getBinding() {
		return null;
	}

	@Override
	public EndpointReference getEndpointReference() {
		throw new UnsupportedOperationException();
	}

	@Override
	public <T extends EndpointReference> T getEndpointReference(Class<T> clazz) {
		throw new UnsupportedOperationException();
	}

	/** The server at the endpoint, once the context's credentials are accepted by it. */
	BPMServer server() {
		return BPMServer.connect(String.valueOf(m_requestContext.get(ENDPOINT_ADDRESS_PROPERTY)),
				(String) m_requestContext.get(USERNAME_PROPERTY), (String) m_requestContext.get(PASSWORD_PROPERTY));
	}
}
