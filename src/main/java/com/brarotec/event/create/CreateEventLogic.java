/*
 * Holds the event being created and takes it through validation, payment and the server request,
 * reporting each step to CreateEventActivity. onStartTime and onEndTime fill in the times, and
 * onCreateEvent checks the input and opens the pay dialog. onPay and onPayComplete then lead to
 * onCreateActivityRecruit, which queues the request on the login TCP manager. The reply arrives
 * through CreateEventReceiver as onRevCreateActivityRecruit. The same EventItem instance is
 * changed at every step and is finally returned to the caller in the result intent.
 */
package com.brarotec.event.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.brarotec.event.EventItem;
import com.brarotec.event.EventPackage;
import com.brarotec.user.UserInfoPackage;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;

public class CreateEventLogic {

	private CreateEventActivity mActivity;
	private CreateEventReceiver mReceiver;
	private MyApplication mApp;
	private EventPackage mPackage;
	private EventItem mEventItem;
	private LcptToast mToast;
	private DateLogic mDateLogic;
	
	public CreateEventLogic(CreateEventActivity mActivity) {
		this.mActivity = mActivity;
		// The cast expects the application object to be a MyApplication.
		mApp = (MyApplication) mActivity.getApplication();
		mPackage = EventPackage.getInstance();
		mEventItem = new EventItem();
		mToast = LcptToast.getToast(mActivity);
		mDateLogic = DateLogic.getInstance();
	}
	
	protected void onRegisterReceiver()
	{
		mReceiver=new CreateEventReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// Android 13 and later accept an export flag, and RECEIVER_NOT_EXPORTED keeps broadcasts
		// from other apps out of this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver()
	{
		// Must follow onRegisterReceiver, because unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected EventItem getEventItem()
	{
		return mEventItem;
	}
	
	protected void onStartTime(long time)
	{
		// The picker time is multiplied by 1000 only for display; the unscaled value is what gets
		// stored and compared.
		mActivity.onShowStartTime(mDateLogic.getDate(time*1000, "MM月dd号 HH:mm"));
		mEventItem.setStart_time(time);
	}
	
	protected void onEndTime(long time)
	{
		mActivity.onShowEndTime(mDateLogic.getDate(time*1000, "MM月dd号 HH:mm"));
		mEventItem.setEnd_time(time);
	}
	
	protected void onCreateEvent(String content, String addr, String need, String price)
	{
		try {
			// Empty or unparseable input becomes 0, which the checks below report as missing.
			mEventItem.setNeed(Integer.valueOf(need));
		} catch (NumberFormatException e) {
			mEventItem.setNeed(0);
		}
		try {
			// entered price is multiplied by 100 (minimum allowed is 100, i.e. 1 yuan)
			mEventItem.setPrice(Integer.valueOf(price) * 100);
		} catch (NumberFormatException e) {
			mEventItem.setPrice(0);
		}
		// Checks run in order and only the first failure is shown. Example: need "5" and price
		// "20" give a price of 2000 and, with everything else filled, a pay dialog for 5 × 2000 =
		// 10000. A price of "-1" gives -100, which fails the below-1-yuan check.
		if(TextUtils.isEmpty(content))
		{
			mToast.showToast("活动说明不能为空");
		}
		else if(TextUtils.isEmpty(addr))
		{
			mToast.showToast("地点不能为空");
		}
		else if(mEventItem.getStart_time() == 0 || mEventItem.getEnd_time() == 0)
		{
			mToast.showToast("开始和结束时间不能为空");
		}
		else if(mEventItem.getStart_time() > mEventItem.getEnd_time())
		{
			mToast.showToast("开始时间不能大于结束时间");
		}
		else if(mEventItem.getNeed() == 0)
		{
			mToast.showToast("需求人数不能为空");
		}
		else if(mEventItem.getPrice() == 0)
		{
			mToast.showToast("每人报酬不能为空");
		}
		else if(mEventItem.getPrice() < 100)
		{
			mToast.showToast("每人报酬不能低于1元");
		}
		else
		{
			// Content and address are written only when every check passes, while need and price
			// were already written above even on failure.
			mEventItem.setContent(content);
			mEventItem.setAddress(addr);
			mActivity.onShowDialog(mEventItem.getNeed() * mEventItem.getPrice());
		}
	}
	
	protected void onPay(int pid, int price)
	{
		// pay types 1 and 2 go through the pay loader, 3 pays directly
		switch (pid) {
		case 1:
			// The progress dialog opens before anything is sent. It closes in onPayComplete if
			// payment fails, or in onRevCreateActivityRecruit when the reply arrives. Any pid
			// other than 1, 2 or 3 does nothing.
			mActivity.onShowProgressDialog();
			mActivity.onPayLoader(300, price);
			break;
		case 2:
			mActivity.onShowProgressDialog();
			mActivity.onPayLoader(100, price);
			break;
		case 3:
			mActivity.onShowProgressDialog();
			onCreateActivityRecruit();
			break;
		}
	}
	
	protected void onPayComplete(boolean success)
	{
		if(success)
		{
			// On success, a request for fresh user base info is queued ahead of the create
			// request, and both go through the same TCP manager.
			byte[] data = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(false, data);
			
			onCreateActivityRecruit();
		}
		else
		{
			mActivity.onCancelProgressDialog();
			mToast.showToast("支付失败");
		}
	}
	
	protected void onCreateActivityRecruit()
	{
		// Serializes the whole EventItem, so times, need, price, content and address must already
		// be set.
		byte data[] = mPackage.onCreateActivityRecruit(mEventItem);
		mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	protected void onRevCreateActivityRecruit(String data)
	{
		int result = mPackage.getJsonResult(data);
		
		// The dialog closes for both outcomes; on failure the activity stays open so the user can
		// submit again.
		mActivity.onCancelProgressDialog();
		// result codes below 20000 mean success
		if(result < 20000)
		{
			mToast.showToast("发布成功");
			int id = mPackage.getId(data);
			
			mEventItem.setId(id);
			mEventItem.setCtime(mApp.getSystermTime());
			mEventItem.setUid(mApp.getUserInfo().getUser_id());
			
			Intent intent = new Intent();
			intent.putExtra("EventItem", mEventItem);
			// The result is set before finish so the caller receives the completed EventItem under
			// result code 10015.
			mActivity.setResult(10015, intent);
			
			// The local balance drops by the same total the pay dialog showed, e.g. 5 × 2000 =
			// 10000.
			int price = mEventItem.getNeed() * mEventItem.getPrice();
			
			mApp.getUserInfo().setBalance(mApp.getUserInfo().getBalance() - price);
			mActivity.finish();
		}
		else
		{
			mToast.showToast("发布失败");
		}
	}
}
