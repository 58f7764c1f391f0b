package com.tibco.n2.brm.api;

import javax.xml.datatype.XMLGregorianCalendar;

/** Stand-in for a BPM work item's header: name, description, context, arrival time and priority. */
public class WorkItemHeader {
	private String m_name;
	private String m_description;
	private ItemContext m_itemContext;
	private XMLGregorianCalendar m_startDate;
	private int m_priority;

	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public String getDescription() { return m_description; }
	public void setDescription(String description) { m_description = description; }
	public ItemContext getItemContext() { return m_itemContext; }
	public void setItemContext(ItemContext itemContext) { m_itemContext = itemContext; }
	public XMLGregorianCalendar getStartDate() { return m_startDate; }
	public void setStartDate(XMLGregorianCalendar startDate) { m_startDate = startDate; }
	public int getPriority() { return m_priority; }
	public void setPriority(int priority) { m_priority = priority; }
}
