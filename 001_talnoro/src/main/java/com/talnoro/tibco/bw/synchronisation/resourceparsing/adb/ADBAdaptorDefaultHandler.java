/*
 * Streams an ADB adaptor configuration document through SAX and collects five results: metadata
 * load URLs, database connection details, adaptor operations, transport endpoints and sessions.
 * startElement opens a collector for each recognised element in the three namespaces. characters
 * appends text to whichever text buffer is open, and endElement moves the finished value or
 * collector into its result list. The text buffer, current bucket, pending property and pending DB
 * info are shared across the three callbacks, so the handler depends on SAX delivering events in
 * document order. Lists are never cleared, so one instance serves one parse, and the getters are
 * read after parsing ends.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adb;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorPublishOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorServerOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorSubscriberOperation;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AdaptorUtilPropertyBucket;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSConsumer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSProducer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSSession;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVCMSession;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVConsumer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVProducer;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVSession;
import com.talnoro.utils.PairValue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ADBAdaptorDefaultHandler extends DefaultHandler {

    /**
     * Every element's uri is compared against these namespace URIs; an element whose local name
     * matches but whose namespace differs is ignored.
     */
    public static final String NS_AESDK = "http://www.tibco.com/xmlns/aemeta/adapter/2002";
    public static final String NS_AESERVICE = "http://www.tibco.com/xmlns/aemeta/services/2002";
    public static final String NS_ADB = "http://www.tibco.com/xmlns/adapter/ADB/2002";

    public static final String LN_LOADURL = "loadUrl";
    public static final String LN_LASTDBTYPE = "lastDBType";
    public static final String LN_VENDOR = "vendor";
    public static final String LN_OPERATION_PUBLISHER="publisher";
    public static final String LN_OPERATION_SUBSCRIBER="subscriber";
    public static final String LN_OPERATION_SERVER="server";
    
    /**
     * Wrapper element for the database details: its start creates a pending DBInfo and its end
     * publishes it.
     */
    public static final String LN_ACTIVEDB = "activedb";

    /**
     * Local names of the database fields; their text is copied into DBInfo only while an activedb
     * block is open.
     */
    public static final String LN_ACTIVEDB_DATASOURCE_NAME = "name";
    public static final String LN_ACTIVEDB_DATASOURCE_USER = "user";
    public static final String LN_ACTIVEDB_DATASOURCE_DRIVER = "driver";
    public static final String LN_ACTIVEDB_DATASOURCE_URL = "url";
    public static final String LN_ACTIVEDB_DATASOURCE_DBMSTYPE = "dbmsType";
    /**
     * The password value is never written to the log, neither as a DB field nor as a bucket
     * property.
     */
    public static final String LN_ACTIVEDB_DATASOURCE_PASSWORD = "password";
    
    
    // AE sdk service elements
    public static final String LN_AE_SERVICE_RVSESSION ="rvSession";
    public static final String LN_AE_SERVICE_JMSSESSION ="jmsSession";
    public static final String LN_AE_SERVICE_RVCMSESSION ="rvCmSession";

    public static final String LN_AE_SERVICE_RV_PRODUCER_ENDPOINT="producer";
    public static final String LN_AE_SERVICE_JMS_PRODUCER_ENDPOINT="jmsProducer";
    public static final String LN_AE_SERVICE_RV_CONSUMER_ENDPOINT="consumer";
    public static final String LN_AE_SERVICE_JMS_CONSUMER_ENDPOINT="jmsConsumer";
    
    public static final String LN_NAME="name";

    private final Logger m_logger = Logger.getLogger(ADBAdaptorDefaultHandler.class.getName());
    /**
     * Every loadUrl text in document order; duplicates are kept.
     */
    private final List<String> m_metaDataUrls = new ArrayList<>();
    /**
     * Finished publisher, subscriber and server buckets, each added when its closing tag is seen.
     */
    private final List<AdaptorUtilPropertyBucket> m_adbOperations = new ArrayList<>();

    /**
     * Text buffer shared by all collectors; while it is non-null, characters() records text. Each
     * recognised start element replaces it, so only the text of the most recently started element
     * is kept.
     */
    private StringBuilder m_tmpBuilder = null;
    /**
     * Bucket currently being filled; while it is non-null, every ADB or AE service element also
     * becomes a property of it.
     */
    private AdaptorUtilPropertyBucket m_tmpPropertyBucket = null;
    /**
     * Pending property key taken from the last started element, with an empty value until its end
     * tag supplies the text.
     */
    private PairValue m_tmpProperty = null;

    /**
     * Last completed activedb block; stays null if the document has none, and a later block
     * replaces an earlier one.
     */
    private DBInfo m_dbInfo = null;
    
    private final List<AdaptorUtilPropertyBucket> m_endpoints = new ArrayList<>();
    private final List<AdaptorUtilPropertyBucket> m_sessions = new ArrayList<>();

    /**
     * DB info being filled between the activedb start and end tags.
     */
    private DBInfo m_tmpDBInfo = null;
    
    /**
     * This getter and the other list getters return the handler's own lists, not copies, so
     * callers see the parsed data directly and changes they make stay in the handler.
     */
    public List<String> getMetaDataUrls() {
        return this.m_metaDataUrls;
    }
    
    public DBInfo getDbInfo() {
        return this.m_dbInfo;
    }
    
    public List<AdaptorUtilPropertyBucket> getADBOperations() {
        return this.m_adbOperations;
    }
    
    public List<AdaptorUtilPropertyBucket> getEndPoints() {
        return this.m_endpoints;
    }
    
    public List<AdaptorUtilPropertyBucket> getSessions() {
        return this.m_sessions;
    }
    

    @Override
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes) throws SAXException {

        // Metadata URL text is gathered from here until the matching end tag.
        if ( NS_AESDK.equals(uri) && LN_LOADURL.equals(localName) ) {
            m_logger.info("Start loadUrl");
            // we should start building the string
            m_tmpBuilder = new StringBuilder();
        }
        
        if ( NS_ADB.equals(uri) && LN_ACTIVEDB.equals(localName) ) {
        	m_tmpDBInfo = new DBInfo();
        }
        
        // Each DB field starts a fresh buffer, so its value does not include text read before it.
        if ( NS_ADB.equals(uri) && ( LN_LASTDBTYPE.equals(localName) ||
        							 LN_VENDOR.equals(localName) ||
        							 LN_ACTIVEDB_DATASOURCE_NAME.equals(localName) ||
        							 LN_ACTIVEDB_DATASOURCE_USER.equals(localName) ||
        							 LN_ACTIVEDB_DATASOURCE_DRIVER.equals(localName) ||
        							 LN_ACTIVEDB_DATASOURCE_URL.equals(localName) ||
        							 LN_ACTIVEDB_DATASOURCE_DBMSTYPE.equals(localName) ||
        							 LN_ACTIVEDB_DATASOURCE_PASSWORD.equals(localName) )) {
        	 m_tmpBuilder = new StringBuilder();
        }
        
        // Look for ADB operations
        
        if ( NS_ADB.equals(uri) && LN_OPERATION_PUBLISHER.equals(localName) ) {
            // Each operation, endpoint or session start replaces the current bucket with a new
            // typed one and seeds it with the element's attributes. For example, <publisher
            // name="P1"> yields an AdaptorPublishOperation holding name=P1.
            m_tmpPropertyBucket = new AdaptorPublishOperation();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_ADB.equals(uri) && LN_OPERATION_SUBSCRIBER.equals(localName) ) {
            m_tmpPropertyBucket = new AdaptorSubscriberOperation();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_ADB.equals(uri) && LN_OPERATION_SERVER.equals(localName) ) {
            m_tmpPropertyBucket = new AdaptorServerOperation();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        // EndPoints
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_RV_CONSUMER_ENDPOINT.equals(localName) ) {
            m_tmpPropertyBucket = new RVConsumer();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_JMS_CONSUMER_ENDPOINT.equals(localName) ) {
            m_tmpPropertyBucket = new JMSConsumer();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_JMS_PRODUCER_ENDPOINT.equals(localName) ) {
            m_tmpPropertyBucket = new JMSProducer();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_RV_PRODUCER_ENDPOINT.equals(localName) ) {
            m_tmpPropertyBucket = new RVProducer();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        // Sessions
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_RVSESSION.equals(localName) ) {
            m_tmpPropertyBucket = new RVSession();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_RVCMSESSION.equals(localName) ) {
            m_tmpPropertyBucket = new RVCMSession();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_JMSSESSION.equals(localName) ) {
            m_tmpPropertyBucket = new JMSSession();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        if ( NS_AESERVICE.equals(uri) && LN_AE_SERVICE_RVSESSION.equals(localName) ) {
            m_tmpPropertyBucket = new RVSession();
            this.X_populatePropsFromAttributes(attributes);
        }
        
        // Inside a bucket, every ADB or service element becomes a pending property named by its
        // local name. This also fires for the bucket element itself right after it is created.
        // That pending entry is replaced by the first child, or left unstored because the bucket
        // is cleared at its own end tag. The fresh buffer here also replaces the one opened above
        // for a DB field.
        if ( (NS_ADB.equals(uri) || NS_AESERVICE.equals(uri)) && m_tmpPropertyBucket != null ) {
            m_tmpProperty = PairValue.of(localName, "");
            m_tmpBuilder = new StringBuilder();
        }

        super.startElement(uri, localName, qName, attributes);
    }

    /**
     * Copies every attribute of the current element into the current bucket by local name and
     * value, so m_tmpPropertyBucket must already be set.
     */
    private void X_populatePropsFromAttributes(Attributes attributes){
        for ( int indx = 0, mx=attributes.getLength(); indx < mx; indx++ ) {
            final String lName = attributes.getLocalName(indx);
            final String lValue = attributes.getValue(indx);
            m_tmpPropertyBucket.addProperties(lName, lValue);
        }
    }

    @Override
    public void characters(char[] ch,
                           int start,
                           int length) throws SAXException {

        super.characters(ch, start, length);

        // Text is kept only while a buffer is open. SAX may split one text node into several
        // calls, and these append in order.
        if ( m_tmpBuilder != null ) {
            m_tmpBuilder.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {

        // Reads the buffer opened by the matching start; the URL is the raw text, whitespace
        // included.
        if ( NS_AESDK.equals(uri) && LN_LOADURL.equals(localName) ) {
            // add the URL to the list
            final String metaDataUrl = m_tmpBuilder.toString();
            m_metaDataUrls.add(metaDataUrl);
            m_logger.info("Adding metaDataUrl " + metaDataUrl);
            m_tmpBuilder = null;
        }
        
        
        // DB INFO
        
        if ( m_tmpDBInfo != null ) {
        
        	// A closing activedb publishes the collected info. The field checks below cannot match
        	// the same end tag, so clearing m_tmpDBInfo here does not reach them.
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB.equals(localName) ) {
        		m_dbInfo = m_tmpDBInfo;
        		m_logger.info("Added database info to the list " + m_dbInfo);
        		m_tmpDBInfo = null;
        	}
        	
        	// Each field end reads the buffer opened at its start and then closes it.
        	if ( NS_ADB.equals(uri) && LN_LASTDBTYPE.equals(localName) ) {
        		String lastDBType = m_tmpBuilder.toString();
        		m_tmpDBInfo.setLastDBType(lastDBType);
	        	m_logger.info("Got lastDBType " + lastDBType);
        		m_tmpBuilder = null;
	        }
        	
        	if ( NS_ADB.equals(uri) && LN_VENDOR.equals(localName) ) {
        		String vendor = m_tmpBuilder.toString();
        		m_tmpDBInfo.setVendor(vendor);
	        	m_logger.info("Got vendor " + vendor);
        		m_tmpBuilder = null;
	        }
        	
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB_DATASOURCE_NAME.equals(localName) ) {
        		String dbName = m_tmpBuilder.toString();
        		m_tmpDBInfo.setName(dbName);
        		m_logger.info("Got DB name " + dbName);
        		m_tmpBuilder = null;
	        }
        	
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB_DATASOURCE_USER.equals(localName) ) {
        		String user = m_tmpBuilder.toString();
        		m_tmpDBInfo.setUser(user);
        		m_logger.info("Got DB user " + user);
        		m_tmpBuilder = null;
	        }
        	
        	
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB_DATASOURCE_DRIVER.equals(localName) ) {
        		String driver = m_tmpBuilder.toString();
        		m_tmpDBInfo.setDriver(driver);
        		m_logger.info("Got DB driver " + driver);
        		m_tmpBuilder = null;
	        }
        	
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB_DATASOURCE_URL.equals(localName) ) {
        		String url = m_tmpBuilder.toString();
        		m_tmpDBInfo.setURL(url);
        		m_logger.info("Got DB url " + url);
        		m_tmpBuilder = null;
	        }
        	
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB_DATASOURCE_DBMSTYPE.equals(localName) ) {
        		String dbmsType = m_tmpBuilder.toString();
        		m_tmpDBInfo.setDBMSType(dbmsType);
        		m_logger.info("Got DB dbms type " + dbmsType);
        		m_tmpBuilder = null;
	        }
        	
        	if ( NS_ADB.equals(uri) && LN_ACTIVEDB_DATASOURCE_PASSWORD.equals(localName) ) {
        		String password = m_tmpBuilder.toString();
        		m_tmpDBInfo.setPassword(password);
        		m_logger.info("Got DB password");
        		m_tmpBuilder = null;
	        }
        }
        
        
        // ADB operations
        
        if ( NS_ADB.equals(uri) && ( LN_OPERATION_SUBSCRIBER.equals(localName) ||
        							 LN_OPERATION_PUBLISHER.equals(localName) ||
        							 LN_OPERATION_SERVER.equals(localName) )) {
        	// The bucket set by the matching start is moved into its list and cleared before the
        	// property step below. Because of this, a bucket's closing tag is never stored as its
        	// own property.
        	m_logger.info("Adding operation " + m_tmpPropertyBucket.getClass());
    		m_adbOperations.add(m_tmpPropertyBucket);
    		m_tmpPropertyBucket = null;
        }
        
        
        // SERVICES
        if ( NS_AESERVICE.equals(uri) && ( LN_AE_SERVICE_RV_CONSUMER_ENDPOINT.equals(localName) ||
        								  LN_AE_SERVICE_RV_PRODUCER_ENDPOINT.equals(localName) ||
        								  LN_AE_SERVICE_JMS_CONSUMER_ENDPOINT.equals(localName) ||
        								  LN_AE_SERVICE_JMS_PRODUCER_ENDPOINT.equals(localName) )) {
        	// All four endpoint kinds share one list; each bucket's class tells them apart.
        	m_logger.info("Adding service " + m_tmpPropertyBucket.getClass());
        	m_endpoints.add(m_tmpPropertyBucket);
        	m_tmpPropertyBucket = null;
        }
        
        // sessions
        if ( NS_AESERVICE.equals(uri) && ( LN_AE_SERVICE_RVSESSION.equals(localName)  ||
        								  LN_AE_SERVICE_RVCMSESSION.equals(localName) ||
        								  LN_AE_SERVICE_JMSSESSION.equals(localName) )   ) {
        	// Session buckets are finished the same way, into m_sessions.
        	m_logger.info("Adding session " + m_tmpPropertyBucket.getClass());
        	m_sessions.add(m_tmpPropertyBucket);
        	m_tmpPropertyBucket = null;
        }
        
        
        // Now add the property
        
        if ( (NS_ADB.equals(uri) || NS_AESERVICE.equals(uri) ) && m_tmpProperty != null && m_tmpPropertyBucket != null) {
            // Runs for each child element that closes inside a bucket: the pending key gets the
            // buffered text. For example, <subject>a.b</subject> inside a bucket stores
            // subject=a.b. Both fields are then reset, so whitespace between children is not
            // recorded.
            final String propertyValue = m_tmpBuilder.toString();
            m_tmpProperty = PairValue.of(m_tmpProperty.getFirst(), propertyValue);
            m_logger.info("Storing property " + m_tmpProperty.getFirst()
                    + (LN_ACTIVEDB_DATASOURCE_PASSWORD.equals(m_tmpProperty.getFirst()) ? "" : " " + m_tmpProperty.getSecond()));
            // The casts turn the pair's values back to String; both were built from Strings above.
            m_tmpPropertyBucket.addProperties((String) m_tmpProperty.getFirst(), (String) m_tmpProperty.getSecond());
            m_tmpBuilder = null;
            m_tmpProperty = null;
        }

        super.endElement(uri, localName, name);
    }
}
