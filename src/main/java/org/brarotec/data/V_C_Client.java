/*
 * Holds the client's shared constants as static fields: string keys, fixed ids, server endpoints,
 * error codes and int codes with the LCPT_ prefix. The string and literal int constants are
 * compile-time constants, so the compiler copies their values into every class that uses them. The
 * endpoint fields with method-call initializers are different: they are filled once from Network
 * when this class is first initialized. The only shared state is a few mutable static fields: the
 * tencent and weixin id/secret pairs and the login, video and voice endpoints. Other code sets
 * these at run time. No methods are declared, so all behavior here is field initialization, run in
 * declaration order.
 */
package org.brarotec.data;

/**
 * All members are static and callers read them through the class name; because no constructor is
 * declared, the class still has the default public one.
 */
public class V_C_Client {
	/**
	 * Four of these values spell their own names, but partnerId and packageValue hold values that
	 * differ from their names, so they cannot be written from the name alone.
	 */
	public static final String wechat_client_id = "wechat_client_id",
			wechat_client_secret = "wechat_client_secret",
			tencent_client_id = "tencent_client_id",
			tencent_client_secret = "tencent_client_secret",
			partnerId = "YOUR_PARTNER_ID",
			packageValue = "Sign=WXPay";

	/**
	 * A plain mutable static that stays null until other code assigns it; unlike the volatile
	 * endpoint fields below, it has no cross-thread visibility guarantee of its own.
	 */
	public static String tencent_id;
	public static String tencent_secret;

	/**
	 * Same pattern as the tencent pair: a mutable id/secret pair that starts as null.
	 */
	public static String weixin_id;
	public static String weixin_secret;

	/**
	 * Literal int constants are inlined into using classes at compile time, so changing one here
	 * means recompiling every class that reads it.
	 */
	public final static int app_id = 1000;
	public final static int product_id = 1;
	public final static int branch = 0;
	public final static int language = 1;
	public final static int CustomId = 11;

	/**
	 * Each value spells its own constant's name, e.g. net_type holds "net_type".
	 */
	public final static String imsi_str = "imsi_str";
	public final static String mac_str = "mac_str";
	public final static String client_flag = "client_flag";
	public final static String net_type = "net_type";
	public final static String mobile_phone_model = "mobile_phone_model";
	public final static String address = "address";
	public final static String os_model = "os_model";

	/**
	 * Protected, so these are visible only inside org.brarotec.data and to subclasses.
	 */
	protected final static int TEXT_EXTRANET_TYPE = 1;
	protected final static int Network_Extranet = 0;
	/**
	 * Defined by reference rather than by a literal, so it follows Network_Extranet and equals 0,
	 * not TEXT_EXTRANET_TYPE's 1; both are compile-time constants, so the reference is folded
	 * away.
	 */
	protected final static int EXTERNAL_NETWORK_TYPE = Network_Extranet; // 外网

	/**
	 * The leading zero makes this an octal literal: 04 is 4, but 010 would mean 8, and 08 would
	 * not compile.
	 */
	public static final int ClientPlatformType = 04;

	/**
	 * Two more self-named keys: "logic_server_ip" and "logic_server_port".
	 */
	public final static String logic_server_ip = "logic_server_ip",
			logic_server_port = "logic_server_port";

