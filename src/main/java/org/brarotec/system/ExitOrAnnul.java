/*
 * Keeps a static stack of open activities and ends the session by stopping the login TCP manager,
 * starting the login screen from the top activity, and finishing every activity on the stack. When
 * a forced logout arrives while InviteManage reports a video as started, the event is broadcast
 * instead, carrying the same type and notice extras.
 */
package org.brarotec.system;

import android.app.Activity;
import android.content.Intent;

import com.brarotec.invite.InviteManage;
import com.brarotec.login.LoginActivity;

import java.util.Stack;

import org.brarotec.data.MyApplication;

public class ExitOrAnnul{

	private MyApplication mApp;
	
	public ExitOrAnnul(MyApplication app) {
		this.mApp = app;
	}
	
	public void onGotAnnul() {
		
		 mApp.getLoginTcpManager().onDestroy();
		 
		 // peek returns null on an empty stack, so at least one activity must have been pushed
		 // before this runs.
		 Activity mActivity = peek();
		 Intent main = new Intent(mActivity, LoginActivity.class);
		 mActivity.startActivity(main);
		 // clear runs after startActivity so the top activity can still serve as the context for
		 // the intent.
		 clear();
	}
	
	public void onGotMoveExist(int type, String notice) {
		
		if(InviteManage.getInstance(mApp).onIsVideoStarts()) {
			
			Intent intent = new Intent("org.brarotec.data.offline");  
			intent.putExtra("got_login_type", type);
			intent.putExtra("got_login_notice", notice);
			mApp.sendBroadcast(intent);
		}else {
			onGotExistLogin(type,notice);
		}
	}
	
	public void onGotExistLogin(int type, String notice) {

		InviteManage.getInstance(mApp).onOnlineStatus();
		
		mApp.getLoginTcpManager().onDestroy();
		
		Activity mActivity = peek();
		Intent main = new Intent(mActivity, LoginActivity.class);
		main.putExtra("got_login_type", type);
		main.putExtra("got_login_notice", notice);
		mActivity.startActivity(main);
		clear();
	}
	
	/**
	 * Static, so every instance shares one stack.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	
	public void push(Activity context) {
		activityStack.push(context);
	}
	
	/**
	 * Pops when the activity is on top, otherwise removes it from anywhere in the stack; an
	 * activity that is not present is left unchanged.
	 */
	public void pop(Activity context) {
		
		final Activity item = peek();
		if (item == context) {
			activityStack.pop();
		} else {
			activityStack.remove(context);
		}
	}
	
	public Activity peek() {
		
		return (empty() ? null : activityStack.peek());
	}
	
	public boolean empty() {
		return activityStack.empty();
	}
	
	public void clear() {
		
		// Finishes activities from the top down until the stack is empty.
		while (!empty()) {
			final Activity context = activityStack.pop();
			context.finish();// 关闭activity
		}
	}
}
