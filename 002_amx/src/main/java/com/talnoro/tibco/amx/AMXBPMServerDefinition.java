/*
 * Holds the connection settings of one AMX BPM server resource and turns BPM test action
 * definitions into runnable actions against it. The settings live in an AMXBPMServerProperties
 * object: restoreResourceState fills it from a Config through setProperties, and saveResourceState
 * writes it back with the password in encrypted form. At compile time the host calls
 * appendDefinitionActions, which dispatches on the definition's class to one of three builders.
 * Each builder adds action nodes under the given parent and hands them this resource's properties
 * object. The BPM model and the header message types are looked up by this resource's ID.
 */
package com.talnoro.tibco.amx;

import com.talnoro.a3.a3utils.MessageCompilationUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.messagetype.MessageType;
import com.talnoro.config.Config;
import com.talnoro.ghTester.bpm.action.ProcessTaskActionDefinition;
import com.talnoro.ghTester.bpm.action.ProcessTaskProperties;
import com.talnoro.ghTester.bpm.action.RetrieveTaskActionDefinition;
import com.talnoro.ghTester.bpm.action.RetrieveTaskProperties;
import com.talnoro.ghTester.bpm.action.StartCaseActionDefinition;
import com.talnoro.ghTester.bpm.action.StartCaseProperties;
import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.bpm.model.BPMFactory;
import com.talnoro.ghTester.bpm.model.BPMNodeModel;
import com.talnoro.ghTester.bpm.model.BPMNodeModelProvider;
import com.talnoro.ghTester.bpm.runtime.BPMActionUtils;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.CompileContext;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.EditableResourceDescriptor;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewer;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.runtime.actions.ValidateAction;
import com.talnoro.tags.TagNotFoundException;
import com.talnoro.tibco.amx.action.AMXBPMProcessWorkItemAction;
import com.talnoro.tibco.amx.action.AMXBPMRetrieveWorkItemAction;
import com.talnoro.tibco.amx.action.AMXBPMStartCaseAction;
import com.talnoro.tibco.amx.gui.AMXBPMServerEditor;
import com.talnoro.tibco.amx.nls.GHMessages;
import com.talnoro.tibco.amx.schema.AMXBPMSchemaSource;
import com.talnoro.utils.GHException;
import com.talnoro.utils.password.InvalidPasswordException;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

public class AMXBPMServerDefinition extends AbstractEditableResource implements BPMNodeModelProvider, EditableResourceDescriptor {

	public static final String TEMPLATE_TYPE = "amx_bpm_server_resource";
	public static final String PROPERTY_HOST = "host";
	public static final String PROPERTY_PORT = "port";
	public static final String PROPERTY_USER = "user";
	public static final String PROPERTY_PASS = "pass";
	public static final String PROPERTY_HOST_DEFAULT = "localhost";
	public static final String PROPERTY_PORT_DEFAULT = "8120";
	public static final String PROPERTY_USER_DEFAULT = "sysadmin";
	public static final String PROPERTY_PASS_DEFAULT = "manage";
	public static final String PROPERTY_WORKSPACE_ROOT = "workspaceRoot";

	/**
	 * Reads each key with a default when it is missing; the workspace root defaults to an empty
	 * string. A stored password is treated as cipher text and decoded through Password. If none is
	 * stored, or the stored value is empty, the built-in default password is set as plain text
	 * instead. Both decoding failures are rethrown as unchecked RuntimeException, so a corrupt
	 * stored value aborts restoring the resource.
	 */
	static void setProperties(AMXBPMServerProperties properties, Config config) {

		properties.setHost( Config.getString(config, PROPERTY_HOST, PROPERTY_HOST_DEFAULT) );
		properties.setPort( Config.getString(config, PROPERTY_PORT, PROPERTY_PORT_DEFAULT) );
		properties.setUsername( Config.getString(config, PROPERTY_USER, PROPERTY_USER_DEFAULT) );
		properties.setWorkspaceRoot(Config.getString(config, PROPERTY_WORKSPACE_ROOT, ""));

		final String cipherText = Config.getString(config, PROPERTY_PASS, null);
		// isNotEmpty treats both null and an empty string as no stored password.
		if ( StringUtils.isNotEmpty(cipherText) ) {
			try {
				properties.setPassword( new Password(cipherText) );
			} catch (UnknownAlgorithmException e) {
				throw new RuntimeException(e);
			} catch (InvalidPasswordException e) {
				throw new RuntimeException(e);
			}
		} else {
			Password password = new Password();
			password.setPassword(PROPERTY_PASS_DEFAULT);
			properties.setPassword(password);
		}
	}

	/**
	 * Created once per instance and never replaced, so every caller of getProperties reads and
	 * edits the same object.
	 */
	private final AMXBPMServerProperties m_properties;

	/**
	 * The project may be null, as it is for the prototype instance the plugin registers.
	 */
	public AMXBPMServerDefinition( Project tp ) {
		super( tp );
		m_properties = new AMXBPMServerProperties();
	}

