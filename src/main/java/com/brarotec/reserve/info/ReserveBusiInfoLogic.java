/*
 * Drives the reservation detail screen. It reads a ReserveItem and an isAccept flag from the
 * launching intent, fills the activity's views from that item, and sends requests through the
 * application's login TCP manager. Replies and pushed updates come back as broadcasts that
 * ReserveBusiInfoReceiver routes to the onRev methods, and each of them ignores JSON whose log id
 * differs from the shown item. Those handlers either change mReserveItem and call onSetStatus, or
 * request fresh info, whose reply redraws the screen through onSetInfo and onSetStatus.
 * onRegisterReceiver must come before any request and be paired with onUnRegisterReceiver.
 */
package com.brarotec.reserve.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.brarotec.R;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.msg.MsgActivity;
import com.brarotec.msg.MsgItem;
import com.brarotec.reserve.ReserveItem;
import com.brarotec.reserve.ReservePackage;
import com.brarotec.reserve.create.CreateReserveActivity;
import com.brarotec.reserve.service.ServiceActivity;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.DateLogic;
import org.brarotec.logic.TextLogic;
import org.brarotec.system.AndroidSystem;

public class ReserveBusiInfoLogic {
	private ReserveBusiInfoActivity mActivity;
	
	private MyApplication mApp;
	
	private ReserveBusiInfoReceiver mReceiver;
	
	private DateLogic mDateLogic;
	
	/**
	 * The shown item; handlers below change its fields in place, and it is passed back through
	 * setResult and handed to child screens.
	 */
	private ReserveItem mReserveItem;
	
	/**
	 * Taken from the intent's isAccept extra, true when absent; onAccept sends no acceptance while
	 * it is false.
	 */
	private boolean isAccept;
	/**
	 * Starts false. A reasoned retreat sets it true and the timeout rejection in onAccept sets it
	 * false; on a status-2 reply it decides whether the returned toast appears.
	 */
	private boolean isResserve;
	
	private ReservePackage mPackage;
	
	private LcptToast mToast;
	
	public ReserveBusiInfoLogic(ReserveBusiInfoActivity context) {
		mActivity = context;
		mApp =(MyApplication) mActivity.getApplication();
		mDateLogic = DateLogic.getInstance();
		
		mReserveItem = (ReserveItem) mActivity.getIntent()
				.getParcelableExtra("ReserveItem");
		isAccept = mActivity.getIntent().getBooleanExtra("isAccept", true);
		
		mPackage = ReservePackage.getInstance();
		mToast = LcptToast.getToast(context);
	}

	/**
	 * On API 33 and later the receiver is registered as not exported, so only broadcasts from this
	 * app reach it; older versions use the two-argument form.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new ReserveBusiInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	/**
	 * Must follow onRegisterReceiver, because Android throws when asked to unregister a receiver
	 * that was never registered.
	 */
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onSetInfo() {
		mActivity.displayImage(mReserveItem.getTcoverpic());
		mActivity.onShowName( mReserveItem.getTname());
		mActivity.onShowMood(mReserveItem.getTmood());
		mActivity.onShowAddr(mReserveItem.getProvince()+ " " + mReserveItem.getCity());
		mActivity.onShowPrice(TextLogic.getIntent().getOneMoney(mReserveItem.getTprice())+"元");
		mActivity.onShowPraise(mReserveItem.getPraise());
		mActivity.onShowReason(mReserveItem.getReason());
		mActivity.onShowPhone(mReserveItem.getPhone());
		mActivity.onShowContent(mReserveItem.getContent());
		// The title comes from comparing the item's cid with the logged-in user's id, the same
		// test ReserveStatus uses to choose between user_ and anchor_ states.
		if(mReserveItem.getCid()==mApp.getUserInfo().getUser_id())
			mActivity.onShowTitle("我约的");
		else
			mActivity.onShowTitle("约我的");
		// is_time 0 and 1 hide the extra section; any other value, such as 2, shows it.
		if(mReserveItem.getIs_time()==0){
			mActivity.onShowType("即时视频");
			mActivity.onShowVisible(false);
		}else if(mReserveItem.getIs_time()==1){
			mActivity.onShowType("预约视频");
			mActivity.onShowVisible(false);
		}else{
			mActivity.onShowType("预约商秀");
			mActivity.onShowVisible(true);
		}
	}
	
