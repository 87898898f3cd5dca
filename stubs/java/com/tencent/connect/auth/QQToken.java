// Stand-in for the QQ sign-in SDK (com.tencent.connect.auth): the session's open id.
package com.tencent.connect.auth;

public class QQToken {

	private String mOpenId;

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getOpenId() {
		return mOpenId;
	}
}
