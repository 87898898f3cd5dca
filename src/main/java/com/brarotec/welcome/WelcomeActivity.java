/*
 * Splash screen that waits 300 ms, then opens the main screen if a previous login is stored or the
 * login screen if not, and closes itself either way. If the collection from getExitOrAnnul is not
 * empty it finishes at once without routing anywhere.
 */
package com.brarotec.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.brarotec.R;
import com.brarotec.login.LoginActivity;
import com.brarotec.login.LoginItem;
import com.brarotec.main.MainFragmentActivity;

import org.brarotec.data.MyApplication;
import org.brarotec.sql.SQLiteHelper;

public class WelcomeActivity extends Activity {

	private MyApplication mApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		init();
	}

	private void init() {
		mApp = (MyApplication) getApplication();

		if (mApp.getExitOrAnnul().empty()) {// 判断是否有逻辑代码退出
			// The Handler is created on the UI thread in onCreate, so the database query and the
			// navigation run there after the delay.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					LoginItem item = SQLiteHelper.getInstance()
							.queryLastLoginItem(mApp);
					if (item == null) {// 跳转到登录界面
						onGotLogin();
					} else {// 跳转到主界面
						onGotMainFrament(item);
					}
				}
			}, 300);
		} else {
			finish();
		}
	}

	private void onGotLogin() {
		Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing after startActivity drops the splash from the back stack, so Back does not
		// return to it.
		finish();
	}

	private void onGotMainFrament(LoginItem item) {
		Intent intent = new Intent(this, MainFragmentActivity.class);
		// The main screen must read the stored item under this same "LoginItem" key.
		intent.putExtra("LoginItem", item);
		startActivity(intent);
		finish();
	}

}
