package com.talnoro.tibco.ae.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.tibco.aeutils.DefaultAEMessageFormatterUtils;
import com.talnoro.a3.tibco.aeutils.sdk.GenericApplication;
import com.talnoro.tibco.ae.application.GenericApplicationManager;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.rv.TibrvMsgFormatter;
import com.talnoro.utils.throwable.GHException;
import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.marshalling.MMarshaller;
import com.tibco.sdk.metadata.MInstance;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Formats AE messages to and from TibrvMsg.
 */
public class AETibrvMsgFormatter implements TibrvMsgFormatter {
	private static final String TRACKING_ID_FIELD_NAME = "trackingId"; //$NON-NLS-1$

	private final Logger m_logger = Logger.getLogger( AETibrvMsgFormatter.class.getName() );
	
	/**
	 * Package-private and shared by both directions; the false flag goes straight to the SDK
	 * constructor.
	 */
	MMarshaller m_marshaller = new MMarshaller( false );

	/**
	 * Constructor
	 */
	public AETibrvMsgFormatter() {
	}

	@Override
	public TibrvMsg compileMessage(A3Message a3Message) throws GHException {
		m_logger.info("Compiling AE message for RV");
		String aeAppKey =  (String) a3Message.getProperty( "usefulID" ); //$NON-NLS-1$
		m_logger.info("Compiling with useful id " + aeAppKey);
		GenericApplication app = null;
		try{
			app = GenericApplicationManager.getInstance().getGenericApplication( aeAppKey );			
		} catch( Exception e) {
			m_logger.info("Could not retrieve Generic Application " + aeAppKey);
			throw new GHException( GHMessages.AETibrvMsgFormatter_unableCompileTibrvMsgToAeException, e.getMessage());
		}
		
		m_logger.info("Found Generic Application");
		
		DefaultAEMessageFormatterUtils form = new DefaultAEMessageFormatterUtils();
		form.setApplication( app );
		
		m_logger.info("Compiling the message using the formatter utils");
		Object obj = form.compile( a3Message );
		
		// Any other compile result, null included, skips this block and ends in the not-compiled
		// exception below.
		if(obj instanceof MInstance){
			try {
				m_logger.info("Compiled message to " + ((MInstance)obj).getClassDescription());
				// Serialization and packing pass fixed arguments to the SDK. Any exception in this
				// block, including one from the tracking update, is rethrown as an SDK compilation
				// GHException.
				MTree tree = ((MInstance)obj).serialize( 2 );
				TibrvMsg msg = m_marshaller.pack( tree, 1 );
				
				m_logger.info("Compiled AE message for RV");

				m_logger.info("Updating header with tracking info");
				// An existing tracking field is updated in place, so compiling the same message
				// again does not add a second header entry.
				MessageField trackingIDField = a3Message.getHeader().getChild(TRACKING_ID_FIELD_NAME);
				if (trackingIDField != null) {
					trackingIDField.setValue(((MInstance)obj).getTrackingInfo().getTrackingId());
				} else {
					a3Message.getHeader().add(new MessageField(TRACKING_ID_FIELD_NAME, ((MInstance)obj).getTrackingInfo().getTrackingId()));
				}
				
				return msg;
			} catch (Exception e) {
				m_logger.info("SDK threw the exception " + e.getMessage());
				throw new GHException( GHMessages.AETibrvMsgFormatter_tibcoSdkCompilationException, e.getMessage());
			}
		}
		
		m_logger.info("Could not compile AE message so returning null");
		throw new GHException(GHMessages.AETibrvMsgFormatter_notCompileAeMsgException);	
	}


	@Override
	public A3Message decompileMessage(TibrvMsg message) throws GHException {
		m_logger.info("Decompiling AE message for RV");		
		// An empty list is still passed to getInstanceClosestMatch. A null key from it becomes an
		// exception, and that exception is rethrown as a GHException.
		List<String> prefixes = X_getPrefixes(message);
		m_logger.info("Looking for generic instance with prefixes " + prefixes);
		GenericApplication instance = null;
		String aeAppKey = null;
		try {		
			aeAppKey = GenericApplicationManager.getInstance().getInstanceClosestMatch( prefixes );
			if(aeAppKey == null) {
				throw new Exception( GHMessages.AETibrvMsgFormatter_noBizWorkProjFoundException );
			}
			instance = GenericApplicationManager.getInstance().getGenericApplication( aeAppKey );
		} catch( Exception e) {
			m_logger.info("Could not find Generic Application with matching prefixes " + prefixes);
			throw new GHException( GHMessages.AETibrvMsgFormatter_unableDecompileAeMsgException, e.getMessage());
		}	
		
		DefaultAEMessageFormatterUtils form = new DefaultAEMessageFormatterUtils();
		form.setApplication( instance );
		
		try{
			MTree unpack = m_marshaller.unpack( message );
			m_logger.info("Decompiling the MTree instance");
			A3Message a3Message =  form.decompile(unpack);
			a3Message.getHeader().clear();
			a3Message.addProperty( "usefulID", aeAppKey);
			// add the tracking info too
			a3Message.getHeader().add(new MessageField(TRACKING_ID_FIELD_NAME, unpack.getTrackingInfo().getTrackingId()));
			return a3Message;
		} catch (MException e) {
			m_logger.info("SDK threw the exception " + e.getMessage());
			throw new GHException( GHMessages.AETibrvMsgFormatter_tibcoSdkDecompilationException, e.getMessage());
		}
	}
	
	/**
	 * Collects the data of every field of the nested "^prefixList^" message as strings, in index
	 * order. It returns an empty list when that data is not a TibrvMsg, when it has no fields, or
	 * when the SDK throws a TibrvException.
	 */
	private List<String> X_getPrefixes( TibrvMsg tibMsg ){
		try {
			TibrvMsgField field = tibMsg.getField("^prefixList^");
			if(field.data instanceof TibrvMsg) {
				int count = ((TibrvMsg)field.data).getNumFields();
				
				if( count > 0){
					List<String> prefixes = new ArrayList<String>( count );
					for(int i=0; i< count; i++){
						TibrvMsgField prefixsField = ((TibrvMsg)field.data).getFieldByIndex( i );
						prefixes.add( (String) prefixsField.data);						
					}
					return prefixes;
				}
			}
		} catch (TibrvException e) {
			m_logger.info("Exception thrown during compilation of prefixes " + e.getMessage());
		}
		return Collections.emptyList();
	}

}
