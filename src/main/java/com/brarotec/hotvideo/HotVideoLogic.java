/*
 * Drives a hot short-video list screen. It builds request packets through the shared
 * ShortVideoPackage and queues them on the application's login TCP manager, and when broadcast
 * type 127 arrives it copies the parent ShortVideoFragment's video list into its own list and has
 * the fragment refresh. It also sends thumbs, sends gifts after a local balance check and
 * deduction, and opens the video info, anchor info and recharge screens. The fragment must already
 * be attached to an activity when this is constructed, because the constructor reads that
 * activity's application.
 */
package com.brarotec.hotvideo;

import android.content.Intent;

import com.brarotec.anchor.AnchorItem;
import com.brarotec.anchor.info.AnchorInfoActivity;
import com.brarotec.gift.GiftItem;
import com.brarotec.gift.GiftPackage;
import com.brarotec.recharge.RechargeActivity;
import com.brarotec.shortvideo.ShortVideoData;
import com.brarotec.shortvideo.ShortVideoFragment;
import com.brarotec.shortvideo.ShortVideoItem;
import com.brarotec.shortvideo.ShortVideoPackage;
import com.brarotec.shortvideo.info.ShortVideoInfoActivity;

import java.util.ArrayList;

import org.brarotec.data.MyApplication;

public class HotVideoLogic {

	private HotVideoFragment mFragment;
	private MyApplication mApp;
	
	private ShortVideoPackage mPackage;
	
	/**
	 * Video ids the fragment displays. The list is replaced wholesale on each type 127 broadcast,
	 * and its size feeds the paging request in onFootLoading.
	 */
	private ArrayList<Integer> mVideoList;
	
	public HotVideoLogic(HotVideoFragment mFragment){
		
		this.mFragment = mFragment;
		this.mPackage = ShortVideoPackage.getInstance();
		
		this.mVideoList = new ArrayList<>();
		this.mApp = (MyApplication) mFragment.getActivity().getApplication();
		
	}
	
	protected ArrayList<Integer> getVideoList(){
		
		return this.mVideoList;
	}
	
	/**
	 * The hosting fragment's parent must be a ShortVideoFragment, or the cast throws
	 * ClassCastException. Results are read from that parent's shared data rather than from this
	 * object.
	 */
	protected ShortVideoData getShortVideoData(){
		
		ShortVideoFragment mFragment = (ShortVideoFragment)
				this.mFragment.getParentFragment();
		
		return mFragment.getShortVideoData();
	}
	
	protected void onFootLoading(){
		
		int location_id = 1;
		// Passes the count already held as min_vid, so with 20 videos loaded the request carries
		// 20.
		int min_vid = this.mVideoList.size();
		int vtypeid = 20;
		byte[] data = this.mPackage.onGetMicroVideoInfoList(
				location_id,min_vid,vtypeid);
		
		this.mApp.getLoginTcpManager().addSendData(true, data);
	}

	protected void onHeadLoading(boolean head){
		
		int location_id = 1;
		// A head load always asks from 0. Unlike onFootLoading, which always passes true, it lets
		// the caller choose the first flag given to addSendData.
		int min_vid = 0;
		int vtypeid = 20;
		byte[] data = this.mPackage.onGetMicroVideoInfoList(
				location_id,min_vid,vtypeid);
		
		this.mApp.getLoginTcpManager().addSendData(head, data);
		
	}
	
	protected void onRevBroadcast(int type, String json){
		
		switch (type) {
		case 127:
			
			// Clearing before addAll makes the list mirror the shared data instead of appending
			// duplicates. All other broadcast types fall to the default branch and do nothing.
			this.mVideoList.clear();
			this.mVideoList.addAll(getShortVideoData().getVideoList());
			
			this.mFragment.onRefreshComplete();
			this.mFragment.onNotifyDataSetChanged();
						
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sends the caller's value unchanged with the video id. Local counts are not touched here.
	 */
	protected void onThumbs(int vid, int value){
		
		byte[] data = this.mPackage.onThumbsUpDownMicroVideo(
				vid, value);
		
		this.mApp.getLoginTcpManager().addSendData(true, data);
	}
	
	/**
	 * Only opens the gift menu for this video's id. The gift itself is sent later through
	 * onSelectGift.
	 */
	protected void onReward(ShortVideoItem mItem){
		
		this.mFragment.onShowMenu(mItem.getVid());
		
	}
	
	/**
	 * _id is a video id. The video is looked up in the shared data, and its uid becomes the gift
	 * receiver.
	 */
	protected void onSelectGift(int _id, int num, GiftItem mItem){
		
		// A balance equal to price times count is enough; a lower one opens the dialog.
		// With price 10 and num 3, the balance must be at least 30.
		if(this.mApp.getUserInfo().getBalance()
				>= (mItem.getGift_price() * num)){
			
			ShortVideoItem svItem = 
					this.getShortVideoData().getShortVideo(_id);
			
			//SEND GIFT PACKAGE
			byte[] data = GiftPackage.getInstance(this.mApp).
					onSendGiftJson(mItem.getGift_id(), num, 
							svItem.getUid(), _id);
			// The balance is lowered locally right after the packet is queued, without waiting for
			// a server reply.
			this.mApp.getLoginTcpManager().addSendData(true, data);
			
			//UPDATE BALANCE
			int mBalance = this.mApp.getUserInfo().getBalance() -
					(mItem.getGift_price() * num);
			this.mApp.getUserInfo().setBalance(mBalance);
			
			//ADD REWARD
			svItem.setReward(svItem.getReward() + 
					(mItem.getGift_price() * num));
			// The video's reward grows by the same total that was taken from the balance. With
			// price 10 and num 3, the reward rises by 30.
			this.mFragment.onNotifyDataSetChanged();
			
			//SHOW MESSAGE
			this.mFragment.onRevSendGift("", num, mItem);
			
		}else{
			
			this.mFragment.onShowDialog();
			
		}
		
	}
	
	protected void onGotVideoInfo(ShortVideoItem mItem){
		
		Intent intent = new Intent(this.mFragment.getActivity(),
				ShortVideoInfoActivity.class);
		
		intent.putExtra("ShortVideoItem",mItem);
		// Both the info and recharge screens are started with request code 1, so the activity's
		// result handler cannot tell them apart by code.
		this.mFragment.getActivity().startActivityForResult(intent, 1);
	}
	
	protected void onGotAnchorInfo(ShortVideoItem mItem){
		
		// The anchor screen receives only the uploader's id, picture and name, copied from the
		// video item.
		AnchorItem aItem = new AnchorItem();
		aItem.setUser_id(mItem.getUid());
		aItem.setHspic(mItem.getHspic());
		aItem.setUser_name(mItem.getUname());
		
		Intent intent = new Intent(this.mFragment.getActivity(),
				AnchorInfoActivity.class);
		intent.putExtra("anchor_item",aItem);		
		this.mFragment.getActivity().startActivity(intent);
	}
	
	protected void onGotRecharge(){
		
		Intent intent = new Intent(this.mFragment.getActivity(),
				RechargeActivity.class);
		
		this.mFragment.getActivity().startActivityForResult(intent,1);
		
	}
	
}
