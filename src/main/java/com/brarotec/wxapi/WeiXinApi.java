/*
 * Wraps one Weixin SDK IWXAPI handle for three uses: checking the installed client, starting a
 * payment from the server's prepay JSON, and starting an authorization login. The handle is
 * created without an app id; each request method registers V_C_Client.weixin_id itself just before
 * sending, so no separate registration step is needed. Neither request method reports the payment
 * or login outcome: reqWXPay only says whether a request was handed over, and reqWXLogin only
 * logs.
 */
package com.brarotec.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.brarotec.data.V_C_Client;
import org.brarotec.log.LcptLog;
import org.brarotec.recharge.OnRechargeListener;

/**
 * 微信的一些接口
 */
public class WeiXinApi {

	private IWXAPI api;

	public WeiXinApi(Context context) {
		api = WXAPIFactory.createWXAPI(context, null);
	}

	/**
	 * 微信是否已经安装
	 */
	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	/**
	 * 微信是否支持支付
	 */
	public boolean isWXAppSupportAPI() {
		// Any client API level below this fixed threshold, including 0, yields false.
		return api.getWXAppSupportAPI() >= 0x22000001;// 要大于等于0x22000001
	}

	/**
	 * 微信支付
	 * 
	 * @param result
	 *            服务器返回的预支付json
	 * @return 是否已发起支付请求
	 */
	public boolean reqWXPay(String result, OnRechargeListener listener) {
		// Only recharge_status 0 builds and sends a PayReq; any other status, unparseable JSON or
		// a missing field yields false.
		try {
			JSONObject json = new JSONObject(result);
			int status = json.getInt("recharge_status");
			LcptLog.showErrorLog("WeixinPayThread", "status:" + status);
			if (status == 0) {
				PayReq req = new PayReq();
				LcptLog.showErrorLog("WeixinPayThread", "weixin_id:"
						+ V_C_Client.weixin_id);
				req.appId = V_C_Client.weixin_id;
				req.partnerId = "YOUR_PARTNER_ID";
				// All JSON fields are read before registerApp and sendReq, so a missing field
				// throws and aborts before anything is sent.
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = "Sign=WXPay";
				req.sign = json.getString("sign");
				req.extData = "app data";
				api.registerApp(V_C_Client.weixin_id);
				api.sendReq(req);
				// true means the request was built and passed on; sendReq's own return value is
				// ignored.
				return true;
			}
		} catch (Exception e) {
			LcptLog.showErrorLog("WeixinPayThread", "Exception:" + e);
		}
		return false;
	}

	/**
	 * 请求微信授权登录
	 */
	public void reqWXLogin() {
		final SendAuth.Req req = new SendAuth.Req();
		req.openId = V_C_Client.weixin_id;
		req.scope = "snsapi_userinfo";
		req.state = "brarotec";
		// Both results are only logged; the caller gets no indication that registration or sending
		// failed.
		boolean registerApp = api.registerApp(V_C_Client.weixin_id);
		LcptLog.showErrorLog("WeiXinApi", "registerApp:" + registerApp);
		boolean isReq = api.sendReq(req);
		LcptLog.showErrorLog("WeiXinApi", "isReq:" + isReq);
	}
}
