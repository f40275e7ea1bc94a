/*
 * A fragment base. onAttach stores the context and the application, and the wait-dialog and toast
 * helpers use mContext, so they work only after attach. onShow is an empty hook for subclasses.
 */
package com.garsavel.mobile.ui.comm;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.HiApplication;

/**
 * A tab of the main screen; MainActivity calls onShow when it shows the tab again.
 */
public abstract class BaseFragMent extends Fragment {

	protected Context mContext;
	protected HiApplication app;
	private ProgressDialog progressDialog;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// Taken from the application context, so the cast assumes a HiApplication.
		app = (HiApplication) context.getApplicationContext();
	}

	protected synchronized void showProgressDlg() {
		if (progressDialog == null) {
			// Left cancelable, unlike BaseActivity's dialog, so back can dismiss it.
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage(getString(R.string.dialog_content_waitting));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	protected synchronized void closeProgressDlg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * Does nothing by default; tabs override it to refresh when shown again.
	 */
	public void onShow() {
	}
}
