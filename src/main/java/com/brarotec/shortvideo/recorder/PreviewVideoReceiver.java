/*
 * Forwards the invite broadcast to PreviewVideoLogic, which finishes the preview screen; other
 * actions are ignored.
 */
package com.brarotec.shortvideo.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PreviewVideoReceiver extends BroadcastReceiver {

	// 获取逻辑处理控件
	private PreviewVideoLogic mLogic;

	public PreviewVideoReceiver(PreviewVideoLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// 接收Invite广播
		if ("org.brarotec.data.invite".equals(intent.getAction())) {
			mLogic.onRevInvite();
		}
	}

}
