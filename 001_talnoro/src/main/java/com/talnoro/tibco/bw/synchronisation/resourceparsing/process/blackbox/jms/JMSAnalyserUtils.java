/*
 * Holds the JMS permitted message type strings. JMSBlackBoxAnalyser compares these against an
 * activity's PermittedMessageType setting to choose a JMS message class and a schema source.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.jms;

public class JMSAnalyserUtils {
	
	//The Permitted Message Types that can be set on a JMS activity.
	public static final String SIMPLE_MESSAGE_TYPE		= "Simple";
	public static final String BYTES_MESSAGE_TYPE		= "Bytes";
	public static final String MAP_MESSAGE_TYPE			= "Map";
	public static final String OBJECT_MESSAGE_TYPE		= "Object";
	public static final String OBJECT_REF_MESSAGE_TYPE	= "Object Ref";
	public static final String STREAM_MESSAGE_TYPE		= "Stream";
	public static final String TEXT_MESSAGE_TYPE		= "Text";
	public static final String XML_TEXT_MESSAGE_TYPE	= "XML Text";
}
