/*
 * Collects the outcome callbacks of one network request, each with a default. Start and loading do
 * nothing. Failures and result errors toast their message. A not-logged-in reply toasts a prompt
 * and opens the login screen. Subclasses override only the outcomes they handle.
 */
package com.garsavel.mobile.api;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garsavel.mobile.R;
import com.garsavel.mobile.ui.activities.user.UserLoginActivity;

/**
 * Receives the outcome of an Api or BaseCallBack request; mContext is set by Api, or by the
 * caller of BaseCallBack.
 */
public abstract class OnNetRequest {
    /**
     * Must be set before any default failure, error or no-login handler runs, since each one uses
     * it for a Toast or startActivity.
     */
    public Context mContext;

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(String response) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        Toast.makeText(mContext, strMsg, Toast.LENGTH_SHORT).show();
    }

    public void onResultError(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    public void onNoLogin(String response) {
        Toast.makeText(mContext, R.string.toast_login_prompts, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(mContext, UserLoginActivity.class);
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
