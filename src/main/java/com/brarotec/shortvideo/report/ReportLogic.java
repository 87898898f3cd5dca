/*
 * Validates and sends a report about either a short video or a user, then reacts to the server's
 * reply. The constructor reads the target from the launching intent. onSubmit builds the request
 * through ReportPackage and queues it on the application's TCP manager. ReportReceiver routes the
 * answer back to onRevReportMicroVideo or onRevReportConsultant. The activity registers the
 * receiver in init and unregisters it in onDestroy.
 */
package com.brarotec.shortvideo.report;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class ReportLogic
{
	private ReportReceiver mReceiver;
	private ReportActivity mActivity;
	private MyApplication mApp;
	private ReportPackage mPackage;
	private LcptToast mToast;
	private final String[] mReports;
	private int is_video;
	private int vid;
	private int user_id;

	public ReportLogic(ReportActivity activity)
	{
		this.mActivity = activity;
		mApp = (MyApplication) activity.getApplication();
		mPackage = ReportPackage.getInstance();
		mToast = LcptToast.getToast(activity);
		mReports = activity.getResources().getStringArray(R.array.report_array);
		is_video = activity.getIntent().getIntExtra("is_report_video", 0);
		// An is_report_video of 1 selects the video id; any other value, including the default 0
		// for a missing extra, selects user_id. A missing id reads as 0.
		if (is_video == 1)
		{
			vid = activity.getIntent().getIntExtra("ShortVideoId", 0);
		}
		else
		{
			user_id = activity.getIntent().getIntExtra("user_id", 0);
		}
	}

	protected String[] getReports()
	{
		return mReports;
	}

	protected void onRegisterReceiver()
	{
		mReceiver = new ReportReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver()
	{
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onSubmit(String report_type, String content)
	{
		// Type is checked before content, so an empty form reports only the missing type.
		if (TextUtils.isEmpty(report_type))
		{
			mToast.showToast("请选择举报类型");
		}
		else if (TextUtils.isEmpty(content))
		{
			mToast.showToast("请输入举报内容");
		}
		else
		{
			mActivity.onShowProgressDialog();
			if (is_video == 1)
			{
				byte[] data = mPackage.onReportMicroVideo(vid, report_type,
						content);
				mApp.getLoginTcpManager().addSendData(true, data);

			}
			else
			{
				byte[] data = mPackage.onReportConsultant(user_id,
						report_type, content);
				mApp.getLoginTcpManager().addSendData(true, data);
			}
		}
	}

	protected void onRevReportMicroVideo(String json)
	{
		mActivity.onCancelProgressDialog();
		// A result below 20000 counts as success and closes the screen; a missing or unparseable
		// result comes back as 20000 and counts as failure.
		if (mPackage.getJsonResult(json) < 20000)
		{
			mActivity.finish();
			mToast.showToast("举报成功");
		}
		else
		{
			mToast.showToast("举报失败");
		}
	}

	protected void onRevReportConsultant(String json)
	{
		mActivity.onCancelProgressDialog();
		if (mPackage.getJsonResult(json) < 20000)
		{
			mActivity.finish();
			mToast.showToast("举报成功");
		}
		else
		{
			mToast.showToast("举报失败");
		}
	}
}
