/*
 * Gathers the string keys, action names and integer codes shared across the app as named
 * constants. Every member is a compile-time constant, so other classes inline the value and must
 * be recompiled after a change here. Extra keys compare as exact, case-sensitive strings, so it is
 * the value, not the constant name, that has to match on both sides.
 */
package org.brarotec.data;

public class IntentKey {
	
	/**
	 * Private, so only the action strings below read it; because it is a constant, each
	 * concatenation with it is also a compile-time constant.
	 */
	private static final String Package = "org.brarotec.data";
	
	public static final String Alarm = "Alarm";
	
	/** 手机网络的变化触发的事件 */
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	
	/**
	 * Values follow no single style (snake_case here, CamelCase further down), so each must be
	 * copied exactly rather than derived from the constant name.
	 */
	public static final String IMAGE_PATH = "image-path";
	public static final String IMAGE_SCALE = "image-scale";
	public static final String ANCHOR_ITEM = "anchor_item";
	public static final String GOT_LOGIN_NOTICE = "got_login_notice";
	public static final String GOT_LOGIN_TYPE = "got_login_type";
	
	public static final String BANNER_ITEM = "BannerItem";
	public static final String EVENT_ITEM = "EventItem";
	public static final String ZONE_ITEM = "ZoneItem";
	public static final String MSG_ITEM = "msg_item";
	public static final String MSG_STATUS = "msg_status";
	
	public static final String RECOMMEND_DATA = "RecommendData";
	public static final String SHORT_VIDEO_ITEM = "ShortVideoItem";
	public static final String SHORT_VIDEO_OPTION = "ShortVideo_option";
	public static final String SHORT_VIDEO_ID = "ShortVideoId";
	public static final String SHORT_VIDEO_PATH = "ShortVideoPath";
	/**
	 * The value has a lower-case i, so a reader using the literal "ShortVideoIndex" would not find
	 * this extra.
	 */
	public static final String SHORT_VIDEO_INDEX = "ShortVideoindex";
	public static final String SHORT_VIDEO_TYPE = "ShortVideoType";
	
	public static final String IS_REPORT_VIDEO = "is_report_video";
	public static final String IS_BOOKMARK = "is_bookmark";
	
	public static final String RECHARGE_INFO_STRING ="RechargeInfo";
	
	public static final String PHONE_STRING ="phone";
	public static final String PROTOCOL_STRING = "protocol";
	public static final String TITLE_STRING = "title";
	
	public static final String PUSH_ITEM = "PushItem";
	public static final String LOGIN_ITEM = "LoginItem";
	public static final String RESERVE_ITEM = "ReserveItem";
	public static final String RESERVE_ITEM_ISACCEPT = "isAccept";
	
	public static final String LOGIN_ERR_CODE = "errCode";
	public static final String LOGIN_WX_CODE = "wx_Code";
	
	/**
	 * These sit in the 30000 range, apart from the 10001 to 10019 and 20000 to 20005 groups below.
	 */
	public static final int code_weixin_login_err = 30004;
	public static final int code_weixin_refresh_err = 30005;
	
	public static final String PIC_DATA = "picData";
	public static final String PIC_IS_PHOTO = "pic_is_photo";
	public static final String PIC_PATH_LIST = "pic_path_list";
	
	public static final String PROVINCE_NAME = "province_name";
	public static final String PROVINCE_INDEX = "province_index";
	
	public static final int edit_nation_type = 1;
	public static final int edit_job_type = 2;
	public static final int edit_school_type = 3;
	public static final String USER_ID = "user_id";
	public static final String USER_EDIT_TYPE="user_edit_type";
	
	public static final int move_exist_kick_type = 1;
	public static final int move_exist_request = 10;
	public static final int move_exist_user = 11;
	
