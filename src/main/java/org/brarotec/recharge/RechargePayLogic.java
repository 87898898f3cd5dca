/*
 * Wraps the native recharge library behind one shared instance. A caller first calls onInitLib
 * with a user id, then sets the product serial and amount. Next it has the library build a request
 * packet in a 10240-byte buffer, copies out the length the library reports, and sends it. The
 * response read by onRecvByteArray is then analyzed to get the pay id, Alipay/WeChat details, a
 * signed string or a recharge result. Most native calls are guarded by isInitLib and return null
 * or false when the library is not initialized. The class also builds the Alipay order string and
 * the WeChat request JSON, and parses both pay results.
 */
package org.brarotec.recharge;

import android.text.TextUtils;

import com.welsalor.aiojni.AIOClientAPI;
import com.net.TcpConnect;

import org.json.JSONObject;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;
import org.brarotec.system.AndroidSystem;

public class RechargePayLogic {

	private static RechargePayLogic mLogic = null;
	private MyApplication mApp = null;

	private AIOClientAPI mApi = null;
	private AndroidSystem mSystem = null;

	private boolean isInitLib = false;

	/**
	 * Each TCP packet begins with a 20-byte header. onRecvByteArray reads the header first to
	 * learn the full packet size.
	 */
	private final int PackageFirstHeadTagLen = 20;

	private RechargePayLogic(MyApplication mApp) {
		this.mApp = mApp;
		this.mApi = AIOClientAPI.getInstance();
		this.mSystem = AndroidSystem.getIntent();
	}

	public static RechargePayLogic getInstance(MyApplication mApp) {
		if (mLogic == null) {
			mLogic = new RechargePayLogic(mApp);
		}
		return mLogic;
	}

	/**
	 * Reads the total packet length as a big-endian 16-bit value from header bytes 8 and 9. For
	 * example, 0x01 and 0x2C give 256 + 44 = 300. The range is 0..65535.
	 */
	private int onGetPackageSize(byte[] temp) {
		int size = 0;

		size = ((temp[8] & 0xFF) << 8) | ((temp[9] & 0xFF));

		return size;
	}

	/**
	 * Receives the header, allocates the full packet, copies the header into its front, and asks
	 * onRecv to fill from offset 20. It returns null when either receive fails or when the
	 * declared size is 20 or less, so a header-only packet is never returned.
	 */
	protected byte[] onRecvByteArray(TcpConnect mTcpConnect) {

		byte[] temp = new byte[PackageFirstHeadTagLen];
		boolean result = mTcpConnect.onRecv(temp, 0);

		if (result) {
			int package_size = onGetPackageSize(temp);
			if (package_size > PackageFirstHeadTagLen) {
				byte[] bs = new byte[package_size];
				System.arraycopy(temp, 0, bs, 0, PackageFirstHeadTagLen);
				if (mTcpConnect.onRecv(bs, PackageFirstHeadTagLen)) {
					return bs;
				}
			}
		}

		return null;
	}

	/************************************************************************
	 * AIOClientAPI函数调用
	 ************************************************************************/

	// 初始化库
	protected void onInitLib(int user_id) {

		// Releases any earlier initialization first, so repeated calls do not stack library state.
		// isInitLib then takes the result of the new init.
		onDeInitLib();
		isInitLib = mApi.onRechargeInitLib(user_id,
				mSystem.getiVersionCode(mApp), 1, 11, 0);

	}

	// 释放库
	protected void onDeInitLib() {
		if (isInitLib) {
			isInitLib = false;
			mApi.onRechargeDeinitLib();
		}
	}

	// 设置产品流水和充值金额并返回打包好的数据
	protected byte[] onRechargeSetPayId(int chargeamount, String productNumber) {

		byte[] bs = null;

		// If the library is not initialized, nothing is set and null is returned.
		if (isInitLib) {
			mApi.onRechargeSetProductSerialNumber(productNumber);
			mApi.onRechargeSetChargeAmount(chargeamount);
			bs = createPayIdReqPacket();
		}

		return bs;
	}

	/**
	 * The library fills a fixed 10240-byte buffer and reports the used length. A length of 512
	 * gives a 512-byte copy. A reported length above 10240 gives null.
	 */
	private byte[] createPayIdReqPacket() {

		byte[] data = null;
		int size = 10240;
		byte[] buff = new byte[size];
		if (mApi.onRechargeCreatePayIdReqPacket(buff)) {
			int len = mApi.onRechargeGetBufferLen();
			if (len <= size) {
				data = new byte[len];
				System.arraycopy(buff, 0, data, 0, len);
			}
		}

		return data;
	}

	// 把以打包的数据，转换成支付所需要的ID
	protected String onRechargeGetPayId(byte[] data) {

		// data must be non-null, since its length is read here. The pay id is returned only when
		// the response parses.
		boolean isPacket = mApi.onRechargeAnalyzePayIdRspPacket(data,
				data.length);
		return isPacket ? mApi.onRechargeGetPayId() : null;
	}

	// 获取支付宝支付的服务器信息
	protected void onGetAlixPay(RechargeInfo mInfo) {

		String alixMip = mApi.onRechargeGetAlipayMerchantIP();
		int alixMport = mApi.onRechargeGetAlipayMerchantPort();
		String alixNip = mApi.onRechargeGetAlipayNotifyIP();
		int alixNport = mApi.onRechargeGetAlipayNotifyPort();

		// Alipay is offered only when both hosts are non-empty and both ports are 1024 or higher.
		// A port of 80, for example, leaves the Alipay item and the pay list unchanged.
		if (!TextUtils.isEmpty(alixMip) && !TextUtils.isEmpty(alixNip)
				&& alixMport >= 1024 && alixNport >= 1024) {
			mInfo.getAlixPay().setAlixMip(alixMip);
			mInfo.getAlixPay().setAlixMport(alixMport);
			mInfo.getAlixPay().setAlixNip(alixNip);
			mInfo.getAlixPay().setAlixNport(alixNport);
			mInfo.addPayList(100);
		}

	}

