/*
 * Lists messages from one of three boxes. The SmsBoxType given at construction picks the command
 * name, and the reply from every box is parsed the same way into a ListSmsResult.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.ListSmsResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSmsTask extends BaseApiRequestTask<ListSmsResult> {

    public enum SmsBoxType {
        INBOX,
        OUTBOX,
        FAVBOX
    }
    
    private SmsBoxType mSmsType;
    
    public GetSmsTask(SmsBoxType smsType, Bundle params) {
        super(params);
        // The box is fixed for the life of the task, so each box needs its own instance.
        mSmsType = smsType;
    }

    @Override
    protected String getCommandType() {
        String cmdType = null;
        // For example, OUTBOX gives "send_box". A null mSmsType makes this switch throw
        // NullPointerException. No current constant reaches the default branch.
        switch(mSmsType) {
            case INBOX:
                cmdType = "receive_box";
                break;
            case OUTBOX:
                cmdType = "send_box";
                break;
            case FAVBOX:
                cmdType = "fav_box";
                break;
            default:
                cmdType = null;
                break;
        }
        
        return cmdType;
    }

    @Override
    protected ListSmsResult onHandleResponse(JSONObject json) throws Exception {
        return ListSmsResult.fromJsonObject(json);
    }
}