	/**
	 * Not a compile-time constant. Network.getTcpAddress() runs once during this class's static
	 * initialization, in declaration order, and the result is then fixed. If the call throws,
	 * V_C_Client fails to initialize, and later uses of the class get NoClassDefFoundError.
	 */
	public final static String TcpAddress = Network.getTcpAddress();
	public final static int TcpPort = Network.getTcpPort();
	/**
	 * Volatile, so a value written by one thread is seen by others. They start as null and 0 and
	 * are set elsewhere. Address and port are separate fields, so reading both takes two
	 * independent reads.
	 */
	public volatile static String TcpLoginAddress;
	public volatile static int TcpLoginPort;
	/**
	 * Same once-at-initialization pattern as TcpAddress and TcpPort, here for the recharge
	 * endpoint; these values do not change afterwards, even if Network would return something new.
	 */
	public final static String RechargeAddress = Network.getRechargeAddress();
	public final static int RechargePort = Network.getRechargePort();
	/**
	 * The push endpoint is also read from Network once at class initialization, after the recharge
	 * pair because initializers run top to bottom.
	 */
	public final static String PushAddress = Network.getPushAddress();
	public final static int PushPort = Network.getPushPort();
	/**
	 * Starts as "" and 0 rather than null, so code that reads the video endpoint before it is set
	 * sees an empty address and port 0.
	 */
	public volatile static String UdpVideoAddress = "";
	public volatile static int UdpVideoPort = 0;
	/**
	 * Same defaults as the video pair: "" and 0 until other code writes them.
	 */
	public volatile static String UdpVoiceAddress = "";
	public volatile static int UdpVoicePort = 0;

	/**
	 * Here and in every key block down to width, each value equals its constant's name, e.g.
	 * busi_content holds "busi_content". Field names are unique within a class, so no two of these
	 * keys share a value. A new key should keep that pairing.
	 */
	public final static String uid = "uid", suid = "suid", logid = "logid",
			access_token = "access_token", creator_id = "creator_id",
			tid = "tid", nname = "nname", sname = "sname", uname = "uname",
			type = "type", tname = "tname", scontent = "scontent",
			hbpic = "hbpic", hspic = "hspic", uhspic = "uhspic",
			vurl = "vurl", vsec = "vsec", gname = "gname", gid = "gid",
			snum = "snum", need = "need", usex = "usex", school = "school",
			stime = "stime", etime = "etime", gift_name = "gift_name",
			tmood = "tmood", umood = "umood", rreason = "rreason",
			thbpic = "thbpic", uhbpic = "uhbpic", cmood = "cmood",
			coverpic = "coverpic", ucoverpic = "ucoverpic",
			hbig = "hbig", hsmall = "hsmall", number = "number",
			nick_name = "nick_name", birthday = "birthday", height = "height",
			wincome = "wincome", mincome = "mincome", balance = "balance",
			cname = "cname", income = "income", length = "length",
			recharge = "recharge",
			create_time = "create_time", mood = "mood", job = "job",
			notice = "notice", suhspic = "suhspic",
			pic_id = "pic_id", follower = "follower", is_bookmark = "is_bookmark",
			bookmark_num = "bookmark_num", fsum = "fsum",
			total_income = "total_income", message = "message",
			apply_status = "apply_status", kick_type = "kick_type",
			thumbs = "thumbs", level = "level", msg = "msg",
			result = "result", value = "value", key = "key",
			ctime = "ctime", bwh = "bwh", content = "content",
			is_complain = "is_complain",
			consultant_id = "consultant_id",
			receiver = "receiver", is_consultant = "is_consultant",
			app_version = "app_version", small_pic = "small_pic",
			big_pic = "big_pic", user_id = "user_id",
			receiver_id = "receiver_id",
			user_login_account = "user_login_account",
			nation = "nation",
			third_party_type = "third_party_type",
			third_party_account = "third_party_account",
			notice_msg = "notice_msg", qq_number = "qq_number",
			mg_t = "mg_t", login_city = "login_city",
			ad_title = "ad_title", ad_url = "ad_url",
			ad_preview_pic = "ad_preview_pic",
			reply_info_list = "reply_info_list", busi_phone = "busi_phone",
			business_price = "business_price",
			is_replied = "is_replied", times = "times",
			is_first_pkt = "is_first_pkt", is_finish_pkt = "is_finish_pkt",
			get_num = "get_num",
			busi_price="busi_price",
			busi_content = "busi_content";
	/**
	 * Further self-named keys, split into separate declarations only for grouping; splitting has
	 * no effect on their values.
	 */
	public final static String ttime = "ttime", handle_type = "handle_type",
			micro_video_id = "micro_video_id", is_privileged = "is_privileged",
			user_mood = "user_mood", ranking_type = "ranking_type";

