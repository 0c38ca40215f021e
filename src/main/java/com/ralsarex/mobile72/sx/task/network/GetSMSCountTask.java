/*
 * Sends "getnoticenum" and builds an SmsCount from the reply together with the user type given at
 * construction.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.SmsCount;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class GetSMSCountTask extends BaseApiRequestTask<SmsCount> {
    /**
     * This value is kept from the constructor only so that onHandleResponse can pass it to
     * SmsCount.fromJsonObject. This class does not add it to the Bundle.
     */
    private int usertype;
    public GetSMSCountTask(int usertype,Bundle params) {
        super(params);
        this.usertype = usertype;
    }

    @Override
    protected String getCommandType() {
        return "getnoticenum";
    }

    @Override
    protected SmsCount onHandleResponse(JSONObject json) throws Exception {
        return SmsCount.fromJsonObject(usertype,json);
    }

}
