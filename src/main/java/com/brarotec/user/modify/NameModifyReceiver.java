/*
 * Passes replies broadcast on the shared data action to NameModifyLogic when the type extra is
 * 111; any other type, or an absent one read as 0, is ignored.
 */
package com.brarotec.user.modify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NameModifyReceiver extends BroadcastReceiver {
	private NameModifyLogic mLogic;

	public NameModifyReceiver(NameModifyLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.brarotec.data.receiver".equals(action)) {
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type) {

			// 接受保存用户信息服务器返回的json数据
			case 111:
				mLogic.onRevUpdateUserBaseInfo(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
