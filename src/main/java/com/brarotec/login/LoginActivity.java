/*
 * Runs the login screen, which offers phone, QQ and WeChat sign-in and a protocol link, and passes
 * every click to LoginLogic while keeping the progress and prompt dialogs for itself. One inner
 * LoginListener is the click handler, the dialog cancel and dismiss callback and the Tencent
 * IUiListener, so all UI events go through one object. LoginLogic calls back into the protected
 * dialog helpers as server replies arrive. Its broadcast receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.brarotec.login;

import android.os.Bundle;
import android.view.View;

import com.brarotec.MyLoginActivity;
import com.brarotec.R;
import com.brarotec.tencent.TencentLogic;
import com.swipeback.SwipeBackLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.brarotec.dialog.ProgressDialog;
import org.brarotec.dialog.PromptOneDialog;
import org.brarotec.system.AndroidSystem;

public class LoginActivity extends MyLoginActivity {

	private PromptOneDialog mPromptOneDialog;
	private ProgressDialog mProgressDialog;
	private SwipeBackLayout mSwipeBackLayout;
	private LoginLogic mLogic;
	private LoginListener listener;
	private TencentLogic mTencentLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidSystem.getIntent().setTranslucentStatus(this);
		setContentView(R.layout.activity_login);
		mSwipeBackLayout = getSwipeBackLayout();
		mSwipeBackLayout.setEdgeTrackingEnabled(1);
		// The swipe edge is configured but then disabled, so the login screen cannot be swiped
		// away unless this is turned back on.
		setSwipeBackEnable(false);
		mSwipeBackLayout.setEdgeSize(480);
		init();
	}

	@Override
	protected void onDestroy() {
		// This pairs with onRegisterReceiver in init. Unregistering here stops server broadcasts
		// from reaching LoginLogic after the screen is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		listener = new LoginListener();
		findViewById(R.id.login_phone_image).setOnClickListener(listener);
		findViewById(R.id.qq_image).setOnClickListener(listener);
		findViewById(R.id.wx_image).setOnClickListener(listener);
		findViewById(R.id.protocol_text).setOnClickListener(listener);

		// Both dialogs report to the same listener. Cancelling the progress dialog goes on to
		// LoginLogic.onCancel.
		mProgressDialog = new ProgressDialog(this, listener);
		mPromptOneDialog = new PromptOneDialog(this, listener);
		// The LoginLogic constructor may call onShowDialog at once, so mPromptOneDialog must
		// already exist before this line.
		mLogic = new LoginLogic(this);
		mTencentLogic = new TencentLogic();
		mLogic.onRegisterReceiver();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.login_processing);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowingProgressDialog() {
		return mProgressDialog.isShowing();
	}

	/**
	 * LoginLogic calls this after the address reply for a QQ login. The SDK result comes back to
	 * listener.onComplete or onError.
	 */
	protected void onGotTencentLogin() {
		mTencentLogic.onGotTencentLogin(this, listener);
	}

	protected void onShowDialog(String promt) {
		mPromptOneDialog.showDialog("", promt, "知道了");
	}

	class LoginListener implements View.OnClickListener, ProgressDialog.CancelListener, IUiListener,
			PromptOneDialog.OnExistListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.protocol_text:
				mLogic.onGotProtocol();
				break;
			case R.id.qq_image:
				mLogic.onGetTencentLoginAddr();
				break;
			case R.id.wx_image:
				mLogic.onGetWxLoginAddr();
				break;
			case R.id.login_phone_image:
				mLogic.onGotPhoneLogin();
				break;
			}
		}

		/**
		 * When the user cancels the progress dialog, the pending login TCP connection is also torn
		 * down through LoginLogic.onCancel.
		 */
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
			mLogic.onCancel();
		}
		
		/**
		 * A cancel from the Tencent SDK only hides the spinner and leaves the TCP connection as it
		 * is.
		 */
		@Override
		public void onCancel() {
			onCancelProgressDialog();
		}

		@Override
		public void onComplete(Object response) {
			JSONObject mJson = (JSONObject) response;
			if (mJson != null && mJson.length() > 0) {
				mTencentLogic.onRevComplete(LoginActivity.this, mJson);
			} else {
				onCancelProgressDialog();
			}
		}

		@Override
		public void onError(UiError error) {
			onCancelProgressDialog();
		}

		@Override
		public void onExistLeftListener(String tag) {
			mPromptOneDialog.cancelDialog();
		}
	}
}
