/**
 * Stand-in for the TIBCO AE SDK's MClassRegistry: the classes an application knows, read from a
 * repository. Every object node at or below a load URL is a class named by its path: below
 * "/tibco/public/sequence" a sequence, below "/tibco/public/union" a union, anywhere else a modeled
 * class. The node's data (the repository stand-in's Assoc of its XML) gives:
 * - a class: "attribute" entries {name, type} in order, and "operation" entries {name,
 *   "parameter" entries {name, type}, an optional "return" {type} (none: void), "exception"
 *   entries {name, type}};
 * - a sequence: "type", the contained class;
 * - a union: "member" entries {name, type}.
 * A type is the full name of a class, e.g. "/tibco/public/scalar/ae/i4" (see
 * MPrimitiveClassDescription) or "/tibco/public/class/ae/Orders/Order"; a class outside the load
 * URLs is read from its node when referred to. Each operation op of a class C in path P adds the
 * classes P/^request^C^op (its parameters as attributes) and P/^reply^C^op (attributes
 * ^returnValue^ unless void, ^hasException^, ^exceptionName^ and ^exceptionData^ of class any).
 */
package com.tibco.sdk.metadata;

import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.NodeNotFoundException;
import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoDirNode;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;
import com.tibco.sdk.MException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MClassRegistry {
	private final Map<String, MClassDescription> m_classes = new LinkedHashMap<String, MClassDescription>();
	/** Classes read but not yet resolved, with their data. */
	private final Map<MClassDescription, Assoc> m_unresolved = new LinkedHashMap<MClassDescription, Assoc>();
	private final MDataFactory m_dataFactory = new MDataFactory(this);

	/** Reads the classes at or below the load URLs (missing ones are skipped) from the open client. */
	public MClassRegistry(RepoClient client, List<String> loadUrls) throws MException {
		try {
			for (String url : loadUrls) {
				try {
					X_read(client, client.getNode(url));
				} catch (NodeNotFoundException e) {
					continue;
				}
			}
			while (!m_unresolved.isEmpty()) {
				MClassDescription description = m_unresolved.keySet().iterator().next();
				X_resolve(client, description, m_unresolved.remove(description));
			}
		} catch (RepoException e) {
			throw new MException("Cannot read the classes: " + e.getMessage());
		}
		for (MClassDescription description : new ArrayList<MClassDescription>(m_classes.values())) {
			if (description instanceof MModeledClassDescription) {
				for (MOperationDescription operation : ((MModeledClassDescription) description).m_operations.values()) {
					X_addOperationClasses((MModeledClassDescription) description, operation);
				}
			}
		}
	}

	/** The class of that full name (a doubled '/' counts as one), or null. */
	public MClassDescription getClassDescription(String name) {
		String path = name == null ? null : name.replaceAll("/{2,}", "/");
		MClassDescription description = m_classes.get(path);
		return description != null ? description : MPrimitiveClassDescription.forName(path);
	}

	/** The MClassDescriptions read, operation request and reply classes included. */
	public Enumeration getClassDescriptions() {
		return Collections.enumeration(new ArrayList<MClassDescription>(m_classes.values()));
	}

	/** The full names of the classes getClassDescriptions gives. */
	public Enumeration getClassNames() {
		return Collections.enumeration(new ArrayList<String>(m_classes.keySet()));
	}

	public MDataFactory getDataFactory() {
		return m_dataFactory;
	}

	private void X_read(RepoClient client, RepoNode node) throws RepoException {
		if (node instanceof RepoDirNode) {
			for (Iterator<RepoNode> children = ((RepoDirNode) node).getChildObjects(false, true); children.hasNext();) {
				X_read(client, children.next());
			}
		} else if (node instanceof RepoObjectNode && !m_classes.containsKey(node.getName().getPath())) {
			String name = node.getName().getPath();
			MClassDescription description;
			if (name.startsWith("/tibco/public/sequence/")) {
				description = new MSequenceDescription(name);
			} else if (name.startsWith("/tibco/public/union/")) {
				description = new MUnionDescription(name);
			} else {
				description = new MModeledClassDescription(name);
			}
			m_classes.put(name, description);
			m_unresolved.put(description, client.getObjectData(node.getName(), true, null).getData());
		}
	}

	private void X_resolve(RepoClient client, MClassDescription description, Assoc data) throws RepoException, MException {
		if (description instanceof MSequenceDescription) {
			((MSequenceDescription) description).m_contained = X_type(client, description, data);
		} else if (description instanceof MUnionDescription) {
			for (Assoc member : X_entries(data, "member")) {
				((MUnionDescription) description).m_members.put(X_name(description, member), new MUnionMemberDescription(X_name(description, member), X_type(client, description, member)));
			}
		} else {
			MModeledClassDescription modeled = (MModeledClassDescription) description;
			for (Assoc attribute : X_entries(data, "attribute")) {
				modeled.m_attributes.put(X_name(description, attribute), new MAttributeDescription(X_name(description, attribute), X_type(client, description, attribute)));
			}
			for (Assoc entry : X_entries(data, "operation")) {
				MOperationDescription operation = new MOperationDescription(X_name(description, entry), modeled);
				for (Assoc parameter : X_entries(entry, "parameter")) {
					operation.m_parameters.put(X_name(description, parameter), new MParameterDescription(X_type(client, description, parameter)));
				}
				if (entry.get("return") != null) {
					operation.m_returnClass = X_type(client, description, entry.get("return"));
				}
				for (Assoc exception : X_entries(entry, "exception")) {
					operation.m_exceptions.put(X_name(description, exception), new MOperationExceptionDescription(X_type(client, description, exception)));
				}
				modeled.m_operations.put(operation.getOperationName(), operation);
			}
		}
	}

	private void X_addOperationClasses(MModeledClassDescription owner, MOperationDescription operation) {
		String suffix = owner.getShortName() + "^" + operation.getOperationName();
		MModeledClassDescription request = new MModeledClassDescription(owner.getPathName() + "/^request^" + suffix);
		for (Map.Entry<String, MParameterDescription> parameter : operation.m_parameters.entrySet()) {
			request.m_attributes.put(parameter.getKey(), new MAttributeDescription(parameter.getKey(), parameter.getValue().getParameterClassDescription()));
		}
		MModeledClassDescription reply = new MModeledClassDescription(owner.getPathName() + "/^reply^" + suffix);
		if (operation.m_returnClass != null) {
			reply.m_attributes.put("^returnValue^", new MAttributeDescription("^returnValue^", operation.m_returnClass));
		}
		reply.m_attributes.put("^hasException^", new MAttributeDescription("^hasException^", getClassDescription(MPrimitiveClassDescription.SCALAR + "boolean")));
		reply.m_attributes.put("^exceptionName^", new MAttributeDescription("^exceptionName^", getClassDescription(MPrimitiveClassDescription.SCALAR + "string")));
		reply.m_attributes.put("^exceptionData^", new MAttributeDescription("^exceptionData^", MPrimitiveClassDescription.m_any));
		m_classes.put(request.getFullName(), request);
		m_classes.put(reply.getFullName(), reply);
	}

	/** The class named by the "type" entry of data (or by data itself when it is text), read from the repository if need be. */
	private MClassDescription X_type(RepoClient client, MClassDescription owner, Object data) throws RepoException, MException {
		Object type = data instanceof Assoc ? ((Assoc) data).get("type") : data;
		if (!(type instanceof String) || ((String) type).trim().isEmpty()) {
			throw new MException(owner + ": an entry names no type");
		}
		String name = ((String) type).trim();
		if (getClassDescription(name) == null) {
			try {
				X_read(client, client.getNode(name));
			} catch (NodeNotFoundException e) {
				throw new MException(owner + " refers to the unknown class " + name);
			}
		}
		if (getClassDescription(name) == null) {
			throw new MException(owner + " refers to " + name + ", which is not a class");
		}
		return getClassDescription(name);
	}

	private static String X_name(MClassDescription owner, Assoc data) throws MException {
		Object name = data.get("name");
		if (!(name instanceof String) || ((String) name).trim().isEmpty()) {
			throw new MException(owner + ": an entry has no name");
		}
		return ((String) name).trim();
	}

	/** The entries of that name; each must be an Assoc. */
	private static List<Assoc> X_entries(Assoc data, String name) throws MException {
		List<Assoc> entries = new ArrayList<Assoc>();
		for (int i = 0; i < data.getCount(name); i++) {
			Object entry = data.getNth(name, i).getValue();
			if (!(entry instanceof Assoc)) {
				throw new MException("A \"" + name + "\" entry holds \"" + entry + "\", not a name and a type");
			}
			entries.add((Assoc) entry);
		}
		return entries;
	}
}
