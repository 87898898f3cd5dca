package com.brarotec.shortvideo.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShortVideoInfoReceiver extends BroadcastReceiver {
	
	private ShortVideoInfoLogic mLogic;
	
	public ShortVideoInfoReceiver(ShortVideoInfoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked again even though the filter admits only it.
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			// Each type carries its JSON in "org.brarotec.data.data". Other types are ignored,
			// including the default 0 when the extra is missing.
			switch (intent.getIntExtra("org.brarotec.data.type", 0)) {
			// 获取被关注人信息
			case 115:
				mLogic.onRevGetUserBaseInfo(intent.getStringExtra("org.brarotec.data.data"));
				break;
			// 获取短视频信息
			case 183:
				mLogic.onRevGetMicroVideoInfo(intent.getStringExtra("org.brarotec.data.data"));
				break;
			// 获取回复列表
			case 134:
				mLogic.onRevGetMicroVideoReplyList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			// 短视频回复
			case 133:
				mLogic.onRevReplyMicroVideo(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
