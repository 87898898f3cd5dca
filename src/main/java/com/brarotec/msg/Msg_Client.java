/*
 * Integer codes for message types, download states and send states. Values repeat across groups:
 * success and down_success are both 1, failed and down_failed are both 2, and sending, downing and
 * type_time are all 0. A code's meaning therefore depends on the field it is stored in.
 */
package com.brarotec.msg;

/**
 * 消息交互
 * */
public class Msg_Client {
	/***********************
	 * ------客户端--------- 以下------是客户端自己会接到消息，以及已经或者正在发送出去的消息状态---------------
	 */
	/***************** 下载状态 ****************/
	public static final int downing = 0;
	public static final int down_success = 1;
	public static final int down_failed = 2;
	/***************** 发送状态 *****************/
	public static final int success = 1;// 发送成功
	public static final int type_time = 0;// 时间
	public static final int type_word = 1;// 文字
	public static final int type_voice = 2;// 语音
	public static final int type_pic = 3;// 照片
	public static final int type_audio = 4;// 音频
	public static final int type_video = 5;// 视频
	public static final int type_reward = 6;// 红包
	public static final int type_gift = 8;// 礼物
	public static final int sending = 0;// 正在发送中
	public static final int failed = 2;// 发送失败
	public static final int failed_black = 3;// 发送失败,在黑名单中
}
