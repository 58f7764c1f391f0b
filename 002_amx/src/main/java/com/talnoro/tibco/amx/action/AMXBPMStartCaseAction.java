/*
 * Starts a BPM process instance (a case) from configured case data and stores the resulting
 * message in a context variable. execute calls X_startCase, which runs field actions over the case
 * data template; any fatal, warning or compile result stops the start, and each non-pass result
 * goes to the log and console. Otherwise X_doStartCase passes the top-level body fields as start
 * parameters and calls startProcess. It then looks up the process's most recently started instance
 * to build header fields and stores that instance's id under the process variable name that the
 * retrieve-work-item action reads. Failures are written to the console and make the iteration take
 * the task's fail action.
 */
package com.talnoro.tibco.amx.action;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.DefaultMessageField;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageCompilationUtils;
import com.talnoro.a3.a3utils.MessageFieldConversionUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.fieldactions.MessageProcessingUtils;
import com.talnoro.fieldactions.ActionResult;
import com.talnoro.fieldactions.ActionResultCollection;
import com.talnoro.fieldactions.ActionResultList;
import com.talnoro.fieldactions.ActionResults;
import com.talnoro.fieldactions.FieldActionCategory;
import com.talnoro.fieldactions.FieldActionProcessingContext;
import com.talnoro.ghTester.bpm.model.BPMIdentityType;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Context;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.engine.TaskControl;
import com.talnoro.ghTester.runtime.ConsoleEventFactory;
import com.talnoro.ghTester.runtime.TestContext;
import com.talnoro.ghTester.runtime.TestTask;
import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.runtime.logging.DefaultLogNode;
import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.services.AMXAPIServices;
import com.talnoro.tibco.amx.services.AMXAPIUtils;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHException;
import com.tibco.bx._2009.management.processmanagertype.ProcessInstance;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.xml.datatype.XMLGregorianCalendar;

public class AMXBPMStartCaseAction extends AMXAction {

	/**
	 * Template field tree; field actions are run on it afresh on each execute.
	 */
	private final MessageFieldNode m_caseData;
	private boolean m_validateMessage = false;
	private final String m_procedure;
	private final String m_initialStep;
	private final String m_stepShortDescription;
	private final String m_msgVar;
	private final String m_caseDescription;
	/**
	 * Passed to processFieldActions along with the template.
	 */
	private final MessageCompilationUtils.MessageCompilationResults m_caseDataPreCompileResults;
	private DefaultLogNode m_logNode;
	private final AMXAPIServices amxapiServices;
	private Context m_context;


	public AMXBPMStartCaseAction(final ActionDefinitionDescriptor descriptor,final String identity, final BPMIdentityType identityType,final String procedure, final String initialStep,
			final String stepShortDescription, final String caseDescription,final MessageFieldNode caseData, final String msgVar,
			final MessageCompilationUtils.MessageCompilationResults caseDataPreCompileResults, final AMXBPMServerProperties serverProperties) {

		super(descriptor,identity,identityType, serverProperties);

		m_msgVar = msgVar;
		m_caseData = caseData;
		m_procedure = procedure;
		m_initialStep = initialStep;
		m_stepShortDescription = stepShortDescription;
		m_caseDataPreCompileResults = caseDataPreCompileResults;
		m_caseDescription = caseDescription;

		this.amxapiServices = new AMXAPIServices(serverProperties);
	}

	@Override
	public TaskControl execute(final TestTask task,final Node<Action> subActions) {

		this.m_context = task.getContext();
		this.setTestTask(task);

		fireActionStarted();

		// Stays NEXT_ACTION unless X_startCase returns false or throws.
		TaskControl ret = TaskControl.NEXT_ACTION;

		try {

			if (task.isLogging()) {

				X_setupLogNode();
			}

			// False means field actions reported problems, which X_startCase has already written
			// to the console.
			if ( !X_startCase(task) ){

				task.setIterationStatus(2);
				ret = task.getFailAction();
			}

		} catch (final Exception ex) {

			final String msg = ex.getMessage();

			addLogAttribute("error", msg);

			((TestContext) task.getContext())
			.getConsoleWriter()
			.writeToConsole(
					ConsoleEventFactory.error(msg, this,
							task));

			task.setIterationStatus(2);
			ret = task.getFailAction();
		}

		return ret;

	}



	/**
	 * Sets whether the case data should be validated
	 * @param flag indicates whether the message should be validated
	 */
	public void setValidateMessage(final boolean flag) {

		m_validateMessage = flag;
	}


