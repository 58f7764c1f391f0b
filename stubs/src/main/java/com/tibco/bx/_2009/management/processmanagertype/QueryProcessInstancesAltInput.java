package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's instance query request: a template query request's select list, where clause, order-by list and page size (0 = all), with an attribute map. */
public class QueryProcessInstancesAltInput extends QueryProcessTemplatesAltInput {
	private TemplateAttributes m_attributeMap;

	public void setAttributeMap(TemplateAttributes attributeMap) { m_attributeMap = attributeMap; }
}
