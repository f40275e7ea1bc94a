// Stand-in for the JPush push service's client SDK (not served by any registry here; no push
// service is reachable from this machine). It logs the alias and tags it is given and answers the
// callback on the main thread as the service does on success (code 0).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, final String alias, Set<String> tags,
                                       final TagAliasCallback callback) {
        final Set<String> given = new LinkedHashSet<String>(tags);
        Log.i("JPush", "alias=" + alias + " tags=" + given);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, given);
                }
            });
        }
    }
}
