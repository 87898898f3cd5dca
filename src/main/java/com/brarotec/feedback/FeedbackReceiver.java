/*
 * Forwards reply broadcasts to FeedbackLogic. Only the data action with a type extra of 110 is
 * passed on, carrying the JSON string from the data extra; any other type, or a missing type (read
 * as 0), is ignored.
 */
package com.brarotec.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FeedbackReceiver extends BroadcastReceiver
{
	private FeedbackLogic mLogic;

	public FeedbackReceiver(FeedbackLogic mLogic)
	{
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("org.brarotec.data.receiver".equals(intent.getAction()))
		{
			int types = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (types)
			{
			// 反馈问题的返回
			case 110:
				mLogic.onRevGetProblemBack(intent.getStringExtra("org.brarotec.data.data"));
				break;
			default:
				break;
			}
		}
	}
}
