// Stand-in for the Meiqia customer-service chat SDK's chat screen (no chat service is reachable
// here): a plain screen that names the client it was opened for.
package com.meiqia.meiqiasdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;

public class MQChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<?, ?> clientInfo = (Map<?, ?>) getIntent().getSerializableExtra(MQIntentBuilder.CLIENT_INFO);
        TextView textView = new TextView(this);
        textView.setText("客服 " + (clientInfo == null ? "" : clientInfo.get("name")));
        setContentView(textView);
    }
}
