/*
 * Runs a one-call-at-a-time audio/video invite state machine held in InviteStarts: 0 is idle, 1 is
 * inviting or being invited, 2 is accepted and 3 is in the chat screen. Outgoing actions build
 * packets from InvitePackage for the peer stored in InviteInfo and queue them on the login TCP
 * manager. Incoming replies, routed here by InviteManage, check the state and often the peer id
 * before advancing, then rebroadcast the request id and JSON under the receiver action. The
 * telephony call state keeps a phone call from being interrupted by an invite, and onOnlineStatus
 * returns everything to idle.
 */
package com.brarotec.invite;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.brarotec.invite.audio.BeInviteActivity;
import com.brarotec.media.AudioActivity;
import com.brarotec.media.VideoActivity;
import com.brarotec.msg.MsgItem;

import org.brarotec.data.MyApplication;

public class InviteLogic {
	
	/**
	 * Sent with every outgoing invite and accept.
	 */
	private final int invite_type = 1;
	private InvitePackage mPackage;
	private InviteInfo mInviteInfo;
	/**
	 * Media state shared with InviteManage.onGotInvite, which also reads and sets it.
	 */
	private InviteStarts mStarts;
		
	private MyApplication mApp;
	private TelephonyManager mTelephonyManager;
	private KeyguardManager.KeyguardLock mKeyguardLock;	
	
	protected InviteLogic(Context mContext) {
		
		this.mInviteInfo = new InviteInfo();
		this.mStarts = new InviteStarts();
		
		this.mApp = (MyApplication)mContext.getApplicationContext();
		this.mPackage = InvitePackage.getInstance();
		this.mTelephonyManager = (TelephonyManager)
				mContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The listener is given this logic and registered only for call state changes when the
		// object is constructed.
		InvitePhoneStateListener mListener = new InvitePhoneStateListener(
				mApp,this);
		mTelephonyManager.listen(mListener, 
				PhoneStateListener.LISTEN_CALL_STATE);
		
	}
	
	protected InviteInfo getInviteInfo(){
		
		return this.mInviteInfo;
	}
	
	protected InviteStarts getStarts(){
		
		return this.mStarts;
	}
	
	/**
	 * Stores the message's receiver as the peer, so an outgoing call targets the user named in
	 * that message.
	 */
	protected void onSetInviteInfo(MsgItem mItem, int chat_type){
		
		this.mInviteInfo.setUser_id(mItem.getReceiver());
		this.mInviteInfo.setNick_name(mItem.getRname());
		this.mInviteInfo.setPic_name(mItem.getRurl());
		this.mInviteInfo.setChat_type(chat_type);
	}
	
	/**
	 * Copies the peer from an invite decoded off the wire, including its chat type.
	 */
	private void onSetInviteInfo(InviteInfo mItem){
		
		this.mInviteInfo.setUser_id(mItem.getUser_id());
		this.mInviteInfo.setNick_name(mItem.getNick_name());
		this.mInviteInfo.setPic_name(mItem.getPic_name());
		this.mInviteInfo.setChat_type(mItem.getChat_type());
	}
	
	//INVITE LOGIC		
	protected void onInvite(){
		
		int user_id = this.mInviteInfo.getUser_id();
		int chat_type = this.mInviteInfo.getChat_type();
		
		byte[] data = this.mPackage.onUserSendVideoChatInvite(
				user_id, chat_type,invite_type);
		
		this.mApp.getLoginTcpManager().addSendData(false,data);
	}
	
	protected void onRevUserSendVideoChatInvite(int request_id,
			String json){
		
		// The request id and raw JSON are forwarded unchanged; listeners of the receiver action
		// interpret them.
		Intent intent = new Intent("org.brarotec.data.receiver");
		intent.putExtra("org.brarotec.data.type", request_id);
		intent.putExtra("org.brarotec.data.data", json);
		
		this.mApp.sendBroadcast(intent);
		
	}
	
