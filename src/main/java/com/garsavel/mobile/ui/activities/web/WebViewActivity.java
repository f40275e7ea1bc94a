/*
 * Displays one web page. BaseActivity runs initViews and initData from setContentView, so both
 * happen inside onCreate right after the layout is set. They read webTitle and webUrl from the
 * launching intent, and the back button finishes the screen.
 */
package com.garsavel.mobile.ui.activities.web;

import android.view.View;
import android.widget.TextView;

import com.garsavel.mobile.R;
import com.garsavel.mobile.ui.comm.BaseActivity;
import com.garsavel.mobile.widgets.HiWebView;

/**
 * Shows the page in "webUrl", titled "webTitle".
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call triggers initViews and initData, so nothing earlier may look up views.
		setContentView(R.layout.activity_web_view);
	}

	@Override
	protected void initViews() {
		findViewById(R.id.imgBack).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("webTitle"));
	}

	@Override
	protected void initData() {
		((HiWebView) findViewById(R.id.web_wvView)).loadUrl(getIntent().getStringExtra("webUrl"));
	}

	@Override
	public void onClick(View v) {
		// imgBack is the only view this screen registers for clicks.
		if (v.getId() == R.id.imgBack) {
			finish();
		}
	}
}
