/*
 * Lets the user pick a cover frame for a video. The video path and a starting index arrive as
 * intent extras, and MediaPicView shows frames into the cover image. The confirm button returns
 * the view's current index with result code 10002. A receiver registered in init closes the screen
 * when the invite broadcast arrives, so the cleanups in onDestroy rely on init having run.
 */
package com.brarotec.shortvideo.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;
import com.brarotec.view.MediaPicView;

/**
 * Screen for picking a cover frame of the video. It also closes itself when the
 * "org.brarotec.data.invite" broadcast arrives.
 */
public class CoverSelectActivity extends MySwipeBackActivity {

	// 获取逻辑处理控件

	private MediaPicView media_pic_layout;
	private ImageView cover_image;

	// 获取变量

	private String video_path;
	private int index;

	// 初始化广播

	private CoverSelectReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cover_select);
		init();
	}

	@Override
	protected void onDestroy() {
		media_pic_layout.onDestroy();
		onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		// 实例化控件

		media_pic_layout = (MediaPicView) findViewById(R.id.media_pic_layout);
		cover_image = (ImageView) findViewById(R.id.cover_image);

		// 获取变量

		video_path = getIntent().getStringExtra("ShortVideoPath");
		// Defaults to 0 when the caller passes no index, so the picker then starts at the first
		// position.
		index = getIntent().getIntExtra("ShortVideoindex", 0);
		media_pic_layout.setImageView(cover_image, video_path, index);

		// 初始化监听事件

		CoverSelectListener listener = new CoverSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.ok_text).setOnClickListener(listener);

		// 注册广播

		onRegisterReceiver();

	}

	// 注册广播

	protected void onRegisterReceiver() {
		mReceiver = new CoverSelectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.brarotec.data.invite");
		// From API 33 the export flag is passed, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out; older versions register without a flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	// 移除广播

	protected void onUnRegisterReceiver() {
		// Pairs with the registration done in init; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
	}

	// 监听事件

	class CoverSelectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:

				finish();

				break;

			case R.id.ok_text:

				Intent data = new Intent();
				// The chosen index goes back under "ShortVideoindex", the key it came in under.
				data.putExtra("ShortVideoindex", media_pic_layout.getIndex());
				// The result is set before finish so the caller's onActivityResult sees 10002 with
				// the index; the back button finishes without setting one.
				setResult(10002, data);
				finish();

				break;

			default:

				break;

			}

		}

	}

	// 广播接收事件

	class CoverSelectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("org.brarotec.data.invite".equals(intent.getAction())) {
				finish();
			}
		}
	}
}
