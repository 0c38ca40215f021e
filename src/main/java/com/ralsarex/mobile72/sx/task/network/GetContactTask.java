/*
 * Sends the "getgroupinfo" command and parses the reply into a ListSmsContact. GetTeacherClassTask
 * sends the same command but reads the reply as a ListTeacherClass, so the two differ only in
 * which data class interprets the JSON.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.AccountManager;
import com.ralsarex.mobile72.sx.SchoolApp;
import com.ralsarex.mobile72.sx.data.ListSmsContact;
import com.ralsarex.mobile72.sx.datasource.DataSource;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;
import com.ralsarex.mobile72.sx.task.TaskManager;

import org.json.JSONObject;

public class GetContactTask extends BaseApiRequestTask<ListSmsContact> {
    protected DataSource mDataSource;
	protected SchoolApp mApp;
    protected AccountManager mAccountManager;
    protected TaskManager mTaskManager;
    private int smsType;
    
    public GetContactTask(Bundle bundle) {
        // Only the Bundle is used, and it is passed to the base class unchanged.
        super(bundle);
    }

    @Override
    protected String getCommandType() {
        return "getgroupinfo";
    }

    @Override
    protected ListSmsContact onHandleResponse(JSONObject json) throws Exception {
        return ListSmsContact.fromJsonObject(json);
    }

}
