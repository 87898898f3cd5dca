/*
 * Drives one feedback submission. It checks the text, builds a packet through FeedbackPackage and
 * queues it on the application's login TCP manager, then handles the reply that FeedbackReceiver
 * passes back. The activity's progress dialog is shown before sending and cancelled when the reply
 * arrives. onRegisterReceiver must come before onUnRegisterReceiver, since the latter uses the
 * receiver the former creates.
 */
package com.brarotec.feedback;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.R;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class FeedbackLogic
{
	private FeedbackPackage mPackage;
	private LcptToast mToast;
	private FeedbackActivity mActivity;
	private FeedbackReceiver mReceiver;
	private MyApplication mApp;

	public FeedbackLogic(FeedbackActivity mActivity)
	{
		this.mActivity = mActivity;
		mPackage= FeedbackPackage.getIntent(mActivity);
		mToast = LcptToast.getToast(mActivity);
		mApp = (MyApplication) mActivity.getApplication();
	}

	protected void onRegisterReceiver()
	{
		mReceiver = new FeedbackReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From TIRAMISU on, a runtime-registered receiver must declare its export status, and not
		// exported limits it to broadcasts from this app.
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

	/**
	 * 反馈问题
	 * */
	protected void onGetProblemBack(String content, String phone)
	{
		// Empty content sends nothing and shows no dialog, while an empty phone is still sent.
		if(!TextUtils.isEmpty(content))
		{
			mActivity.onShowProgressDialog();
			byte[] data = mPackage.onUserProblemBack(content, phone);
			mApp.getLoginTcpManager().addSendData(true, data);
		}
	}

	protected void onRevGetProblemBack(String json)
	{
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		// Results below 20000 count as success. getJsonResult returns exactly 20000 when the field
		// is missing or parsing fails, so such replies show the failure toast and keep the
		// activity open.
		if (result<20000)
		{
			mToast.showToast(R.string.submit_success);
			mActivity.finish();
		}else{
			mToast.showToast(R.string.submit_failure);
		}
	}
}
