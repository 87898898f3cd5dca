package com.welsalor.aiojni;

import org.brarotec.log.LcptLog;

/**
 * Single wrapper over the native client library. Every public call holds the one static
 * _writeLock, so recharge, push and general-protocol calls never run in native code at the same
 * time, and a slow call blocks all the others.
 */
public class AIOClientAPI {

	/**
	 * AIO客户端JNI 加载库
	 */
	static {

		// Loaded before aioclientapi_d, which links against this shared C++ runtime; on Android
		// releases that do not load an app library's dependencies for it, swapping these two lines
		// makes the second load fail.
		System.loadLibrary("gnustl_shared");

		System.loadLibrary("aioclientapi_d");

	}

	/**
	 * 函数 AIOClientAPI
	 * 
	 * 构造函数 功能 初始化AIO所需JNI库
	 */
	private AIOClientAPI() {
		// Sets up the general-protocol state once per instance; finalize tears it down.
		generalProtocolInitLib(1, 11);
	}

	/**
	 * 函数 finalize
	 * 
	 * 功能 清除AIO使用的JNI库
	 */
	@Override
	protected void finalize() throws Throwable {
		// mApi keeps the only instance reachable and is never reset, so this runs only after that
		// reference is gone.
		generalProtocolDeinitLib();
		super.finalize();
	}

	/**
	 * AIOJNI操作对象
	 * */
	private static AIOClientAPI mApi = null;

	/**
	 * Creates the instance on first use and returns the same one afterwards.
	 */
	public static synchronized AIOClientAPI getInstance() {
		if (mApi == null) {
			mApi = new AIOClientAPI();
		}
		return mApi;
	}

	/**
	 * 本地方法所在线程中如果有异步线程用到需要此关键字
	 */
	private static final byte _writeLock[] = new byte[0];

	/**
	 * 函数 onRechargeInitLib
	 * 
	 * 功能 充值接口初始化
	 * 
	 * @param user_id
	 *            用户ID
	 * @param version
	 *            版本号
	 * @param language
	 *            语种
	 * @param vendor
	 *            厂商ID
	 * @param branch
	 *            版本分支
	 * @return true:初始化成功 false:初始化失败
	 */
	public boolean onRechargeInitLib(final long user_id, final int version,
			final int language, final int vendor, final int branch) {
		// The lock is static, so it covers every instance and all three native areas alike.
		synchronized (_writeLock) {
			return rechargeInitLib(user_id, version, language, vendor, branch);
		}
	}

	/*
	 * 当成功完成充值或者万不能充值成功，需要释放资源
	 */
	public void onRechargeDeinitLib(){
		synchronized (_writeLock) {
			rechargeDeinitLib();
		}
	}
	/**
	 * 函数 onRechargeSetChargeAmount
	 * 
	 * 功能 设置充值的金额
	 * 
	 * @param chargeamount
	 *            单位分
	 */
	public void onRechargeSetChargeAmount(final int chargeamount) {
		synchronized (_writeLock) {
			// Amount in fen: 12.50 yuan is passed as 1250.
			rechargeSetChargeAmount(chargeamount);
		}
	}

	/**
	 * 函数 onRechargeSetProductSerialNumber
	 * 
	 * 功能 设置购买产品的序列标识，当商品支付成功或失败通知这个标识来判断
	 * 
	 * @param psn
	 * @return
	 */
	public boolean onRechargeSetProductSerialNumber(final String psn) {
		synchronized (_writeLock) {
			return rechargeSetProductSerialNumber(psn);
		}
	}

	/**
	 * 函数 onRechargeGetBufferLen
	 * 
	 * 功能 获取第一次请求包的长度
	 * 
	 * @return
	 */
	public int onRechargeGetBufferLen() {
		synchronized (_writeLock) {
			// Size the buffer for onRechargeCreatePayIdReqPacket from this value.
			return rechargeGetBufferLen();
		}
	}

	/**
	 * 函数 onRechargeCreatePayIdReqPacket
	 * 
	 * 功能 获取第一次请求包的数据 第一次请求包的长度必须大于 onRechargeGetBufferLen()返回的值
	 * 
	 * @param buff
	 *            第一次请求包的量
	 * @return
	 */
	public boolean onRechargeCreatePayIdReqPacket(final byte[] buff) {
		synchronized (_writeLock) {
			// The caller owns buff, and the native side writes the request into it.
			return rechargeCreatePayIdReqPacket(buff);
		}
	}

