package com.talnoro.a3.tibco;

/**
 * These Tibco property values help define the connection information.
 * It is possible to carefully define your topic so that it has values
 * for the domain and transport. 
 */

public class TibcoConstants {
  public static final String DOMAIN_NAME = "domain";
  public static final String TRANSPORT_TYPE = "transportType";
  
  /**
   * Given as a class name, so the implementation is found at run time and must be on the classpath
   * where used.
   */
  public static final String DOCUMENT_BUILDER_FACTORY_IMPL = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
}
