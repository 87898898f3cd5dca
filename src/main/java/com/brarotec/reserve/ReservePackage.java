package com.brarotec.reserve;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.reserve.create.PriceItem;
import com.brarotec.reserve.record.ReserveRecordData;
import com.brarotec.reserve.remind.RemindData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

/**
 * Builds request packets for the reserve commands and parses their JSON replies. Request methods
 * return null when packet creation fails or an exception is thrown, so callers must check for
 * null.
 */
public class ReservePackage {

	private static volatile ReservePackage mPackage;
	private TextLogic mText;
	private AIOClientAPI mApi;

	private ReservePackage() {
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}

	public static ReservePackage getInstance() {

		// Created on the first call; later calls return the stored instance.
		if (mPackage == null) {
			mPackage = new ReservePackage();
		}

		return mPackage;

	}

	/** 请求自己作为约伴咨询师的约伴订单 */
	protected byte[] onGetActiveReserveConsultantLog(int start_idx, int get_num) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 162, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 请求自己作为约伴咨询师的约伴订单 */
	protected int onRevGetActiveReserveConsultantLog(String json, int my_user_id, ReserveData mReserveData) {

		// Defaults to 1, so a missing field or a parse error reports the list as finished and
		// stops further paging.
		int is_finished = 1;

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("start_idx") || person.isNull("is_finished")) {
				return is_finished;
			}

			int start_idx = person.getInt("start_idx");
			is_finished = person.getInt("is_finished");

			// start_idx 0 is the first page, so the id list is rebuilt. Later pages append. Items
			// already in the map are reused and overwritten.
			if (start_idx == 0) {
				mReserveData.clearLogList();
			}

			if (person.isNull("reserve_info_list")) {
				return is_finished;
			}

			JSONArray mInfo = person.getJSONArray("reserve_info_list");
			for (int i = 0; i < mInfo.length(); i++) {

				JSONObject mPerson = mInfo.getJSONObject(i);

				// An entry missing any of these fields is skipped whole, so no item is left half
				// filled.
				if (mPerson.isNull("uid") || mPerson.isNull("uname") || mPerson.isNull("ucoverpic")
						|| mPerson.isNull("uhbpic") || mPerson.isNull("chbpic") || mPerson.isNull("umood")
						|| mPerson.isNull("cid") || mPerson.isNull("cname") || mPerson.isNull("ccoverpic")
						|| mPerson.isNull("cmood") || mPerson.isNull("logid") || mPerson.isNull("orderid")
						|| mPerson.isNull("ttime") || mPerson.isNull("tprice") || mPerson.isNull("is_time")
						|| mPerson.isNull("stime") || mPerson.isNull("ctime") || mPerson.isNull("isaccept")) {
					continue;
				}

				// 约伴ID
				int logid = mPerson.getInt("logid");

				// 雇主信息
				int uid = mPerson.getInt("uid");
				String uname = mPerson.getString("uname");
				uname = mText.onDecode(uname);
				String ucoverpic = mPerson.getString("ucoverpic");
				ucoverpic = mText.onDecode(ucoverpic);
				String uhbpic = mPerson.getString("uhbpic");
				uhbpic = mText.onDecode(uhbpic);
				String umood = mPerson.getString("umood");
				umood = mText.onDecode(umood);

				// 咨询师信息
				int cid = mPerson.getInt("cid");
				String cname = mPerson.getString("cname");
				cname = mText.onDecode(cname);
				String ccoverpic = mPerson.getString("ccoverpic");
				ccoverpic = mText.onDecode(ccoverpic);
				String chbpic = mPerson.getString("chbpic");
				chbpic = mText.onDecode(chbpic);
				String cmood = mPerson.getString("cmood");
				cmood = mText.onDecode(cmood);

				// 订单ID
				String orderid = mPerson.getString("orderid");
				mText.onDecode(orderid);

				// 分钟数&价格&服务类型&约伴开始时间&创建约伴时间&约伴是否接受
				int ttime = mPerson.getInt("ttime");
				int tprice = mPerson.getInt("tprice");
				int is_time = mPerson.getInt("is_time");
				long stime = mPerson.getLong("stime");
				long ctime = mPerson.getLong("ctime");
				int isaccept = mPerson.getInt("isaccept");

				// Item Data
				ReserveItem item = mReserveData.getLogMap(logid);

				// 保存用户信息
				if (uid == my_user_id) {
					item.setTid(cid);
					item.setTname(cname);
					item.setTcoverpic(ccoverpic);
					item.setThspic(chbpic);
					item.setTmood(cmood);
				} else {
					item.setTid(uid);
					item.setTname(uname);
					item.setTcoverpic(ucoverpic);
					item.setThspic(uhbpic);
					item.setTmood(umood);
				}

				// 保存约伴信息
				item.setCid(uid);
				item.setTtime(ttime);
				item.setTprice(tprice);
				item.setIs_time(is_time);
				item.setStime(stime);
				item.setCtime(ctime);
				item.setIsaccept(isaccept);

				// 保存活动约伴列表信息
				mReserveData.addLogList(logid);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// If parsing stops with an exception, the entries stored before it are kept.
		return is_finished;

	}