	/**
	 * Password and verification keys sit beside picture keys here; all are self-named strings like
	 * the rest.
	 */
	public final static String deal_money = "deal_money",
			mobile_phone = "mobile_phone", verify_code = "verify_code",
			new_passwd = "new_passwd", old_passwd = "old_passwd",
			ccoverpic = "ccoverpic", chbpic = "chbpic",
			chspic = "chspic", remark = "remark", cover_pic_id = "cover_pic_id",
			is_cover = "is_cover";
	public final static String mrecharge = "mrecharge",
			is_top = "is_top", video_id = "video_id", del_pic_id = "del_pic_id";

	/**
	 * Keys such as money, cash and wrecharge are plain names, not amounts; only their string
	 * values are defined here.
	 */
	public final static String money = "money",
			city = "city", vid = "vid", wrecharge = "wrecharge",
			utime = "utime",
			verify_video_url = "verify_video_url", cash = "cash",
			user_name = "user_name",
			orderid = "orderid", sender_id = "sender_id",
			verify_phone = "verify_phone", status = "status",
			total_recharge = "total_recharge",
			chat_type = "chat_type",
			gift_id = "gift_id",
			last_login_city = "last_login_city",
			sender = "sender",
			is_reward = "is_reward",
			reward = "reward",
			unread_num = "unread_num";
	public final static String push_time = "push_time",
			stature = "stature", is_finished = "is_finished",
			price = "price", reply="reply", invite_type = "invite_type",
			apply_num = "apply_num", inviter_uid = "inviter_uid",
			receive_name = "receive_name",
			receive_account = "receive_account",
			selected="selected",isaccept="isaccept";
	public final static String user_info_list = "user_info_list",
			target_uid = "target_uid", reserve_id = "reserve_id",
			sender_name = "sender_name", sender_spic = "sender_spic",
			reply_id = "reply_id", user_sex = "user_sex",
			tcoverpic = "tcoverpic",
			shpic = "shpic", is_time = "is_time",
			vcoverpic = "vcoverpic",
			video_info_list = "video_info_list",
			pic_info_list = "pic_info_list";

	public final static String zone_info_list = "zone_info_list",
			recruit_info_list = "recruit_info_list",
			class_info_list = "class_info_list",
			receiver_uid = "receiver_uid", reserve_log_id = "reserve_log_id";

	/**
	 * Several *_list keys are grouped here with the version keys (last_version, last_version_url,
	 * version_notice), all self-named.
	 */
	public final static String start_time = "start_time", time_length = "time_length",
			end_time = "end_time",
			push_type = "push_type", remaining_time = "remaining_time", system_time = "system_time", 
			unread_msg_list="unread_msg_list",
			refuse_reason="refuse_reason",last_version_url="last_version_url",last_version="last_version",version_notice="version_notice",
			ranking_info_list="ranking_info_list",
			reserve_info_list="reserve_info_list",total_time_length="total_time_length",gift_info_list="gift_info_list",
			gift_url="gift_url",send_num="send_num",advertisement_list="advertisement_list",level_info_list="level_info_list";

