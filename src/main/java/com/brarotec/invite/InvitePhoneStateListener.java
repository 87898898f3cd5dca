/*
 * Watches the phone's call state, and when a call rings or is answered while an invite is loading,
 * received or in progress, broadcasts "org.brarotec.data.invite.phone" to this app.
 * BeInviteReceiver handles that broadcast by refusing the invite and closing the screen.
 */
package com.brarotec.invite;

import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.brarotec.data.MyApplication;

public class InvitePhoneStateListener extends PhoneStateListener {
	private InviteLogic mLogic;
	private MyApplication mApp;
	public InvitePhoneStateListener(MyApplication mApp, InviteLogic mLogic) {
		this.mLogic = mLogic;
		this.mApp=mApp;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		if (state != TelephonyManager.CALL_STATE_IDLE) {
			InviteStarts starts = mLogic.getStarts();
			switch (starts.getMediaStarts()) {
			case InviteStarts.Video_Invite:
			case InviteStarts.Got_Video:
			case InviteStarts.InVideo:
				Intent intent = new Intent(
						"org.brarotec.data.invite.phone");
				// Setting the package limits delivery to this app's own receivers.
				intent.setPackage(mApp.getPackageName());
				mApp.sendBroadcast(intent);
				break;
			default:
				break;
			}
		
		}
	}
}
