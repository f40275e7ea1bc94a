// Stand-in for the WeChat open SDK (not served by any registry here; no WeChat app is installed):
// the API it hands out records and logs the app id registered with it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registeredId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                Log.i("WXAPI", "registerApp " + registeredId);
                return true;
            }
        };
    }
}
