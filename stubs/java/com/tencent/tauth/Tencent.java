// Stand-in for the QQ sign-in SDK (com.tencent.tauth): the QQ app is not here, so every sign-in ends as cancelled by the user.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	private final QQToken mToken = new QQToken();
	private String mAccessToken;
	private long mExpiresAt;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mExpiresAt;
	}

	public void logout(Context context) {
		mAccessToken = null;
		mExpiresAt = 0;
		mToken.setOpenId(null);
	}

	/**
	 * The sign-in screen belongs to the QQ app; without it the user gets no further than
	 * cancelling, reported on the main thread as the SDK reports its results.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	/**
	 * expiresIn is in seconds from now.
	 */
	public void setAccessToken(String token, String expiresIn) {
		mAccessToken = token;
		mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public QQToken getQQToken() {
		return mToken;
	}
}
