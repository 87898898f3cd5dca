// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat is not installed, so sign-in and pay requests go nowhere and nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NotInstalledApi();
	}

	private static class NotInstalledApi implements IWXAPI {

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		/**
		 * No WeChat app, so no supported API level.
		 */
		@Override
		public int getWXAppSupportAPI() {
			return 0;
		}

		/**
		 * Registering needs the WeChat app.
		 */
		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		/**
		 * No app takes the request, so no sign-in or payment starts.
		 */
		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
