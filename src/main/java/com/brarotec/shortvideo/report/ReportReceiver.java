/*
 * Forwards data broadcasts to ReportLogic by command type, passing the JSON text from the data
 * extra. Type 131 goes to the video reply handler and 176 to the user reply handler. Other types,
 * including a missing one read as 0, are ignored.
 */
package com.brarotec.shortvideo.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportReceiver extends BroadcastReceiver
{
	private ReportLogic mLogic;

	public ReportReceiver(ReportLogic logic)
	{
		this.mLogic = logic;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("org.brarotec.data.receiver".equals(action))
		{
			int type = intent.getIntExtra("org.brarotec.data.type", 0);
			switch (type)
			{
			case 131:
				mLogic.onRevReportMicroVideo(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			case 176:
				mLogic.onRevReportConsultant(intent
						.getStringExtra("org.brarotec.data.data"));
				break;
			}
		}
	}
}
