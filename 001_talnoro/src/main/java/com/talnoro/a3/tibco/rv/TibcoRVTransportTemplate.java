/*
 * Describes the TIBCO Rendezvous transport to the framework: its display name, icon, localized
 * texts, supported features and compiled message type. It also creates RVTransport instances from
 * config. getSettings wraps an AbstractRVTransport in publisher or subscriber settings, and the
 * two mapping methods carry the subject between publish headers and subscriber config.
 * getShortDescription and getLongDescription build a one-line summary from the service and daemon
 * values, which two private helpers normalize.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.BaseTransportTemplate;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.tibco.aeutils.RVPublisherTransportSettings;
import com.talnoro.a3.tibco.aeutils.RVSubscriberTransportSettings;
import com.talnoro.a3.tibco.rvutils.AbstractRVTransport;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.StringUtils;
import com.talnoro.utils.throwable.GHException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Supplies the framework with a factory that produces TIBCO RV transport
 * objects from the configured settings.
 */
public class TibcoRVTransportTemplate extends BaseTransportTemplate {

	@Override
	public String getName() {
		return "TIBCO Rendezvous";
	}

	@Override
	public String getIconURL() {
		return "com/talnoro/tibco/bw/images/16x16_tibcorendevousbus.png";

	}

	@Override
	public String getTransportDescription() {
		return GHMessages.TibcoRVTransportTemplate_configTibcoRendTransportMsgSet;
	}
	
	@Override
	public String getPhysicalName() {
		return GHMessages.TibcoRVTransportTemplate_physicalName;
	}
	
	@Override
	public String getPhysicalNameNewText(){
		return GHMessages.TibcoRVTransportTemplate_physicalNameNewText;
	}

	@Override
	public String getLogicalName() {
		return GHMessages.TibcoRVTransportTemplate_logicalName;
	}
	
	@Override
	public String getLogicalNameNewText(){
		return GHMessages.TibcoRVTransportTemplate_logicalNameNewText;
	}

	@Override
	public String getLogicalTransportDescription() {
		return GHMessages.TibcoRVTransportTemplate_connToTibcoRendMsgBus;
	}

	@Override
	public boolean isSupported(Feature feature) {
		switch ( feature ) {
		case REQUEST_REPLY:
		case CONSUMER:
		case PRODUCER:
		case PUBLISH_TO_DOCKER:
			return true;
		default:
			return false;
		}
	}

	@Override
	public Iterator<String> getCompiledType() {
		ArrayList<String> compiledTypes = new ArrayList<String>();
		compiledTypes.add( "com.tibco.tibrv.TibrvMsg" );
		return compiledTypes.iterator();
	}

	@Override
	public Transport create( Config config ) throws GHException {
		return new RVTransport( config );
	}

	@Override
	public String getTransportSchema() {
		return null;
	}

	@Override
	public TransportSettings getSettings(
			Feature feature, Object settings, Transport transport) {
		// Only PRODUCER gets publisher settings, and settings must then be an A3Message. Every
		// other feature, consumer included, is treated as a subscriber and settings must be a
		// Config, or the cast throws ClassCastException.
		if ( feature == Feature.PRODUCER ) {
			return new RVPublisherTransportSettings(
					(A3Message)settings, (AbstractRVTransport)transport );
		} else {
			return new RVSubscriberTransportSettings(
					(Config)settings, (AbstractRVTransport)transport );
		}
	}

	@Override
	public String getShortDescription( Config config ) {
		// The short and long descriptions are identical.
		return getLongDescription( config );
	}
	
	@Override
	public String getLongDescription( Config config ) {
		String service = config.getString( "service", "" );
		if ( service == null )     service = "";

		String daemon = config.getString( "daemon", "" );
		if ( daemon == null ) daemon = "";

		// RVCM is tested before RVCMQ, so a config with both children is described as CM. For
		// example, an RVCM config with no service or daemon yields "CM RVD 7500 [localhost:7500]".
		if ( config.getChild( "RVCM" ) != null )
		{
			return "CM RVD " + getServiceText( service ) + " [" + getDaemonText( daemon ) + "]";
		}
		else if ( config.getChild( "RVCMQ" ) != null )
		{
			return "DQ RVD " + getServiceText( service ) + " [" + getDaemonText( daemon ) + "]";
		}
		else
		{
			return "RVD " + getServiceText( service ) + " [" + getDaemonText( daemon ) + "]";
		}
	}
	
	private String getServiceText( String service ) {
		// An empty or null service falls back to the text 7500.
		return (!StringUtils.isEmptyOrNull(service)) ? service : "7500";
	}

	private String getDaemonText( String daemon ) {
		if ( StringUtils.isEmptyOrNull(daemon) ) {
			return "localhost:7500";
		}
		// The value is split on colons, and any empty segment, as in "tcp::7500", makes it come
		// back unchanged.
		String[] uriParts = daemon.split(":");
		for( String part : uriParts ) {
			if ( part.length() == 0 ) return daemon;
		}
		
		// For example, "tcp:7510" splits into two parts and becomes "localhost:7510".
		if ( uriParts.length == 2 ) 
		{
			// i.e. daemon was just port
			return ( "localhost:" + uriParts[1] );
		}
		else if ( uriParts.length == 3 )
		{
			// With three parts the middle one is the host, and only the text before its first dot
			// is kept: "tcp:srv.corp:7500" becomes "srv:7500".
			int dotIndex = uriParts[1].indexOf('.');
			if ( dotIndex == -1 ) 
			{
				// No domain part, so return the host as given.
				return uriParts[1] + ":" + uriParts[2];
			}
			
			String shortHostname = uriParts[1].substring( 0,dotIndex);
			return shortHostname + ":" + uriParts[2];
		}
		
		// A value with one segment, or with more than three, is returned as written.
		return daemon;

	}


	@Override
	public void mapPubToSub(Message publishSettings, Config subscriberSettings) {
		MessageField subject = publishSettings.get("subject");
		// Nothing is copied when the publish header has no subject or its value is null; otherwise
		// the string form of the value is stored.
		if(subject != null && subject.getValue() != null) {
			subscriberSettings.set("subject", String.valueOf(subject.getValue()));
		}
	}

	@Override
	public void mapSubToPub(Config subscriberSettings, Message publishSettings) {
		// A missing subscriber subject becomes an empty-string subject field.
		publishSettings.add(new MessageField("subject", subscriberSettings.getString("subject", "")));
	}

	@Override
	public RVMessageHeaderReuseTransformer getTransformer() {
		return new RVMessageHeaderReuseTransformer();
	}
}
