/*
 * Singleton front for one InviteLogic. getInstance builds it lazily from the first context passed
 * and ignores the contexts given on later calls. onRevInvite routes server request ids 97 and 144
 * through 153 to the matching InviteLogic handlers and ignores every other id. The public action
 * methods pass straight through. onGotInvite starts an outgoing call: it claims the idle state,
 * stores the peer from a message and opens the audio or video calling screen.
 */
package com.brarotec.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarotec.invite.audio.InviteActivity;
import com.brarotec.msg.MsgItem;

public class InviteManage {

    /**
     * The single instance. It owns the one InviteLogic, whose state and peer all invite calls
     * share.
     */
    private volatile static InviteManage mInstance;  
    private InviteLogic mLogic; 
    
    private InviteManage(Context mContext){
    	
    	this.mLogic = new InviteLogic(mContext);
    }
    
    /**
     * The context matters only on the first call. InviteLogic takes the application context and
     * telephony service from it, and later arguments are ignored.
     */
    public static InviteManage getInstance(Context mContext){     
        if(mInstance == null){  
            mInstance = new InviteManage(mContext);
        }  
        return mInstance;  
    }
    
    public void onRevInvite(int request_id, String json){
    	
    	// Each even id from 144 goes to a UserSend handler and the odd id after it to the matching
    	// UserRecv handler: 144 and 145 invite, 146 and 147 accept, 148 and 149 cancel, 150 and
    	// 151 refuse, 152 and 153 hangup. Id 97 carries the UDP address, and unknown ids fall
    	// through with nothing done.
    	switch (request_id) {
    	//获取udp穿越的ip地质
    	case 97:
    		
    		this.mLogic.onRevGetUDPAddr(request_id, json);
    		
    		break;
		/*----------------------
		 * 邀请对方进入视频通话。
		 -----------------------*/			
		case 144:
			
			this.mLogic.onRevUserSendVideoChatInvite(request_id, json);
			
			break;
		/*----------------------
		 * 服务器主动通知某一用户将要进行视频通话。
		 -----------------------*/		
		case 145:
			
			this.mLogic.onRevUserRecvVideoChatInvite(json);
			
			break;
		/*----------------------
		* 接受通话请求的回复。
		-----------------------*/		
		case 146:
			
			this.mLogic.onRevUserSendVideoChatAccept(request_id, json);
			
			break;
		/*----------------------
		* 对方接受通话的通知。
		-----------------------*/		
	    case 147:
			
	    	this.mLogic.onRevUserRecvVideoChatAccept(request_id, json);
	    	
			break;
		/*----------------------
		 * 用户取消视频通话。
		 -----------------------*/			
		case 148:
			
			this.mLogic.onRevUserSendVideoChatCancel(request_id, json);
			
			break;			
		case 149:
			
			this.mLogic.onRevUserRecvVideoChatCancel(request_id, json);
			
			break;
		/*----------------------
		 * 用户拒绝视频呼入。
		 -----------------------*/			
		case 150:
			
			this.mLogic.onRevUserSendVideoChatRefuse(request_id, json);
			
			break;			
		case 151:
			
			this.mLogic.onRevUserRecvVideoChatRefuse(request_id, json);
			
			break;
		case 152:
			
			this.mLogic.onRevUserSendVideoChatHangup(request_id, json);
			
			break;
		case 153:
			
			this.mLogic.onRevUserRecvVideoChatHangup(request_id, json);
			
			break;
		}
    	
    }
    
    public InviteInfo getInviteInfo(){
    	
    	return this.mLogic.getInviteInfo();
    }
    
    /**
     * Works only from idle. If state is already non-zero, nothing happens, so a second call
     * attempt while busy is ignored. Type 10 opens the audio calling screen and 20 the video one.
     * With any other type the state still moves to 1 but no screen opens.
     */
    public void onGotInvite(Activity mActivity, MsgItem mItem, int type){
    	
    	if(this.mLogic.getStarts().getMediaStarts() == 
				0){
    		
    		this.mLogic.getStarts().setMediaStarts(
					1);
    		
    		//SET INVITE INFO
    		this.mLogic.onSetInviteInfo(mItem, type);
    		
    		if(type==10){
        		Intent intent = new Intent(mActivity,
        				InviteActivity.class);
        		// SINGLE_TOP with CLEAR_TOP reuses an existing calling screen in the task instead
        		// of stacking a new one.
        		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
        				|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		mActivity.startActivity(intent);
    		}else if(type==20){
                Intent intent = new Intent(mActivity,
        				com.brarotec.invite.video.InviteActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
        				|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mActivity.startActivity(intent);
    		}
    		
    	}
    	
    }
    
    //视频呼出
    public void onInvite(){
    	
    	this.mLogic.onInvite();
    }
    
    //视频呼入接受
    public void onAcceptInvite(){
    	
    	this.mLogic.onAcceptInvite();
    }
    
    //视频呼出取消
    public void onCancelInviteVideo(){
    	
    	this.mLogic.onCancelInviteVideo();
    }
    
    //视频呼入拒绝
    public void onRefuseInviteVideo(){
    	
    	this.mLogic.onRefuseInviteVideo();
    }
    
    //同步用户的在线状态
    public void onOnlineStatus(){
     
     this.mLogic.onOnlineStatus();
    }
    
    //同步用户的在线状态
    public void onUpdateOnlineStatus(){
     
     this.mLogic.onUpdateOnlineStatus();
    }
    
    //用户进入语音聊天界面
    public void onGotAudio(Activity mActivity){
    	
    	this.mLogic.onGotAudio(mActivity);
    }
    
    //用户进入视频聊天界面
    public void onGotVideo(Activity mActivity){
    	
    	this.mLogic.onGotVideo(mActivity);
    }
    
    /**
     * True only in state 3, after onGotAudio or onGotVideo has moved the call into the chat
     * screen.
     */
    public boolean onIsVideoStarts(){
    	
    	return this.mLogic.onIsVideoStarts();
    }
}