	protected void onRevUserRecvVideoChatInvite(String json){
		
		InviteInfo mInfo = this.mPackage.onRevUserRecvVideoChatInvite(json);
		
		//当前可能无打电话或者无接电话
		if(this.mTelephonyManager.getCallState() == 
				TelephonyManager.CALL_STATE_IDLE){
			
			// Only an idle state takes the invite. If a call is already in progress, the new
			// invite is dropped without a refusal being sent.
			if(this.mStarts.getMediaStarts() == 0){
				
				this.mStarts.setMediaStarts(//用户已有音视频呼入
						1);
				
				this.onSetInviteInfo(mInfo);
				
				// A bare invite action with no extras is broadcast before the incoming screen
				// opens.
				Intent data = new Intent(
						"org.brarotec.data.invite");

				this.mApp.sendBroadcast(data);
				
				// Chat type 10 opens the audio incoming screen and 20 the video one. Any other
				// value leaves the state at 1 with no screen. NEW_TASK is needed because the start
				// comes from the application context.
				if(mInfo.getChat_type() == 10){
					Intent intent = new Intent(this.mApp,
							BeInviteActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					this.mApp.startActivity(intent);
				}else if(mInfo.getChat_type() == 20){
					Intent intent = new Intent(this.mApp,
							com.brarotec.invite.video.BeInviteActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					this.mApp.startActivity(intent);
				}
				
			}

		}else{//用户当前在打电话、听电话，拒绝音视频呼入
			
			// While the phone is ringing or off hook, the caller gets an immediate refusal and
			// local state is reset to idle.
			byte[] data = this.mPackage.onUserSendVideoChatRefuse(
					mInfo.getUser_id());
			
			this.mApp.getLoginTcpManager().addSendData(false,data);
			
			this.onOnlineStatus();
		}
	}
	
	protected void onAcceptInvite(){
		
		int user_id = this.mInviteInfo.getUser_id();
		
		byte[] data = this.mPackage.onUserSendVideoChatAccept(
		    	user_id,invite_type);
		
		this.mApp.getLoginTcpManager().addSendData(false,data);
	}
	
	protected void onRevUserSendVideoChatAccept(int request_id,
			String json){
		
		if(this.mStarts.getMediaStarts() == 1){
			
            // A result below 20000 counts as success: 10000 moves the state to 2, while 20001
            // leaves it at 1 and sends no broadcast.
            int json_result = this.mPackage.getJsonResult(json);
            if(json_result < 20000){
            	
            	this.mStarts.setMediaStarts(//ACCEPT接听
    					2);
            	
            	Intent intent = new Intent(
    					"org.brarotec.data.receiver");
    			intent.putExtra("org.brarotec.data.type",
    					request_id);
    			intent.putExtra("org.brarotec.data.data",
    					json);
    			
    			this.mApp.sendBroadcast(intent);
            	
            }
			
		}
		
	}
	
	protected void onRevUserRecvVideoChatAccept(int request_id,
			String json){
		
		InviteInfo mInfo = this.mPackage.onRevUserRecvVideoChatAccept(json);
		
		if(this.mStarts.getMediaStarts() == 1){
			
			// An acceptance counts only when it comes from the stored peer. An accept from anyone
			// else is ignored.
			if(mInfo.getUser_id() == this.mInviteInfo.getUser_id()){

				this.mStarts.setMediaStarts(//ACCEPT接听
						2);
				
				Intent intent = new Intent(
						"org.brarotec.data.receiver");
				intent.putExtra("org.brarotec.data.type",
						request_id);
				intent.putExtra("org.brarotec.data.data",
						json);
				
				this.mApp.sendBroadcast(intent);
				
			}
			
		}	
	}
	
	protected void onCancelInviteVideo(){
		
		int user_id = this.mInviteInfo.getUser_id();
		
		byte[] data = this.mPackage.onUserSendVideoChatCancel(user_id);
		this.mApp.getLoginTcpManager().addSendData(false,data);
	}
	
	protected void onRevUserSendVideoChatCancel(int request_id,
			String json){
		
		this.onUpdateOnlineStatus();
	}
	
	protected void onRevUserRecvVideoChatCancel(int request_id,
			String json){
		
		InviteInfo mInfo = this.mPackage.onRevUserRecvVideoChatCancel(json);
		
		// In state 1, a cancel from the stored peer is forwarded. In any other state, a refusal is
		// sent to the stored peer and the state resets to idle.
		if(this.mStarts.getMediaStarts() == 1){
			if(mInfo.getUser_id() == this.mInviteInfo.getUser_id()){
				
				Intent intent = new Intent(
						"org.brarotec.data.receiver");
				intent.putExtra("org.brarotec.data.type",
						request_id);
				intent.putExtra("org.brarotec.data.data",
						json);
				
				this.mApp.sendBroadcast(intent);	
			}
		}else{
			
			this.onRefuseInviteVideo();
			this.onOnlineStatus();
		}
	}
	
	protected void onRefuseInviteVideo(){
		
		int user_id = this.mInviteInfo.getUser_id();
		
		byte[] data = this.mPackage.onUserSendVideoChatRefuse(user_id);
		this.mApp.getLoginTcpManager().addSendData(false,data);
	}
	
	protected void onRevUserSendVideoChatRefuse(int request_id,
			String json){
		
		this.onUpdateOnlineStatus();
	}
	
	protected void onRevUserRecvVideoChatRefuse(int request_id,
			String json){
		
		InviteInfo mInfo = this.mPackage.onRevUserRecvVideoChatRefuse(json);
		
		if(this.mStarts.getMediaStarts() == 1){
			if(mInfo.getUser_id() == this.mInviteInfo.getUser_id()){
				
				Intent intent = new Intent(
						"org.brarotec.data.receiver");
				intent.putExtra("org.brarotec.data.type",
						request_id);
				intent.putExtra("org.brarotec.data.data",
						json);
				
				this.mApp.sendBroadcast(intent);	
			}
	    }
	}
	
	//UDP USER_PEER
	protected void onRevGetUDPAddr(int request_id, String json){
		
		// UDP address replies are used only after acceptance, in state 2. The package decodes the
		// JSON before the broadcast goes out.
		if(this.mStarts.getMediaStarts() == 2){
			
			 //双方建立直接音视频之间的UDP链接，UDP穿越
             this.mPackage.onRevGetUDPAddr(json);
             
             Intent intent = new Intent(
					"org.brarotec.data.receiver");
             intent.putExtra("org.brarotec.data.type",
					request_id);
             intent.putExtra("org.brarotec.data.data",json);
			
             this.mApp.sendBroadcast(intent);
		}
		
	}
	
	protected void onRevUserSendVideoChatHangup(int request_id,
			String json){
		
		this.onUpdateOnlineStatus();
	}
	
	protected void onRevUserRecvVideoChatHangup(int request_id,
			String json){
		
		// Hangup notices are forwarded in every state, with no state or peer check.
		Intent intent = new Intent(
				"org.brarotec.data.receiver");
		intent.putExtra("org.brarotec.data.type",
				request_id);
		intent.putExtra("org.brarotec.data.data",
				json);
		
		this.mApp.sendBroadcast(intent);	
	}
	
	
	//同步用户的在线状态
	protected void onOnlineStatus(){

		// Resets the state and peer id, name and picture, but leaves chat type as it was.
		this.mStarts.setMediaStarts(0);
		this.mInviteInfo.setUser_id(0);
		this.mInviteInfo.setNick_name("");
		this.mInviteInfo.setPic_name("");
	}
	
	//同步用户的在线状态
	protected void onUpdateOnlineStatus(){
		
		this.onOnlineStatus();
		
		// After the local reset, status 0 is reported to the server.
		byte[] data = this.mPackage.
				onUserUpdateOnlineStatus(0);
		
		this.mApp.getLoginTcpManager().addSendData(false,data);
	}
	
	//用户进入语音聊天界面
	protected void onGotAudio(Activity mActivity){
		
		// Works only from state 2. It moves to 3 and finishes the current activity so the chat
		// screen replaces it.
		if(this.mStarts.getMediaStarts() == 
				2){
			
			this.mStarts.setMediaStarts(//UDP CHAT
					3);
			
			Intent intent = new Intent(mActivity,
					AudioActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();
		}
		
	}
	
	//用户进入视频聊天界面
	protected void onGotVideo(Activity mActivity){
		
		if(this.mStarts.getMediaStarts() == 
				2){
			
			this.mStarts.setMediaStarts(//UDP CHAT
					3);
			
			Intent intent = new Intent(mActivity,
					VideoActivity.class);
			mActivity.startActivity(intent);
			mActivity.finish();	
		}
		
	}
	
	protected boolean onIsVideoStarts(){
		
		return this.mStarts.getMediaStarts()==3;
	}
	
	protected void onRevScreenON(){
		
		KeyguardManager km = (KeyguardManager) 
				mApp.getSystemService(Context.KEYGUARD_SERVICE);
		
		if(km.inKeyguardRestrictedInputMode()){
			
			// The lock is kept in a field so onRevScreenOFF can re-enable it. It is taken only
			// while the keyguard is restricting input.
			this.mKeyguardLock = km.newKeyguardLock("InviteLogic");
			this.mKeyguardLock.disableKeyguard();
		}
		
	}
	
	protected void onRevScreenOFF(){
		
		// The null check makes this a no-op when no lock was taken. Clearing the field stops a
		// second re-enable.
		if(this.mKeyguardLock != null){
			
			this.mKeyguardLock.reenableKeyguard();
			this.mKeyguardLock = null;
		}
		
	}

}
