/** Stand-in for the host tool's core: its task queue, which runs tasks (such as callbacks to transport listeners) one after another on a worker thread. */
package com.talnoro.a3.a3core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class A3Core {

	private static final RunnableTaskQueue s_taskQueue = new RunnableTaskQueue();

	private A3Core() {
	}

	public static RunnableTaskQueue getRunnableTaskQueue() {
		return s_taskQueue;
	}

	/** Tasks run in the order they are added; one that fails is logged. */
	public static final class RunnableTaskQueue {

		private final ExecutorService m_executor = Executors.newSingleThreadExecutor(r -> {
			Thread thread = new Thread(r, "A3Core task queue");
			thread.setDaemon(true);
			return thread;
		});

		public void addTask(Runnable task) {
			m_executor.execute(() -> {
				try {
					task.run();
				} catch (RuntimeException e) {
					Logger.getLogger(A3Core.class.getName()).log(Level.WARNING, "Task failed", e);
				}
			});
		}
	}
}
