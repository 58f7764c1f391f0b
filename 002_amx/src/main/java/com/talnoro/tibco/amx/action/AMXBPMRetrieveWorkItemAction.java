/*
 * Retrieves one work item for a procedure step from the BPM server, optionally claims and opens
 * it, and puts its id and a work item message into context variables. execute calls X_getWorkItem,
 * which starts a timer when retry is on and then polls in a do-while loop. After an empty poll the
 * thread waits on a CountDownLatch that the periodic RefreshTask or the one-shot timeout task
 * releases. Once the timeout task has set m_isTimeOut, the next empty poll throws and the run
 * fails. In filter-loop mode (setFilterEnabled) the timer survives between execute calls;
 * otherwise each exit path cancels it, and cancel interrupts the executing thread.
 */
package com.talnoro.tibco.amx.action;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.ghTester.bpm.model.BPMIdentityType;
import com.talnoro.ghTester.engine.Action;
import com.talnoro.ghTester.engine.ActionEvent;
import com.talnoro.ghTester.engine.ActionEventType;
import com.talnoro.ghTester.engine.ActionListener;
import com.talnoro.ghTester.engine.Context;
import com.talnoro.ghTester.engine.Node;
import com.talnoro.ghTester.engine.TaskControl;
import com.talnoro.ghTester.runtime.ConsoleEventFactory;
import com.talnoro.ghTester.runtime.TestContext;
import com.talnoro.ghTester.runtime.TestTask;
import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.runtime.actions.FilterLoopAction;
import com.talnoro.ghTester.runtime.logging.DefaultLogNode;
import com.talnoro.ghTester.runtime.logging.LogNode;
import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.services.AMXAPIServices;
import com.talnoro.tibco.amx.services.AMXAPIUtils;
import com.talnoro.utils.GHException;
import com.tibco.n2.brm.api.WorkItem;
import com.tibco.n2.brm.api.WorkItemBody;
import com.tibco.n2.brm.api.WorkItemState;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.runtime.OperationCanceledException;

public class AMXBPMRetrieveWorkItemAction extends AMXAction implements FilterLoopAction.FilterLoopControlledAction, ActionListener {

	private final String m_filterExpression;
	private Context m_context;
	private final String m_workItemVar;
	private final String m_msgVar;
	private final String m_procedure;
	private final String m_step;
	private final String m_stepDescription;
	private final boolean m_retainLock;
	private final boolean m_retry;
	/**
	 * Thread running execute, recorded so cancel can interrupt it out of a latch wait.
	 */
	private Thread m_currentThread;
	private boolean m_wasCancelled;
	private TaskControl m_cancelledTaskControl;
	private TestContext m_testContext;
	private DefaultLogNode m_logNode = null;
	private final List<DefaultLogNode> m_pollingLogNodes;

	private boolean m_filterEnabled = false;

	/**
	 * Timer tasks are written and read by both the timer thread and the executing thread, hence
	 * volatile.
	 */
	private volatile TimerTask m_refreshTask;

	private volatile TimerTask m_timeOutTask;
	private final String m_retryTimeout;
	private TestTask m_testTask;
	private final String m_retryInterval;
	/**
	 * A new latch with count 1 is made before each wait, because a CountDownLatch cannot be reset;
	 * a countdown from either timer task releases the waiting poll.
	 */
	private volatile CountDownLatch m_refreshCountDownLatch;
	private volatile boolean m_isTimeOut = false;
	private Timer m_listOperationTimer;
	private TaskControl m_taskControl;
	private String m_lastWorkItemTag;
	private final AMXAPIServices services;


	public AMXBPMRetrieveWorkItemAction(ActionDefinitionDescriptor descriptor,
			String identity, BPMIdentityType identityType,
			String procedureName, String stepName, String stepDes,
			String filterExpression,
			boolean retainLock, boolean retry,
			String retryInterval, String retryTimeout,
			String msgVar, String workItemVar,
			AMXBPMServerProperties properties) {

		super(descriptor, identity, identityType, properties);

		m_filterExpression = filterExpression;
		m_msgVar = msgVar;
		m_workItemVar = workItemVar;
		m_procedure = procedureName;
		m_step = stepName;
		m_retainLock = retainLock;
		m_retryInterval = retryInterval;
		m_retryTimeout = retryTimeout;
		m_retry = retry;
		m_stepDescription = stepDes;


		m_pollingLogNodes = new ArrayList<DefaultLogNode>();

		this.services = new AMXAPIServices(properties);

	}

