/*
 * Drives the profile screen for one user, who is passed in the launching intent as "anchor_item".
 * It registers a broadcast receiver and queues TCP requests for base info, photos, consumption and
 * the first page of zone posts. Each reply is then applied to the shared AnchorItem, AlbumData or
 * ZoneData, and the activity is asked to redraw. The follow, message, reserve, report, pay and
 * media actions either send further requests or start other activities. onInitData must run first,
 * because it registers the receiver that delivers the server replies handled here, and
 * onUnRegisterReceiver undoes that registration.
 */
package com.brarotec.anchor.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.net.Uri;
import android.view.View;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.fans.FansActivity;
import com.brarotec.follow.FollowActivity;
import com.brarotec.invite.InviteManage;
import com.brarotec.msg.MsgActivity;
import com.brarotec.msg.MsgItem;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.reserve.create.CreateReserveActivity;
import com.brarotec.shortvideo.report.ReportActivity;
import com.brarotec.user.UserInfoPackage;
import com.brarotec.zone.ZoneData;
import com.brarotec.zone.ZoneItem;
import com.brarotec.zone.ZonePackage;
import com.brarotec.zone.info.ZoneInfoActivity;

import org.brarotec.data.AlbumData;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptLog;
import org.brarotec.log.LcptToast;

public class AnchorInfoLogic {
	private AnchorInfoActivity mActivity;
	private AnchorInfoReceiver mReceiver;
	private MyApplication mApp;
	private ZoneData mZoneData;
	private AlbumData mAlbumData;
	private AnchorItem mAnchorItem;
	private UserInfoPackage mPackage;
	private LcptToast mToast;
	/**
	 * Set from each zone-list reply for this user. Paging goes off once this value is 1 (the last
	 * page has come).
	 */
	private int is_finished;
	
	/**
	 * Reads the AnchorItem from the intent extra "anchor_item". Nearly every method dereferences
	 * it, so the activity must be started with that extra. The zone and album containers start
	 * empty and are filled by the reply handlers.
	 */
	public AnchorInfoLogic(AnchorInfoActivity activity){
		mActivity = activity;
		mApp = (MyApplication)mActivity.	getApplication();
		mZoneData = new ZoneData();
		mAlbumData = new AlbumData();
		mAnchorItem = (AnchorItem) activity.	getIntent().getParcelableExtra("anchor_item");
		mPackage = UserInfoPackage.getIntent(mApp);
		mToast = LcptToast.getToast(activity);
	}
	
	protected ZoneData getZoneData(){
		return mZoneData;
	}
	protected AlbumData getAlbumData(){
		return mAlbumData;
	}
	protected AnchorItem getAnchorItem(){
		return mAnchorItem;
	}
	protected int getIs_finished(){
		return is_finished;
	}
	
	/**
	 * Listens only for the "org.brarotec.data.receiver" action. From Android 13 (TIRAMISU) on, the
	 * receiver is registered as not exported, so broadcasts from other apps do not reach it.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new AnchorInfoReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("org.brarotec.data.receiver");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}
	/**
	 * Unregisters the instance that onRegisterReceiver created, so it belongs after that call and
	 * should run once for each registration.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		
		// On the viewer's own profile, report and the bottom bar are hidden. For anyone else, the
		// message button reads "私信" for a non-consultant and "约聊" for a consultant.
		if (mAnchorItem.getUser_id()==mApp.getUserInfo().getUser_id()) {
			mActivity.onShowReport(View.GONE);
			mActivity.onShowBottom(View.GONE);
		}else {
			mActivity.onShowBottom(View.VISIBLE);
			if (mAnchorItem.getIs_consultant()==0) {
				mActivity.onShowMsg("私信");
			}else {
				mActivity.onShowMsg("约聊");
			}
		}
		
		mActivity.onShowTitle(mAnchorItem.getUser_name());
		
		// The four requests all use the same false flag. Each reply comes back through
		// AnchorInfoReceiver to its own onRev handler, and the zone list starts at offset 0 with a
		// page size of 20.
		byte[] sendData = mPackage.onGetUserBaseInfo(mAnchorItem.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, sendData);
		
		sendData = mPackage.onGetUserPhotosList(mAnchorItem.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, sendData);
		
		sendData = mPackage.onGetConsultantUserConsume(mAnchorItem.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, sendData);
		
		sendData = ZonePackage.getInstance().onGetUserZoneInfoList(mAnchorItem.getUser_id(), 0, 20);
		mApp.getLoginTcpManager().addSendData(false, sendData);
	}
	
	/**
	 * Repeats the title and visibility choices of onInitData so that they follow the AnchorItem
	 * once onRevGetUserBaseInfo has refreshed it. For example, a changed consultant flag switches
	 * the button label.
	 */
	protected void onSetData() {
		mActivity.onShowTitle(mAnchorItem.getUser_name());
		
		if (mAnchorItem.getUser_id()==mApp.getUserInfo().getUser_id()) {
			mActivity.onShowReport(View.GONE);
			mActivity.onShowBottom(View.GONE);
		}else {
			mActivity.onShowBottom(View.VISIBLE);
			if (mAnchorItem.getIs_consultant()==0) {
				mActivity.onShowMsg("私信");
			}else {
				mActivity.onShowMsg("约聊");
			}
		}
	}
	
