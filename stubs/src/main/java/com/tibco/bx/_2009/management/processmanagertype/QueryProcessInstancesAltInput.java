package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's instance query request: select list, where clause, order-by list, page size (0 = all) and attribute map. */
public class QueryProcessInstancesAltInput {
	private int m_pageSize;
	private String m_select;
	private String m_where;
	private String m_orderBy;
	private TemplateAttributes m_attributeMap;

	public int getPageSize() { return m_pageSize; }
	public void setPageSize(int pageSize) { m_pageSize = pageSize; }
	public String getSelect() { return m_select; }
	public void setSelect(String select) { m_select = select; }
	public String getWhere() { return m_where; }
	public void setWhere(String where) { m_where = where; }
	public String getOrderBy() { return m_orderBy; }
	public void setOrderBy(String orderBy) { m_orderBy = orderBy; }
	public void setAttributeMap(TemplateAttributes attributeMap) { m_attributeMap = attributeMap; }
}
