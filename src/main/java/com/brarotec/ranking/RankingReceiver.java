/*
 * Receives the data broadcast and passes the string payload of protocol 163 to RankingLogic. Other
 * actions and protocols are ignored.
 */
package com.brarotec.ranking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RankingReceiver extends BroadcastReceiver{

	private RankingLogic mLogic;
	
	public RankingReceiver(RankingLogic mLogic){
		this.mLogic=mLogic;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if("org.brarotec.data.receiver".equals(intent.getAction())){
			// Defaults to 0 when the extra is absent, which matches no case.
			int protocol=intent.getIntExtra("org.brarotec.data.type", 0);
			switch (protocol) {
			case 163://接收列表数据
				mLogic.onRevGetRankingUserList(intent.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}

}