	@Override
	public EditableResource create( Project project ) {
		return new AMXBPMServerDefinition( project );
	}

	public AMXBPMServerProperties getProperties() {
		return m_properties;
	}

	@Override
	public void saveResourceState( Config config ) {
		config.setString( PROPERTY_HOST, getProperties().getHost() );
		config.setString( PROPERTY_PORT, getProperties().getPort() );
		config.setString( PROPERTY_USER, getProperties().getUsername() );
		// Writes the encrypted form, which setProperties later decodes through the Password
		// constructor; both branches of setProperties set a password, so after a restore
		// getPassword has a value here.
		config.setString( PROPERTY_PASS, getProperties().getPassword().getEncryptedPassword() );
		config.setString( PROPERTY_WORKSPACE_ROOT, getProperties().getWorkspaceRoot() );
	}

	@Override
	public ResourceViewer<AMXBPMServerDefinition> getResourceViewer() {
		return new AMXBPMServerEditor( this );
	}

	@Override
	public String getDisplayDescription() {
		AMXBPMServerProperties props = getProperties();
		// With a non-blank host the text shows user, host and port, for example user u, host h and
		// port 8120 give AMX BPM [u@h:8120]; a blank host falls back to the bare label.
		if ( StringUtils.isNotBlank( props.getHost() )) {
			return String.format( "AMX BPM [%1s@%2s:%3s]", props.getUsername(), props.getHost(), props.getPort() );
		}
		return "AMX BPM";
	}

