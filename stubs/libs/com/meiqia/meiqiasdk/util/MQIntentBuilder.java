// Stand-in for the Meiqia customer-service chat SDK (not served by any registry here; no chat
// service is reachable): builds the intent of MQChatActivity, a plain stand-in chat screen,
// carrying the client info and the customized id.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {

    public static final String CLIENT_INFO = "clientInfo";
    public static final String CUSTOMIZED_ID = "customizedId";
    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQChatActivity.class);
    }

    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(CLIENT_INFO, clientInfo);
        return this;
    }

    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(CUSTOMIZED_ID, customizedId);
        return this;
    }

    public Intent build() {
        return intent;
    }
}
