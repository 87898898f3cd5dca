/*
 * Plays one video at a time inside a list-item frame, reusing a single inflated player view that
 * moves between that frame and a full-screen container. onSetVideoFrameView attaches the player,
 * onStartVideo loads a path, and onPrepared starts playback. onStopVideo, or the end of the clip,
 * detaches the player and restores the item's own cover, play icon and time text. video_status
 * goes from stop to attack to play, then back to stop.
 */
package com.brarotec.shortvideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarotec.R;
import com.brarotec.view.MediaControllerView;

public class ShortVideoPlayLogic implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnClickListener {

	/**
	 * These are the values of video_status. status_attack covers the span from onStartVideo until
	 * the controller view's background callback fires, while the source is loading.
	 */
	public final static int status_attack = 1;
	public final static int status_play = 2;
	public final static int status_stop = 3;
	public final static int status_pause = 4;
	
	private int video_status = status_stop;// 视频当前播放状态
	private VideoView item_video;
	private ImageView item_pic_image, video_play_image, video_pic_image,item_play_image;
	private FrameLayout video_layout,full_video_layout;
	private View mView,video_1_layout;
	private ProgressBar video_progress;
	private Activity mActivity;
	private MediaControllerView mControllerView;
	private TextView item_video_time_text;
	
	/**
	 * The player view is inflated once, and every later attach, detach and full-screen move reuses
	 * this same mView, so its listeners are set only here.
	 */
	public ShortVideoPlayLogic(Activity mActivity, FrameLayout full_video_layout) {
		this.mActivity = mActivity;
		this.full_video_layout = full_video_layout;
		mView = View.inflate(mActivity, R.layout.include_video_item, null);
		item_video = (VideoView) mView.findViewById(R.id.item_video);
		video_progress = (ProgressBar) mView.findViewById(R.id.video_progress);
		video_pic_image = (ImageView) mView.findViewById(R.id.video_pic_image);
		video_play_image = (ImageView) mView.findViewById(R.id.video_play_image);
		mControllerView = (MediaControllerView) mView.findViewById(R.id.controller_layout);
		video_1_layout = mView.findViewById(R.id.video_layout);
		
		mControllerView.onSetVideoView(item_video);
		item_video.setOnCompletionListener(this);
		item_video.setOnPreparedListener(this);
		video_1_layout.setOnClickListener(this);
	}
	
	/**
	 * The item's cover, play icon and time text are read from tags on the frame so they can be
	 * hidden during playback and restored on stop. mView must not still have a parent, because
	 * ViewGroup.addView throws for such a child; onStopVideo is what detaches it.
	 */
	public void onSetVideoFrameView(FrameLayout video_layout){
		this.video_layout = video_layout;
		item_play_image = (ImageView) video_layout.getTag(R.id.video_play_id);
		item_pic_image = (ImageView) video_layout.getTag(R.id.video_pic_id);
		item_video_time_text = (TextView) video_layout.getTag(R.id.video_time_id);
		video_layout.addView(mView);
	}
	
	public void onSetFullListener(){
		
	}
	
	public int getVideo_status() {
		return video_status;
	}

	public void onStopVideo() {
		video_status = status_stop;
		item_video.setBackgroundColor(0);
		item_video.setVisibility(View.GONE);
		item_video.seekTo(0);
		item_video.stopPlayback();
		if(video_layout != null){
			video_layout.removeView(mView);
		}
		
		if(full_video_layout != null){
			full_video_layout.removeAllViews();
			if(isFull){
				isFull = false;
				full_video_layout.setVisibility(View.GONE);
				mActivity.setRequestedOrientation(oldOrientation);
			}
		}
		
		if(item_play_image != null){
			item_play_image.setVisibility(View.VISIBLE);
		}
		if(item_pic_image != null){
			item_pic_image.setVisibility(View.VISIBLE);
		}
		
		if(item_video_time_text != null){
			item_video_time_text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only video_status changes here, not isPause. Taps on the player then stop toggling playback,
	 * because onClick requires status_play.
	 */
	public void onPauseVideo(){
		video_status = status_pause;
		item_video.pause();
		if(item_play_image != null){
			item_play_image.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isPause;
	
	private boolean isFull;
	
	private int oldOrientation;
	
	private int index;

	/**
	 * The item's overlays are hidden and its cover is copied into the player's own cover image, so
	 * a picture stays on screen while the source loads. The call returns before playback begins,
	 * which happens in onPrepared.
	 */
	public void onStartVideo(String url, int index) {
		video_status = status_attack;
		this.index = index;
		if(item_play_image != null){
			item_play_image.setVisibility(View.GONE);
		}
		if(item_video_time_text != null){
			item_video_time_text.setVisibility(View.GONE);
		}
		
		video_progress.setVisibility(View.VISIBLE);
		video_play_image.setVisibility(View.GONE);
		mControllerView.setVisibility(View.GONE);
		if(item_pic_image != null){
			item_pic_image.setVisibility(View.GONE);
		}
		video_pic_image.setVisibility(View.VISIBLE);
		video_pic_image.setImageDrawable(item_pic_image != null ? item_pic_image.getDrawable() : null);
		
		item_video.seekTo(0);
		item_video.setVisibility(View.VISIBLE);
		item_video.setVideoPath(url);
		item_video.requestFocus();
	}
	
	/**
	 * Playback starts here, but the loading indicator and cover stay visible, and video_status
	 * stays attack, until the controller view invokes the background callback.
	 */
	private void onPlayVideo(){
		mControllerView.setVisibility(View.VISIBLE);
		item_video.start();
		mControllerView.onSetBackground(new MediaControllerView.OnBackgroundListener() {
			
			@Override
			public void onBackground() {
				video_play_image.setVisibility(View.GONE);
				video_progress.setVisibility(View.GONE);
				video_pic_image.setVisibility(View.GONE);
				isPause = false;
				video_status = status_play;
			}
		});
	}

	/**
	 * The end of the clip runs the full stop path, so the item reverts to its cover and the player
	 * is detached.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		onStopVideo();
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		onPlayVideo();
	}
	
	public int getIndex(){
		return index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_layout://对视频Item的操作
			// A tap toggles pause only when playing and at least 1000 ms in. isPause tracks this
			// tap-pause, while video_status stays play.
			if(video_status == status_play && item_video.getCurrentPosition() >= 1000){
				if (isPause) {
					isPause =false;
					item_video.start();
					video_play_image.setVisibility(View.GONE);
				} else {
					isPause =true;
					item_video.pause();
					video_play_image.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.full_image:
			onSetFull();
			break;
		}
	}
	
	private void onSetFull(){
		if(mControllerView != null && full_video_layout != null){
			full_video_layout.setVisibility(View.VISIBLE);
			if(video_layout != null){
				video_layout.removeView(mView);
			}
			
			item_video.seekTo(mControllerView.getProgress());
			
			full_video_layout.addView(mView);
			
			// The orientation is saved only on the first entry, so a repeated call does not
			// overwrite it with landscape. onStopVideo later restores it and clears isFull.
			if(!isFull){
				isFull = true;
				oldOrientation = mActivity.getRequestedOrientation();
			}
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
}