	/**
	 * This block is in alphabetical order, unlike the earlier ones, so a new key can be placed by
	 * name; the compiler rejects a duplicate field name in any case.
	 */
	public final static String add_flag = "add_flag", blood = "blood",
			cid = "cid", desc = "desc", gpic = "gpic", gprice = "gprice",
			head_big_pic = "head_big_pic", head_small_pic = "head_small_pic",
			id = "id", is_timed = "is_timed",
			party_user_openid = "party_user_openid", password = "password",
			pic_url = "pic_url", praise = "praise", province = "province",
			reason = "reason", remaining_money = "remaining_money",
			reply_content = "reply_content", report_type = "report_type",
			rsp_message = "rsp_message", rtime = "rtime",
			start_idx = "start_idx", suname = "suname",
			tag_info_list = "tag_info_list", tag_name = "tag_name",
			tprice = "tprice", uhpic = "uhpic", video_addr = "video_addr",
			voice_addr = "voice_addr", voice_sec = "voice_sec",
			voice_url = "voice_url", width = "width";
	
	
	/**
	 * SDS_ERROR is the base, 20000. Each code below is the base plus an offset, which the compiler
	 * folds into one constant: SDS_UserIdOrPassWDError is 20023 and SDS_MobilePhoneExistError is
	 * 20062.
	 */
	public final static int SDS_ERROR = 20000;
	/**
	 * Offsets are not declared in numeric order (47 comes after 69, and 27 comes last). All twelve
	 * offsets are distinct and nonzero, so no code equals another code or the base.
	 */
	public final static int SDS_UserIdOrPassWDError = 20000 + 23;
	// 用户不存在
	public final static int SDS_UserNotExistError = 20000 + 36;
	// 该手机号,用户已存在
    public final static int SDS_MobilePhoneExistError = 20000 + 62;
	// 该手机号,用户不存在
    public final static int SDS_MobilePhoneNotExistError = 20000 + 63;
    // 手机验证码有误
    public final static int SDS_MobilePhoneVerifyCodeError = 20000 + 64;
    // 手机验证码已失效
    public final static int SDS_MobilePhoneVerifyCodeDisable = 20000 + 65;
    // The data has been used and cannot be modified.（该数据已使用，无法修改。）
    public final static int SDS_DataUnusableError = 20000 + 68;
    //Remaining time is not sufficient (剩余时长不足)
    public final static int SDS_LeftTimeNotEnoughError = 20000 + 69;
    // 数据不存在
    public final static int SDS_DataNotExistError = 20000 + 47;
    // 已经被选定(无法进行此操作)
    public final static int SDS_HasBeSelectedError = 20000 + 73;
    // 黑名单功能暂时被限制
    public final static int SDS_BlackListLimitError = 20000 + 74;
    // 用户不在线
    public final static int SDS_UserOfflineError = 20000 + 27;
    
