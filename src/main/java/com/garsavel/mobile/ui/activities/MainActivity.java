/*
 * Hosts the app's main screen. The screen has three bottom tabs, and each tab is backed by a
 * fragment that is created and added once under a fixed tag, then only shown or hidden after that.
 * Taps on the tab bar and the resume logic both go through changeTabs, which keeps currentTabIndex
 * and the tab icons in step. preChangeTabs lets other code queue a tab for the next onResume. The
 * activity also registers the JPush alias and tags (retrying on timeout through msgHandler),
 * updates a badge from EventBus events, toasts broadcast messages and asks for confirmation before
 * exiting. onCreate must build the views before initData runs, and onDestroy undoes each
 * registration.
 */
package com.garsavel.mobile.ui.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.ExitApplication;
import com.garsavel.mobile.app.HiApplication;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.entities.UserInfoVo;
import com.garsavel.mobile.events.CertChangeEvent;
import com.garsavel.mobile.events.LoginStatusChangedEvent;
import com.garsavel.mobile.ui.activities.user.UserLoginActivity;
import com.garsavel.mobile.ui.comm.BaseFragMent;
import com.garsavel.mobile.utils.AppUtils;
import com.garsavel.mobile.utils.LocationUtil;
import com.garsavel.mobile.widgets.BadgeView;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public static final String TAG = "Main";
	public static final String MESSAGE_RECEIVED_ACTION = "com.hishop.mobile.MESSAGE_RECEIVED_ACTION";
	public static final String INTENT_INIT_TAB = "init_tab";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Set in onCreate and reset to null as the last step of onDestroy.
	 */
	public static MainActivity instance;
	/**
	 * True between onResume and onPause.
	 */
	public static boolean isForeground = false;
	/**
	 * Fragment tags, indexed by tab position 0 to 2; changeTabs uses them to find fragments that
	 * were already added.
	 */
	private static final String[] ACTIVITYS = { "page1", "page2", "page3" };
	protected ProgressDialog progressDialog;
	/**
	 * Icon resources: a tab losing the selection gets entry [index], and the newly selected tab
	 * gets entry [4 + index]; slots 3 and 7 hold 0.
	 */
	private int[] tabImageRes;
	/**
	 * View ids of the tab icons, indexed like ACTIVITYS.
	 */
	private int[] tabButtons;
	/**
	 * Stays -1 until the first changeTabs call, meaning no tab has been shown yet.
	 */
	private int currentTabIndex = -1;
	/**
	 * Tab queued by preChangeTabs for the next onResume; -1 means nothing is queued.
	 */
	private int preChangeIndex = -1;
	private TextView index_tx1;
	private TextView index_tx2;
	private TextView index_tx3;
	private LinearLayout index_nav1;
	private LinearLayout index_nav2;
	private LinearLayout index_nav3;

	private MessageReceiver mMessageReceiver;
	private BaseFragMent mFragment;
	private BadgeView certCountBadgeView;
	private EventBus eventBus;
	private LocationUtil locationUtil;

	// JPush标签、别名设置
	public final TagAliasCallback mAliasTagCallback = new TagAliasCallback() {

		// Code 0 is only logged. Code 6002 schedules a retry of setAliasAndTag after 30,000 ms if
		// the device is connected. Any other code is only logged. The retry passes this same
		// callback again, so each further timeout schedules another retry.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (AppUtils.isConnected(getApplicationContext())) {
					msgHandler.sendMessageDelayed(
							msgHandler.obtainMessage(MSG_SEND_PUSH_ALIAS_AND_TAG),
							1000*30);
				}

				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.i(TAG, logs);
				break;
			}
		}
	};

	public static final int MSG_SEND_PUSH_ALIAS_AND_TAG = 1001;
	/**
	 * Created during construction, so it handles messages on the activity's main thread; the
	 * delayed push retry therefore calls setAliasAndTag there.
	 */
	private final Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SEND_PUSH_ALIAS_AND_TAG:
				setAliasAndTag();
				break;
			default:						

					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// initViews runs first because initData writes to certCountBadgeView.
		initViews();
		initData();
		registerMessageReceiver();
		MainActivity.instance = this;
		locationUtil = new LocationUtil(this, null);
		// The location updates started here are stopped in onDestroy through
		// removeLocationUpdates.
		locationUtil.requestLocation();

	}

	protected void initViews() {
		index_tx1 = (TextView) findViewById(R.id.index_nav_tx_01);
		index_tx2 = (TextView) findViewById(R.id.index_nav_tx_02);
		index_tx3 = (TextView) findViewById(R.id.index_nav_tx_03);
		index_nav1 = (LinearLayout) findViewById(R.id.index_nav_01);
		index_nav2 = (LinearLayout) findViewById(R.id.index_nav_02);
		index_nav3 = (LinearLayout) findViewById(R.id.index_nav_03);
		certCountBadgeView = (BadgeView) findViewById(R.id.certCountBadgeView);
		index_nav1.setOnClickListener(this);
		index_nav2.setOnClickListener(this);
		index_nav3.setOnClickListener(this);
		// The icon images lead to the same tabs as their containers; the third icon's id is
		// index_nav_btn_04.
		findViewById(R.id.index_nav_btn_01).setOnClickListener(this);
		findViewById(R.id.index_nav_btn_02).setOnClickListener(this);
		findViewById(R.id.index_nav_btn_04).setOnClickListener(this);
	}

	protected void initData() {

		// Registers the push alias once at startup; onEvent(LoginStatusChangedEvent) repeats this
		// whenever the login state changes.
		setAliasAndTag();

		eventBus = EventBus.getDefault();
		// Subscribes the onEvent methods below to EventBus; onDestroy unregisters them.
		eventBus.register(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(getString(R.string.dialog_title_waitting));
		progressDialog.setMessage(getString(R.string.dialog_content_waitting));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);

		((HiApplication) getApplication()).setMain(this);
		// For tab 1, changeTabs uses tabImageRes[5] when tab 1 becomes selected and tabImageRes[1]
		// when another tab replaces it.
		tabImageRes = new int[] { R.drawable.btn_index1_p, R.drawable.btn_index2_p, R.drawable.btn_index3_p, 0, R.drawable.btn_index1_n,
				R.drawable.btn_index2_n, R.drawable.btn_index3_n, 0 };
		tabButtons = new int[] { R.id.index_nav_btn_01, R.id.index_nav_btn_02, R.id.index_nav_btn_04, 0 };
		// 如果已登录，显示会员等级证书数量
		if (AppUtils.IsValidAccessToken()) {
			// When no valid token exists or the count is zero, the badge keeps its layout default.
			if (Preferences.getCertCount() > 0) {
				certCountBadgeView.setVisibility(View.VISIBLE);
				certCountBadgeView.setText(String.valueOf(Preferences.getCertCount()));
			}

		}
	}

	/**
	 * progressDialog is only created in initData, so this must not run before it; closeProgressDlg
	 * checks for null instead.
	 */
	protected synchronized void showProgressDlg() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	protected synchronized void closeProgressDlg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of Back opens the dialog. Returning true consumes the event, so
		// the default Back handling does not finish the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog quitDialog = new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(this.getString(R.string.dialog_content_quit))
					.setPositiveButton(R.string.button_title_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity.this.finish();
							ExitApplication.getInstance().exit();
						}
					}).setNegativeButton(R.string.button_title_cancel, null).create();
			// Not cancelable, so only the two buttons close it; Cancel simply dismisses it.
			quitDialog.setCancelable(false);
			quitDialog.show();

			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * Records the index without switching tabs; onResume applies it.
	 */
	public void preChangeTabs(int index) {
		preChangeIndex = index;
	}

	public void changeTabs(int index) {
		// ACTIVITYS[index] throws for any index outside 0 to 2.
		String mTag = ACTIVITYS[index];
		// Looked up before the early return, so mFragment refers to this tab's fragment even when
		// the tab does not change.
		mFragment = (BaseFragMent) getSupportFragmentManager().findFragmentByTag(mTag);
		if (index == currentTabIndex)
			return;

		// Skipped on the very first call, when no tab has been selected yet.
		if (currentTabIndex >= 0) {
			// 设置导航ICON样式
			ImageView previousView = ((ImageView) findViewById(tabButtons[currentTabIndex]));
			previousView.setImageResource(tabImageRes[currentTabIndex]);
			previousView.invalidate();
		}

		// 设置当前选中导航ICON样式
		ImageView currentView = ((ImageView) findViewById(tabButtons[index]));
		// For example, selecting index 2 uses tabImageRes[6].
		currentView.setImageResource(tabImageRes[4 + index]);
		currentView.invalidate();
		currentTabIndex = index;

		// First visit to this tab: create its fragment, hide the others and add it under its tag
		// so later lookups find it.
		if (mFragment == null) {
			System.out.println(index);
			// 如果没有实例化，实例化并添加(索引0,1,2分别为:首页,分类,会员中心)
			switch (index) {
			case 0: {
				mFragment = new TabHomeFragMent();
				break;
			}
			case 1: {
				mFragment = new TabCategoryFragMent();
				break;
			}
			case 2: {
				mFragment = new TabUserCenterFragMent();
				break;
			}
			default:
				break;
			}
			// 添加默认开始页面
			if (mFragment != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Hides every other tab's fragment that has already been added, so only the new
				// one is visible.
				for (int i = 0; i < ACTIVITYS.length; i++) {
					if (i != index) {
						BaseFragMent fragment = (BaseFragMent) getSupportFragmentManager().findFragmentByTag(ACTIVITYS[i]);
						if (fragment != null) {
							ft.hide(fragment);
						}
					}
				}
				ft.add(R.id.fragments, mFragment, ACTIVITYS[index]);
				ft.commit();
			}
		} else {
			// 如果存在在fragment，把现有的显示 其他隐藏
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < ACTIVITYS.length; i++) {
				if (i != index) {
					BaseFragMent fragment = (BaseFragMent) getSupportFragmentManager().findFragmentByTag(ACTIVITYS[i]);
					if (fragment != null) {
						ft.hide(fragment);
					}
				}
			}
			// Only fragments that were already added reach this branch. onShow is called on each
			// revisit, but not on the first visit, when the fragment is added instead.
			ft.show(mFragment);
			ft.commit();
			mFragment.onShow();
		}
	}

	/**
	 * Opens the login screen only when the stored token has length zero.
	 */
	private void goLogin() {
		String token = Preferences.getAccessToken();
		if (token.isEmpty()) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		// Each tab has two clickable views. Both recolour the labels so the chosen label uses
		// index_tx_color and the other two use app_bg_dark, then switch the tab.
		switch (v.getId()) {
		case R.id.index_nav_01: {
			index_tx1.setTextColor(ContextCompat.getColor(this,R.color.index_tx_color));
			index_tx2.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			index_tx3.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			changeTabs(0);
			break;
		}

		case R.id.index_nav_02: {
			index_tx2.setTextColor(ContextCompat.getColor(this,R.color.index_tx_color));
			index_tx1.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			index_tx3.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			changeTabs(1);
			break;
		}
		case R.id.index_nav_03: {
			index_tx3.setTextColor(ContextCompat.getColor(this,R.color.index_tx_color));
			index_tx1.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			index_tx2.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			changeTabs(2);
			break;
		}

		case R.id.index_nav_btn_01: {
			index_tx1.setTextColor(ContextCompat.getColor(this,R.color.index_tx_color));
			index_tx2.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			index_tx3.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			changeTabs(0);
			break;
		}

		case R.id.index_nav_btn_02: {
			index_tx2.setTextColor(ContextCompat.getColor(this,R.color.index_tx_color));
			index_tx1.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			index_tx3.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			changeTabs(1);
			break;
		}

		case R.id.index_nav_btn_04: {
			index_tx3.setTextColor(ContextCompat.getColor(this, R.color.index_tx_color));
			index_tx1.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			index_tx2.setTextColor(ContextCompat.getColor(this,R.color.app_bg_dark));
			changeTabs(2);
			break;
		}

		default:
			break;
		}

	}

	public void clearWebCookies() {
		// createInstance must come before the CookieSyncManager.getInstance call below, which
		// throws if no instance exists.
		CookieSyncManager.createInstance(getApplicationContext()); // 这里是android.content.Context
		CookieManager cookieManager = CookieManager.getInstance();

		// Removes session cookies, then all cookies; sync then pushes the change to storage.
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		// 切换到预先指定的页面，否则默认显示首页
		if (preChangeIndex >= 0 && preChangeIndex != currentTabIndex) {
			changeTabs(preChangeIndex);
			preChangeIndex = -1;
		} else if (currentTabIndex < 0) {
			changeTabs(0);
		}
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);
	}

	/**
	 * EventBus delivers CertChangeEvent here; a count of zero or less hides the badge.
	 */
	public void onEvent(CertChangeEvent event) {
		if (event.getCount() > 0) {
			certCountBadgeView.setVisibility(View.VISIBLE);
			certCountBadgeView.setText("" + event.getCount());
		} else {
			certCountBadgeView.setVisibility(View.INVISIBLE);
		}
	}

	public void onEvent(LoginStatusChangedEvent event) {
		// Re-registers the alias first so that pushes follow the new login state.
		setAliasAndTag();
		// When logged in with a cached count of zero, the badge is left unchanged.
		if (event.IsLogined()) {
			// 已经登陆，获取会员等级证书数量并显示
			if (Preferences.getCertCount() > 0) {
				certCountBadgeView.setVisibility(View.VISIBLE);
				certCountBadgeView.setText("" + Preferences.getCertCount());
			}
		} else {
			certCountBadgeView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate; instance is cleared last.
		unregisterReceiver(mMessageReceiver);
		eventBus.unregister(this);
		locationUtil.removeLocationUpdates();
		super.onDestroy();
		MainActivity.instance = null;
	}

	/**
	 * Null, zero-length and whitespace-only strings all count as empty; for example, " \t" returns
	 * true.
	 */
	public static boolean isEmpty(String s) {
		if (null == s)
			return true;
		if (s.length() == 0)
			return true;
		if (s.trim().length() == 0)
			return true;
		return false;
	}

	// 极光推送设置别名和标签
	public void setAliasAndTag() {
		// With a stored user, the alias is user.UID and the only tag is GradeId as text. Without
		// one, an empty alias and an empty tag set are sent. The result arrives in
		// mAliasTagCallback.
		UserInfoVo user = Preferences.getMemberinfo();
		Set<String> tagSet = new LinkedHashSet<String>();
		if (user != null) {
			tagSet.add("" + user.GradeId);
			JPushInterface.setAliasAndTags(getApplicationContext(), user.UID, tagSet, mAliasTagCallback);
		} else {
			JPushInterface.setAliasAndTags(getApplicationContext(), "", tagSet, mAliasTagCallback);
		}
	}

	// for receive custom message
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds "message : <text>" plus, when extras are not blank, an "extras : <text>"
			// line, then shows both as a long toast. A missing message appears as "null" through
			// string concatenation.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority orders this receiver among others for ordered broadcasts of the same
		// action; onDestroy unregisters it.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void setCostomMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

}