	/**
	 * Construct the header message for the case just started
	 *
	 * @param processName name of the process
	 * @return case headers as a message, or null if the case could not be found
	 * @throws GHException
	 */
	private Message X_constructHeaderPartOfMessageForCaseJustStarted(
			String processName) throws GHException {

		// Picks the latest instance of the process, not one returned by the start call.
		ProcessInstance processInstance = amxapiServices.getMostRecentlyStartedCase(processName);

		if (processInstance != null) {

			// Stored under makeProcessVariableName(processName), where the retrieve-work-item
			// action reads the process id.
			m_context.setVariableValue(AMXAPIUtils.makeProcessVariableName(processName), processInstance.getId());

		} else {

			logAtDebugLevel("Failed to retrieve full info on the case just started. Header (meta) data will be populated with maximum possible info");
			// Null leaves the caller's existing header in place.
			return null;
		}

		return createCaseHeadersMessage(processInstance);
	}

	public static Message createCaseHeadersMessage(final ProcessInstance processInstance){

		final Message root = new DefaultMessage();

		// Case Number, INSTANCE.ID and Case Reference all carry the instance id.
		DefaultMessageField procedureName = new DefaultMessageField("Procedure Name", processInstance.getProcessQName().getProcessName(), NativeTypes.STRING.getType());
		DefaultMessageField caseNumber = new DefaultMessageField("Case Number", processInstance.getId(),NativeTypes.STRING.getType());
		DefaultMessageField caseId = new DefaultMessageField("INSTANCE.ID", processInstance.getId(),NativeTypes.STRING.getType());
		DefaultMessageField caseReference = new DefaultMessageField("Case Reference", processInstance.getId(),NativeTypes.STRING.getType());
		DefaultMessageField startedBy = new DefaultMessageField("Started By", processInstance.getUserID(),NativeTypes.STRING.getType());


		// Exact text comparison with the state, rendered as "true" or "false"; any other state
		// gives false for both fields.
		DefaultMessageField caseStatusIsActive = new DefaultMessageField("Is Active",(new Boolean("ACTIVE".equals(processInstance.getState()))).toString(),NativeTypes.STRING.getType());
		DefaultMessageField caseStatusIsSuspended = new DefaultMessageField("Is Suspended",(new Boolean("SUSPENDED".equals(processInstance.getState()))).toString(),NativeTypes.STRING.getType());
		// Formatted with the JVM's default-locale date-time format, so the text varies with
		// locale.
		DefaultMessageField startedTime = new DefaultMessageField("Started Time",DateFormat.getDateTimeInstance().format(((XMLGregorianCalendar)processInstance.getStartTime().getValue()).toGregorianCalendar().getTime()),NativeTypes.STRING.getType());
		// An empty string when there is no completion time, as for a case still running.
		DefaultMessageField terminatedTime= new DefaultMessageField("Terminated Time",processInstance.getCompletionTime() == null ?"" : DateFormat.getDateTimeInstance().format(((XMLGregorianCalendar)processInstance.getCompletionTime().getValue()).toGregorianCalendar().getTime()),NativeTypes.STRING.getType());

		// The order of the add calls sets the field order in the header.
		root.add(procedureName);
		root.add(caseNumber);
		root.add(caseReference);
		root.add(caseId);

		root.add(caseStatusIsActive);
		root.add(caseStatusIsSuspended);
		root.add(startedBy);

		root.add(startedTime);
		root.add(terminatedTime);

		return root;

	}



	private ActionResultCollection X_createActionResultSet() {

		final ActionResultCollection resultSet =
				new ActionResultList(new ActionResultCollection.ResultLevel[] {

				});

		// An empty level array is given to the constructor and the FATAL, WARNING and PASS flags
		// are then turned on one by one.
		resultSet.setStatusFlag(ActionResultCollection.ResultLevel.FATAL,true);
		resultSet.setStatusFlag(ActionResultCollection.ResultLevel.WARNING,true);
		resultSet.setStatusFlag(ActionResultCollection.ResultLevel.PASS,true);

		return resultSet;
	}

	private FieldActionProcessingContext X_createMessageContext(final TestTask task) {

		final FieldActionProcessingContext ret = task.createFieldActionProcessingContext(this);

		// Values and stores always run; validation runs only after setValidateMessage(true).
		ret.setActionFlag(FieldActionCategory.VALUE,true);
		ret.setActionFlag(FieldActionCategory.STORE,true);
		ret.setActionFlag(FieldActionCategory.VALIDATE,m_validateMessage);

		return ret;
	}