	/**
	 * When used as startActivityForResult request codes, onActivityResult gets the same int back
	 * as requestCode, so each must be unique among the codes one activity uses; 20000 to 20005
	 * stay clear of the 100xx codes below.
	 */
	public static final int request_code_personal = 20000;	// 跳转个人中心
	public static final int request_code_head_photo = 20001; // 调取系统拍照
	public static final int request_code_head_album = 20002; // 更换相片 相册
	public static final int request_code_head = 20003; // 更换相片 调用系统相册
	public static final int request_code_pic = 20004;
	public static final int request_code_video = 20005;
	
	public static final int type_1 = 1;
	public static final int type_2 = 2;
	
	/**
	 * Consecutive from 10001 to 10019, so a new code takes 10020 to stay unique; none equals
	 * Activity.RESULT_OK (-1) or RESULT_CANCELED (0), so they can be told apart from the platform
	 * results.
	 */
	public static final int result_code_city = 10001;
	public static final int result_code_video_cover = 10002;
	public static final int result_code_video_success = 10003;
	public static final int result_code_login = 10004;
	public static final int result_code_album_update = 10005;
	public static final int result_code_delete_video = 10006;
	public static final int result_code_update_video = 10007;
	public static final int result_code_praise = 10008;
	public static final int result_code_find_pass = 10009;
	public static final int result_code_update_zone = 10010;
	public static final int result_code_delete_zone = 10011;
	public static final int result_code_create_zone = 10012;
	public static final int result_code_photo_select = 10013;
	public static final int result_code_show_pic = 10014;
	public static final int result_code_create_event = 10015;
	public static final int result_code_reward = 10016;
	public static final int result_code_recruit = 10017;
	public static final int result_code_update_msg = 10018;
	public static final int result_code_anchor_info = 10019;
	
	/**
	 * Broadcast actions are Package plus a suffix, e.g. "org.brarotec.data.receiver"; changing
	 * Package changes all of them, and sender and receiver only match while both use these
	 * constants.
	 */
	public static final String JSON_RECEIVER_ACTION = Package + ".receiver";
	/**
	 * Concatenation yields, for example, "org.brarotec.data.net"; the TYPE and DATA strings below
	 * are built the same way, so they also change whenever Package does.
	 */
	public static final String JSON_NET_ACTION = Package + ".net";
	public static final String PAY_RECEIVER_ACTION = Package + ".weixin.pay.receiver";
	/**
	 * Although its text starts with JSON_RECEIVER_ACTION, IntentFilter matches actions exactly, so
	 * a filter on one never receives the other.
	 */
	public static final String JSON_RECEIVER_ADDR_ACTION = Package + ".receiver.addr";
	public static final String JSON_RECEIVER_TYPE = Package + ".type";
	public static final String JSON_RECEIVER_DATA = Package + ".data";
	
	/** 退出登录广播原意 */
	public static final String JSON_OFFLINE_ACTION = Package + ".offline";
	/** 邀请广播原意 */
	public static final String JSON_INVITE_ACTION = Package + ".invite";
	/** 手机邀请广播原意 */
	public static final String JSON_INVITE_PHONE_ACTION = Package + ".invite.phone";
	/** 登录广播原意 */
	public static final String JSON_WEIXIN_LOGIN_ACTION = Package + " .weixin.login";
	/** 刷新token广播原意 */
	public static final String JSON_WEIXIN_TOKEN_ACTION = Package + ".weixin.token";
	/** 消息广播原意 */
	public static final String JSON_MSG_ACTION = Package + ".msg";
	/** 删除消息广播原意 */
	public static final String JSON_MSG_DELETE_ACTION = Package + ".msg.delete";
	
	public static final String VALUE_RECHARGE_RET = "recharge.ret";
	public static final String VALUE_PAY_RET = "pay.ret";
	/**
	 * Three distinct outcome codes, 0, -1 and -2; a comparison against all three still leaves any
	 * other int unmatched.
	 */
	public static final int PAY_RET_OK = 0;
	public static final int PAY_RET_ERROR = -1;
	public static final int PAY_RET_CANCEL = -2;
}
