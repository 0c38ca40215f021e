/*
 * Keeps a lock-guarded list of running tasks. Tasks join through manageTask and leave through
 * removeTask, or when they are stopped by class.
 */
package com.ralsarex.mobile72.sx.task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理运行中的任务，任务结束后自行移出
 */
public class RequestManager {

	private final List<IManageableTask> mTasks = new ArrayList<IManageableTask>();

	public void manageTask(IManageableTask task) {
		synchronized (mTasks) {
			mTasks.add(task);
		}
		// Links the task back to the manager after adding it, so the task can remove itself when
		// done.
		task.setRequestManager(this);
	}

	/** 任务结束时调用 */
	public void removeTask(IManageableTask task) {
		synchronized (mTasks) {
			mTasks.remove(task);
		}
	}

	/** 停止该类（含子类）的所有任务 */
	public <T extends IManageableTask> void stopTask(Class<T> clss) {
		// Matching tasks are taken out under the lock and stopped after the lock is released, so
		// the lock is not held while tasks cancel.
		for (IManageableTask task : remove(clss)) {
			task.stop(true);
		}
	}

	public void stopAll() {
		// IManageableTask.class matches every task.
		stopTask(IManageableTask.class);
	}

	public <T extends IManageableTask> boolean contains(Class<T> clss) {
		synchronized (mTasks) {
			for (IManageableTask task : mTasks) {
				if (clss.isInstance(task)) {
					return true;
				}
			}
		}
		return false;
	}

	private List<IManageableTask> remove(Class<?> clss) {
		List<IManageableTask> removed = new ArrayList<IManageableTask>();
		synchronized (mTasks) {
			for (Iterator<IManageableTask> it = mTasks.iterator(); it.hasNext();) {
				IManageableTask task = it.next();
				if (clss.isInstance(task)) {
					it.remove();
					removed.add(task);
				}
			}
		}
		return removed;
	}
}