	/** 获取未读约伴提醒数量 */
	public byte[] onGetUnreadReserveNoticeCount() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		return mApi.onGeneralProtocolCreatePacket(outData, 168, "") ? outData.GetByteBufferBytes() : null;
	}

	/** 获取未读约伴提醒数量 */
	public int onRevGetUnreadReserveNoticeCount(String json) {

		// Stays 0 when the field is absent or the reply cannot be parsed.
		int unread_num = 0;

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("unread_num")) {
				unread_num = person.getInt("unread_num");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return unread_num;

	}

	/** 获取最近的未读约伴列表 */
	public byte[] onGetUnreadReserveNoticeList() {
		OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
		return mApi.onGeneralProtocolCreatePacket(outData, 169, "") ? outData.GetByteBufferBytes() : null;
	}

	/** 获取最近的未读约伴列表 */
	public void onRevGetUnreadReserveNoticeList(String json, RemindData mRemindData) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("reserve_info_list")) {
				return;
			}

			JSONArray mInfo = person.getJSONArray("reserve_info_list");
			for (int i = 0; i < mInfo.length(); i++) {

				JSONObject mPerson = mInfo.getJSONObject(i);

				if (mPerson.isNull("uid") || mPerson.isNull("uname") || mPerson.isNull("uhspic")
						|| mPerson.isNull("logid") || mPerson.isNull("ctime") || mPerson.isNull("msg")) {
					continue;
				}

				// 约伴ID
				int logid = mPerson.getInt("logid");

				// 雇主信息
				int uid = mPerson.getInt("uid");
				String uname = mPerson.getString("uname");
				uname = mText.onDecode(uname);
				String uhspic = mPerson.getString("uhspic");
				uhspic = mText.onDecode(uhspic);

				// 修改时间&约伴消息
				long ctime = mPerson.getLong("ctime");
				String msg = mPerson.getString("msg");
				msg = mText.onDecode(msg);

				// Item Data
				ReserveItem item = new ReserveItem();
				item.setLog_id(logid);
				item.setTid(uid);
				item.setTname(uname);
				item.setThspic(uhspic);
				item.setCtime(ctime);
				item.setMsg(msg);

				// 保存约伴提醒列表
				mRemindData.addReserveList(item);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** 获取约伴订单信息 */
	public byte[] onGetReserveConsultantInfo(int log_id) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("reserve_log_id", log_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 170, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 获取约伴订单信息 */
	public int[] onRevGetReserveConsultantInfo(String json, ReserveItem mReserveItem) {

		// Holds result code and reserve log id. Both stay 0 when either field is missing or
		// parsing fails.
		int[] results = new int[2];

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("result") || person.isNull("reserve_log_id")) {
				return results;
			}

			results[0] = person.getInt("result");
			results[1] = person.getInt("reserve_log_id");
			// Codes of 20000 and above count as failure. A reply for another log id is ignored, so
			// it cannot overwrite the item being shown.
			if (results[0] >= 20000 || mReserveItem.getLog_id() != results[1]) {
				return results;
			}

			// 雇主ID
			if (!person.isNull("tid")) {
				// Only fields present in the reply overwrite the item. Absent ones keep their
				// earlier values.
				mReserveItem.setTid(person.getInt("tid"));
			}

			// 用户ID
			if (!person.isNull("cid")) {
				mReserveItem.setCid(person.getInt("cid"));
			}

			// 用户名
			if (!person.isNull("tname")) {
				String tname = person.getString("tname");
				tname = mText.onDecode(tname);
				mReserveItem.setTname(tname);
			}

			// 用户封面小图
			if (!person.isNull("tcoverpic")) {
				String tcoverpic = person.getString("tcoverpic");
				tcoverpic = mText.onDecode(tcoverpic);
				mReserveItem.setTcoverpic(tcoverpic);
			}

			// 用户本人小图
			if (!person.isNull("thbpic")) {
				String thbpic = person.getString("thbpic");
				thbpic = mText.onDecode(thbpic);
				mReserveItem.setThspic(thbpic);
			}

			// 用户个人说说
			if (!person.isNull("tmood")) {
				String tmood = person.getString("tmood");
				tmood = mText.onDecode(tmood);
				mReserveItem.setTmood(tmood);
			}

			// 用户所属省
			if (!person.isNull("province")) {
				String province = person.getString("province");
				province = mText.onDecode(province);
				mReserveItem.setProvince(province);
			}

			// 用户所属市
			if (!person.isNull("city")) {
				String city = person.getString("city");
				city = mText.onDecode(city);
				mReserveItem.setCity(city);
			}

			// 订单ID
			if (!person.isNull("orderid")) {
				String orderid = person.getString("orderid");
				orderid = mText.onDecode(orderid);
				mReserveItem.setOrderid(orderid);
			}

			// 约伴分钟
			if (!person.isNull("ttime")) {
				mReserveItem.setTtime(person.getInt("ttime"));
			}

			// 约伴价格
			if (!person.isNull("tprice")) {
				mReserveItem.setTprice(person.getInt("tprice"));
			}

			// 约伴点赞
			if (!person.isNull("praise")) {
				mReserveItem.setPraise(person.getInt("praise"));
			}

			// 约伴时间
			if (!person.isNull("is_time")) {
				mReserveItem.setIs_time(person.getInt("is_time"));
			}

			// 约伴状态
			if (!person.isNull("isaccept")) {
				mReserveItem.setIsaccept(person.getInt("isaccept"));
			}

			// 约伴开始时间
			if (!person.isNull("stime")) {
				mReserveItem.setStime(person.getLong("stime"));
			}

			// 约伴结束时间
			if (!person.isNull("etime")) {
				mReserveItem.setEtime(person.getLong("etime"));
			}

			// 约伴拒绝时间
			if (!person.isNull("rtime")) {
				mReserveItem.setRtime(person.getInt("rtime"));
			}

			// 约伴创建时间
			if (!person.isNull("ctime")) {
				mReserveItem.setCtime(person.getLong("ctime"));
			}

			// 约伴拒绝理由
			if (!person.isNull("rreason")) {
				String rreason = person.getString("rreason");
				rreason = mText.onDecode(rreason);
				mReserveItem.setReason(rreason);
			}

			// 用户手机
			if (!person.isNull("busi_phone")) {
				String phone = person.getString("busi_phone");
				phone = mText.onDecode(phone);
				mReserveItem.setPhone(phone);
			}

			// 约伴内容
			if (!person.isNull("busi_content")) {
				String content = person.getString("busi_content");
				content = mText.onDecode(content);
				mReserveItem.setContent(content);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;

	}

	/** 获取单个约伴咨询师默认报价 */
	public byte[] onGetReserveConsultantPrice(int user_id) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 155, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 获取单个约伴咨询师默认报价 */
	public int[] onRevGetReserveConsultantPrice(String json, int user_id, PriceItem item) {

		// Holds result code and user id. Both stay 0 when either field is missing or parsing
		// fails.
		int[] results = new int[2];

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("result") || person.isNull("user_id")) {
				return results;
			}

			results[0] = person.getInt("result");
			results[1] = person.getInt("user_id");
			// A reply for another user id, or a code of 20000 and above, leaves the PriceItem
			// unchanged.
			if (results[0] >= 20000 || user_id != results[1]) {
				return results;
			}

			// 约伴价格
			if (!person.isNull("price")) {
				// Only fields that are present are written. Absent ones keep their earlier values.
				item.setPrice(person.getInt("price"));
			}

			// 约伴时间
			if (!person.isNull("time_length")) {
				item.setTime_length(person.getInt("time_length"));
			}

			// 约伴商务服务费
			if (!person.isNull("business_price")) {
				item.setBusiness_price(person.getInt("business_price"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;

	}

	/** 预约其他总时长分时段的咨询师 */
	public byte[] onReserveConsultant(int user_id, int total_time_length, int times, int is_timed, long start_time) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("total_time_length", total_time_length);
			person.put("times", times);
			person.put("is_timed", is_timed);
			person.put("start_time", start_time);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 156, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 预约其他总时长分时段的咨询师 */
	public byte[] onReserveConsultant(int user_id, int is_timed, long start_time, int price, String phone,
			String content) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("user_id", user_id);
			person.put("is_timed", is_timed);
			person.put("start_time", start_time);
			person.put("busi_price", price);
			// Free text goes through mText.onEncode, as text in replies goes through onDecode.
			person.put("busi_phone", mText.onEncode(phone));
			person.put("busi_content", mText.onEncode(content));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 156, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 预约其他总时长分时段的咨询师:获取返回值 */
	public int getJsonResult(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("result")) {
				return person.getInt("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 20000 falls in the failure range (20000 and above), so a missing result or a reply that
		// cannot be parsed reads as failure.
		return 20000;

	}

	/** 预约其他总时长分时段的咨询师:获得返回值logID */
	public int getReserve_log_id(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("reserve_log_id")) {
				return person.getInt("reserve_log_id");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 0 when the field is absent or the reply cannot be parsed.
		return 0;

	}

	/** 约伴咨询师: 接受或者拒绝预约的约伴 */
	public int getStatus(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("status")) {
				return person.getInt("status");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 0 when the field is absent or the reply cannot be parsed.
		return 0;

	}

	/** 约伴咨询师: 接受或者拒绝预约的约伴 */
	public String getReason(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (!person.isNull("refuse_reason")) {
				String reason = person.getString("refuse_reason");
				return mText.onDecode(reason);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Empty when there is no refuse_reason or the reply cannot be parsed.
		return "";

	}

	/** 获取大伴(用户端、约伴端)约伴订单列表 */
	public byte[] onGetAllReserveConsultantLog(int start_idx, int get_num, int type) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);
			person.put("type", type);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 167, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 获取大伴(用户端、约伴端)约伴订单列表 */
	public int[] onRevGetAllReserveConsultantLog(String json, int my_user_id, ReserveRecordData mRecordData) {

		// Holds type and is_finished. Both default to 0, unlike the active list parser, which
		// defaults is_finished to 1.
		int[] results = new int[2];

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("type") || person.isNull("start_idx") || person.isNull("is_finished")) {
				return results;
			}

			int start_idx = person.getInt("start_idx");
			results[0] = person.getInt("type");
			results[1] = person.getInt("is_finished");

			if (start_idx == 0) {
				// Clears only the list for this type. Lists of other types are kept.
				mRecordData.clearLogList(results[0]);
			}

			if (person.isNull("reserve_info_list")) {
				return results;
			}

			JSONArray mInfo = person.getJSONArray("reserve_info_list");
			for (int i = 0; i < mInfo.length(); i++) {

				JSONObject mPerson = mInfo.getJSONObject(i);

				// Only logid is required. All other fields are applied one by one when present.
				if (mPerson.isNull("logid")) {
					continue;
				}

				// 约伴ID
				int logid = mPerson.getInt("logid");

				ReserveItem item = mRecordData.getLogMap(logid);

				// Step1: 雇主信息
				if (!mPerson.isNull("uid") && !mPerson.isNull("uname") && !mPerson.isNull("uhspic")
						&& !mPerson.isNull("umood")) {

					// 雇主信息
					int uid = mPerson.getInt("uid");
					String uname = mPerson.getString("uname");
					uname = mText.onDecode(uname);
					String uhspic = mPerson.getString("uhspic");
					uhspic = mText.onDecode(uhspic);
					String umood = mPerson.getString("umood");
					umood = mText.onDecode(umood);

					// 约伴端
					if (uid != my_user_id) {

						item.setTid(uid);
						item.setTname(uname);
						item.setThspic(uhspic);
						item.setTmood(umood);

					}

				}

				// Step2: 咨询师信息
				if (!mPerson.isNull("cid") && !mPerson.isNull("cname") && !mPerson.isNull("chspic")
						&& !mPerson.isNull("ttime")) {

					int cid = mPerson.getInt("cid");
					String cname = mPerson.getString("cname");
					cname = mText.onDecode(cname);
					String chspic = mPerson.getString("chspic");
					chspic = mText.onDecode(chspic);
					String cmood = mPerson.getString("cmood");
					cmood = mText.onDecode(cmood);

					// 个人端
					if (cid != my_user_id) {

						item.setTid(cid);
						item.setTname(cname);
						item.setThspic(chspic);
						item.setTmood(cmood);

					}

				}

				// 约伴总时长(分钟)
				if (!mPerson.isNull("ttime")) {
					int ttime = mPerson.getInt("ttime");
					item.setTtime(ttime);
				}

				// 约伴时间类型
				if (!mPerson.isNull("is_time")) {
					int is_time = mPerson.getInt("is_time");
					item.setIs_time(is_time);
				}

				// 约伴utime
				if (!mPerson.isNull("utime")) {
					long utime = mPerson.getLong("utime");
					item.setUtime(utime);
				}

				// 约伴接受状态
				if (!mPerson.isNull("isaccept")) {
					int isaccept = mPerson.getInt("isaccept");
					item.setIsaccept(isaccept);
				}

				// 约伴总价格
				if (!mPerson.isNull("tprice")) {
					int tprice = mPerson.getInt("tprice");
					item.setTprice(tprice);
				}

				// 保存活动约伴列表信息
				mRecordData.addLogList(results[0], logid);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return results;

	}

	/** 约伴用户取消约伴 */
	public byte[] onUserCancelReserveClt(int log_id) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("reserve_log_id", log_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 158, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 约伴用户对约伴点赞 */
	public byte[] onPraiseConsultantReserve(int log_id, int praise) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("reserve_log_id", log_id);
			person.put("praise", praise);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 177, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 约伴咨询师: 接受或者拒绝预约的约伴 */
	public byte[] onHandleReserveConsultantReq(int log_id, int status, String refuse_reason) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("reserve_log_id", log_id);
			person.put("status", status);
			// The refusal text is encoded the same way as other free text sent to the server.
			person.put("refuse_reason", mText.onEncode(refuse_reason));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 160, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

	/** 约伴咨询师主动结束当前约伴 */
	public byte[] onMarkCompleteReserve(int log_id) {

		byte[] bs = null;

		try {
			JSONObject person = new JSONObject();
			person.put("reserve_log_id", log_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 181, person.toString())) {
				bs = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return bs;
	}

}