	/**
	 * Requests the next page, using the number of posts already held as the offset. With 20 posts
	 * loaded, it asks for 20 more starting at 20, so it relies on ZoneData growing as pages
	 * arrive.
	 */
	protected void onFootLoading(){
		byte[] sendData = ZonePackage.getInstance().onGetUserZoneInfoList(mAnchorItem.getUser_id(), mZoneData.getZoneListSize(), 20);
		mApp.getLoginTcpManager().addSendData(false, sendData);
	}

	/**
	 * Lets UserInfoPackage fill mAnchorItem from the reply, then reruns onSetData so the title and
	 * buttons follow the new values.
	 */
	protected void onRevGetUserBaseInfo(String jsonData) {
		UserInfoPackage.getIntent(mApp).onRevGetUserBaseInfo(jsonData, mAnchorItem);
		onSetData();
		mActivity.onNotifyDataSetChanged();
	}

	protected void onRevGetUserPhotosList(String jsonData) {
		UserInfoPackage.getIntent(mApp).onRevGetUserPhotosList(jsonData,mAnchorItem.getUser_id(),mAlbumData);
		mActivity.onNotifyPhotoSetChanged(true);
	}

	/**
	 * The returned array holds the user id first and the finished flag second. Only a reply whose
	 * id matches this profile updates is_finished, redraws the list and ends the refresh. A flag
	 * of 1 passes false to onSetFooterLock, and any other value passes true.
	 */
	protected void onRevGetUserZoneInfoList(String jsonData) {
		int[] infos = ZonePackage.getInstance().onRevGetUserZoneInfoList(jsonData, mAnchorItem.getUser_id(), mZoneData);
		if (infos[0]==mAnchorItem.getUser_id()) {
			is_finished = infos[1];
			mActivity.onNotifyDataSetChanged();
			mActivity.onRefreshComplete();
			mActivity.onSetFooterLock(infos[1]==1?false:true);
		}
	}

