/*
 * Exercises how RequestManager tracks tasks by class. The first test registers three counting
 * tasks, two of them subclasses of Task. It checks that stopTask(SubTask.class) stops only the
 * SubTask while Task is still found, and that stopAll then stops the rest and empties the manager.
 * The second test registers an AbstractAsyncRequestTask whose innerRun returns at once. It checks
 * that a synchronous run removes that task from the manager.
 */
package com.ralsarex.mobile72.sx.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	private static class Task implements IManageableTask {
		/**
		 * Counts stop calls, so the assertions can tell which tasks the manager stopped and how
		 * many times each was stopped.
		 */
		int stopped;

		@Override
		public void setRequestManager(RequestManager manager) {
		}

		@Override
		public boolean stop(boolean mayInterruptIfRunning) {
			stopped++;
			return true;
		}
	}

	private static class SubTask extends Task {
	}

	private static class OtherTask extends Task {
	}

	@Test
	public void stopTaskStopsThatClassAndItsSubclasses() {
		RequestManager manager = new RequestManager();
		Task task = new Task();
		SubTask sub = new SubTask();
		OtherTask other = new OtherTask();
		manager.manageTask(task);
		manager.manageTask(sub);
		manager.manageTask(other);

		manager.stopTask(SubTask.class);
		assertEquals(0, task.stopped);
		assertEquals(1, sub.stopped);
		assertFalse(manager.contains(SubTask.class));
		// The plain Task and the OtherTask are still registered, so a lookup by the Task class
		// succeeds.
		assertTrue(manager.contains(Task.class));

		manager.stopAll();
		assertEquals(1, task.stopped);
		assertEquals(1, other.stopped);
		assertFalse(manager.contains(Task.class));
	}

	@Test
	public void aFinishedTaskLeavesTheManager() {
		RequestManager manager = new RequestManager();
		AbstractAsyncRequestTask<String> task = new AbstractAsyncRequestTask<String>("http://x", false,
				AbstractAsyncRequestTask.RequestMethod.GET) {
			@Override
			protected String innerRun(Void[] params) {
				return "done";
			}

			@Override
			protected org.apache.http.client.methods.HttpGet getHttpGet() {
				return null;
			}

			@Override
			protected org.apache.http.client.methods.HttpPost getHttpPost() {
				return null;
			}

			@Override
			protected String handleResponse(JSONObject response) {
				return null;
			}
		};
		manager.manageTask(task);
		assertTrue(manager.contains(AbstractAsyncRequestTask.class));
		// syncExecute hands back innerRun's result, and the next assertion shows that the finished
		// task has already left the manager.
		assertEquals("done", task.syncExecute());
		assertFalse(manager.contains(AbstractAsyncRequestTask.class));
	}
}
