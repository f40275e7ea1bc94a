/*
 * A base screen. onCreate fills app and mContext. The overridden setContentView makes initViews
 * and then initData run after every layout is set, so subclasses must call super.onCreate before
 * setContentView. It also provides a lazily made wait dialog, toasts and a start-and-finish
 * helper.
 */
package com.garsavel.mobile.ui.comm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.HiApplication;

/**
 * A screen of the app: once its layout is set, initViews runs, then initData.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected HiApplication app;
	protected Context mContext;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException unless the application object is a HiApplication.
		app = (HiApplication) getApplication();
		mContext = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Setting a layout twice reruns both steps.
		initViews();
		initData();
	}

	protected abstract void initViews();

	protected abstract void initData();

	protected synchronized void showProgressDlg() {
		// Created once and reused by later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.dialog_content_waitting));
			// Not cancelable, so only closeProgressDlg removes it.
			progressDialog.setCancelable(false);
		}
		// Repeated calls don't stack dialogs.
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
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(int resId) {
		showToast(getString(resId));
	}

	public void startActivity(Intent intent, boolean finishThis) {
		startActivity(intent);
		// Finishing after starting lets the new screen replace this one in the back stack.
		if (finishThis) {
			finish();
		}
	}
}