	/**
	 * Initialise the timer and its tasks for the list operation
	 */
	private void X_initialiseTimersAndTasks(final TestTask task) {

		// Without retry no timer is created, so the retrieval makes exactly one attempt.
		if (m_retry){

			if (m_listOperationTimer == null) {
				// A non-daemon timer thread stays alive until cancelled, which is why the exit
				// paths call X_cancellListOperationTimer or X_doHouseKeeping.
				m_listOperationTimer = new Timer("list-operation-timer", false);
			}

			X_setupRefreshTask();

			X_setupTimeOutTask(task);
		}
	}

	private void X_setupTimeOutTask(final TestTask task) {

		// A timeout already scheduled in filter-loop mode is kept, so the limit spans all loop
		// iterations instead of restarting on each call.
		if (m_timeOutTask == null && m_listOperationTimer != null) {

			// Milliseconds, as Timer.schedule expects; "30000" fires once after 30 s. A
			// non-numeric value throws NumberFormatException, which X_getWorkItem wraps.
			long timeout = Long.parseLong(m_retryTimeout);


			m_timeOutTask = new TimerTask() {

				@Override
				public void run() {

					// The flag is set before the latch is released, so the woken loop sees the
					// timeout on its next poll.
					m_isTimeOut = true;
					X_cancelRefreshTask();
					// wake up a poll that is waiting for the next interval
					CountDownLatch latch = m_refreshCountDownLatch;
					if (latch != null) {
						latch.countDown();
					}
					logAtDebugLevel("time out");
					task.setIterationStatus(2);
					m_taskControl = task.getFailAction();
				}

			};

			m_listOperationTimer.schedule(m_timeOutTask, timeout);
		}
	}

	@Override
	public void actionStatus(ActionEvent e) {

		// Completion of the surrounding action stops the timer thread and drops both tasks.
		if (e.getEventType() == ActionEventType.ACTION_COMPLETE) {

			X_cancellListOperationTimer();
		}

		if (TaskControl.BREAK.equals(e.getResult())) {
		}
	}


	private synchronized void X_cancelRefreshTask() {

		if (m_refreshTask != null) {

			m_refreshTask.cancel();
		}
	}

	@Override
	public void cancel(TaskControl tc) {

		// The flag is set before the interrupt, so after the interrupted wait at most one more
		// poll runs before the loop ends.
		m_wasCancelled = true;
		m_cancelledTaskControl = tc;
		if (m_currentThread != null) {

			m_currentThread.interrupt();
		}

		X_cancelRefreshTask();
		X_cancellListOperationTimer();
	}


	@Override
	public void clearLogNode() {

		this.setLogNode(null);
		m_logNode = null;
		m_pollingLogNodes.clear();
	}


	@Override
	public TaskControl execute(final TestTask task, final Node<Action> subActions) {

		this.setTestTask(task);
		m_testTask = task;
		m_context = task.getContext();
		// Cleared first so a failed run leaves no message from an earlier run in the variable.
		m_context.setVariableValue(m_msgVar, null);
		m_currentThread = Thread.currentThread();
		m_testContext = (TestContext) task.getContext();
		// Default result; the error and cancel paths below overwrite it.
		m_taskControl = TaskControl.NEXT_ACTION;
		m_wasCancelled = false;


		if (task.isLogging()) {

			X_setupLogNode();
			setMessage(null);
		}

		fireActionStarted();

		try {

			task.fireTimingPointHit(this, 0, 1);


			A3Message workItemMessage = X_getWorkItem(task);
			// A null message means every allowed poll found nothing; this is reported to the
			// console and the task's fail action is returned.
			if (workItemMessage != null) {

				task.fireTimingPointHit(this, 1, 1);
			} else {

				task.fireTimingPointHit(this, 1, 2);
				((TestContext) task.getContext())
						.getConsoleWriter()
						.writeToConsole(
								ConsoleEventFactory.error("No matching work items found", this,
										task));

				task.setIterationStatus(2);
				m_taskControl = task.getFailAction();
				m_isTimeOut = false;

			}
		} catch (final OperationCanceledException e) {

			task.fireTimingPointHit(this, 1, 4);
			// Cancellation yields the task control passed to cancel rather than the fail action.
			m_taskControl = m_cancelledTaskControl;

		} catch (final Exception ex) {

			task.fireTimingPointHit(this, 1, 2);

			((TestContext) task.getContext())
					.getConsoleWriter()
					.writeToConsole(
							ConsoleEventFactory.error(ex.getMessage(), this,
									task));

			task.setIterationStatus(2);
			m_taskControl = task.getFailAction();
			m_isTimeOut = false;


		}

		return m_taskControl;
	}