	protected void onGetWeixinPay(RechargeInfo mInfo, int chargeamount) {

		String payUrl = mApi.onRechargeGetWeixinPayUrl();

		// A blank or whitespace-only URL is rejected, so 300 is added only with a usable pay URL.
		if (payUrl != null && payUrl.trim().length() > 0) {
			mInfo.getWeixinPayItem().setPayUrl(payUrl);
			mInfo.getWeixinPayItem().setMoney(chargeamount);
			mInfo.addPayList(300);
		}

	}

	/************************************************************************
	 * 支付宝充值函数调用
	 ************************************************************************/

	// 返回支付宝的订单请求数据
	protected String getAlixPaySign(String orderId, String price,
			String productName, String productDesc, String serverUrl) {

		// Each value is wrapped in double quotes and joined with '&'. The caller's values are
		// inserted exactly as given.
		String orderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + "YOUR_PARTNER_ID" + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + productName + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + productDesc + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + serverUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		return orderInfo;
	}

	// 返回打包好的签名请求数据
	protected byte[] onCreateSignDataReqPacket(int sign_iType, String jnstr) {

		if (isInitLib) {

			int size = 10240;
			byte[] buff = new byte[size];
			// The three calls short-circuit in order. If setting the channel fails, no string is
			// set and no packet is built.
			if (mApi.onRechargeSetChannel(sign_iType)
					&& mApi.onRechargeSetNeedSignString(jnstr)
					&& mApi.onRechargeCreateSignDataReqPacket(buff)) {

				int len = mApi.onRechargeGetBufferLen();
				if (len <= size) {
					byte[] bs = new byte[len];
					System.arraycopy(buff, 0, bs, 0, len);
					return bs;
				}
			}
		}

		return null;
	}

	// 从服务器返回的数据中获取签名好的字符串
	protected String onRechargeGetSigned(byte[] data) {

		if (isInitLib) {
			boolean isPacket = mApi.onRechargeAnalyzeSignRspPacket(data,
					data.length);
			if (isPacket) {
				return mApi.onRechargeGetSignedString();
			}
		}

		return null;
	}

	// 支付宝的充值返回的标志
	protected boolean onRevAlixPayRecharge(String pay_result) {

		// Splits the result on ';' and keeps the value of the last part starting with
		// "resultStatus". Only "9000" counts as success. For example,
		// "resultStatus={9000};memo={}" yields "9000", so the method returns true.
		String[] resultParams = pay_result.split(";");
		String resultStatus = "";
		for (String resultParam : resultParams) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			}
		}

		if (TextUtils.equals(resultStatus, "9000")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Takes the text between "key={" and the last '}' in the part. "resultStatus={9000}" gives
	 * "9000".
	 */
	private String gatValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	/************************************************************************
	 * 支付宝充值创建订单成功，调用以下函数与服务器进行交换
	 ************************************************************************/
	// 返回打包好的数据
	protected byte[] onGetAlixPayRecharge() {

		if (isInitLib) {
			int size = 10240;
			byte[] buff = new byte[size];
			if (mApi.onRechargeCreateAlipayRechargeResultReqPacket(buff)) {
				int len = mApi.onRechargeGetBufferLen();
				if (len <= size) {
					byte[] bs = new byte[len];
					System.arraycopy(buff, 0, bs, 0, len);
					return bs;
				}
			}
		}

		return null;

	}

	// 返回充值是否成功标志
	protected boolean onRevAlixPayRecharge(byte[] data) {

		if (isInitLib) {
			boolean isPacket = mApi.onRechargeAnalyzeAlipayRspPacket(data,
					data.length);
			LcptLog.showErrorLog("", "isPacket:" + isPacket);
			if (isPacket) {
				int PacketType = mApi.onRechargeGetAlipayRespondPacketType();
				LcptLog.showErrorLog("", "PacketType:" + PacketType);
				// A respond type of 101 returns false without reading the recharge result. Any
				// other type returns the library's result flag.
				if (PacketType != 101) {
					return mApi.onRechargeGetAlipayRechargeResult();
				}
			}
		}

		return false;
	}

	/************************************************************************
	 * 微信充值函数调用
	 ************************************************************************/

	// 获取包装好的json字符串
	protected String getWeixinPayJson(int request_code, String order_number,
			int order_amount, String order_description) {

		String json = null;

		// Any exception is swallowed and null is returned. Both WeChat threads treat an empty or
		// null result as an immediate failure.
		try {
			JSONObject person = new JSONObject();
			person.put("request_code", request_code);
			person.put("order_number", order_number);
			person.put("order_amount", order_amount);
			person.put("order_description", order_description);

			json = person.toString();

		} catch (Exception e) {

		}

		return json;
	}

	protected int getWeixinPayStatus(String json) {

		// Defaults to 1 when the response is null, unparseable or lacks "recharge_status". The
		// polling thread treats 1 as "still waiting".
		int status = 1;

		try {

			JSONObject mJson = new JSONObject(json);
			status = mJson.getInt("recharge_status");

		} catch (Exception e) {

		}

		return status;
	}

}
