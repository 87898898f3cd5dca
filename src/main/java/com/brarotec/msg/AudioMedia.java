/*
 * Records voice clips from a press-and-drag gesture and plays voice messages while animating their
 * icons in a list. A touch listener on the record view starts recording when a move arrives more
 * than 100 ms after the press, and shows an overlay added to the activity's window manager. On
 * release the clip is either reported to the OnOutTimeListener or dropped, if the finger moved up
 * more than 50 px. One Timer drives two tasks: one refreshes volume and elapsed time every 100 ms,
 * the other cycles the playing item's icon level every 200 ms. mPlayUrl and suffix name the item
 * now playing, and onDestroy removes the overlay and cancels the timer.
 */
package com.brarotec.msg;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.brarotec.log.LcptLog;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.FileLogic;
import org.brarotec.logic.TextLogic;

/**
 * 录音，语音播放实现
 */
public class AudioMedia implements MediaPlayer.OnCompletionListener{
	/**
	 * 录音振幅的上限，以及语音播放图标的最大级别
	 */
	private final static int MAX_PART = 250, MAX_PLAYER = 2;
	/**
	 * 录音时最大的时长
	 */
	private final static int LIMIT_TIME = 60 * 1000;

	/**
	 * 语音播放的地址
	 */
	private String mPlayUrl = "",suffix;
	/**
	 * 上下文信息
	 */
	private Activity mActivity;
	/**
	 * 声音录制对象
	 */
	private MediaRecorder recorder;
	/**
	 * 录制播放语音声音地址
	 */
	private String mVoicePath = "";
	/**
	 * 是否在录音标示
	 */
	private boolean isRecorder;
	/**
	 * 录音的时间
	 */
	private long start_time;
	/**
	 * 录音时间监听器
	 */
	private OnOutTimeListener mListener;
	/**
	 * 声音播放器
	 */
	private MediaPlayer player;
	/**
	 * 用于获取的语音播放图标控件,并根据其属性进行动画播放
	 */
	private ListView data_list;

	/**
	 * 录音状态的更新时间定时器
	 */
	private Timer mTimer;
	/**
	 * 语音播放图标动画的定时任务
	 */
	private TimerTask mPlayer;
	/**
	 * 录音显示控件
	 */
	private RelativeLayout recording_layout;
	/**
	 * 波动的录音进度，平均分成8份
	 */
	private ImageView record_pro_img;
	/**
	 * 录音提示文本
	 */
	private TextView recode_time, cancel_text_1, cancel_text_2;
	/**
	 * 录取取消界面
	 */
	private LinearLayout cancel_layout;
	/**
	 * 录音状态更新
	 */
	private TimerTask mRecordTask;
	/**
	 * 是否取消录音
	 */
	private boolean isCancelRecorder;
	/**
	 * 录音的Y坐标
	 */
	private float locY;
	/**
	 * 录音显示界面
	 */
	private View rView;
	/**
	 * 提示信息Toast
	 */
	private LcptToast toast;
	/**
	 * 录音时触摸时间
	 */
	private long tocuhTime;
	/**
	 * 语音完成的回调接口，主要用于ListView语音自动播放
	 */
	private OnPlayCompletionListener completionListener;
	/**
	 * 是否销毁了录音的悬浮窗口
	 */
	private boolean isDestroy;
	/**
	 * 构造
	 */
	public AudioMedia(Activity mActivity, ListView data_list,View recordView, OnOutTimeListener mListener) {
		// init() runs here, so the overlay is already in the window when construction ends; the
		// touch listener is attached only when recordView is non-null.
		this.mActivity = mActivity;
		this.data_list = data_list;
		this.mListener = mListener;
		toast = LcptToast.getToast(mActivity);
		init();
		if (recordView != null) {
			recordView.setOnTouchListener(new RecordListener());
		}
	}
	/**
	 * 设置播放完成的监听器
	 */
	public void setOnPlayCompletionListener(OnPlayCompletionListener completionListener){
		this.completionListener = completionListener;
	}
	
