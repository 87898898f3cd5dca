/*
 * Plays the default notification sound and posts info notifications for pushed messages through
 * one shared instance. The instance holds the application context, and one MediaPlayer field keeps
 * the player from the latest sound request.
 */
package org.brarotec.system;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;

import com.brarotec.alarm.AlarmNotification;

import org.brarotec.data.MyApplication;

public class UserConfig {
	private MediaPlayer player;
	private MyApplication mApp;
	/**
	 * Set once by the synchronized getInstance, so later callers get the instance built from the
	 * first caller's context.
	 */
	private volatile static UserConfig mConfig;
	
	private UserConfig(Context mContext){
		// Only the application context is stored, so a caller's Activity is not retained by the
		// singleton.
		this.mApp = (MyApplication) mContext.getApplicationContext();
	}
	
	public static synchronized UserConfig getInstance(Context mContext){
		if (mConfig == null) {
			mConfig = new UserConfig(mContext);
		}
		return mConfig;
	}
	
	public void msgTipsSound(){
		try {
			Uri notfiUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			// Releasing the earlier player first keeps at most one player held per instance.
			if (player != null) {
				player.release();
				player = null;
			}
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			MediaPlayerListener listener = new MediaPlayerListener();
			player.setOnCompletionListener(listener);
			player.setOnErrorListener(listener);
			player.setDataSource(mApp, notfiUri);
			player.prepare();
			player.start();
		} catch (Exception e) {
		}
	}
	
	public void onOnlinePush(String pushMsg){
		// Only show a notification when the app is not in the foreground
		if(!AndroidSystem.getIntent().isApplicationBrought(mApp))
				infoNotify(pushMsg);	
	}

	private void infoNotify(String pushMsg) {
		new AlarmNotification(mApp).infoNotify(mApp.getSystermTime(), pushMsg);
	}
	
	private class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{
		@Override
		public void onCompletion(MediaPlayer mp) {
			if(mp != null)
				mp.release();
		}
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false makes MediaPlayer also call onCompletion after an error.
			if(mp != null)
				mp.release();
			return false;
		}
	}
}
