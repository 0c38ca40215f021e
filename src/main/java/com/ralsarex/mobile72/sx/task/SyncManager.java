/*
 * Holds the task manager and application object, but startSync always returns false and both stop
 * methods have empty bodies.
 */
package com.ralsarex.mobile72.sx.task;

import com.ralsarex.mobile72.sx.Consts;
import com.ralsarex.mobile72.sx.SchoolApp;

public class SyncManager implements Consts.DATA_TYPE{
	
	private TaskManager mTaskManager;
	private SchoolApp mSchoolApp;
	
	public SyncManager(TaskManager taskManager){
		mTaskManager = taskManager;
		mSchoolApp = SchoolApp.getInstance();
	}
	
	public boolean startSync(){
		return false;
	}
	
	public void stopAutoSync(){
		
	}
	
	public void stopSync(){
		
	}

}
