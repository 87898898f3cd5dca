/*
 * Reads the video path and type once from the launching intent and drives ApplyPreviewActivity: it
 * sizes and starts playback, returns the path with result code 10003 on confirm, and for
 * re-recording starts ApplyVideoActivity and forwards its 10003 result upward so the original
 * caller receives the new path.
 */
package com.brarotec.anchor.apply;

import android.content.Intent;

import org.brarotec.logic.PictureLogic;

public class ApplyPreviewLogic {

	private ApplyPreviewActivity mActivity;
	private final String video_path;
	private final int video_type;

	private PictureLogic mPictureLogic;

	public ApplyPreviewLogic(ApplyPreviewActivity mActivity) {
		this.mActivity = mActivity;

		video_path = mActivity.getIntent().getStringExtra("ShortVideoPath");
		video_type = mActivity.getIntent().getIntExtra("ShortVideoType", 0);

		mPictureLogic = PictureLogic.getInstance();

		// A non-zero type, such as the 1 sent by AnchorApplyLogic, switches the back button to
		// re-recording.
		if (video_type != 0) {
			mActivity.onShowReRecorder();
		}
	}

	protected int getVideo_type() {
		return video_type;
	}

	protected void onInitData() {
		// The result is read as width at index 0 and height at index 1.
		int[] media = mPictureLogic.getMediaData(video_path);
		int width = media[0];
		int height = media[1];

		mActivity.onShowDisplay(width, height);
		mActivity.onStartVideo(video_path);
	}

	protected void onRelease() {
		Intent intent = new Intent();
		intent.putExtra("ShortVideoPath", video_path);
		mActivity.setResult(10003, intent);
		mActivity.finish();
	}

	protected void onReRecorder() {
		Intent intent = new Intent(mActivity, ApplyVideoActivity.class);
		intent.putExtra("ShortVideoPath", video_path);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result keeps this preview open on the old video.
		if (resultCode == 10003) {
			mActivity.setResult(resultCode, data);
			mActivity.finish();
		}
	}

}