	/**
	 * 函数 onRechargeAnalyzePayIdRspPacket
	 * 
	 * 功能 把接收到的第一次请求包的返回数据放到这个函数进行进行解析
	 * 
	 * @param buff
	 *            返回第一次包的数据量
	 * @param bufflen
	 *            数据量的长度
	 * @return
	 */
	public boolean onRechargeAnalyzePayIdRspPacket(final byte[] buff,
			final int bufflen) {
		synchronized (_writeLock) {
			// bufflen is passed apart from buff, so buff may be a larger receive buffer of which
			// only the first bufflen bytes count.
			return rechargeAnalyzePayIdRspPacket(buff, bufflen);
		}
	}

	/**
	 * 函数 onRechargeGetPayId
	 * 
	 * 功能 解析第一次包返回支付的ID
	 * 
	 * @return 返回的支付ID
	 */
	public String onRechargeGetPayId() {
		synchronized (_writeLock) {
			return rechargeGetPayId();
		}
	}

	/**
	 * 函数 onRechargeGetAlipayMerchantIP
	 * 
	 * 功能 获取商家支付IP地址
	 * 
	 * @return
	 */
	public String onRechargeGetAlipayMerchantIP() {
		synchronized (_writeLock) {
			return rechargeGetAlipayMerchantIP();
		}
	}

	/**
	 * 函数 onRechargeGetAlipayMerchantPort
	 * 
	 * 功能 获取商家服务器端口
	 * 
	 * @return
	 */
	public int onRechargeGetAlipayMerchantPort() {
		synchronized (_writeLock) {
			return rechargeGetAlipayMerchantPort();
		}
	}

	/**
	 * 函数 onRechargeGetAlipayNotifyIP
	 * 
	 * 功能 获取支付通知IP地址
	 * 
	 * @return
	 */
	public String onRechargeGetAlipayNotifyIP() {
		synchronized (_writeLock) {
			return rechargeGetAlipayNotifyIP();
		}
	}

	/**
	 * 函数 onRechargeGetAlipayNotifyPort
	 * 
	 * 功能 获取支付通知端口
	 * 
	 * @return
	 */
	public int onRechargeGetAlipayNotifyPort() {
		synchronized (_writeLock) {
			return rechargeGetAlipayNotifyPort();
		}
	}

	/**
	 * 函数 onRechargeSetChannel
	 * 
	 * 功能 设置第几通道
	 * 
	 * @param channel
	 * @return
	 */
	public boolean onRechargeSetChannel(final int channel) {
		synchronized (_writeLock) {
			return rechargeSetChannel(channel);
		}
	}

	/**
	 * 函数 onRechargeSetNeedSignString
	 * 
	 * 功能 设置需要支付的数据
	 * 
	 * @param jnstr
	 * @return
	 */
	public boolean onRechargeSetNeedSignString(final String jnstr) {
		synchronized (_writeLock) {
			return rechargeSetNeedSignString(jnstr);
		}
	}

	/**
	 * 函数 onRechargeCreateSignDataReqPacket
	 * 
	 * 功能 拿到需要签算的数据包
	 * 
	 * @param buff
	 *            需要签算数据包的长度
	 * @return
	 */
	public boolean onRechargeCreateSignDataReqPacket(final byte[] buff) {
		synchronized (_writeLock) {
			return rechargeCreateSignDataReqPacket(buff);
		}
	}

	/**
	 * 函数 onRechargeAnalyzeSignRspPacket
	 * 
	 * 功能 把接收到的签算返回的数据放到改函数解析
	 * 
	 * @param buff
	 *            返回签算的数据包
	 * @param bufflen
	 *            签算的数据长度
	 * @return
	 */
	public boolean onRechargeAnalyzeSignRspPacket(final byte[] buff,
			final int bufflen) {
		synchronized (_writeLock) {
			return rechargeAnalyzeSignRspPacket(buff, bufflen);
		}
	}

	/**
	 * 函数 onRechargeGetSignedString
	 * 
	 * 功能 返回签算后的数据
	 * 
	 * @return
	 */
	public String onRechargeGetSignedString() {
		synchronized (_writeLock) {
			return rechargeGetSignedString();
		}
	}

	/**
	 * 函数 onRechargeCreateAlipayRechargeResultReqPacket
	 * 
	 * 功能 创建第三方支付的结果返回包
	 * 
	 * @param buff
	 *            返回包的长度
	 * @return
	 */
	public boolean onRechargeCreateAlipayRechargeResultReqPacket(
			final byte[] buff) {
		synchronized (_writeLock) {
			return rechargeCreateAlipayRechargeResultReqPacket(buff);
		}
	}

