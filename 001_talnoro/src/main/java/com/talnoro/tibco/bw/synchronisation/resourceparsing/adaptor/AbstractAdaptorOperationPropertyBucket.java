package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An adaptor service read as an operation. Its properties are the attributes and element texts of
 * an ADB operation, or the entries of a generic adaptor's service, and each getter returns the
 * first value added for its property, or null when none was: "name", "classReference",
 * "sessionReference", "transportType", "messageSubject", "destination", "deliveryMode" and
 * "connectionFactoryType". Subclasses give the exchange pattern and the test and stub endpoints.
 */
public abstract class AbstractAdaptorOperationPropertyBucket extends AbstractAdaptorPropertyBucket {

	/**
	 * The name an operation takes when its service names none.
	 */
	public abstract String getDefaultName();

	/**
	 * Sets the exchange pattern, the payload schemas and the test and stub endpoints, and adds the
	 * transport used to the dependencies. sessionMap maps each session name to the ID of its
	 * logical transport.
	 */
	public abstract void populateOperationProperties(RepoNodeParserContext context, EditableMEPProperties undoable,
			Collection<? super String> dependencies, Map<String, String> sessionMap);

	/**
	 * The service's name, or the default name when it has none.
	 */
	public String getName() {
		String name = X_getFirst("name");
		return name != null ? name : getDefaultName();
	}

	/**
	 * The AE class of the messages, e.g. "/AESchemas/ae/Orders.aeschema#class.Order", or the
	 * repository node of a request/reply class, e.g. "/tibco/public/class/ae/Orders/OrderService".
	 */
	public String getClassReference() {
		return X_getFirst("classReference");
	}

	/**
	 * The session the service runs on, a path ending in the session's name. Never null: a service
	 * without one gives "", which matches no session, so the default transport is used.
	 */
	public String getSessionReference() {
		String session = X_getFirst("sessionReference");
		return session != null ? session : "";
	}

	/**
	 * "rv" for Rendezvous; anything else is JMS.
	 */
	public String getTransportType() {
		return X_getFirst("transportType");
	}

	public String getMessageSubject() {
		return X_getFirst("messageSubject");
	}

	/**
	 * The JMS destination name.
	 */
	public String getDestination() {
		return X_getFirst("destination");
	}

	/**
	 * The JMS delivery mode, "Persistent" or "2" for persistent delivery.
	 */
	public String getDeliveryModeForJMS() {
		return X_getFirst("deliveryMode");
	}

	/**
	 * "2" for a topic connection factory; anything else is a queue.
	 */
	public String getConnectionFactoryType() {
		return X_getFirst("connectionFactoryType");
	}

	/**
	 * Gives the request payload, and the reply payload when the exchange has one, the schema
	 * source and the root of the service's class; the MEP type must be set first.
	 */
	public void populateSchemas(String schemaSourceID, EditableMEPProperties undoable) {
		String root = BWAdaptorUtils.convertClassReferenceToSchemaRoot(getClassReference());
		undoable.getPayload(0).setSchema(schemaSourceID);
		undoable.getPayload(0).setRoot(root);
		if (undoable.getMEPType().size() > 1) {
			undoable.getPayload(1).setSchema(schemaSourceID);
			undoable.getPayload(1).setRoot(root);
		}
	}

	private String X_getFirst(String name) {
		List<String> vals = m_properties.get(name);
		if (vals == null || vals.size() == 0) {
			return null;
		}

		return vals.get(0);
	}
}
