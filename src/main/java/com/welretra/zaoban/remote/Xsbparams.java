/*
 * Request parameters preloaded in the constructor with origin android, the app version name and a
 * fixed appId.
 */
package com.welretra.zaoban.remote;

import com.tpnet.params.VpRequestParams;
import com.welretra.zaoban.common.ZbApplication;
import com.welretra.zaoban.common.AppUtil;

public class Xsbparams extends VpRequestParams {


    public Xsbparams(){
        put("origin", "android");
        put("version", AppUtil.getVersionName(ZbApplication.getInstance()));
        put("appId", "10000007");
    }
}
