/*
 * Sends the "getgroupinfo" command and reads the JSON reply as a ListTeacherClass. GetContactTask
 * sends the same command but parses the reply into a ListSmsContact.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.ListTeacherClass;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetTeacherClassTask extends BaseApiRequestTask<ListTeacherClass> {
    
    public GetTeacherClassTask(Bundle params) {
        super(params);
    }

    @Override
    protected String getCommandType() {
        return "getgroupinfo";
    }

    @Override
    protected ListTeacherClass onHandleResponse(JSONObject json) throws Exception {
        // Parsing is left to ListTeacherClass.fromJsonObject.
        return ListTeacherClass.fromJsonObject(json);
    }
}
