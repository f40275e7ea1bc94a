/*
 * Screen that activates a member account in two steps. Tapping the code button sends a code
 * request, and success starts a 60-second countdown on timerHander that keeps the button disabled.
 * The six digits typed on the custom keyboard are checked with the server, and on success the code
 * panel is swapped for the password panel. Saving posts the new password; on success the stored
 * member is marked active and the pay-password screen opens. finish then reports RESULT_OK; in any
 * other case it returns the remaining countdown seconds.
 */
package com.garsavel.mobile.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.data.DataParser;
import com.garsavel.mobile.entities.OperationResultVo;
import com.garsavel.mobile.entities.UserInfoVo;
import com.garsavel.mobile.exceptions.HiDataException;
import com.garsavel.mobile.ui.comm.BaseActivity;
import com.garsavel.mobile.utils.HttpUtil;
import com.garsavel.mobile.widgets.CustomerKeyboard;
import com.garsavel.mobile.widgets.PasswordView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 重设密码
 */
public class ActiveActivity extends BaseActivity {

	/**
	 * Request codes tag each post so OnSuccess can tell which response it is handling.
	 */
	private static int REQUEST_IDENTIFY_ACCOUNT = 100;
	private static int REQUEST_RESET_PWD = 101;
	private static int REQUEST_VERIFY = 102;
	private Button verifyCodeButton;
	/**
	 * Countdown value for the resend button; it is set to -200 only after a successful password
	 * change, which makes finish report RESULT_OK.
	 */
	private int secondsCount = 60;
	public static final String INTENT_RESET_SECONDS = "reset_seconds";
	private HttpUtil http;
	UserInfoVo userInfoVo;
	/**
	 * firstView holds the code-entry step and verifyLl the password step; only a valid code
	 * switches from one to the other.
	 */
	private LinearLayout firstView;
	private LinearLayout verifyLl;
	// 支付密码输入框
	private PasswordView passwordView;
	//自定义软键盘
	private CustomerKeyboard customerKeyboard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_active);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			resetPwd();
			break;
		case R.id.getVerifyCodeButton:
			getVerifyCode();
			break;
		case R.id.imgBack: {
			finish();
		}
		default:
			break;
		}
	}


	/**
	 * 重设密码
	 */
	private void resetPwd() {
		// Both entries are trimmed before checking, so "abc" and "abc " count as equal; the only
		// rules are that the first is not empty and that the two match.
		String strUserPwd = ((EditText) findViewById(R.id.etRegPassWord))
				.getText().toString().trim();
		String strUserPwdAgain = ((EditText) findViewById(R.id.etRegPassWordAgain))
				.getText().toString().trim();
		if (strUserPwd.isEmpty()) {
			EditText sender = ((EditText) findViewById(R.id.etRegPassWord));
			sender.setFocusable(true);
			sender.setFocusableInTouchMode(true);
			sender.requestFocus();
			sender.requestFocusFromTouch();
			sender.setError(getString(R.string.code_user_login_pwd_error));
		} else if (!strUserPwdAgain.equals(strUserPwd)) {
			EditText sender = ((EditText) findViewById(R.id.etRegPassWordAgain));
			sender.setFocusable(true);
			sender.setFocusableInTouchMode(true);
			sender.requestFocus();
			sender.requestFocusFromTouch();
			sender.setError(getString(R.string.code_user_login_pwd_error1));
		} else {
			String url = app.getAppConfig().RestfulServer
					+ "/AppShop/AppShopHandler.ashx?action=ChangeLoginPassword";
			Map<String, String> params = new HashMap<String, String>();
			params.put("password", strUserPwd);
			params.put("againPassword", strUserPwdAgain);
			params.put("sessionid", Preferences.getAccessToken());
			http.post(url, REQUEST_RESET_PWD, params);
			// The progress dialog is closed in every listener callback, however the request ends.
			showProgressDlg();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerifyCode() {
		// There is no countdown check here; repeat requests are held off only because the button
		// stays disabled while the countdown runs.
		String url = app.getAppConfig().RestfulServer
				+ "/AppShop/AppShopHandler.ashx?action=SendActiveCode";
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionid", Preferences.getAccessToken());
		http.post(url, REQUEST_IDENTIFY_ACCOUNT, params);
		showProgressDlg();
	}

	@Override
	public void finish() {
		// Example: leaving while the button shows "重新发送(42)" returns RESULT_CANCELED with 41,
		// because the count is decremented right after it is displayed; if no code was ever sent,
		// the extra is 60.
		if (secondsCount == -200) {
			setResult(Activity.RESULT_OK);
		} else {
			Intent data = new Intent();
			data.putExtra(INTENT_RESET_SECONDS, secondsCount);
			setResult(Activity.RESULT_CANCELED, data);
		}
		super.finish();
	}

	@Override
	protected void initViews() {
		// Must be non-null, because its fields are read without a check when the views below are
		// filled.
		userInfoVo = Preferences.getMemberinfo();
		findViewById(R.id.imgBack).setOnClickListener(this);

		verifyCodeButton = (Button) findViewById(R.id.getVerifyCodeButton);
		verifyCodeButton.setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

		verifyLl = (LinearLayout) findViewById(R.id.regPhoneView);
		passwordView = (PasswordView) findViewById(R.id.active_pwd_view);
		TextView tvCellPhone = (TextView) findViewById(R.id.cell_phone);
		firstView = (LinearLayout) findViewById(R.id.verify_view);
		TextView tvUserPhone = (TextView) findViewById(R.id.user_phone_num);
		TextView tvUserName = (TextView) findViewById(R.id.user_name);
		TextView tvUserCompany = (TextView) findViewById(R.id.user_company);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is sent only when exactly six characters have been entered.
				if (passwordView.getPwd().length()!=6){
					showToast("请输入正确的验证码");
				}else {
					String url = app.getAppConfig().RestfulServer
							+ "/AppShop/AppShopHandler.ashx?action=ValidActiveCode";
					Map<String, String> params = new HashMap<String, String>();
					params.put("sessionid", Preferences.getAccessToken());
					params.put("code", passwordView.getPwd());
					http.post(url, REQUEST_VERIFY, params);
					showProgressDlg();
				}

			}
		});
		// Digits from the custom keyboard go straight into passwordView, and delete removes its
		// last character.
		customerKeyboard = new CustomerKeyboard(this, new CustomerKeyboard.CustomerKeyboardClickListener() {
			@Override
			public void click(String number) {
				passwordView.addPassword(number);
			}

			@Override
			public void delete() {
				passwordView.deleteLastPassword();
			}
		});
		passwordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customerKeyboard.showPopuoWindow(findViewById(R.id.root));
			}
		});

		passwordView.setOnPasswordFullListener(new PasswordView.IOnPasswordFullListener() {
			@Override
			public void onPasswordFull(String pwd) {
				// Runs once passwordView reports the entry full, so the custom keyboard is closed
				// first.
				customerKeyboard.dismiss();
				InputMethodManager imm =
						(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Also hides the system keyboard. This is skipped when nothing has focus or the
				// focused view has no window token.
				if (imm.isActive() && getCurrentFocus() != null) {
					if (getCurrentFocus().getWindowToken() != null) {
						imm.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}


			}
		});



		// The phone number is shown in two places; name and company keep the layout's text when
		// the stored values are null.
		tvUserPhone.setText(userInfoVo.Cellphone);
		tvCellPhone.setText(userInfoVo.Cellphone);
		if (userInfoVo.realName!=null){
			tvUserName.setText(userInfoVo.realName);
		}
		if (userInfoVo.ComapnyName!=null){
			tvUserCompany.setText(userInfoVo.ComapnyName);
		}
	}

	@Override
	protected void initData() {
		http = new HttpUtil(mContext, new HttpUtil.HttpEventListener() {

			@Override
			public void OnTimeOut(int RequestCode) {
				showToast(R.string.oper_time_out);
				closeProgressDlg();

			}

			@Override
			public void OnSuccess(int RequestCode, String content) {
				closeProgressDlg();
				try {
					// Branches on the request code set when posting; a code that matches none of
					// them is ignored.
					if (RequestCode == REQUEST_RESET_PWD) {
						OperationResultVo ret = DataParser
								.getOperationResult(content);
						if (ret.Success) {
							showToast("设置密码成功");
							// Set before finish so that finish reports RESULT_OK instead of
							// returning seconds.
							secondsCount = -200;
							userInfoVo.IsActive = true;
							Preferences.setMemberinfo(userInfoVo);
							startActivity(new Intent(ActiveActivity.this,SetPayPwdActivity.class),false);
							finish();
						} else {
							showToast(ret.Message);
						}
					} else if (RequestCode == REQUEST_IDENTIFY_ACCOUNT) {
						// Expects a Result object with a boolean Status; a missing key throws
						// JSONException, which is caught below and shown as a toast.
						JSONObject obj = new JSONObject(content);
						JSONObject resultObj = obj.getJSONObject("Result");
						boolean status = resultObj.getBoolean("Status");
						if (status) {// 验证码生成成功
							showToast(R.string.toast_reg_send_verify_code_success);
							secondsCount = 60;
							// Sent with no delay so the first tick shows 60 at once; the button
							// stays disabled until the count reaches 0.
							timerHander.sendEmptyMessage(1000);
							verifyCodeButton.setEnabled(false);
						} else {
							showToast("发送失败");
						}
					} else if (RequestCode == REQUEST_VERIFY) {
						JSONObject obj = new JSONObject(content);
						JSONObject resultObj = obj.getJSONObject("Result");
						boolean status = resultObj.getBoolean("Status");
						if (status) {
							firstView.setVisibility(View.GONE);
							verifyLl.setVisibility(View.VISIBLE);
						}else {
							showToast("验证码有误");
						}

					}

				} catch (HiDataException e1) {
					// HiDataException keeps its text in its own Message field, so that field is
					// what gets shown.
					showToast(e1.Message);
				} catch (Exception e2) {
					showToast(e2.getMessage());
				}

			}

			@Override
			public void OnError(int RequestCode, int ErrorCode, String ErrorMsg) {
				showToast(ErrorMsg);
				closeProgressDlg();
			}

		});

	}



	@Override
	protected void onDestroy() {
		// Drops any pending tick so the handler does not update the button after the screen is
		// gone.
		timerHander.removeMessages(1000);
		super.onDestroy();
	}

	/**
	 * Each tick with what 1000 shows the count, decrements it and reposts itself after 1000 ms.
	 * Starting at 60, the label runs from 60 down to 1 over about a minute; at 0 the button is
	 * re-enabled and the chain stops.
	 */
	private Handler timerHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				if (secondsCount > 0) {
					verifyCodeButton.setText("重新发送(" + secondsCount + ")");
					secondsCount--;
					timerHander.sendEmptyMessageDelayed(1000, 1000);
				} else {
					verifyCodeButton.setText("重新发送");
					verifyCodeButton.setEnabled(true);
				}
			}
			super.handleMessage(msg);
		}

	};
}
