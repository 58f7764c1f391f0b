package com.tibco.n2.brm.api;

import com.tibco.n2.common.organisation.api.XmlModelEntityId;

/** Stand-in for the BPM work list request: whose list, filter and order, and at most how many items. */
public class GetWorkListItems {
	private XmlModelEntityId m_entityID;
	private OrderFilterCriteria m_orderFilterCriteria;
	private long m_numberOfItems;

	public XmlModelEntityId getEntityID() { return m_entityID; }
	public void setEntityID(XmlModelEntityId entityID) { m_entityID = entityID; }
	public OrderFilterCriteria getOrderFilterCriteria() { return m_orderFilterCriteria; }
	public void setOrderFilterCriteria(OrderFilterCriteria orderFilterCriteria) { m_orderFilterCriteria = orderFilterCriteria; }
	public long getNumberOfItems() { return m_numberOfItems; }
	public void setNumberOfItems(long numberOfItems) { m_numberOfItems = numberOfItems; }
}
