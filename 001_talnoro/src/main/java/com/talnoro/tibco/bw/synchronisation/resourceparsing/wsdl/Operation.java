/*
 * Holds one WSDL operation as a mutable value: the name is fixed at construction, while the input
 * and output message names stay null until the setters fill them in during parsing.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.wsdl;

public class Operation {
	private final String m_name;
	private String m_inputMessage;
	private String m_outputMessage;
	
	public Operation(String name) {
		m_name = name;
	}
	
	public String getName() {
		return m_name;
	}
	
	public void setInputMessage(String inputMsg) {
		m_inputMessage = inputMsg;
	}
	
	public String getInputMessage() {
		return m_inputMessage;
	}
	
	public void setOutputMessage(String outputMsg) {
		m_outputMessage = outputMsg;
	}
	
	public String getOutputMessage() {
		return m_outputMessage;
	}
}
