/*
 * Test action that changes one BPM work item. It reads the work item id from a test variable and
 * builds a message from the configured field tree by running its field actions. It then saves or
 * completes the work item through the inherited services. The identity and identity type come from
 * the linked retrieve-task action's properties at construction. execute runs these steps in order:
 * bind the task, optionally set up logging, build the message, fetch the work item for the
 * resolved entity id, update it. Any exception along the way marks the iteration failed and
 * returns the task's fail action.
 */
package com.talnoro.tibco.amx.action;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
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
import com.talnoro.ghTester.bpm.action.ModifyTaskConsoleEvent;
import com.talnoro.ghTester.bpm.action.RetrieveTaskActionDefinition;
import com.talnoro.ghTester.bpm.action.RetrieveTaskProperties;
import com.talnoro.ghTester.bpm.model.BPMIdentityType;
import com.talnoro.ghTester.bpm.model.BPMTaskLockOption;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Context;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.engine.TaskControl;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.runtime.ConsoleEventFactory;
import com.talnoro.ghTester.runtime.TestActionConsoleEvent;
import com.talnoro.ghTester.runtime.TestContext;
import com.talnoro.ghTester.runtime.TestTask;
import com.talnoro.ghTester.runtime.TestTasks;
import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.runtime.logging.DefaultLogNode;
import com.talnoro.ghTester.system.console.ConsoleEventType;
import com.talnoro.lang.Function;
import com.talnoro.lang.Functions;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.model.FieldValue;
import com.talnoro.tibco.amx.services.AMXAPIUtils;
import com.tibco.n2.brm.api.WorkItem;

import java.util.Date;
import java.util.Map;

public class AMXBPMProcessWorkItemAction extends AMXAction {

	private Context m_context;
	private final String m_workItemVar;
	private final BPMTaskLockOption m_changeOption;
	private final MessageFieldNode m_workItemData;
	private boolean m_validateMessage = true;
	private DefaultLogNode m_logNode;
	/**
	 * Supplies identity, identity type, action name and queue through its RetrieveTaskProperties.
	 */
	private final RetrieveTaskActionDefinition m_linkedAction;
	private final MessageCompilationUtils.MessageCompilationResults m_workItemDataPreCompileResults;

	public AMXBPMProcessWorkItemAction(ActionDefinitionDescriptor definitionDescriptor,
			RetrieveTaskActionDefinition linkedAction, BPMTaskLockOption changeOption,  MessageFieldNode workItemData, String workItemVar, MessageCompilationUtils.MessageCompilationResults workItemDataPreCompileResults, final AMXBPMServerProperties serverProperties) {
		// A null identity and type go to the superclass because the linked action is not yet
		// assigned here.
		super(definitionDescriptor, null, null, serverProperties);
		m_linkedAction = linkedAction;
		// Must follow the assignment of m_linkedAction, because linkedIdentity reads it; without a
		// linked action or properties the identity becomes "".
		setIdentity(linkedIdentity());
		setIdentityType(linkedIdentityType());
		m_workItemData = workItemData;
		m_workItemVar = workItemVar;
		m_changeOption = changeOption;
		m_workItemDataPreCompileResults = workItemDataPreCompileResults;
	}
	
	@Override
	public TaskControl execute(TestTask task, Node<Action> subActions) {
		setTestTask(task);
		TaskControl ret = TaskControl.NEXT_ACTION;
		// The log node is only built when logging is on. setMessage(null) clears any message left
		// from an earlier run before a new one is built.
		if (task.isLogging()) {
			setupLogNode();
			setMessage(null);
		}
		m_context = task.getContext();
		// An unset variable yields null. It is unboxed only when passed to changeWorkItem inside
		// the try, so it ends as a failed iteration.
		Long mailId = (Long) m_context.getVariableValue(m_workItemVar);
		
		fireActionStarted();
		try {
			// Timing points record 0,1 at the start, then 1,1 on success or 1,2 on failure.
			task.fireTimingPointHit(this, 0, 1);
			A3Message message = buildMessage(task);
			changeWorkItem(mailId, message, task);
			task.fireTimingPointHit(this, 1, 1);
			writeToConsole(task, ConsoleEventType.INFORMATION, "- Task modified", message, ((TestContext) task.getContext()).getTagDataStore());
		} catch (final Exception ex) {
			task.fireTimingPointHit(this, 1, 2);
			writeErrorToConsole(task, ex.getMessage());
			addLogAttribute("error", ex.getMessage());
			// Sets the iteration status and returns the task's configured fail action in place of
			// NEXT_ACTION.
			task.setIterationStatus(2);
			ret = task.getFailAction();
		}
		return ret;
	}
	
