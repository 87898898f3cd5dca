/*
 * Forwards broadcasts with action org.brarotec.data.receiver to FollowLogic. Only data type 125 is
 * handled, and its JSON string extra is passed on for parsing.
 */
package com.brarotec.follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FollowReceiver extends BroadcastReceiver
{
	private FollowLogic mLogic;

	public FollowReceiver(FollowLogic mLogic)
	{
		this.mLogic = mLogic;
	}

	public void onReceive(Context context , Intent intent)
	{
		if ("org.brarotec.data.receiver".equals(intent.getAction()))
		{
			int type = intent.getIntExtra("org.brarotec.data.type" , 0);
			switch (type)
			{
				case 125:
					mLogic.onRevGetFollowedCltList(intent.getStringExtra("org.brarotec.data.data"));
					break;
			}
		}
	}
}
