package com.talnoro.tibco.ae.message;

import com.talnoro.a3.a3utils.MessageCompilationUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.extensions.messagecompilation.AbstractMessagePrecompiler;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.tibco.ae.application.GenericApplicationManager;
import com.talnoro.tibco.bw.schema.BWSchemaSource;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Ensures that the generic application for the message's schema is loaded when the message is compiled.
 *
 */
public class GenericApplicationInitialiser extends AbstractMessagePrecompiler {

	/**
	 * The application is loaded only for its side effect; the compilation results are left
	 * untouched.
	 */
	@Override
	protected void doPreCompilation(MessageFieldNode messageDefinition, MessageCompilationUtils.MessageCompilationResults results) {		
		X_ensureInitialisedGenericApp(messageDefinition);
	}

	/**
	 * Only schemas that resolve to a BW schema source are precompiled. Any other source, or no
	 * source at all, is skipped.
	 */
	@Override
	protected boolean isInterested(MessageFieldNode msg) {				
		SchemaSource source = StaticSchemaProvider.getSchemaProvider().getSource(msg.getSchemaName());
		return source instanceof BWSchemaSource;
	}	
	
	/**
	 * Loads the generic application for the message's schema, logging a warning if that fails.
	 */
	private void X_ensureInitialisedGenericApp(MessageFieldNode messageDefinition) {
		// A failed load only logs a warning, and compilation carries on without the application.
		try {
			GenericApplicationManager.getInstance().getGenericApplication(messageDefinition.getSchemaName());
		} catch (Exception e) {
			Logger.getLogger(GenericApplicationInitialiser.class.getName()).log(Level.WARNING, "Unable to initialise Generic Application : " + e.getMessage(), e);
		}
	}	
}
