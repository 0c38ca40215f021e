/*
 * Sends the "uploadversion" command and builds a VersionInfo from the JSON reply through
 * VersionInfo.fromJsonObject.
 */
package com.ralsarex.mobile72.sx.task.network;

import android.os.Bundle;

import com.ralsarex.mobile72.sx.data.VersionInfo;
import com.ralsarex.mobile72.sx.task.BaseApiRequestTask;

import org.json.JSONObject;

public class CheckUpdateTask extends BaseApiRequestTask<VersionInfo> {
    
    public CheckUpdateTask(Bundle params) {
        // Calls the two-argument base constructor with false, as LoginTask and GetVCodeTask also
        // do. Most tasks here call the one-argument form instead.
        super(false, params);
    }

    @Override
    protected String getCommandType() {
        return "uploadversion";
    }

    @Override
    protected VersionInfo onHandleResponse(JSONObject json) throws Exception {
        return VersionInfo.fromJsonObject(json);
    }

}
