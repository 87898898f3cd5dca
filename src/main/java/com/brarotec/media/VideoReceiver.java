/*
 * Routes each broadcast that VideoLogic registered for to one of its handlers, first by action
 * and, for the data action, by an integer type extra.
 */
package com.brarotec.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 视频广播监听器
 *
 */
public class VideoReceiver extends BroadcastReceiver{
	/**
	 * Every handled broadcast is forwarded to this logic object.
	 */
	public VideoReceiver(VideoLogic logic) {
		mLogic = logic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// A missing type extra reads as 0 and, like any unlisted type, is ignored; the JSON
			// payload extra is passed on unparsed.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			case 153:
				/** 对方挂断 */
				mLogic.onRevUserRecvVideoChatHangup(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 164:
				/** 推送扣费 */
				mLogic.onRevServerSendChattingChargeReq(intent.getStringExtra("org.brarotec.data.data"));
				break;
			case 166:
				/**  系统挂断 */
				mLogic.onRevServerSendHangupNotice(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		} else if ("org.brarotec.data.offline".equals(intent.getAction())) {
			/** 处理下线*/
			mLogic.onOffLine(intent);
		} else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			/** 耳机插拔动作 */
			mLogic.onAudioHeadset();
		} else if ("org.brarotec.data.invite.phone".equals(intent.getAction())) {
			/** 电话打来直接挂断 */
			mLogic.onCallPhone();
		}
	}
	
	private VideoLogic mLogic;

}
