package com.tibco.n2.common.organisation.api;

/** Stand-in for a BPM organisation entity reference: its kind and guid. */
public class XmlModelEntityId {
	private OrganisationalEntityType m_entityType;
	private String m_guid;

	public OrganisationalEntityType getEntityType() { return m_entityType; }
	public void setEntityType(OrganisationalEntityType entityType) { m_entityType = entityType; }
	public String getGuid() { return m_guid; }
	public void setGuid(String guid) { m_guid = guid; }
}