	protected void onRevGetConsultantUserConsume(String jsonData) {
		mPackage.onRevGetConsultantUserConsume(jsonData, mAnchorItem);
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * Toggles the follow state locally before the request is sent. A followed user is unfollowed
	 * with flag 2 and the fan count drops by one; otherwise flag 1 is sent and the count rises by
	 * one. The toast is shown without waiting for a reply, and the updated item is set as the
	 * result with code 10019.
	 */
	protected void onUserFollowConsultant() {
		byte[] sendData;
		int add_flag = 0;
		if (mAnchorItem.getIs_bookmark()==1) {
			add_flag = 2;
			mAnchorItem.setIs_bookmark(0);
			mAnchorItem.setFans(mAnchorItem.getFans()-1);
			mToast.showToast("取消关注成功");
		}else {
			add_flag = 1;
			mAnchorItem.setIs_bookmark(1);
			mAnchorItem.setFans(mAnchorItem.getFans()+1);
			mToast.showToast("关注成功");
		}
		sendData = mPackage.onUserFollowConsultant(mAnchorItem.getUser_id(), add_flag);
		mApp.getLoginTcpManager().addSendData(true, sendData);
		
		mActivity.onNotifyDataSetChanged();
		
		Intent intent = new Intent();
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.setResult(10019, intent);
	}

	protected void onGotMoreInfo() {
		Intent intent = new Intent(mActivity, AnchorDetailActivity.class);
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.startActivity(intent);
	}

	protected void onGotFans() {
		Intent intent = new Intent(mActivity, FansActivity.class);
		intent.putExtra("user_id", mAnchorItem.getUser_id());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotFollow() {
		Intent intent = new Intent(mActivity, FollowActivity.class);
		intent.putExtra("user_id", mAnchorItem.getUser_id());
		mActivity.startActivity(intent);
	}

	/**
	 * Non-consultants open the plain message screen. For consultants, a balance under 200 shows
	 * the activity's dialog: a balance of 150 shows it, while 200 goes on to the invite with the
	 * value 20.
	 */
	protected void onGotMsg() {
		MsgItem msgItem = new MsgItem();
		msgItem.setReceiver(mAnchorItem.getUser_id());
		msgItem.setRname(mAnchorItem.getUser_name());
		msgItem.setRurl(mAnchorItem.getHspic());
		if (mAnchorItem.getIs_consultant()==0) {
			Intent intent = new Intent(mActivity, MsgActivity.class);
			intent.putExtra("msg_item", msgItem);
			mActivity.startActivity(intent);
		}else {
			if (mApp.getUserInfo().getBalance()<200) {
				mActivity.onShowDialog();
			}else {
				InviteManage.getInstance(mApp).onGotInvite(mActivity, msgItem, 20);
			}
		}
	}

	/**
	 * 预约用户
	 */
	protected void onReserveConsultant() {
		Intent intent = new Intent(mActivity, CreateReserveActivity.class);
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.startActivity(intent);
	}

	protected void onThumbs(int zone_id,int vote) {
		byte[] sendData = ZonePackage.getInstance().onThumbsUpDownZone(zone_id, vote);
		mApp.getLoginTcpManager().addSendData(true, sendData);
	}

	protected void onGotZoneInfo(ZoneItem zoneItem) {
		Intent intent = new Intent(mActivity, ZoneInfoActivity.class);
		intent.putExtra("ZoneItem", zoneItem);
		intent.putExtra("anchor_item", mAnchorItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotPayVideo(ZoneItem zoneItem) {
		Intent intent = new Intent(Intent.ACTION_VIEW); 
		Uri uri = Uri.parse(zoneItem.getVurl()); 
		intent.setDataAndType(uri, "video/mp4");
		mActivity.startActivity(intent);
	}

	protected void onGotRecharge() {
		Intent intent =new Intent(mActivity,RechargeActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotReport() {
		Intent intent = new Intent(mActivity, ReportActivity.class);
		intent.putExtra("user_id", mAnchorItem.getUser_id());
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * 按支付类型发起支付，类型3直接购买特权
	 * @param payType 支付类型
	 * @param money 金额
	 */
	protected void onPay(int payType,int money){
		// Types 1 and 2 both go to onPayLoader, with 300 and 100 as its first argument. Type 3
		// skips payment and buys the privilege at once. Any other type does nothing and shows no
		// progress dialog.
		switch (payType) {
		case 1:
			mActivity.onShowProgressDialog();
			mActivity.onPayLoader(300, money);
			break;
		case 2:
			mActivity.onShowProgressDialog();
			mActivity.onPayLoader(100, money);
			break;
		case 3:
			mActivity.onShowProgressDialog();
			onBuyConsultantPrivilege();
			break;

		default:
			break;
		}
	}
	/**
	 * On success, the viewer's own base info is requested again and then the privilege purchase is
	 * sent. The progress dialog stays up until onRevBuyConsultantPrivilege closes it. On failure,
	 * the dialog is closed here.
	 */
	protected void onPayComplete(boolean isSuccess) {
		if (isSuccess) {
			byte[] sendData = UserInfoPackage.getIntent(mApp).onGetUserBaseInfo(mApp.getUserInfo().getUser_id());
			mApp.getLoginTcpManager().addSendData(false, sendData);
			onBuyConsultantPrivilege();
		} else {
			mActivity.onCancelProgressDialog();
			mToast.showToast("支付失败");
		}
	}
	
	/**
	 * 购买主播权限
	 */
	protected void onBuyConsultantPrivilege(){
		byte[] sendData = mPackage.onBuyConsultantPrivilege(mAnchorItem.getUser_id());
		mApp.getLoginTcpManager().addSendData(false, sendData);
	}
	/**
	 * Any result below 20000 counts as success and marks the user as privileged. A result of 20000
	 * or above only shows the failure toast.
	 */
	protected void onRevBuyConsultantPrivilege(String jsonData) {
		int result = mPackage.getJsonResult(jsonData);
		mActivity.onCancelProgressDialog();
		if (result < 20000) {
			mToast.showToast("购买特权成功");
			mAnchorItem.setIs_privileged(1);
			mActivity.onNotifyDataSetChanged();
		} else {
			mToast.showToast("购买特权失败");
		}
	}

	/**
	 * Each handled result code needs its extras. 10011 removes the returned zone by its id, 10010
	 * stores the returned zone in the map, and 10016 copies only the money value into mAnchorItem.
	 * Other codes, and null data, change nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LcptLog.showErrorLog("", "resultCode:"+resultCode);
		if (resultCode==10011) {
			if (data!=null) {
				ZoneItem zoneItem = (ZoneItem) data.getParcelableExtra("ZoneItem");
				mZoneData.removeZoneList(zoneItem.getId());
				mActivity.onNotifyDataSetChanged();
			}
		}else if (resultCode==10010) {
			if (data!=null) {
			ZoneItem zoneItem = (ZoneItem) data.getParcelableExtra("ZoneItem");
			mZoneData.putZoneMap(zoneItem);
			mActivity.onNotifyDataSetChanged();
			}
		}else if (resultCode==10016) {
			if (data!=null) {
				AnchorItem mItem = (AnchorItem) data.getParcelableExtra("anchor_item");
				mAnchorItem.setMoney(mItem.getMoney());
				mActivity.onNotifyDataSetChanged();
			}
		}
	}
	/**
	 * Opens the big-picture screen at the given album index. The index is set on mAlbumData before
	 * the album is put in the intent. Negative values are ignored, and a tag that is not a number
	 * is caught and dropped.
	 */
	protected void onGotPicInfo(String pos){
		try {
			int position = Integer.valueOf(pos);
			if (position>=0) {
				mAlbumData.setIndex(position);
				Intent intent = new Intent(mActivity, AnchorShowBigActivity.class);
				intent.putExtra("picData", mAlbumData);
				mActivity.startActivityForResult(intent, 1);
			}
		} catch (NumberFormatException e) {
			// 非数字的标签不处理
		}
	}

}