	/**
	 * 函数 onRechargeAnalyzeAlipayRspPacket
	 * 
	 * 功能 解析第三方支付的数据包
	 * 
	 * @param buff
	 *            返回的数据
	 * @param bufflen
	 *            返回数据包的长度
	 * @return
	 */
	public boolean onRechargeAnalyzeAlipayRspPacket(final byte[] buff,
			final int bufflen) {
		synchronized (_writeLock) {
			return rechargeAnalyzeAlipayRspPacket(buff, bufflen);
		}
	}

	/**
	 * 函数 onRechargeGetAlipayRespondPacketType
	 * 
	 * 功能 获取第三方支付回包的类型
	 * 
	 * @return
	 */
	public int onRechargeGetAlipayRespondPacketType() {
		synchronized (_writeLock) {
			return rechargeGetAlipayRespondPacketType();
		}
	}

	/**
	 * 函数 onRechargeGetAlipayRechargeResult
	 * 
	 * 功能 获取充值的结果
	 * 
	 * @return
	 */
	public boolean onRechargeGetAlipayRechargeResult() {
		synchronized (_writeLock) {
			return rechargeGetAlipayRechargeResult();
		}
	}

	/**
	 * 函数 onRechargeGetWeixinPayUrl
	 * 
	 * 功能 获取微信支付的Url
	 * 
	 * @return
	 */
	public String onRechargeGetWeixinPayUrl() {
		synchronized (_writeLock) {
			return rechargeGetWeixinPayUrl();
		}
	}

	/**
	 * 函数 onAndroidPushInitLib
	 * 
	 * 功能 透传通道的初始化
	 * 
	 * @param userId
	 *            用户ID
	 * @param passwd
	 *            用户ID对应的密码
	 * @param user_latitude
	 *            用户纬度
	 * @param user_longitude
	 *            用户经度
	 * @param app_id
	 *            应用的ID
	 * @param app_branch
	 *            应用的分支
	 * @param last_login
	 *            上次是否更新
	 * @param pmldb_ip
	 *            文档数据库的服务器地址
	 * @param pmldb_port
	 *            服务器端口
	 * @return true:初始化成功 false:初始化失败
	 */
	public boolean onAndroidPushInitLib(final long userId, final String passwd,
			final double user_latitude, final double user_longitude,
			final int app_id, final int app_branch, final int last_login,
			final String pmldb_ip, final int pmldb_port) {
		synchronized (_writeLock) {
			return androidPushInitLib(userId, passwd, user_latitude,
					user_longitude, app_id, app_branch, last_login, pmldb_ip,
					pmldb_port);
		}
	}

	/**
	 * 函数 onGetAndroidPushMsg
	 * 
	 * 功能 获取透传过来的消息
	 * 
	 * @return JSON格式内容，也可能是JNI库的错误信息 1：JSON格式。 {"msgType":消息类型; "msg":
	 *               "msg"内容字段}
	 * 
	 *         2 ：{"FunctionReturnValue":错误码; "ErrorMsg"：纯文本格式内容}
	 * 
	 */
	public String onGetAndroidPushMsg() {
		synchronized (_writeLock) {
			// A reply carrying FunctionReturnValue comes from the library, not from the push
			// channel, so check that key before reading msgType.
			return getAndroidPushMsg();
		}
	}

	/**
	 * 函数 onAndroidPushDeinitLib
	 * 
	 * 功能 反初始化透传通道的 这个调用意味着透传通道的使用结束 使用了initLib，就必须使用deinitlib
	 */
	public void onAndroidPushDeinitLib() {
		synchronized (_writeLock) {
			androidPushDeinitLib();
		}
	}

	/**
	 * 函数 onGeneralProtocolCreateLoginPacket
	 * 
	 * 功能 创建登录请求
	 * 
	 * @param out_data
	 *            执行函数的返回值，为一个JAVA对象。可以用GetByteBufferBytes()函数来获取需要发送的数据包
	 * @param req_code
	 *            请求操作码
	 * @param passwd
	 *            用户密码输入
	 * @param request_json
	 *            请求参数(json格式)
	 * @return true=成功 ,false=失败
	 */
	public boolean onGeneralProtocolCreateLoginPacket(
			final OUT_REQUEST_DATA out_data, final int req_code,
			final String passwd, final String request_json) {
		synchronized (_writeLock) {
			// Logged at error level for every request; passwd is not in the message, but
			// request_json is logged in full.
			LcptLog.showErrorLog("AIOClientAPI", "req_code:" + req_code
					+ ",json_str:" + request_json);
			// On success, read the packet from out_data with GetByteBufferBytes; its length equals
			// GetByteBufferLength.
			return generalProtocolCreateLoginPacket(out_data, req_code,
					passwd, request_json);
		}
	}

