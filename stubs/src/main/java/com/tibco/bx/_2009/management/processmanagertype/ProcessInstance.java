package com.tibco.bx._2009.management.processmanagertype;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/** Stand-in for the BPM process manager's process instance: id, template name, starting user, state, start and completion time (null while running). */
public class ProcessInstance {
	private String m_id;
	private QualifiedProcessName m_processQName;
	private String m_userID;
	private String m_state;
	private JAXBElement<XMLGregorianCalendar> m_startTime;
	private JAXBElement<XMLGregorianCalendar> m_completionTime;

	public String getId() { return m_id; }
	public void setId(String id) { m_id = id; }
	public QualifiedProcessName getProcessQName() { return m_processQName; }
	public void setProcessQName(QualifiedProcessName processQName) { m_processQName = processQName; }
	public String getUserID() { return m_userID; }
	public void setUserID(String userID) { m_userID = userID; }
	public String getState() { return m_state; }
	public void setState(String state) { m_state = state; }
	public JAXBElement<XMLGregorianCalendar> getStartTime() { return m_startTime; }
	public void setStartTime(JAXBElement<XMLGregorianCalendar> startTime) { m_startTime = startTime; }
	public JAXBElement<XMLGregorianCalendar> getCompletionTime() { return m_completionTime; }
	public void setCompletionTime(JAXBElement<XMLGregorianCalendar> completionTime) { m_completionTime = completionTime; }
}
