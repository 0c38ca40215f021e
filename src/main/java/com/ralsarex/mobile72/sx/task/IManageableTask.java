package com.ralsarex.mobile72.sx.task;

/**
 * put this task to a RequestManager, which can control the task
 */
public interface IManageableTask {

    /**
     * The RequestManager given here is the one that later controls the task through stop.
     */
    public void setRequestManager(RequestManager manager);

    public boolean stop(boolean mayInterruptIfRunning);

}
