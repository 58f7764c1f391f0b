/*
 * Tests the BPM actions of a test against an in-process BPM server. The server definition compiles
 * each action definition into engine actions, and X_run executes them against a TestTask whose
 * context resolves the project's tags. Start case creates a claim case from a message whose
 * CUSTOMER tag is resolved at run time. Retrieve looks in the work queue, or polls it, for a work
 * item and stores it in the context under "message." plus the definition id. Process keeps or
 * completes the item retrieved by the definition whose id it holds. setUp gives every test a
 * server definition from the fixture and a CUSTOMER tag value.
 */
package com.talnoro.tibco.amx.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.bpm.action.ProcessTaskActionDefinition;
import com.talnoro.ghTester.bpm.action.ProcessTaskProperties;
import com.talnoro.ghTester.bpm.action.RetrieveTaskActionDefinition;
import com.talnoro.ghTester.bpm.action.RetrieveTaskProperties;
import com.talnoro.ghTester.bpm.action.StartCaseActionDefinition;
import com.talnoro.ghTester.bpm.action.StartCaseProperties;
import com.talnoro.ghTester.bpm.core.BPMActionDefinition;
import com.talnoro.ghTester.bpm.model.BPMTaskLockOption;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.engine.TaskControl;
import com.talnoro.ghTester.gui.CompileContext;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.runtime.TestActionConsoleEvent;
import com.talnoro.ghTester.runtime.TestContext;
import com.talnoro.ghTester.runtime.TestTask;
import com.talnoro.ghTester.runtime.actions.FilterLoopAction;
import com.talnoro.ghTester.runtime.actions.TestDefinition;
import com.talnoro.ghTester.runtime.actions.ValidateAction;
import com.talnoro.tibco.amx.AMXBPMServerDefinition;
import com.talnoro.tibco.amx.BPMFixture;
import com.talnoro.tibco.amx.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.password.Password;

/**
 * The BPM actions of a test, compiled by the server resource and run against the BPM server
 * stand-in: start a claim case, retrieve its review work item and process it.
 */
public class AMXBPMActionsTest {

	/** A BPM action the AMX BPM runtime does not offer. */
	private static class SuspendCaseActionDefinition extends BPMActionDefinition<Object, SuspendCaseActionDefinition> {
		/**
		 * Built with null properties, and used only to check that compiling refuses it.
		 */
		SuspendCaseActionDefinition(TestDefinition test) {
			super(test, "Suspend case", null);
		}
	}

	/**
	 * Each test gets a new server, so the first case started in a test is case 1 and the first
	 * work item is item 1.
	 */
	@Rule
	public BPMFixture m_bpm = new BPMFixture();

	private final TestDefinition m_test = new TestDefinition();
	private final Project m_project = new Project("/projects/claims");
	private AMXBPMServerDefinition m_server;

	@Before
	public void setUp() {
		m_server = m_bpm.definition(m_project);
		// The start-case body refers to this tag, which is resolved when the action runs, not when
		// it compiles.
		m_project.getTagDataStore().setValue("CUSTOMER", "ACME");
	}