	private void init(){
		mTimer = new Timer();
		// The overlay is added once and kept GONE until a recording starts; FLAG_NOT_TOUCHABLE
		// keeps it from taking touches, so they reach the windows behind it.
		rView = View.inflate(mActivity, R.layout.widow_audio, null);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// isDestroy guards removeView in onDestroy so the overlay is removed from the window
		// manager only once.
		isDestroy = false;
		mActivity.getWindowManager().addView(rView, lp);
		rView.setVisibility(View.GONE);
		
		record_pro_img = (ImageView) rView.findViewById(R.id.record_pro_img);
		recode_time = (TextView) rView.findViewById(R.id.recode_time);
		recording_layout = (RelativeLayout) rView.findViewById(R.id.recording_layout);
		cancel_layout = (LinearLayout) rView.findViewById(R.id.cancel_layout);
		cancel_text_1 = (TextView) rView.findViewById(R.id.cancel_text_1);
		cancel_text_2 = (TextView) rView.findViewById(R.id.cancel_text_2);
	}
	
	/**
	 * Takes string resource ids; the text views exist only after init, which the constructor has
	 * already run.
	 */
	public void setCancelTipsText(int tipsDefault, int tipsScroll){
		cancel_text_1.setText(tipsDefault);
		cancel_text_2.setText(tipsScroll);
	}

	private void onShowWindow() {
		isCancelRecorder = false;
		rView.setVisibility(View.VISIBLE);
		recording_layout.setVisibility(View.VISIBLE);
		cancel_layout.setVisibility(View.GONE);
		// The old status task is cancelled so only one 100 ms update runs at a time.
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
		mRecordTask = new AudioRecordTask();
		mTimer.schedule(mRecordTask, 100, 100);
	}

	private void onCancelWindow() {
		rView.setVisibility(View.GONE);
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
	}
	
	/**
	 * True swaps the recording panel for the cancel panel; the stored flag is what ACTION_UP reads
	 * to decide whether the clip is reported.
	 */
	private void onUpdateStaues(boolean isCancelRecorder) {
		this.isCancelRecorder = isCancelRecorder;
		if (isCancelRecorder) {
			recording_layout.setVisibility(View.GONE);
			cancel_layout.setVisibility(View.VISIBLE);
		} else {
			recording_layout.setVisibility(View.VISIBLE);
			cancel_layout.setVisibility(View.GONE);
		}
	}

	private void startAudioRecord() {
		// Any voice message that is playing is stopped before the microphone is opened.
		stopPlayer();
		File home = new File(FileLogic.PIC_FILE);
		if(!home.exists()){
			home.mkdirs();
		}
		try {
			// Each recording gets a new uniquely named audio_*.amr file in the PIC_FILE directory,
			// and mVoicePath keeps its path for the release handler.
			File file = File.createTempFile("audio_", ".amr", home);
			mVoicePath = file.getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(mVoicePath);
			// The recorder itself stops at 60 s; the status task also ends the recording once
			// elapsed time reaches LIMIT_TIME.
			recorder.setMaxDuration(LIMIT_TIME);
			recorder.prepare();
			recorder.start();
			isRecorder = true;
			start_time = System.currentTimeMillis();
			onShowWindow();
		} catch (Exception e) {
			// If prepare or start fails, the recorder is torn down and the overlay hidden, so
			// isRecorder stays false and ACTION_UP does nothing.
			stopAudioRecord();
		}
	}