	public TaskControl getCancelledTaskControl() {

		return m_cancelledTaskControl;
	}

	@Override
	public LogNode getLogNode() {

		// In filter-loop mode this returns null; the node is then reached through
		// getLogNodeForCurrentLoop.
		if (!m_filterEnabled) {
			X_setLogNode();
			return m_logNode;
		} else {
			return null;

		}
	}

	public DefaultLogNode getLogNodeForCurrentLoop() {

		X_setLogNode();
		return m_logNode;
	}

	@Override
	protected DefaultLogNode getNewLogNode() {

		return new DefaultLogNode(getDescriptor(), null);
	}

	@Override
	public boolean hasCancel() {

		// Only polling runs can be cancelled.
		return m_retry;
	}

	public void setFilterEnabled(boolean status) {

		this.m_filterEnabled = status;
	}

	@Override
	public boolean wasCancelled() {

		return m_wasCancelled;
	}


	private A3Message X_getA3MessageForNextWorkitemInTheList() throws Exception{

		A3Message inCommingMessage = null;

		// The process id is the variable that the start-case action writes under
		// makeProcessVariableName(procedure).
		String processId = this.getProcessIdFromFilter();
		String entityId = getEntityId();

		WorkItem workItem = getServices().getTaskInstance(m_step, m_stepDescription, processId, entityId);


		if (workItem != null) {

			inCommingMessage = new A3Message(AMXAPIUtils.createWorkItemHeadersMessage(workItem), null);
			inCommingMessage.setName(workItem.getHeader().getName());
			inCommingMessage.setMetaType("Work Item");

			// Both variables are set before any allocation, so they stay set even if allocating or
			// opening throws.
			m_context.setVariableValue(m_workItemVar, workItem.getId().getId());
			m_context.setVariableValue(m_msgVar, inCommingMessage);

			setMessage(inCommingMessage);


			// OFFERED items are allocated and then opened, ALLOCATED items are only opened, and
			// any other state leaves the body unopened.
			if (m_retainLock) {

				if (WorkItemState.OFFERED.equals(workItem.getState())) {

					services.allocateWorkItem(workItem.getId().getId(), entityId);
					WorkItemBody openedWorkItem = services.openWorkItem(workItem.getId().getId(), entityId);
					inCommingMessage.setBody(AMXAPIUtils.createWorkItemBodyMessage(openedWorkItem));
				} else if (WorkItemState.ALLOCATED.equals(workItem.getState())) {

					WorkItemBody body = services.openWorkItem(workItem.getId().getId(), entityId);
					inCommingMessage.setBody(AMXAPIUtils.createWorkItemBodyMessage(body));
				}
			}

			// Field values of the item's application instance are merged into whatever body the
			// message has at this point.
			inCommingMessage.setBody(AMXAPIUtils.addFieldsToMessage(inCommingMessage.getBody(), getServices().getFieldValues(workItem.getHeader().getItemContext().getAppInstance())));


		} else if (m_isTimeOut) {

			throw new GHException("Finished processing items found in the work queue. No Work Items matched the filter criteria");
		}


		return inCommingMessage;


	}

	private String getProcessIdFromFilter() {

		// The cast selects String.valueOf(Object), so a missing variable yields the text "null"
		// instead of a NullPointerException from the char[] overload.
		return String.valueOf((Object) m_context.getVariableValue(AMXAPIUtils.makeProcessVariableName(m_procedure)));
	}



