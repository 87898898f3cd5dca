/*
 * Holds the state for one event detail screen and sends EventPackage requests through the login
 * TCP manager. Replies come back as broadcasts through EventInfoReceiver into the onRev methods,
 * which update the event item, the anchor data and mShowList, then ask the activity to refresh.
 * mShowList is what the adapter reads, and isSelect decides whether it mirrors the selected or the
 * not-selected anchors. onInitData must run first, since it registers the receiver before sending
 * the two opening requests.
 */
package com.brarotec.event.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.event.EventItem;
import com.brarotec.event.EventPackage;
import com.brarotec.event.service.EventServiceActivity;
import com.brarotec.msg.MsgActivity;
import com.brarotec.msg.MsgItem;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class EventInfoLogic {
	
	private EventInfoActivity mActivity;
	private MyApplication mApp;
	private LcptToast mToast;
	
	private EventPackage mPackage;
	
	private EventItem mEventItem;
	private EventAnchorData mAnchorData;
	private ArrayList<Integer> mShowList;
	
	private EventInfoReceiver mReceiver;
	
	//显示已选中列表时为true, 显示可选列表时为false
	private boolean isSelect;
	
	public EventInfoLogic(EventInfoActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (MyApplication)mActivity.getApplication();
		
		// The event comes from the launching intent under EventItem; later methods dereference it
		// directly, so the screen must be started with it.
		this.mEventItem = mActivity.getIntent().getParcelableExtra("EventItem");
		this.mAnchorData = new EventAnchorData();
		this.mShowList = new ArrayList<Integer>();
		this.mPackage = EventPackage.getInstance();
		this.mToast = LcptToast.getToast(mActivity);
	}
	
	/******************** 注册广播 ********************/
	protected void onRegisterReceiver(){
		mReceiver = new EventInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From API 33 on, a receiver registered at run time must declare whether other apps may
		// reach it; here it is kept private to this app.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		// Must follow onRegisterReceiver, since unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/******************** 初始化 ********************/
	protected EventItem getEventItem(){
		return mEventItem;
	}
	
	protected EventAnchorData getAnchorData(){
		return mAnchorData;
	}
	
	protected ArrayList<Integer> getShowList(){
		return mShowList;
	}
	
	protected boolean isSelect(){
		return isSelect;
	}
	
	protected void onInitData(){
		// Registered before the requests go out so their replies are not missed.
		onRegisterReceiver();
		
		//隐藏申述
	    mActivity.onShowClose(mEventItem.getStatus() == 2, mEventItem.getIs_complain()==1);	   	    
	    
	    // The info reply arrives as broadcast type 210 and the applicant list as type 211.
	    byte[] data = mPackage.onGetActivityRecruitInfo(mEventItem.getId());
	    mApp.getLoginTcpManager().addSendData(false, data);
	    
	    data = mPackage.onGetRecruitApplyUserList(mEventItem.getId());
	    mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	/******************** 功能区 ********************/
	protected void onSelect(int user_id){
		// The reply comes back as type 213 and is handled in onRevSelectedApplyRecruitUser;
		// nothing local changes until then.
		byte[] data = mPackage.onSelectedApplyRecruitUser(mEventItem.getId(), user_id, 1);
        mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	protected void onShowSign(){
		// Switching modes copies the matching list into mShowList; the adapter's count and rows
		// follow after the refresh.
		isSelect = false;
		mShowList.clear();
		mShowList.addAll(mAnchorData.getNotSelectList());
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onShowSelect(){
		isSelect = true;
		mShowList.clear();
		mShowList.addAll(mAnchorData.getSelectList());
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onGotAnchor(){
		// Builds a partial anchor from the event publisher's fields so the same profile screen
		// used for applicants can open.
		AnchorItem mItem = new AnchorItem();
		mItem.setUser_id(mEventItem.getUid());
		mItem.setHspic(mEventItem.getUhpic());
		mItem.setUser_name(mEventItem.getUname());
		Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mActivity.startActivity(intent);
	}
	
	protected void onGotAppeal(){
		Intent intent = new Intent(mActivity, EventServiceActivity.class);
		intent.putExtra("EventItem", mEventItem);
		// Request code 1; the result reaches onActivityResult below.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onFinishEvent(){
		// The dialog is closed in onRevFinishActivityRecruit once a reply for this event arrives.
		mActivity.onShowProgressDialog();
		
		byte[] data = mPackage.onFinishActivityRecruit(mEventItem.getId());
	    mApp.getLoginTcpManager().addSendData(false, data);
	}
	
	/******************** 网络接收 ********************/
	protected void onRevGetActivityRecruitInfo(String json){		
		mPackage.onRevGetActivityRecruitInfo(json, mEventItem);

		mShowList.clear();
		// After a refresh the selected list is shown when that mode is on or the event is no
		// longer in status 0. Only an open event in available mode shows the not-selected list.
		if(isSelect || mEventItem.getStatus() != 0){
			mShowList.addAll(mAnchorData.getSelectList());
		}else{
			mShowList.addAll(mAnchorData.getNotSelectList());
		}
		
		mActivity.onNotifyDataSetChanged();
		
		mActivity.onShowClose(mEventItem.getStatus() == 2, mEventItem.getIs_complain()==1);
	}
	
	protected void onRevSelectedApplyRecruitUser(String json){
		int results[] = mPackage.onRevSelectedApplyRecruitUser(json);

		// results holds the result code, the user id and the event id in that order; replies for
		// other events are dropped.
		int user_id = results[1];
		int id = results[2];
		if(id != mEventItem.getId()) return;
		
		// Codes under 20000 count as success. The user moves from the not-selected to the selected
		// set, the current mode's list is rebuilt, and the event info is requested again so counts
		// and status refresh.
		if(results[0] < 20000){
			mToast.showToast("选定成功");
			mAnchorData.removeNotSelectList(user_id);
			mAnchorData.addSelectList(user_id);
			mShowList.clear();
			if(!isSelect){
				mShowList.addAll(mAnchorData.getNotSelectList());
			}else{
				mShowList.addAll(mAnchorData.getSelectList());
			}			
			mActivity.onNotifyDataSetChanged();
			
			byte[] data = mPackage.onGetActivityRecruitInfo(mEventItem.getId());
		    mApp.getLoginTcpManager().addSendData(false, data);
		    
		}else if(results[0] == 20047){
			mToast.showToast("对方已取消报名");
			// For code 20047 the user is only removed from the not-selected set; mShowList is
			// rebuilt when the follow-up info reply arrives.
			mAnchorData.removeNotSelectList(user_id);
			
			byte[] data = mPackage.onGetActivityRecruitInfo(mEventItem.getId());
		    mApp.getLoginTcpManager().addSendData(false, data);
		}else{
			mToast.showToast("选定失败");
		}
	}	
	
	protected void onRevGetRecruitApplyUserList(String json){
		// The package fills the anchor data for this event id, then the list is rebuilt by the
		// same rule as the info reply.
		mPackage.onRevGetRecruitApplyUserList(json, mEventItem.getId(), mAnchorData);
		
		mShowList.clear();
		if(isSelect || mEventItem.getStatus() != 0){
			mShowList.addAll(mAnchorData.getSelectList());
		}else{
			mShowList.addAll(mAnchorData.getNotSelectList());
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onRevFinishActivityRecruit(String json){
		int id = mPackage.getId(json);
		// The id is checked before the dialog is dismissed, so a reply for another event leaves
		// the progress dialog showing.
		if(mEventItem.getId()!=id) return;
		
		mActivity.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
		if(result < 20000){
			mToast.showToast("结束活动成功");
			// The status is set to 2 locally rather than fetched again. With status 2 the adapter
			// hides the select and message buttons, and the selected list is shown.
			mEventItem.setStatus(2);
			mShowList.clear();
			mShowList.addAll(mAnchorData.getSelectList());
			mActivity.onShowClose(mEventItem.getStatus() == 2, mEventItem.getIs_complain()==1);
			mActivity.onNotifyDataSetChanged();
		}else{
			mToast.showToast("结束活动失败");
		}
	}
	
	/******************** 页面跳转 ********************/
	protected void onGotMsg(AnchorItem mItem){
		MsgItem item = new MsgItem();
		item.setReceiver(mItem.getUser_id());
		item.setRname(mItem.getUser_name());
		item.setRurl(mItem.getHspic());
		Intent intent = new Intent(mActivity, MsgActivity.class);
		intent.putExtra("msg_item", item);
		mActivity.startActivity(intent);
	}
	
	protected void onGotAnchorInfo(AnchorItem mItem){
		Intent intent = new Intent(mActivity, AnchorInfoActivity.class);
		intent.putExtra("anchor_item", mItem);
		mActivity.startActivity(intent);
	}
	
	/******************** 页面回调 ********************/
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only the result code is checked; 10017 sets the complaint flag so later reads of it see
		// the new value.
		if(resultCode == 10017){
			mEventItem.setIs_complain(1);
		}
	}
}