	private void stopAudioRecord() {
		// isRecorder is cleared first so getAmplitude stops querying the recorder.
		isRecorder = false;
		onCancelWindow();
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {// 录音数据无效时stop会抛出异常
			} finally {
				// Reset and release run whether or not stop succeeded, and nulling recorder makes
				// a second call a no-op.
				recorder.reset();
				recorder.release();
				recorder = null;
			}
		}
	}

	/**
	 * 录音按钮的触摸监听
	 */
	class RecordListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press only records position and time; recording itself starts on a later move.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				locY = event.getY();
				tocuhTime = System.currentTimeMillis();
			} else if (isRecorder && event.getAction() == MotionEvent.ACTION_UP) {
				// A clip is reported only when getVoiceTime exceeds 1. That value is whole seconds
				// plus one, so a 900 ms clip gives 0+1=1 and is rejected with a toast, while 1500
				// ms gives 2 and is sent.
				if (!isCancelRecorder) {
					stopAudioRecord();
					int voice_time = getVoiceTime(mVoicePath);
					if (voice_time > 1) {
						if (mListener != null) {
							mListener.OnRecordOk(mVoicePath, voice_time);
						}
					} else {
						toast.showToast(R.string.recording_time_minlimit);
					}
				}else{
					stopAudioRecord();
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				if(isRecorder){
					// Dragging more than 50 px above the press point switches to the cancel state:
					// a press at y=300 with the finger now at y=240 gives 60. Moving back down
					// restores the recording panel.
					onUpdateStaues(locY - event.getY() > 50);
				}else{
					long curTime = System.currentTimeMillis();
					if((curTime - tocuhTime) > 100){
						// Only one attempt per gesture; the next DOWN allows recording again.
						tocuhTime = Long.MAX_VALUE;
						startAudioRecord();
					}
				}
			}
			// Returning true consumes every event, so this view keeps receiving MOVE and UP for
			// the gesture.
			return true;
		}
	}
	/**
	 * 获取录音(时长，单位为秒)
	 */
	public int getVoiceTime(String mVoicePath) {
		// Returns 0 for an empty path or when the file can't be opened; MediaPlayer.create returns
		// null on failure, and the resulting exception is caught.
		if (!TextUtils.isEmpty(mVoicePath)) {
			Uri intentUri = Uri.parse(mVoicePath);
			try {
				MediaPlayer mp = MediaPlayer.create(mActivity, intentUri);
				int lentime = (mp.getDuration()) / 1000;
				mp.release();
				// Seconds are truncated and then one is added: 3200 ms gives 3+1=4.
				return lentime + 1;
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			}
		}
		return 0;
	}
	/**
	 * 获取录音振幅，最大为MAX_PART
	 */
	private int getAmplitude() {
		int counter = 0;
		try {
			if (isRecorder) {
				// The peak amplitude is divided by 100 and capped at MAX_PART, so for example
				// 18000 becomes 180, within 0..250.
				counter = recorder.getMaxAmplitude() / 100;
			}
			if (counter > MAX_PART)
				counter = MAX_PART;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return counter;
	}

	public void startPlayer(String audioPath, String suffix) {
		String playUrl = audioPath;
		// Paths that do not contain ROOT_FILE are mapped to a local file in PIC_FILE named by the
		// MD5 of the path.
		if(audioPath.indexOf(FileLogic.ROOT_FILE) == -1){
			playUrl = FileLogic.PIC_FILE + TextLogic.getIntent().getMD5(audioPath);
		}
		// A second tap on the item already playing (the same audioPath as mPlayUrl) only stops it;
		// any other path stops current playback and starts the new one.
		if (!audioPath.equals(mPlayUrl)) {
			stopPlayer();
			startImage(audioPath, suffix);
			Uri intentUri = Uri.parse(playUrl);
			// create returns null when the source can't be opened, and then no sound is played.
			player = MediaPlayer.create(mActivity, intentUri);
			if (player != null) {
				try {
					player.prepare();
				} catch (IllegalStateException e) {
				} catch (IOException e) {
				}
				// On completion, onCompletion resets the icon and player and then notifies
				// completionListener.
				player.setOnCompletionListener(this);
				try {
					player.start();
				} catch (IllegalStateException e) {
				}
			}
		} else {
			stopPlayer();
		}
	}
	/**
	 * 停止语音播放，包括定时器，播放器及其图标状态
	 */
	public void stopPlayer() {
		// stopImage must run before mPlayUrl and suffix are cleared, because it builds the list
		// tag from them.
		stopImage(mPlayUrl);
		mPlayUrl = "";
		suffix = "";
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
	/**
	 * 获取当前语音播放的tag定义
	 */
	public static String getListTag(String audioPath,String suffix){
		// List rows must tag their play icon with this same string for findViewWithTag to find it.
		return "audio" + audioPath + suffix;
	}

	/**
	 * 执行语音图标控制动画
	 */
	private void startImage(String audioPath, String suffix) {
		mPlayUrl = audioPath;
		this.suffix = suffix;
		if (mPlayer != null) {
			mPlayer.cancel();
			mPlayer = null;
		}
		mPlayer = new AudioPlayerTask(audioPath, suffix);
		// The first tick runs at once, then every 200 ms.
		mTimer.schedule(mPlayer, 0, 200);
	}

	/**
	 * 执行语音动画停止，同时清除当前播放音频的瞬时状态
	 */
	private void stopImage(String audioPath) {
		if (mPlayer != null) {
			mPlayer.cancel();
			mPlayer = null;
		}
		if (data_list != null) {
			ImageView paly_image = (ImageView) data_list.findViewWithTag(getListTag(audioPath, suffix));
			if (paly_image != null) {
				// Level 0 is the idle frame of the icon drawable.
				paly_image.getDrawable().setLevel(0);
			}else{
				LcptLog.showErrorLog("", "paly_image == null");
			}
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		stopPlayer();
		if(completionListener != null){
			completionListener.onCompletion(mp);
		}
	}
	
	/**
	 * Stops playback and recording, removes the overlay once, and cancels the Timer; a cancelled
	 * Timer rejects new tasks, so the instance can't be reused afterwards.
	 */
	public void onDestroy(){
		stopPlayer();
		stopAudioRecord();
		if(!isDestroy){
			mActivity.getWindowManager().removeView(rView);
			isDestroy = true;
		}
		mTimer.cancel();
	}
	
	public void onWindowFocusChanged(boolean hasFocus){
		// When focus is lost, an active recording is stopped without being reported; otherwise
		// playback is stopped.
		if(!hasFocus){
			if(isRecorder){
				stopAudioRecord();
			}else{
				stopPlayer();
			}
		}
	}

	/**
	 * 定时器任务：更新录音音量与时长
	 */
	private class AudioRecordTask extends TimerTask{
		@Override
		public void run() {
			// Timer tasks run on the timer's own thread, so the view updates are posted to the UI
			// thread.
			record_pro_img.post(new Runnable() {
				@Override
				public void run() {
					long useTime = System.currentTimeMillis() - start_time;
					if (useTime < LIMIT_TIME) {
						// Amplitude 0..250 divided by 30 gives 0..8 (180/30=6), which matches the
						// eight steps of the record image.
						int amplitude = getAmplitude() / 30;
						if (amplitude < 0) {
							amplitude = 1;
						} else if (amplitude > 8) {
							amplitude = 8;
						}
						record_pro_img.setImageLevel(amplitude);
					} else {
						// At the limit the clip is stopped and reported with no minimum-length
						// check, and the shown time is clamped to 60 s.
						useTime = LIMIT_TIME;
						stopAudioRecord();
						int voice_time = getVoiceTime(mVoicePath);
						if (mListener != null) {
							mListener.OnRecordOk(mVoicePath, voice_time);
						}
					}
					// Shown in whole seconds: 12345 ms displays 12.
					recode_time
							.setText(mActivity.getString(R.string.locsign_audio_time, useTime / 1000));
				}
			});
		}
	}
	/**
	 * 定时器任务：播放语音过程中图片状态动画
	 */
	private class AudioPlayerTask extends TimerTask{
		private String url,suffix;
		/**
		 * count belongs to each task, so every new playback starts its cycle from level 1.
		 */
		private int count;
		public AudioPlayerTask(String url, String suffix){
			this.url = url;
			this.suffix = suffix;
		}
		@Override
		public void run() {
			if(data_list != null){
				data_list.post(new Runnable() {
					@Override
					public void run() {
						// If the row has scrolled off or been recycled, the lookup gives null and
						// this tick is skipped.
						ImageView paly_image = (ImageView) data_list.findViewWithTag(AudioMedia.getListTag(url, suffix));
						if (paly_image != null) {
							count++;
							// With MAX_PLAYER 2 the levels cycle 1, 2, 0, 1, 2 and so on.
							if(count > MAX_PLAYER){
								count = 0;
							}
							paly_image.getDrawable().setLevel(count);
						}
					}
				});
			}
		}
	}
	/**
	 * 录音的回调接口
	 */
	public interface OnOutTimeListener {
		/**
		 * 录音完成的回调方法
		 * @param audioTime 单位：秒
		 */
		public void OnRecordOk(final String audioPath, final int audioTime);
	}
	/**
	 * 语音播放完成的回调
	 */
	public interface OnPlayCompletionListener{
		/**
		 * Called after AudioMedia has already reset its own playback state.
		 */
		public void onCompletion(MediaPlayer mp);
	}
}