	 /**
     *  Retrieve a matching Work Item, polling the server while retry is enabled
     */
    private A3Message X_getWorkItem(TestTask task) throws Exception {

    	A3Message messageToBeReturned = null;
        try {

        	// Timers start before the first poll, so the timeout counts from the first attempt.
        	X_initialiseTimersAndTasks(task);

        	messageToBeReturned =  X_handleWorkItemRetrieval(task);

        } catch (final Exception e) {
        	// Every failure, including parse errors and the timeout, reaches execute as a
        	// GHException with this prefix.
        	throw new GHException("Failed to execute Retrieve Work Item : " + e.getMessage());
        } finally {

        	// The timer is left running while a filter loop drives repeated calls. Once the
        	// timeout has fired, the timer and its tasks are cleared.
        	if (m_isTimeOut) {
        		X_doHouseKeeping();
        	} else if (!m_filterEnabled) {
        		X_cancellListOperationTimer();
        	}
        }

        return messageToBeReturned;
    }

	private void X_cancellListOperationTimer() {

		if (m_listOperationTimer != null) {

			m_listOperationTimer.cancel();
		}
		// Cleared so the next X_initialiseTimersAndTasks builds a fresh Timer, since a cancelled
		// java.util.Timer rejects new tasks.
		m_listOperationTimer = null;
		m_refreshTask = null;
		m_timeOutTask = null;
	}


	private A3Message X_handleWorkItemRetrieval(TestTask task)
			throws Exception {

		A3Message messageToBeReturned = null;

		// Do-while guarantees at least one poll.
		do {

			messageToBeReturned = X_getA3MessageForNextWorkitemInTheList();

		} while (X_handleLoopCondition(messageToBeReturned));

		return messageToBeReturned;
	}


	private void X_setLogNode() {



		m_logNode = (DefaultLogNode) super.getLogNode();

		if (m_logNode == null) {

			m_logNode = getNewLogNode();

		}

		// Only parentless polling nodes are appended, so repeated calls attach each node once.
		for (final DefaultLogNode m : m_pollingLogNodes) {

			if (m.getParent() == null) {

				m_logNode.appendChild(m);
			}
		}





	}

	private void X_setupLogNode() {

		m_logNode = getNewLogNode();
		this.setLogNode(m_logNode);

		m_logNode.createNode("iprocessProcedure", m_procedure);
		m_logNode.createNode("iprocessStep", m_step);
		m_logNode.createNode("iprocessInitialStepShortDescription", m_stepDescription);

		m_logNode.createNode("iprocessServerSideWorkItemFilterExpressions", m_filterExpression);
		m_logNode.createNode("iprocessRetainLock", new Boolean(m_retainLock).toString());

		if (m_retry) {

    		m_logNode.createNode("iprocessRetryTimeOut", m_retryTimeout);
    		m_logNode.createNode("iprocessRetryInterval", m_retryInterval);

		}
	}

	private boolean X_handleLoopCondition(A3Message message) {

		// A timeout ends the loop even when a message was found.
		if (m_isTimeOut) {

			X_doHouseKeeping();
			return false;
		}

		if (message != null) {

			// In filter-loop mode a found item leaves the timers running for the next call.
			if (!m_filterEnabled) {

				X_doHouseKeeping();

			}
			return false;

		} else {

			if (m_retry && !wasCancelled()) {

				try {

					m_refreshCountDownLatch = new CountDownLatch(1);
					logAtDebugLevel("IBM Rational Integration Tester is going to wait until next interval point before polling to the server");
					m_refreshCountDownLatch.await();

				} catch (final InterruptedException e) {

				}

				return true;

			} else {

				return false;
			}
		}
	}

	private void X_doHouseKeeping() {
		X_cancelRefreshTask();
		X_cancellListOperationTimer();
		m_listOperationTimer = null;
		m_refreshTask = null;
		m_timeOutTask = null;
		// Resetting the flag lets the next execute start without a stale timeout.
		m_isTimeOut = false;
	}

	/**
	 * setup refresh task (to be periodic update)
	 */
	private void X_setupRefreshTask() {

		// The first run comes at delay 0, usually before any latch exists; after that it repeats
		// every retryInterval ms, so with "5000" a waiting poll resumes within 5 s.
		if (m_refreshTask == null && m_listOperationTimer != null) {

			m_refreshTask = new RefreshTask();
			long retryInterval = Long.parseLong(m_retryInterval);
			m_listOperationTimer.schedule(m_refreshTask, 0L, retryInterval);
		}

	}



	private class RefreshTask extends TimerTask {

		@Override
		public void run() {

			// Null before the first wait; counting down a latch already at zero has no effect.
			if (m_refreshCountDownLatch != null) {
				m_refreshCountDownLatch.countDown();
			}
		}

	}

}
