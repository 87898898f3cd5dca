/*
 * Connects the short-video fragment to its two child list fragments: it creates them, holds the
 * shared ShortVideoData, and routes broadcasts, activity results and pager events to them. It also
 * launches recording and local video picking, checks the size of the picked file, and shows or
 * hides the send button from the current user's is_consultant flag. It must be built after the
 * fragment is attached, since the constructor reads the activity.
 */
package com.brarotec.shortvideo;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brarotec.hotvideo.HotVideoFragment;
import com.brarotec.newvideo.NewVideoFragment;
import com.brarotec.shortvideo.recorder.PreviewVideoActivity;
import com.brarotec.shortvideo.recorder.RecorderVideoActivity;

import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;
import org.brarotec.logic.BitmapLogic;
import org.brarotec.logic.FileLogic;

public class ShortVideoLogic {
	private ShortVideoFragment mFragment;
	private ShortVideoData mShortVideoData;
	private HotVideoFragment mHotVideo;
	private NewVideoFragment mFollowVideo;
	private ShortVideoPackage mPackage;
	private LcptToast mToast;
	private MyApplication mApp;

	protected ShortVideoLogic(ShortVideoFragment mFragment) {
		this.mFragment = mFragment;
		mShortVideoData = new ShortVideoData();
		mHotVideo = new HotVideoFragment();
		mFollowVideo = new NewVideoFragment();
		mPackage = ShortVideoPackage.getInstance();
		mToast = LcptToast.getToast(mFragment.getActivity());
		mApp = (MyApplication) mFragment.getActivity().getApplication();
	}

	protected ShortVideoData getShortVideoData() {
		return mShortVideoData;
	}

	protected HotVideoFragment getHotVideo() {
		return mHotVideo;
	}

	protected NewVideoFragment getFollowVideo() {
		return mFollowVideo;
	}

	protected void onResume() {
		// Only a user whose flag equals 1 sees the send button; any other value hides it.
		if (mApp.getUserInfo().getIs_consultant() == 1) {
			mFragment.onShowVisibility(View.VISIBLE);
		} else {
			mFragment.onShowVisibility(View.GONE);
		}
	}

	protected void onRevBroadcast(int json_type, String json) {
		switch (json_type) {
		// 短视频列表
		case 127:
			// The package parses the list into the shared data and returns which list it belongs
			// to; 1 goes to the hot fragment and any other value to the follow fragment.
			int type = mPackage.onRevGetMicroVideoInfoList(json,
					mShortVideoData);
			if (type == 1) {
				mHotVideo.onRevBroadcast(json_type, json);
			} else {
				mFollowVideo.onRevBroadcast(json_type, json);
			}
			break;
		}
	}

	protected void onShootVideo() {
		Intent intent = new Intent(mFragment.getActivity(),
				RecorderVideoActivity.class);
		// Started on the activity, so the result is delivered to the activity's onActivityResult
		// rather than directly to this fragment's.
		mFragment.getActivity().startActivityForResult(intent, 1);
	}

	protected void onUploadVideo() {
		BitmapLogic.getIntent().onGotTakeVideo(mFragment.getActivity(), 20005);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 选取本地视频
		case 20005:
			if (data != null) {
				Uri uri = data.getData();
				String path = FileLogic.getInstance().getFileVideoPath(
						mFragment.getActivity(), uri);
				if (!TextUtils.isEmpty(path)) {
					// The size must be below 20 * 1024 * 1024 = 20,971,520; a size exactly equal
					// to that limit is rejected with a toast.
					if (FileLogic.getInstance().getFileOrFilesSize(path) < 20 * 1024 * 1024) {
						Intent intent = new Intent(mFragment.getActivity(),
								PreviewVideoActivity.class);
						intent.putExtra("ShortVideoPath", path);
						mFragment.getActivity().startActivityForResult(intent, 1);
					} else {
						mToast.showToast("视频文件不能大于20M");
					}
				}
			}
			break;
		}
	}

	/**
	 * Both children receive every scroll-state change, whichever page is showing.
	 */
	protected void onPageScrollStateChanged() {
		mHotVideo.onPageScrollStateChanged();
		mFollowVideo.onPageScrollStateChanged();
	}

	protected void onNewVideoHeadLoading() {
		mFollowVideo.onHeadLoading();
	}

	protected void onHotVideoHeadLoading() {
		mHotVideo.onHeadLoading();
	}

	protected void onVideoPause() {
		mHotVideo.onVideoPause();
		mFollowVideo.onVideoPause();
	}
}
