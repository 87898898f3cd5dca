/*
 * Forwards the app's data broadcasts to RecommendLogic, acting only on type 121, which carries the
 * recommended-anchor list reply. Any other type is ignored, including a missing one, which reads
 * as 0.
 */
package com.brarotec.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RecommendReceiver extends BroadcastReceiver {

	private RecommendLogic mLogic;

	public RecommendReceiver(RecommendLogic mLogic) {
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("org.brarotec.data.receiver".equals(intent.getAction())) {
			int flag = intent.getIntExtra("org.brarotec.data.type", 0);
			switch(flag){
			case 121: // 获取推荐主播列表的返回
				String mGetRecommendedCltInfoList = intent
						.getStringExtra("org.brarotec.data.data");
				// The data extra is handed on unchanged as the JSON reply.
				mLogic.onRevGetRecommendedCltInfoList(mGetRecommendedCltInfoList);
				break;
			default:
				break;
			};
		}
	}
}