	private void onSetTime(boolean is_start,boolean is_end){
		if(is_start){
			// Stored times are in seconds; multiplying by 1000L keeps the product a long, since
			// 1500000000 * 1000 would overflow an int.
			mActivity.onShowStartTime(mDateLogic.getDate(mReserveItem.getStime()*1000L, "yyyy-MM-dd HH:mm"));
		}else{
			mActivity.onShowStartTime("");
		}
		if(is_end){
			mActivity.onShowEndTime(mDateLogic.getDate(mReserveItem.getEtime()*1000L, "yyyy-MM-dd HH:mm"));
		}else{
			mActivity.onShowEndTime("");
		}
	}

	protected void onSetStatus() {
		// Reset first so that only the two refuse cases below show the reason.
		mActivity.onShowReasonVisibility(View.GONE);
		ReserveStatus.Status mStatus=ReserveStatus.getStatus(mReserveItem, mApp);
		switch (mStatus) {
		// In the cancel, pending and refuse states both times are shown only when is_time is 1;
		// every other type blanks them.
		case anchor_cancel_type: 
			if(mReserveItem.getIs_time()!=1){
				onSetTime(false,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("已取消");
			mActivity.onShowServicebility(View.GONE);
			mActivity.onSetVisibility();
			break;
		case anchor_inservice_type:
			// While in service, items with is_time 2 leave the end time blank.
			if (mReserveItem.getIs_time() == 2) {
				onSetTime(true, false);
			} else {
				onSetTime(true, true);
			}
			mActivity.onShowStatus("进行中");
			mActivity.onShowServicebility(View.GONE);
			if (mReserveItem.getIs_time() == 2) {
				mActivity.onSetAnchorInvite();
			} else {
				mActivity.onSetInvite();
			}
			break;
		case anchor_pending_type: 
			if(mReserveItem.getIs_time()!=1){
				onSetTime(false,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("待接受");
			mActivity.onShowServicebility(View.GONE);
			mActivity.onSetOperation();
			break;
		// Finished states always show both times.
		case anchor_praise_type: 
				onSetTime(true,true);
				mActivity.onShowStatus("已完成");
				mActivity.onShowServicebility(View.GONE);
				mActivity.onSetScore();
			break;
		case anchor_refuse_type: 
			if(mReserveItem.getIs_time()!=1){
				onSetTime(false,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("未成功");
			mActivity.onShowServicebility(View.GONE);
			mActivity.onShowReasonVisibility(View.VISIBLE);
			mActivity.onSetVisibility();
			break;
		case anchor_score_type: 
				onSetTime(true,true);
				mActivity.onShowStatus("待评分");
				mActivity.onShowServicebility(View.GONE);
				mActivity.onSetVisibility();
			break;
		case user_cancel_type: 
			if(mReserveItem.getIs_time()!=1){
				onSetTime(false,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("已取消");
			mActivity.onShowServicebility(View.GONE);
			mActivity.onSetRereserve();
			break;
		case user_inservice_type: 
			if(mReserveItem.getIs_time()==2){
				onSetTime(true,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("进行中");
			// The service entry is visible only in the user in-service, praise and score states.
			mActivity.onShowServicebility(View.VISIBLE);
			mActivity.onSetInvite();
			break;
		case user_pending_type: 
			if(mReserveItem.getIs_time()!=1){
				onSetTime(false,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("待接受");
			mActivity.onShowServicebility(View.GONE);
			mActivity.onSetCancel();
			break;
		case user_praise_type: 
			onSetTime(true,true);
			mActivity.onShowStatus("已完成");
			mActivity.onShowServicebility(View.VISIBLE);
			mActivity.onSetScore();
			break;
		case user_refuse_type: 
			if(mReserveItem.getIs_time()!=1){
				onSetTime(false,false);
			}else{
				onSetTime(true,true);
			}
			mActivity.onShowStatus("未成功");
			mActivity.onShowServicebility(View.GONE);
			mActivity.onShowReasonVisibility(View.VISIBLE);
			mActivity.onSetRereserve();
			break;
		case user_score_type: 
			onSetTime(true,true);
			mActivity.onShowStatus("待评分");
			mActivity.onShowServicebility(View.VISIBLE);
			mActivity.onSetScoring();
			break;
		}
	}

	protected void onGetReserveConsultantInfo() {
		// The reply comes back as broadcast type 170 and is handled by
		// onRevGetReserveConsultantInfo.
		byte [] data = mPackage.onGetReserveConsultantInfo(
				mReserveItem.getLog_id());
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevGetReserveConsultantInfo(String json) {
		// The package is given mReserveItem and returns the result code in slot 0 and the log id
		// in slot 1; the screen is redrawn only for this item and a code below 20000.
		int[] results = mPackage.onRevGetReserveConsultantInfo(json, mReserveItem);
		if(results[1]==mReserveItem.getLog_id()&&results[0]<20000){
			onSetInfo();
			onSetStatus();
		}
	}
	
	protected void onGotMsg() {
		// The message is addressed to the counterpart (tid, tname, thspic), not to the current
		// user.
		MsgItem item=new MsgItem();
		item.setReceiver(mReserveItem.getTid());
		item.setRname(mReserveItem.getTname());
		item.setRurl(mReserveItem.getThspic());
		Intent intent=new Intent(mActivity,MsgActivity.class);
		intent.putExtra("msg_item", item);
		mActivity.startActivity(intent);
	}
	
	protected void onGotCreateReserve() {
		Intent intent=new Intent(mActivity,CreateReserveActivity.class);
		AnchorItem item=new AnchorItem();
		item.setUser_id(mReserveItem.getTid());
		item.setUser_name(mReserveItem.getTname());
		item.setSignature(mReserveItem.getTmood());
		item.setProvince(mReserveItem.getProvince());
		item.setCity(mReserveItem.getCity());
		intent.putExtra("anchor_item", item);
		intent.putExtra("ReserveItem",  mReserveItem);
		mActivity.startActivity(intent);
	}

	protected void onCancelReserve() {
		// The dialog is dismissed in onRevUserCancelReserveClt once the reply for this log id
		// arrives.
		mActivity.onShowProgressDialog(R.string.audir_processing);
		byte [] data = mPackage.onUserCancelReserveClt(
				mReserveItem.getLog_id());
		mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onRevUserCancelReserveClt(String json) {
		int log_id = mPackage.getReserve_log_id(json);
		if (log_id == mReserveItem.getLog_id()) {
			mActivity.onCancelProgressDialog();
			int result = mPackage.getJsonResult(json);
			if (result < 20000) {
				mToast.showToast("取消成功");
				mActivity.finish();
			} else {
				mToast.showToast("取消失败");
			}
		}
	}

	protected void onPraise(float praise) {
		// The float rating is truncated: 4.5 becomes 4, and 0.5 becomes 0, which leaves praise at
		// 0 and keeps the item in a score state.
		mReserveItem.setPraise((int)praise);
		byte [] data = mPackage.onPraiseConsultantReserve(
				mReserveItem.getLog_id(), (int)praise);
		mApp.getLoginTcpManager().addSendData(true, data);
		// Result code 10008 carries the updated item back to the calling screen.
		Intent intent = new Intent();
		intent.putExtra("ReserveItem", mReserveItem);
		mActivity.setResult(10008, intent);
		
		mActivity.onShowPraise(mReserveItem.getPraise());
		// With praise above 0, an accepted item that is no longer in service now maps to a praise
		// state.
		onSetStatus();
	}

	protected void onRetreat() {
		mActivity.onShowRetreatDialog("艺人档期冲突，请更换商秀时间或选择其他艺人");
	}

	protected void onRetreat(String reason) {
		// An empty or null reason leaves the dialog open and sends nothing.
		if(TextUtils.isEmpty(reason)){
			mToast.showToast("备注不能为空");
		}else{
			mActivity.onCancelRetreatDialog();
			mActivity.onShowProgressDialog(R.string.audir_processing);
			// Marks this as a deliberate retreat, so the status-2 reply shows its toast.
			isResserve=true;
			byte [] data = mPackage.onHandleReserveConsultantReq(
					mReserveItem.getLog_id(), 2, reason);
			mApp.getLoginTcpManager().addSendData(false, data);
			// The reason is stored locally before the reply arrives.
			mReserveItem.setReason(reason);
		}
	}

	protected void onAccept() {
		// For types other than 2, being more than 5*60 = 300 seconds past the start time sends a
		// status-2 rejection instead; for example, stime 1000 and a clock of 1301 give 301 > 300.
		if(mReserveItem.getIs_time()!=2&&mApp.getSystermTime()-mReserveItem.getStime()>5*60){
			mToast.showToast("商秀已超时");
			mActivity.onShowProgressDialog(R.string.audir_processing);
			// Cleared so the reply to this automatic rejection shows no returned toast.
			isResserve=false;
			byte [] data = mPackage.onHandleReserveConsultantReq(
					mReserveItem.getLog_id(), 2, "商秀已超时");
			mApp.getLoginTcpManager().addSendData(false, data);
		}else{
			if(isAccept){
				mActivity.onShowProgressDialog(R.string.audir_processing);
				byte [] data = mPackage.onHandleReserveConsultantReq(
						mReserveItem.getLog_id(), 1, "");
				mApp.getLoginTcpManager().addSendData(false, data);
			}else{
				mToast.showToast("与其他商秀时间冲突");
			}
		}
	}

	protected void onRevHandleReserveConsultantReq(String json) {
		int log_id = mPackage.getReserve_log_id(json);
		if (log_id == mReserveItem.getLog_id()) {
			mActivity.onCancelProgressDialog();
			int result = mPackage.getJsonResult(json);
			if (result < 20000) {
				int status = mPackage.getStatus(json);
				if (status == 1) {
					mToast.showToast("已接受商秀");
					if(mReserveItem.getIs_time()==0){
						// Instant items (is_time 0) end ttime minutes after acceptance, so ttime
						// 30 adds 1800 seconds to the current clock; the message screen then opens
						// for the counterpart.
						mReserveItem.setEtime(mApp.getSystermTime()+mReserveItem.getTtime()*60);
						onGetReserveConsultantInfo();
						onGotMsg();
					}else{
						onGetReserveConsultantInfo();
					}
				} else if (status == 2) {
					if(isResserve)
					mToast.showToast("已退回商秀");
					onGetReserveConsultantInfo();
				}
			} else if (result == 20047) {
				mToast.showToast("该商秀已被取消");
			}
		}
	}

	protected void onGotService() {
		Intent intent=new Intent(mActivity,ServiceActivity.class);
		intent.putExtra("ReserveItem",  mReserveItem);
		mActivity.startActivity(intent);
	}

	protected void onGotPhoneMenu() {
		// TextUtils.isEmpty also covers null, so no menu appears when there is no phone.
		if(!TextUtils.isEmpty(mReserveItem.getPhone()))
			mActivity.onShowPhoneMenu();
	}

	protected void onCallPhone() {
		AndroidSystem.getIntent().onCallPhone(mActivity,
				mReserveItem.getPhone());
	}

	protected void onSendMsg() {
		AndroidSystem.getIntent().onSendMsg(mActivity,
				mReserveItem.getPhone());
	}


	protected void onSetComplete() {
		// The reply arrives as type 181 in onRevMarkCompleteReserve.
		mActivity.onShowProgressDialog(R.string.audir_processing);
		byte [] data = mPackage.onMarkCompleteReserve(
				mReserveItem.getLog_id());
		mApp.getLoginTcpManager().addSendData(false, data);
	}

	protected void onRevMarkCompleteReserve(String json) {
		int log_id = mPackage.getReserve_log_id(json);
		if (log_id == mReserveItem.getLog_id()) {
			mActivity.onCancelProgressDialog();
			int result = mPackage.getJsonResult(json);
			if (result < 20000) {
				mToast.showToast("已完成商秀内容");
				mActivity.finish();
			} else {
				mToast.showToast("标记失败");
			}
		}
	}

	protected void onRevOnlineReceiveCancelReserveClt(String json) {
		int log_id = mPackage.getReserve_log_id(json);
		if (log_id ==mReserveItem.getLog_id()) {
			// isaccept 3 falls to the default branch of ReserveStatus, which gives a cancel state.
			mReserveItem.setIsaccept(3);
			onSetStatus();
		}
	}

	protected void onRevOnlineReceiveHandleReserveCltReq(String json) {
		int log_id = mPackage.getReserve_log_id(json);
		if (log_id ==mReserveItem.getLog_id()) {
			int status = mPackage.getStatus(json);
			// Acceptance triggers a full refetch. Any other status is stored as isaccept along
			// with its reason, so 0 maps to pending, 2 to refuse, and values outside 0 to 2 to
			// cancel.
			if (status == 1) {
				onGetReserveConsultantInfo();
			} else {
				String reason = mPackage.getReason(json);
				mReserveItem.setIsaccept(status);
				mReserveItem.setReason(reason);
				mActivity.onShowReason(mReserveItem.getReason());
				onSetStatus();
			}
		}
	}

	protected void onRevOnlineReceiveMarkCompleteReserve(String json) {
		int log_id = mPackage.getReserve_log_id(json);
		if (log_id ==mReserveItem.getLog_id()) {
			// Setting etime to the current clock makes the etime > now test in ReserveStatus fail,
			// which moves an in-service item to its praise or score state.
			mReserveItem.setEtime(mApp.getSystermTime());
			onSetStatus();
		}
	}
}
