/*
 * Sends the "login2" command and reads the JSON reply into a LoginResult.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.LoginResult;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class LoginTask extends BaseApiRequestTask<LoginResult> {

    public LoginTask(Bundle params) {
        // Passes false with the params, as CheckUpdateTask and GetVCodeTask do, instead of calling
        // the one-argument base constructor.
        super(false, params);
    }

    @Override
    protected String getCommandType() { return "login2"; }

    @Override
    protected LoginResult onHandleResponse(JSONObject json) throws Exception {
        return LoginResult.fromJsonObject(json);
    }

}
