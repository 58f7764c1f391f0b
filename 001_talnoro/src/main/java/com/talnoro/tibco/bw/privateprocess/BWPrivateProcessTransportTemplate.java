/*
 * Transport template for one TRA file resource: it builds BWPrivateProcessTransport objects that
 * carry the resource's ID and a fixed type. Descriptions, schema and settings come from a
 * BWPrivateProcessHttp facade built from the same resource, apart from the logical names, which
 * are localized messages. create and createTransport give the same result, and only request-reply
 * is reported as supported.
 */
package com.talnoro.tibco.bw.privateprocess;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.AbstractTransportTemplate;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportSettings;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.trafile.TRAFileResource;
import com.talnoro.utils.throwable.GHException;

import java.util.Arrays;
import java.util.Iterator;

public class BWPrivateProcessTransportTemplate extends AbstractTransportTemplate {

	/**
	 * Used as the transport type, as the template name and as the type the GUI factory registers
	 * for.
	 */
	public static final String TEMPLATE_TYPE = "tibco_tra_file_resource"; //$NON-NLS-1$
	private final TRAFileResource  m_resource;
	private final BWPrivateProcessTransportFacade m_facade;

	public BWPrivateProcessTransportTemplate(final TRAFileResource traResource){
		super();
		// A null resource is rejected here, so every later method can use m_resource and m_facade
		// without checks.
		if (traResource == null) {
			throw new IllegalArgumentException(GHMessages.BWPrivateProcessTransportTemplate_paramTraResourceNotBeNullException);
		}

		m_resource = traResource;
		m_facade = new BWPrivateProcessHttp(traResource);
	}

	/**
	 * The config is ignored; every transport is built from the resource given to the constructor.
	 */
	@Override
	public Transport create(final Config config) throws GHException {
		return X_getTranasport();
	}


	/**
	 * Each call builds a new transport; the resource ID set on it is what the mediator later uses
	 * to remove or update it.
	 */
	private Transport X_getTranasport() throws GHException {
		final BWPrivateProcessTransport transport = new BWPrivateProcessTransport(m_facade, m_resource.getProject());
		transport.setID( m_resource.getID() );    // Use resource ID as the transport ID
		transport.setType( TEMPLATE_TYPE);
		return transport;
	}
	
	public Transport createTransport() throws GHException{
		return X_getTranasport();
	}



	@Override
	public Iterator<String> getCompiledType() {
		return  Arrays.asList( new String[] { "tibco.bw.privateprocess" }).iterator();
	}

	@Override
	public String getIconURL() {
		return "";
	}

	@Override
	public String getLogicalName() {
		return GHMessages.BWPrivateProcessTransportTemplate_bwProj;
	}

	@Override
	public String getLogicalNameNewText() {
		return GHMessages.BWPrivateProcessTransportTemplate_bwProjNewText;
	}

	@Override
	public String getLogicalTransportDescription() {
		return GHMessages.BWPrivateProcessTransportTemplate_configBwPrivateProcessSett ;
	}

	@Override
	public String getLongDescription(final Config config) {
		return m_facade.getTransportTemplate().getLongDescription(config);
	}

	@Override
	public String getName() {
		return TEMPLATE_TYPE;
	}

	@Override
	public String getPhysicalName() {
		// A localized prefix is joined with the facade template's physical name.
		return GHMessages.BWPrivateProcessTransportTemplate_RITPirvateProcess + m_facade.getTransportTemplate().getPhysicalName();
	}

	@Override
	public String getPhysicalNameNewText() {
		return m_facade.getTransportTemplate().getPhysicalNameNewText();
	}

	/**
	 * PRODUCER expects an A3Message and any other feature expects a Config, since settings is cast
	 * to match; the facade's settings object is returned in both cases.
	 */
	@Override
	public TransportSettings getSettings(final Feature feature, final Object settings,  final Transport transport) {
		if(feature == TransportTemplate.Feature.PRODUCER ){
			m_facade.getTransportSettings().populateSettings( (A3Message) settings);
		}
		else{
			m_facade.getTransportSettings().getSettings((Config) settings);		
		}
		return m_facade.getTransportSettings();	
	}

	@Override
	public String getShortDescription(final Config config) {
		// The config is ignored; the text is the settings object's toString.
		return m_facade.getTransportSettings().toString();
	}

	@Override
	public String getTransportDescription() {
		return m_facade.getTransportTemplate().getTransportDescription();
	}

	@Override
	public String getTransportSchema() {
		return m_facade.getTransportTemplate().getTransportSchema();
	}

	@Override
	public boolean isSupported(final Feature feature) {
	// Only REQUEST_REPLY is true; every other feature returns false.
	if (feature == TransportTemplate.Feature.REQUEST_REPLY ){
		return true;
	}
	return false;
	}
}