	private void writeToConsole(TestTask task, ConsoleEventType errorLevel, String text, A3Message message, TagDataStore tags) {
		// The console event takes project-keyed functions, so the message and tag store are
		// wrapped as constants that return the same object for any project.
		Function<Project, A3Message> constantMessage = Functions.constant(message);
		Function<Project, TagDataStore> constantTagStore = Functions.constant(tags);
		((TestContext) task.getContext()).getConsoleWriter().writeToConsole(new ModifyTaskConsoleEvent(
				TestActionConsoleEvent.PREFIX_RENDERER, new Date(), errorLevel, text, getDescriptor(),
				task.getApplicationItem().getID(), constantMessage, constantTagStore, TestTasks.createResultContext(
						task)));
	}
	
	private void writeErrorToConsole(TestTask task, String message) {
		((TestContext) task.getContext()).getConsoleWriter().writeToConsole(ConsoleEventFactory.error(message, this, task));
	}
	
	@Override
	protected DefaultLogNode getNewLogNode() {
		return new DefaultLogNode(getDescriptor(), null);
	}
	
	public void setValidateMessage(boolean validateMessage) {
		m_validateMessage = validateMessage;
	}

	private void changeWorkItem(long mailId, A3Message message, TestTask task) throws Exception {
		// A null lookup result becomes an exception, which execute reports as a failure.
		WorkItem workItem = getServices().getTaskInstance(mailId, getEntityId());
		if (workItem != null) {
			updateWorkItem(workItem, message);
		}
		else {
			throw new Exception("Could not find associated task");
		}
	}
	
	private ActionResultCollection createActionResultSet() {
		ActionResultCollection resultSet = new ActionResultList();
		resultSet.setStatusFlag(ActionResultCollection.ResultLevel.FATAL, true);
		resultSet.setStatusFlag(ActionResultCollection.ResultLevel.WARNING, true);
		resultSet.setStatusFlag(ActionResultCollection.ResultLevel.PASS, true);
		return resultSet;
	}
	
	/**
	 * Generate a message context for use with processing field actions
	 * @param task
	 * @param validateOption
	 * @return the processing context
	 */
	private FieldActionProcessingContext createMessageContext(TestTask task, boolean validateOption) {
		// The VALIDATE flag follows m_validateMessage, as set through setValidateMessage; VALUE
		// and STORE actions are always enabled.
		FieldActionProcessingContext ret;
		ret = task.createFieldActionProcessingContext(this);
		ret.setActionFlag(FieldActionCategory.VALUE, true);
		ret.setActionFlag(FieldActionCategory.STORE, true);
		ret.setActionFlag(FieldActionCategory.VALIDATE, m_validateMessage);
		return ret;
	}
	
	private String linkedIdentity() {
		if (m_linkedAction != null && m_linkedAction.getProperties() != null) {
			return ((RetrieveTaskProperties) m_linkedAction.getProperties()).getIdentity();
		}
		return "";
	}
	
	private BPMIdentityType linkedIdentityType() {
		if (m_linkedAction != null && m_linkedAction.getProperties() != null) {
			return ((RetrieveTaskProperties) m_linkedAction.getProperties()).getIdentityType();
		}
		return null;
	}
	
	private String linkedActionName() {
		if (m_linkedAction != null && m_linkedAction.getProperties() != null) {
			return m_linkedAction.getActionName();
		}
		return "";
	}
		