	/**
	 * 函数 onGeneralProtocolCreatePacket
	 * 
	 * 功能 创建请求数据包 
	 * 
	 * @param out_data
	 *            执行函数的返回值，为一个JAVA对象。可以用GetByteBufferBytes()函数来获取需要发送的数据包
	 * @param req_code
	 *            请求操作码
	 * @param request_json
	 *            请求参数(json格式)
	 * @return true=成功 ,false=失败
	 */
	public boolean onGeneralProtocolCreatePacket(final OUT_REQUEST_DATA out_data,
			final int req_code, final String request_json) {
		synchronized (_writeLock) {
			LcptLog.showErrorLog("AIOClientAPI", "req_code:" + req_code
					+ ",json_str:" + request_json);
			return generalProtocolCreatePacket(out_data, req_code,
					request_json);
		}
	}

	/**
	 * 函数 onGeneralProtocolGetRspJson
	 * 
	 * 功能 获取回包的json格式协议
	 * 
	 * @param req_buffer
	 *            服务器回包
	 * @param bufferLen
	 *            服务器回包的长度
	 * @param out_data
	 *            解析出的JSON 的格式
	 * @return true=成功 ,false=失败
	 */
	public boolean onGeneralProtocolGetRspJson(final byte[] req_buffer,
			final int bufferLen, final OUT_JSON_DATA out_data) {
		synchronized (_writeLock) {
			// On success, out_data holds the field count, the request id and the field values.
			return generalProtocolGetRspJson(req_buffer, bufferLen, out_data);
		}
	}

	/**
	 * Native methods are bound by name and signature to aioclientapi_d; renaming one or changing a
	 * parameter type makes the call fail with UnsatisfiedLinkError.
	 */
	private native boolean rechargeDeinitLib();

	private native boolean rechargeInitLib(long user_id, int in_version_num,
			int in_language, int in_vendor, int in_branch_num);

	private native void rechargeSetChargeAmount(int in_charge_amount);

	private native void rechargeSetLanguage(int in_language);

	private native boolean rechargeSetProductSerialNumber(String product_sn);

	private native int rechargeGetBufferLen();

	private native boolean rechargeCreatePayIdReqPacket(byte[] out_buff);

	private native boolean rechargeAnalyzePayIdRspPacket(byte[] r_buff,
			int buff_len);

	private native String rechargeGetPayId();

	private native String rechargeGetAlipayMerchantIP();

	private native int rechargeGetAlipayMerchantPort();

	private native String rechargeGetAlipayNotifyIP();

	private native int rechargeGetAlipayNotifyPort();

	private native boolean rechargeSetChannel(int in_use_channel);

	private native boolean rechargeSetNeedSignString(String in_sign_string);

	private native boolean rechargeCreateSignDataReqPacket(byte[] out_buff);

	private native boolean rechargeAnalyzeSignRspPacket(byte[] r_buff,
			int buff_len);

	private native String rechargeGetSignedString();

	private native boolean rechargeCreateAlipayRechargeResultReqPacket(
			byte[] out_buff);

	private native boolean rechargeAnalyzeAlipayRspPacket(byte[] out_buff,
			int buff_len);

	private native int rechargeGetAlipayRespondPacketType();

	private native boolean rechargeGetAlipayRechargeResult();

	private native String rechargeGetWeixinPayUrl();

	private native boolean androidPushInitLib(long userId, String passwd,
			double user_latitude, double user_longitude, int app_id,
			int app_branch, int last_login, String pmldb_ip, int pmldb_port);

	private native String getAndroidPushMsg();

	private native boolean androidPushDeinitLib();

	private native boolean generalProtocolInitLib(int transmission,
			int protocol_type);

	private native boolean generalProtocolDeinitLib();

	private native boolean generalProtocolCreateLoginPacket(
			OUT_REQUEST_DATA out_data, int req_code, String passwd,
			String request_json);

	private native boolean generalProtocolCreatePacket(OUT_REQUEST_DATA out_data,
			int req_code, String request_json);

	private native boolean generalProtocolGetRspJson(byte[] req_buffer,
			int bufferLen, OUT_JSON_DATA out_data);

}