	private void X_doStartCase(final TestTask task, final A3Message caseData) throws Exception {

		try{


			// Each top-level body field maps name to its raw value; a body with field "amount" =
			// 100 gives {"amount": 100}, and nested fields are not flattened.
			final Map<String, Object> parameters = new HashMap<String, Object>();
			final Message message = caseData.getBody();

			for(String fieldName : message.getFieldNames()){
				parameters.put(fieldName, message.getChild(fieldName).getValue());
			}

			// Marks the start of the timed part, which covers both the start call and the header
			// lookup.
			task.fireTimingPointHit(this, 0, 1);

			amxapiServices.startProcess(m_procedure, parameters);

			Message headerRoot = X_constructHeaderPartOfMessageForCaseJustStarted(m_procedure);

			if (headerRoot != null) {

				caseData.setHeader(headerRoot);
			}

			((TestContext) task.getContext()).setVariableValue(m_msgVar, caseData);
			task.fireTimingPointHit(this, 1, 1);

		} catch (final Exception ex) {

			task.fireTimingPointHit(this, 1, 2);
			// Printed here and then rethrown so X_startCase and execute report it too.
			ex.printStackTrace();
			throw ex;
		}
	}

	private void X_setupLogNode() {

		this.m_logNode = this.getNewLogNode();
		this.setLogNode(this.m_logNode);

		this.m_logNode.createNode("iprocessProcedure", this.m_procedure);
		this.m_logNode.createNode("iprocessInitialStep", this.m_initialStep);
		this.m_logNode.createNode("iprocessInitialStepShortDescription", this.m_stepShortDescription);
	}


	private boolean X_startCase(final TestTask task) throws Exception {

		boolean result = false;

		final FieldActionProcessingContext msgContext = this.X_createMessageContext(task);
		final ActionResultCollection resultSet = this.X_createActionResultSet();

		// Resolves values and stores on the template with the test context's formatter session,
		// recording each outcome in resultSet.
		final MessageFieldNode caseData =
				MessageProcessingUtils.processFieldActions(
						this.m_caseData,
						msgContext,
						((TestContext) task.getContext()).getNodeFormatterSession(),
						resultSet,
						this.m_caseDataPreCompileResults);

		// A count above zero for any of these three levels blocks the start.
		if ((resultSet.getStatusCount(ActionResultCollection.ResultLevel.FATAL) <= 0) &&
				(resultSet.getStatusCount(ActionResultCollection.ResultLevel.WARNING) <= 0) &&
				(resultSet.getStatusCount(ActionResultCollection.ResultLevel.COMPILE) <= 0)) {

			try {

				// The processed node becomes the body of an A3Message whose header starts as an
				// empty DefaultMessage.
				MessageField caseDataField = MessageFieldConversionUtils.createMessageField(caseData);
				A3Message message = new A3Message(new DefaultMessage(),(Message)caseDataField.getValue());
				// Name and meta type are copied from the template only when set there.
				if (this.m_caseData.getName() != null) {

					message.setName(this.m_caseData.getName());
				}

				if (this.m_caseData.getMetaType() != null) {

					message.setMetaType(this.m_caseData.getMetaType());
				}

				// Registered with the action before the start call, so it is set even if the start
				// fails.
				this.setMessage(message);
				message.clearCompilerResult();
				this.X_doStartCase(task, message);

				result = true;

			} catch (final Exception ex) {

				final String msg = ex.getMessage();

				this.addLogAttribute("error", msg);

				((TestContext) task.getContext())
				.getConsoleWriter()
				.writeToConsole(
						ConsoleEventFactory.error(msg, this,
								task));
				result = false;
				// After console reporting the exception is rethrown, so execute also fails the
				// iteration.
				throw ex;

			}

		} else {

			// Each result other than PASS is added as a validation log node and written to the
			// console.
			for (final ActionResult actionResult: resultSet.asCollection()) {

				if (actionResult.getStatus() != ActionResultCollection.ResultLevel.PASS) {

					final String msg = ActionResults.getConsoleMessage(actionResult);

					this.addChildTextLogNode("validationMessage", msg);

					((TestContext) task.getContext())
					.getConsoleWriter()
					.writeToConsole(
							ConsoleEventFactory.error(
									msg, this,
									task));
				}
			}

			this.addLogAttribute("error", "Case data was invalid");

		}

		return result;
	}


}