	/**
	 * Every LCPT_ value in this class is distinct. None of them takes 2 to 9, 14 to 95, 101, 141,
	 * 178, 185 to 199, 203 or 207, so a new code can take one of those numbers without clashing
	 * with anything declared here.
	 */
	public static final int LCPT_HeartBeat = 1;
	public static final int LCPT_GetLogicAddr = 10;
	public static final int LCPT_GetMobilePhoneVerifyCode = 11;
	/** 注册 */
	public static final int LCPT_MobilePhoneRegister = 12;
	public static final int LCPT_MobilePhoneResetPassword = 13;
	public static final int LCPT_GetUploadFileName = 96;
	public static final int LCPT_GetUDPAddr = 97;
	public static final int LCPT_UnauthorizedRequest = 98;
	public static final int LCPT_MoveExistUser = 99;
	public static final int LCPT_UserVerifyLogin = 100;
	public static final int LCPT_ThirdPartyLogin = 102;
	public static final int LCPT_GetLogicMobilePhoneVerifyCode = 103;
	public static final int LCPT_MobilePhoneVirified = 104;
	public static final int LCPT_MobilePhoneRevirified = 105;
	public static final int LCPT_UserChangePassword = 106;
	public static final int LCPT_GetGiftShoreClassList = 107;
	public static final int LCPT_GetGiftInfoList = 108;
	public static final int LCPT_UpdateUserPushStatus = 109;
	/**
	 * 意见反馈
	 */
	public static final int LCPT_UserProblemBack = 110;
	/**
	 * 更新用户基本信息
	 */
	public static final int LCPT_UpdateUserBaseInfo = 111;
	public static final int LCPT_UploadUserPhotos = 112;
	public static final int LCPT_SetUserPhotosCover = 113;
	public static final int LCPT_DeleteUserPhotos = 114;
	/**
	 * 用户基本信息
	 */
	public static final int LCPT_GetUserBaseInfo = 115;
	public static final int LCPT_GetUserPhotosList = 116;
	public static final int LCPT_GetLevelValueRelationList = 117;
	public static final int LCPT_UserReqConvertMoneyToRMB = 118;
	public static final int LCPT_GetUserConvertMoneyLog = 119;
	public static final int LCPT_GetRecommendedCltClass = 120;
	public static final int LCPT_GetRecommendedCltInfoList = 121;
	public static final int LCPT_GetAllConsultantList = 122;
	public static final int LCPT_GetAdvertisementList = 123;
	/** 关注达人 */
	public static final int LCPT_UserFollowConsultant = 124;
	public static final int LCPT_GetFollowedCltList = 125;
	public static final int LCPT_SearchConsultantList = 126;
	public static final int LCPT_GetMicroVideoInfoList = 127;
	public static final int LCPT_GetUserMicroVideoInfoList = 128;
	public static final int LCPT_ThumbsUpDownMicroVideo = 129;
	public static final int LCPT_OpenCloseMicroVideoReply = 130;
	public static final int LCPT_ReportMicroVideo = 131;
	public static final int LCPT_UploadMicroVideo = 132;
	public static final int LCPT_ReplyMicroVideo = 133;
	public static final int LCPT_GetMicroVideoReplyList = 134;
	public static final int LCPT_DeleteMicroVideoReply = 135;
	public static final int LCPT_DeleteMicroVideo = 136;
	public static final int LCPT_SendGift = 137;
	public static final int LCPT_ReceivedGift = 138;
	public static final int LCPT_GetReceivedGiftUnreadLogNum = 139;
	public static final int LCPT_GetReceivedGiftLog = 140;
	public static final int LCPT_UserApplyConsultant = 142;
	public static final int LCPT_GetApplyConsultantLog = 143;
	/**
	 * The video-chat codes come in send/receive pairs, and each send code is one below its receive
	 * code, e.g. invite 144/145, refuse 150/151 and hangup 152/153.
	 */
	public static final int LCPT_UserSendVideoChatInvite = 144;
	public static final int LCPT_UserRecvVideoChatInvite = 145;
	public static final int LCPT_UserSendVideoChatAccept = 146;
	public static final int LCPT_UserRecvVideoChatAccept = 147;
	public static final int LCPT_UserSendVideoChatCancel = 148;
	public static final int LCPT_UserRecvVideoChatCancel = 149;
	public static final int LCPT_UserSendVideoChatRefuse = 150;
	public static final int LCPT_UserRecvVideoChatRefuse = 151;
	public static final int LCPT_UserSendVideoChatHangup = 152;
	public static final int LCPT_UserRecvVideoChatHangup = 153;
	/** 客户端变更空闲忙碌 */
	public static final int LCPT_UserUpdateOnlineStatus = 154;
	public static final int LCPT_GetReserveConsultantPrice = 155;
	public static final int LCPT_ReserveConsultant = 156;
	public static final int LCPT_OnlineReceiveReserveClt = 157;
	public static final int LCPT_UserCancelReserveClt = 158;
	public static final int LCPT_OnlineReceiveCancelReserveClt = 159;
	// 接待员同意或拒绝
	public static final int LCPT_HandleReserveConsultantReq = 160;
	public static final int LCPT_OnlineReceiveHandleReserveCltReq = 161;
	/** 查询当前可调用的预定接待员日志 */
	public static final int LCPT_GetActiveReserveConsultantLog = 162;
	public static final int LCPT_GetRankingUserList = 163;
	public static final int LCPT_ServerSendChattingChargeReq = 164;
	public static final int LCPT_UserAgreeChargeVideoChatting = 165;
	public static final int LCPT_ServerSendHangupNotice = 166;
	public static final int LCPT_GetAllReserveConsultantLog = 167;
	public static final int LCPT_GetUnreadReserveNoticeCount = 168;
	public static final int LCPT_GetUnreadReserveNoticeList = 169;
	public static final int LCPT_GetReserveConsultantInfo = 170;
	/** 用户对接待员投诉 */
	public static final int LCPT_ComplainReserveConsultant = 171;
	public static final int LCPT_GetComplainReserveCltInfo = 172;
	public static final int LCPT_GetUnreadMessageCount = 173;
	public static final int LCPT_GetUnreadMessageList = 174;
	public static final int LCPT_ReceiveNewMessageNotice = 175;
	public static final int LCPT_ReportConsultant = 176;
	/** 用户评价接待员 */
	public static final int LCPT_PraiseConsultantReserve = 177;
	/**
	 * The camera codes follow the same pairing, with send 179 and receive 180; 178 is left between
	 * them and the praise code 177.
	 */
	public static final int LCPT_HandleChattingCamera = 179;
    public static final int  LCPT_RecvHandleChattingCamera = 180;
	/** 标记接待员预定完成 */
    public static final int  LCPT_MarkCompleteReserve = 181;
	public static final int LCPT_OnlineReceiveMarkCompleteReserve = 182;
	public static final int LCPT_GetMicroVideoInfo = 183;
    public static final int  LCPT_UpdateLoginCity = 184;
	