	@Override
	public String getType() {
		return TEMPLATE_TYPE;
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public boolean hasResourceViewer() {
		return true;
	}

	@Override
	public void restoreResourceState( Config config, ResourceDeserialisationContext context ) {
		setProperties( this.getProperties(), config );
	}

	@Override
	public BPMNodeModel getModel() {
		// Fetches the schema registered under this resource's ID from the project's schema
		// provider and builds the BPM node model from it.
		return AMXBPMSchemaSource.createBPMModel( getProject().getSchemaProvider().getSchema( this.getID() ) );
	}

	@Override
	public Collection<? extends Collection<String>> getSearchOperators() {
		// One operator group holding only equality.
		return Arrays.asList( Arrays.asList("=") );
	}

	@Override
	public Collection<String> getTaskSearchParameters() {
		// Tasks are searched by the single parameter INSTANCE.ID.
		return Collections.singleton( "INSTANCE.ID" );
	}

	@Override
	public MessageType getTaskHeader() {
		return BPMFactory.getInstance().makeMessageType(this.getID(), "workItemHeaderFields" );
	}

	@Override
	public MessageType getCaseHeader() {
		return BPMFactory.getInstance().makeMessageType( getID(), "caseHeaderFields" );
	}

	@Override
	public Collection<String> getCaseSearchParameters() {
		return null;
	}

	/**
	 * Any definition kind other than the three handled ones records a compile error and returns
	 * false. Exceptions thrown by a builder are logged at INFO and recorded as compile errors
	 * carrying the exception text, also yielding false. These include the GHException the
	 * retrieve-task builder declares and the IllegalArgumentException the process-task builder
	 * throws.
	 */
	@Override
	public boolean appendDefinitionActions(BPMActionDefinition<?, ?> actionDefintion, Node<Action> parent, CompileContext context) {

		try {
			if ( actionDefintion instanceof RetrieveTaskActionDefinition ) {
				return X_retrieveTaskActionDefintion((RetrieveTaskActionDefinition) actionDefintion, parent, context);

			} else if ( actionDefintion instanceof ProcessTaskActionDefinition ) {
				return X_processTaskActionDefintion((ProcessTaskActionDefinition) actionDefintion, parent, context);

			} else if ( actionDefintion instanceof StartCaseActionDefinition ) {
				return X_startCaseActionDefinition((StartCaseActionDefinition) actionDefintion, parent, context);

			} else {
				context.addCompileError(actionDefintion, GHMessages.AMXBPMServerDefinition_runtimeNotAvailable);
			}

			return false;
		}
		catch (Exception e) {
			Logger.getLogger(AMXBPMServerDefinition.class.getName()).log(Level.INFO, null, e);
			context.addCompileError(actionDefintion, e.toString(), e);
		}
		return false;
	}

	/**
	 * Builds one start-case action from the definition's properties and adds it under parent. A
	 * null message context ID means nothing is built and false is returned. The header is compiled
	 * but its result is discarded, while the body's compile results are passed to the action
	 * together with the body itself. A TagNotFoundException becomes a compile error carrying its
	 * message.
	 */
	private boolean X_startCaseActionDefinition(StartCaseActionDefinition actionDefintion, Node<Action> parent, CompileContext context) {

		try {
			String msgVar = BPMActionUtils.createMessageContextID(context, actionDefintion);
			if ( msgVar == null ) {
				return false;
			}

			MessageFieldNode settings = actionDefintion.getProperties().getHeader();
			MessageFieldNode message = actionDefintion.getProperties().getBody();

			MessageCompilationUtils.compileMessage(settings);
			MessageCompilationUtils.MessageCompilationResults caseDataPreCompile = MessageCompilationUtils.compileMessage(message);

			AMXBPMStartCaseAction sca = new AMXBPMStartCaseAction(
					actionDefintion,
					actionDefintion.getProperties().getIdentity(),
					actionDefintion.getProperties().getIdentityType(),
					actionDefintion.getProperties().getProcedure(),
					actionDefintion.getProperties().getInitialStep(),
					actionDefintion.getProperties().getStepShortDescription(),
					actionDefintion.getProperties().getCaseDescription(),
					message, msgVar, caseDataPreCompile, getProperties());

			parent.addNode(sca);

			// Validation is switched off on the already added node when the compile context asks
			// for it.
			if ( BPMActionUtils.isDisableValidation(context) ) {
				sca.setValidateMessage(false);
			}

			return true;
		} catch ( TagNotFoundException ex ) {
			context.addCompileError( actionDefintion, ex.getMessage(), ex );
			return false;
		}
	}

	/**
	 * Builds a retrieve-work-item action plus a validate action for the retrieved message. A null
	 * message context ID stops the build with false. The retrieve action is not added to parent
	 * directly here; instead it is passed with parent, the header and the body to setupFilter. The
	 * validate action is appended to parent afterwards.
	 */
	private boolean X_retrieveTaskActionDefintion(RetrieveTaskActionDefinition def, Node<Action> parent, CompileContext context) throws GHException {
		String msgVar = BPMActionUtils.createMessageContextID(context, def);
		if ( msgVar == null ) {
			return false;
		}

		// Defines the message context ID as a variable in the compile context before any action
		// that uses it is built.
		context.defineVar(msgVar);

		// Read once so the same timeout string goes to both the action and setupFilter.
		String retryTimeout = def.getProperties().getRetryTimeout();

		AMXBPMRetrieveWorkItemAction processWorkItemAction = new AMXBPMRetrieveWorkItemAction (
				def, 
				def.getProperties().getIdentity(), 
				def.getProperties().getIdentityType(), 
				def.getProperties().getProcedure(), 
				def.getProperties().getStep(),
				def.getProperties().getStepShortDescription(),
				def.getProperties().getFilterExpression(),
				def.getProperties().isRetainLock(),
				def.getProperties().isRetry(),
				def.getProperties().getRetryInterval(), 
				retryTimeout, 
				msgVar, this.getDisplayDescription(), this.m_properties);

		MessageFieldNode head = def.getProperties().getHeader();
		MessageFieldNode body = def.getProperties().getBody();

		BPMActionUtils.setupFilter(parent, def, msgVar, retryTimeout, processWorkItemAction, head, body);
		ValidateAction valAction = BPMActionUtils.setupValidate(def, msgVar, head, body);

		valAction.setOnlyStoreActionsOnHeader(true);
		valAction.setOnlyStoreActions(true);
		parent.addNode(valAction);

		return true;
	}

	/**
	 * Builds a process-work-item action tied to the retrieve-task definition that it names by ID
	 * within the same test. A blank ID, or an ID not found in the containing test, throws
	 * IllegalArgumentException. An ID naming an action of another kind fails the cast with
	 * ClassCastException. appendDefinitionActions catches each of these and records it as a
	 * compile error. The task data is compiled here and its results are handed to the action.
	 */
	private boolean X_processTaskActionDefintion(ProcessTaskActionDefinition def, Node<Action> parent, CompileContext context) {
		String linkedActionID = def.getProperties().getLinkedRetrieveTaskActionDefinitionID();
		BPMActionUtils.createMessageContextID(context, def);

		if (StringUtils.isBlank(linkedActionID)) {
			throw new IllegalArgumentException("no linked retrieve task defined");
		}
		RetrieveTaskActionDefinition linkedAction = (RetrieveTaskActionDefinition) def.getContainingTest().getActionDefinitionFromID(linkedActionID);
		if (linkedAction == null) {
			throw new IllegalArgumentException("linked retrieve task was not found");
		}

		MessageFieldNode taskData = def.getProperties().getTaskData();
		MessageCompilationUtils.MessageCompilationResults taskDataCompileResult = MessageCompilationUtils.compileMessage(taskData);
		AMXBPMProcessWorkItemAction pwia = new AMXBPMProcessWorkItemAction(
				def, linkedAction, 
				def.getProperties().getLockOption(), 
				taskData, 
				getDisplayDescription(),
				taskDataCompileResult, // precompiled
				m_properties);

		parent.addNode(pwia);

		if(BPMActionUtils.isDisableValidation(context)) {
			pwia.setValidateMessage(false);
		}

		return true;
	}

	@Override
	public boolean isProcedureSupported() {
		return true;
	}

	@Override
	public boolean isQueueSupported() {
		return false;
	}

	@Override
	public boolean isModelFromBoundEnv() {
		return true;
	}

}