	/**
	 * Builds a message from name and value pairs, each a String field whose expression is the
	 * value text, so a value may hold a tag. The pairs must come in twos, or the loop reads past
	 * the end of the array.
	 */
	private static MessageFieldNode X_message(String name, String metaType, String... namesAndValues) {
		MessageFieldNode message = new MessageFieldNode(name, NativeTypes.MESSAGE.getInstance());
		message.setMetaType(metaType);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			MessageFieldNode field = new MessageFieldNode(namesAndValues[i], NativeTypes.STRING.getInstance());
			field.setMetaType("String");
			field.setExpression(namesAndValues[i + 1], NativeTypes.STRING.getInstance());
			message.addChild(field);
		}
		return message;
	}

	/**
	 * Collects fields by name in message order. A repeated name keeps its first position but takes
	 * the later value, as LinkedHashMap does.
	 */
	private static Map<String, Object> X_fields(Message message) {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (MessageField field : message) {
			fields.put(field.getName(), field.getValue());
		}
		return fields;
	}

	/**
	 * Each call makes a new task with a new context on the same tag data store, so variables
	 * stored by one task are not seen by another.
	 */
	private TestTask X_task() {
		return new TestTask(new TestContext(m_project.getTagDataStore()), new IApplicationItem() {
			@Override
			public String getID() {
				return "claims-test";
			}

			@Override
			public String getType() {
				return "test";
			}
		});
	}

	/**
	 * Fails the test unless the definition compiles without errors. Returns a root node whose
	 * children are the compiled actions in order.
	 */
	private Node<Action> X_compile(BPMActionDefinition<?, ?> definition) {
		Node<Action> actions = new Node<Action>(null);
		CompileContext context = new CompileContext(false);
		assertTrue(m_server.appendDefinitionActions(definition, actions, context));
		assertEquals(Collections.emptyList(), context.getCompileErrors());
		return actions;
	}

	/** Runs the actions in order, as the engine does, until one does not go on. */
	private static TaskControl X_run(Node<Action> actions, TestTask task) {
		for (Node<Action> action : actions.getChildren()) {
			TaskControl control = action.getValue().execute(task, action);
			// Any control other than NEXT_ACTION, such as STOP_TEST, is returned at once and the
			// remaining actions are skipped.
			if (control != TaskControl.NEXT_ACTION) {
				return control;
			}
		}
		return TaskControl.NEXT_ACTION;
	}

	private StartCaseActionDefinition X_startCase() {
		StartCaseProperties properties = new StartCaseProperties();
		properties.setIdentity(BPMFixture.USER);
		properties.setProcedure(BPMFixture.PROCESS);
		properties.setHeader(X_message("header", null));
		// The body's name matches the process and its meta type is Case, as ProcessDefinition
		// reports. The amount is sent as text.
		properties.setBody(X_message("ClaimProcess", "Case", "customer", "%%CUSTOMER%%", "amount", "1250.5"));
		return new StartCaseActionDefinition(m_test, "Start claim", properties);
	}

	/**
	 * The retry interval and timeout are passed as text. With retry false, a single look is taken
	 * at the queue.
	 */
	private RetrieveTaskActionDefinition X_retrieve(String step, String description, boolean retainLock, boolean retry, String timeout) {
		RetrieveTaskProperties properties = new RetrieveTaskProperties();
		properties.setIdentity(BPMFixture.USER);
		properties.setProcedure(BPMFixture.PROCESS);
		properties.setStep(step);
		properties.setStepShortDescription(description);
		properties.setRetainLock(retainLock);
		properties.setRetry(retry);
		properties.setRetryInterval("50");
		properties.setRetryTimeout(timeout);
		properties.setHeader(X_message("header", null));
		properties.setBody(X_message(step, "Work Item"));
		return new RetrieveTaskActionDefinition(m_test, "Retrieve " + step, properties);
	}

	private ProcessTaskActionDefinition X_process(RetrieveTaskActionDefinition retrieve, BPMTaskLockOption option, MessageFieldNode taskData) {
		ProcessTaskProperties properties = new ProcessTaskProperties();
		properties.setLinkedRetrieveTaskActionDefinitionID(retrieve.getID());
		properties.setLockOption(option);
		properties.setTaskData(taskData);
		// The definition's name starts with the lock option, e.g. "Complete review".
		return new ProcessTaskActionDefinition(m_test, option + " review", properties);
	}

	@Test
	public void compilesTheThreeBPMActionsAndRefusesAnyOther() {
		Node<Action> start = X_compile(X_startCase());
		assertTrue(start.getChildren().get(0).getValue() instanceof AMXBPMStartCaseAction);

		RetrieveTaskActionDefinition retrieveDefinition = X_retrieve("ReviewClaim", "Review the claim", true, false, "0");
		Node<Action> retrieve = new Node<Action>(null);
		CompileContext context = new CompileContext(false);
		assertTrue(m_server.appendDefinitionActions(retrieveDefinition, retrieve, context));
		// Compiling a retrieve declares the message variable for later actions and yields a filter
		// loop followed by a validation.
		assertTrue(context.isVarDefined("message." + retrieveDefinition.getID()));
		assertTrue(retrieve.getChildren().get(0).getValue() instanceof FilterLoopAction);
		assertTrue(retrieve.getChildren().get(1).getValue() instanceof ValidateAction);

		Node<Action> process = X_compile(X_process(retrieveDefinition, BPMTaskLockOption.Complete, X_message("ReviewClaim", null)));
		assertTrue(process.getChildren().get(0).getValue() instanceof AMXBPMProcessWorkItemAction);

		context = new CompileContext(false);
		// A BPM action the runtime does not know makes appendDefinitionActions return false, with
		// runtimeNotAvailable as the only compile error.
		assertFalse(m_server.appendDefinitionActions(new SuspendCaseActionDefinition(m_test), new Node<Action>(null), context));
		assertEquals(Arrays.asList(GHMessages.AMXBPMServerDefinition_runtimeNotAvailable), context.getCompileErrors());
	}

	@Test
	public void startsACaseAndStoresItsHeaderAndBody() {
		StartCaseActionDefinition definition = X_startCase();
		TestTask task = X_task();
		assertEquals(TaskControl.NEXT_ACTION, X_run(X_compile(definition), task));

		A3Message started = (A3Message) task.getContext().getVariableValue("message." + definition.getID());
		assertEquals("ClaimProcess", started.getName());
		assertEquals("Case", started.getMetaType());
		Map<String, Object> header = X_fields(started.getHeader());
		// The header fields arrive in this fixed order.
		assertEquals(Arrays.asList("Procedure Name", "Case Number", "Case Reference", "INSTANCE.ID", "Is Active", "Is Suspended", "Started By", "Started Time",
				"Terminated Time"), Arrays.asList(header.keySet().toArray()));
		assertEquals("ClaimProcess", header.get("Procedure Name"));
		assertEquals("1", header.get("Case Number"));
		assertEquals("true", header.get("Is Active"));
		assertEquals(BPMFixture.USER, header.get("Started By"));
		assertEquals("", header.get("Terminated Time"));
		// The CUSTOMER tag was resolved to ACME before the case was sent.
		assertEquals("{customer=ACME, amount=1250.5}", X_fields(started.getBody()).toString());
		// Starting also stores the case number under "process_id_" plus the process name.
		assertEquals("1", task.getContext().getVariableValue("process_id_ClaimProcess"));
	}

	@Test
	public void startsACaseWhoseDataHoldsMarkupCharacters() {
		m_project.getTagDataStore().setValue("CUSTOMER", "Smith & Sons <UK>");
		StartCaseActionDefinition definition = X_startCase();
		TestTask task = X_task();
		assertEquals(TaskControl.NEXT_ACTION, X_run(X_compile(definition), task));
		A3Message started = (A3Message) task.getContext().getVariableValue("message." + definition.getID());
		// The ampersand and angle brackets reach the case and come back unescaped.
		assertEquals("Smith & Sons <UK>", X_fields(started.getBody()).get("customer"));
	}

	@Test
	public void aWrongPasswordFailsTheStart() {
		Password wrong = new Password();
		wrong.setPassword("guess");
		m_server.getProperties().setPassword(wrong);
		TestTask task = X_task();
		assertEquals(TaskControl.STOP_TEST, X_run(X_compile(X_startCase()), task));
		// The failed start is recorded in the iteration status, and the last console line carries
		// the server's 401 Unauthorized reply.
		assertEquals(2, task.getIterationStatus());
		List<TestActionConsoleEvent> console = ((TestContext) task.getContext()).getConsoleWriter().getEvents();
		assertTrue(console.get(console.size() - 1).getText(), console.get(console.size() - 1).getText().contains("401 Unauthorized"));
	}

	@Test
	public void retrievesTheOfferedItemOnceTheCaseStartsThenSavesAndCompletesIt() throws Exception {
		// The case starts while the retrieve action is polling for the item.
		final Node<Action> start = X_compile(X_startCase());
		// After 300 ms the starter thread runs the start-case actions on its own task, while this
		// thread's retrieve is already polling.
		Thread starter = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					return;
				}
				X_run(start, X_task());
			}
		};
		starter.start();
		RetrieveTaskActionDefinition retrieve = X_retrieve("ReviewClaim", "Review the claim", true, true, "10000");
		TestTask task = X_task();
		long begin = System.currentTimeMillis();
		assertEquals(TaskControl.NEXT_ACTION, X_run(X_compile(retrieve), task));
		// The retrieve could only succeed after the case started, so at least the starter's delay
		// has passed.
		assertTrue(System.currentTimeMillis() - begin >= 300);
		starter.join();

		A3Message item = (A3Message) task.getContext().getVariableValue("message." + retrieve.getID());
		assertEquals("ReviewClaim", item.getName());
		assertEquals("Work Item", item.getMetaType());
		Map<String, Object> header = X_fields(item.getHeader());
		assertEquals("Review the claim", header.get("Step Description"));
		assertEquals("1", header.get("Case Number"));
		// The work item id comes back as a Long, not as text.
		assertEquals(1L, header.get("Work Item ID"));
		// The opened item's inputs, then the case's data fields.
		List<MessageField> body = Arrays.asList(item.getBody().toArray(new MessageField[0]));
		// Names repeat, so the body is compared as a list rather than collected into a map.
		assertEquals("[customer=ACME, amount=1250.5, amount=1250.5, customer=ACME]", body.toString());
		// The retrieve also stores the work item id in the context under the server's display
		// description.
		assertEquals(1L, task.getContext().getVariableValue(m_server.getDisplayDescription()));

		// Keep saves the amount on the opened item; completing with the customer alone takes both into the case.
		assertEquals(TaskControl.NEXT_ACTION, X_run(X_compile(X_process(retrieve, BPMTaskLockOption.Keep, X_message("ReviewClaim", null, "amount", "1300"))), task));
		List<TestActionConsoleEvent> console = ((TestContext) task.getContext()).getConsoleWriter().getEvents();
		// Keep leaves the item open, and the last console line reports the modification.
		assertEquals("- Task modified", console.get(console.size() - 1).getText());
		// Complete sends only the customer. The amount saved by Keep also reaches the case, as the
		// approval body below shows.
		assertEquals(TaskControl.NEXT_ACTION,
				X_run(X_compile(X_process(retrieve, BPMTaskLockOption.Complete, X_message("ReviewClaim", null, "customer", "ACME Ltd"))), task));

		// Without a retained lock or retry, a single look fetches the approval item.
		RetrieveTaskActionDefinition approve = X_retrieve("ApproveClaim", "Approve the claim", false, false, "0");
		assertEquals(TaskControl.NEXT_ACTION, X_run(X_compile(approve), task));
		A3Message approval = (A3Message) task.getContext().getVariableValue("message." + approve.getID());
		assertEquals("{amount=1300, customer=ACME Ltd}", X_fields(approval.getBody()).toString());
		// The approval item is reported as unopened because its retrieve did not retain the lock.
		assertEquals("true", X_fields(approval.getHeader()).get("Is Unopened"));
	}

	/**
	 * JUnit fails the test if it runs longer than 10000 ms.
	 */
	@Test(timeout = 10000)
	public void aWorkItemThatNeverComesFailsAfterTheTimeoutEachTimeItRuns() {
		TestTask task = X_task();
		assertEquals(TaskControl.NEXT_ACTION, X_run(X_compile(X_startCase()), task));
		RetrieveTaskActionDefinition approve = X_retrieve("ApproveClaim", "Approve the claim", true, true, "400");
		Node<Action> retrieve = X_compile(approve);
		// Running the same compiled actions twice fails both times. The second run also waits the
		// full timeout, so the compiled retrieve keeps nothing from its first run.
		assertEquals(TaskControl.STOP_TEST, X_run(retrieve, task));
		long begin = System.currentTimeMillis();
		assertEquals(TaskControl.STOP_TEST, X_run(retrieve, task));
		assertTrue(System.currentTimeMillis() - begin >= 400);
		// A failed retrieve stores no message in the context.
		assertEquals(null, task.getContext().getVariableValue("message." + approve.getID()));
		List<TestActionConsoleEvent> console = ((TestContext) task.getContext()).getConsoleWriter().getEvents();
		assertEquals("Failed to execute Retrieve Work Item : Finished processing items found in the work queue. No Work Items matched the filter criteria",
				console.get(console.size() - 1).getText());
	}
}