	/**
	 * From here the codes are in the 200s but are declared out of numeric order: 204, 205, 206,
	 * 202, 200, 208, 201, then 209 upward. Check the whole block before picking a new number.
	 */
	public static final int LCPT_CreateUserZone = 204;
	public static final int LCPT_ReplyUserZone = 205;
	public static final int LCPT_GetZoneReplyList = 206;
	public static final int LCPT_ThumbsUpDownZone = 202;
	public static final int LCPT_SendOnlineMessage = 200;
	/** 删除用户朋友圈 */
	public static final int LCPT_DeleteUserZone = 208;
	/** 朋友圈 基本信息 */
	public static final int LCPT_GetUserZoneInfoList = 201;
	/** 发布活动专场 */
	public static final int LCPT_CreateActivityRecruit = 209;
	/** 活动专场信息 */
    public static final int  LCPT_GetActivityRecruitInfo = 210;
    //活动专场的申请数目列表
    public static final int  LCPT_GetRecruitApplyUserList = 211;
    /** 申请参与专场 */
    public static final int  LCPT_ApplyActivityRecruit = 212;
    /** 专场结束选定员工 */
    public static final int  LCPT_SelectedApplyRecruitUser = 213;
    /** 专场被用户结束 */
    public static final int  LCPT_FinishActivityRecruit = 214;
    /**  客户端查看所有专场专场列表 */
    public static final int  LCPT_GetAllActivityRecruitList = 215;
    /** 查看我发布的专场 */
    public static final int  LCPT_GetMyActivityRecruitList = 216;
    /** 投诉专场 */
    public static final int  LCPT_ComplainActivityRecruit = 217;	
    /**
     * These two continue the run straight after 217, so the 209 to 222 range has no gaps.
     */
    public static final int  LCPT_BuyConsultantPrivilege = 218;	
    public static final int  LCPT_BuyConsultantRedEnvelope = 219;
    
    /** 商家查看我的消费记录 */
    public static final int  LCPT_GetConsultantUserConsume = 220;
    public static final int  LCPT_GetComplainRecruitInfo = 221;
    
    /**
     * At 222, this is the highest LCPT_ code declared; the next number free past the end of the
     * range is 223.
     */
    public static final int  LCPT_GetFollowedUserList = 222;

}
