/*
 * A playback bar that inflates a seek bar, an optional full-screen button and two time labels,
 * then follows a bound VideoView. computeScroll reschedules itself through postInvalidateDelayed,
 * so it keeps polling for as long as the view is drawn. While the user is not dragging, each poll
 * that comes at least 100 ms after the previous one maps the playing position into the 0..1000
 * seek range and refreshes both labels. While the user is dragging, the seek callbacks map the bar
 * back to milliseconds and seek. onSetVideoView must be called before anything is shown or seeked.
 */
package com.brarotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarotec.R;

import org.brarotec.logic.DateLogic;

public class MediaControllerView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
	private DateLogic mDateLogic;

	private VideoView mVideoView;

	private SeekBar mProgress;
	private ImageView full_image;
	private final int progress_max = 1000;

	private TextView end_time_text;
	private TextView current_time_text;

	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; it keeps polling from moving the
	 * bar under the user's finger and enables seeking in onProgressChanged.
	 */
	private boolean isStartSeekBar;
	private int position;

	public MediaControllerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MediaControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MediaControllerView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.include_mediacontroller, null);

		mProgress = (SeekBar) view.findViewById(R.id.progress);

		full_image = (ImageView) view.findViewById(R.id.full_image);

		end_time_text = (TextView) view.findViewById(R.id.end_time_text);

		current_time_text = (TextView) view.findViewById(R.id.current_time_text);

		addView(view);
		mProgress.setMax(progress_max);
		mProgress.setOnSeekBarChangeListener(this);

		mDateLogic = DateLogic.getInstance();
		full_image.setVisibility(View.GONE);
		// Starting at 0 lets the first poll pass the 100 ms check at once.
		change_time = 0l;
	}

	public void onSetVideoView(VideoView mVideoView) {
		this.mVideoView = mVideoView;
	}

	public void onSetFullListener(OnClickListener listener) {
		full_image.setVisibility(View.VISIBLE);
		full_image.setOnClickListener(listener);
	}

	private boolean isBackground;
	private OnBackgroundListener listener;
	private long change_time;

	/** 后台播放监听 **/
	public interface OnBackgroundListener {
		public void onBackground();
	}

	public void onSetBackground(OnBackgroundListener listener) {
		isBackground = true;
		this.listener = listener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();

		// During a drag, or within 100 ms of the last refresh, nothing is read and the next check
		// comes 50 ms later.
		if (!isStartSeekBar && System.currentTimeMillis() - change_time > 100l) {
			position = setProgress();
			change_time = System.currentTimeMillis();
			postInvalidateDelayed(100l);
		} else {
			postInvalidateDelayed(50l);
		}

	}

	private int setProgress() {
		int position = 0;
		if (mVideoView != null && mVideoView.isPlaying()) {
			position = mVideoView.getCurrentPosition();
			int duration = mVideoView.getDuration();
			long pos = 0;
			if (duration > 0) {
				// use long to avoid overflow
				pos = (long) progress_max * position / duration;
			}
			mProgress.setProgress((int) pos);
			int percent = mVideoView.getBufferPercentage();

			// Buffer percentage 0..100 times 10 matches the 0..1000 bar range.
			mProgress.setSecondaryProgress(percent * 10);

			end_time_text.setText(mDateLogic.onGetForTime(duration));
			current_time_text.setText(mDateLogic.onGetForTime(position));

			// Fires the background listener once, on the first poll with a position of at least 1
			// ms, and then clears the flag.
			if (isBackground && position >= 1) {
				isBackground = false;
				listener.onBackground();
			}
		}
		// Returns 0 whenever nothing is playing, so getProgress also reads 0 while playback is
		// paused or stopped.
		return position;
	}

	/**
	 * 当前播放进度
	 **/
	public int getProgress() {
		return position;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (isStartSeekBar && mVideoView != null) {
			int duration = mVideoView.getDuration();
			if (duration > 0) {
				// use long to avoid overflow
				long newposition = (duration * (long) progress) / progress_max;

				mVideoView.seekTo((int) newposition);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isStartSeekBar = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isStartSeekBar = false;
	}
}
