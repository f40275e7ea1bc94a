// Stand-in for the WeChat open SDK (not served by any registry here; no WeChat app is installed).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
