// Replacement for the afinal HTTP library (not served by any registry here): the callback that
// FinalHttp calls on the main thread. Written from this app's callers.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    /**
     * count is the body's length (-1 when the server gives none), current the bytes read so far.
     */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    /**
     * errorNo is the HTTP status of an error reply, or 0 when no reply came (t says why).
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