	/**
	 * Generate a message based on the definition of m_workItemData and process any field actions for the message.
	 * 
	 * @param task
	 *            the test task for which the message is being constructed.
	 * @return the generated message
	 * @throws Exception
	 *             if generation of the message or field action processing fails
	 */
	private A3Message buildMessage(TestTask task) throws Exception {
		FieldActionProcessingContext msgContext = createMessageContext(task, false);
		ActionResultCollection resultSet = createActionResultSet();
		
		//Process field actions with in sub tree.
		MessageFieldNode caseData = MessageProcessingUtils.processFieldActions(m_workItemData, msgContext, ((TestContext) task.getContext()).getNodeFormatterSession(), resultSet, m_workItemDataPreCompileResults);
		// Any fatal, warning or compile result fails the whole build. Every non-PASS result is
		// first written to the log node and console, so all problems show rather than just the
		// first.
		if (resultSet.getStatusCount(ActionResultCollection.ResultLevel.FATAL) > 0 || resultSet.getStatusCount(ActionResultCollection.ResultLevel.WARNING) > 0 || resultSet.getStatusCount(ActionResultCollection.ResultLevel.COMPILE) > 0) {
			for (ActionResult actionResult : resultSet.asCollection()) {
				if (actionResult.getStatus() != ActionResultCollection.ResultLevel.PASS) {
					String msg = ActionResults.getConsoleMessage(actionResult);
					addChildTextLogNode("validationMessage", msg);
					((TestContext) task.getContext()).getConsoleWriter().writeToConsole(ConsoleEventFactory.error(msg,this, task));
				}
			}
			throw new Exception("Task data was invalid");
		}
		
		MessageField caseDataField = MessageFieldConversionUtils.createMessageField(caseData);

		//pass caseDataField as A3Message
		A3Message message = new A3Message(new DefaultMessage(), (Message)caseDataField.getValue());
		if (m_workItemData.getName() != null){
			message.setName(m_workItemData.getName());
		}
		if (m_workItemData.getMetaType() != null){
			message.setMetaType(m_workItemData.getMetaType());
		}
		// The built message is handed to the action before its compiler result is cleared, so the
		// framework sees the final message.
		setMessage(message);
		message.clearCompilerResult();

		return message;
	}
	
	private String queueName() {
		return ((RetrieveTaskProperties) m_linkedAction.getProperties()).getQueue();
	}
	
	private void setupLogNode() {
		m_logNode = getNewLogNode();
		setLogNode(m_logNode);
		// Records the linked action name and the change option in the log; m_changeOption must be
		// non-null here because name() is called on it.
		m_logNode.createNode("iprocessLinkedAction", linkedActionName());
		m_logNode.createNode("iprocessprocessworkitemchangeoption", m_changeOption.name());
	}
	
	/**
	 * Update the work item
	 * 
	 * @param workItem
	 *            instance of Work Item
	 * @param message
	 *            the message holding the work item data
	 * @throws Exception
	 *             if the modification fails
	 */
	private void updateWorkItem(WorkItem workItem, A3Message message) throws Exception {
		// The message body is flattened into field values; only the map's values reach the
		// services calls.
		Map<String, FieldValue> data = AMXAPIUtils.getFieldMap(message.getBody());

		try {
			//Keep saves the work item; any other option completes it.
			if (m_changeOption == BPMTaskLockOption.Keep){
				saveWorkItem(workItem, data);
			} else {
				completeWorkItem(workItem, data);
			}
		} catch (Exception vex) {
			// Logged only at debug level and then rethrown, so execute still writes the error and
			// fails the iteration.
			logAtDebugLevel("Failed to "+ m_changeOption.toString() +" the retrieved Task ");
			throw vex;
		}
	}

	private void completeWorkItem(WorkItem workItem, Map<String, FieldValue> data) {
		// Both save and complete pass the work item's inner id with the cached entity id.
		getServices().completeWorkItem(workItem.getId().getId(), getEntityId(), data.values());
	}
	
	private void saveWorkItem(WorkItem workItem, Map<String, FieldValue> data) {
		getServices().saveWorkItem(workItem.getId().getId(), getEntityId(), data.values());
	}
}
