package com.talnoro.ghTester.synchronisation.model;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's side of a synchronisation that a parser calls: it makes new
 * resources of the host's types, names resources, and gives the transport template of a transport
 * resource type.
 */
public interface SyncSourceParserContext {

	/** A new resource of the type, or null when the host has no such type. */
	EditableResource createResource(String type);

	/** The name the resource with the ID has in the project. */
	String getResourceName(String resourceID);

	/** The template of the transport resource type, or null when it is unknown. */
	TransportTemplate getTransportTemplate(String type) throws Exception;
}
