/*
 * Shows a square camera preview and records an MP4 clip from the same camera with MediaRecorder.
 * Button presses go to ApplyVideoLogic, which calls back into this activity to start or stop
 * recording, switch the UI between recording and finished states, and update the time label. The
 * camera is opened whenever the surface changes and released when the surface is destroyed. The
 * isRecorder and isRecordComplete flags decide which buttons still act. Starting a recording
 * unlocks the camera for the recorder and tries up to three video size settings before giving up.
 */
package com.brarotec.anchor.apply;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotec.MyReSwipeBackActivity;
import com.brarotec.R;

import java.io.IOException;

import org.brarotec.logic.CameraLogic;

/**
 * 录制视频
 */
public class ApplyVideoActivity extends MyReSwipeBackActivity {
	/**
	 * cameraId flips between 0 and 1 through the switch button; degrees is the display rotation
	 * computed for that camera and reused as the recorder's orientation hint.
	 */
	private int cameraId, degrees;
	/**
	 * isRecorder is true from the start attempt until the recorder is released; isRecordComplete
	 * is true from stop until re-record, and it disables the record button.
	 */
	private boolean isFlash, isRecorder, isRecordComplete;
	private SurfaceView surfaceview;
	private TextView record_time_text;
	/**
	 * Largest supported preview size, used for the preview and as the second recorder size
	 * attempt.
	 */
	private Camera.Size size;
	private ImageView record_image, rerecord_image, flash_lamp_image,
			ok_image, video_switch;
	private SurfaceHolder holder;
	private MediaRecorder mRecorder;
	private ApplyVideoLogic mLogic;
	private CameraLogic mCameraLogic;
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder_video);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lets the logic close this screen when the preview screen returns its result code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is routed to onPendingFinish instead of super, so the key is not passed to the
		// default handling here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPendingFinish();
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Cancels the shared Timer so no more ticks post time updates after teardown.
		mLogic.onDestroy();
		super.onDestroy();
	}

	private void init() {
		// 先把录制界面设置成正方形
		RelativeLayout surface_layout = (RelativeLayout) findViewById(R.id.surface_layout);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) surface_layout
				.getLayoutParams();
		// Height equals the screen width, so the preview area is square, matching the first
		// 800x800 recording attempt.
		params.height = getResources().getDisplayMetrics().widthPixels;
		surface_layout.setLayoutParams(params);

		surfaceview = (SurfaceView) findViewById(R.id.surface_view);
		record_time_text = (TextView) findViewById(R.id.record_time_text);
		record_image = (ImageView) findViewById(R.id.record_image);
		rerecord_image = (ImageView) findViewById(R.id.rerecord_image);
		flash_lamp_image = (ImageView) findViewById(R.id.flash_lamp_image);
		ok_image = (ImageView) findViewById(R.id.ok_image);
		video_switch = (ImageView) findViewById(R.id.video_switch);
		holder = surfaceview.getHolder();
		// Push-buffer type is needed for camera preview on older API levels and is ignored on
		// newer ones.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		RecorderVideoListener listener = new RecorderVideoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		video_switch.setOnClickListener(listener);
		record_image.setOnClickListener(listener);
		rerecord_image.setOnClickListener(listener);
		ok_image.setOnClickListener(listener);
		flash_lamp_image.setOnClickListener(listener);
		// As the surface callback, the listener opens the camera in surfaceChanged, not here.
		holder.addCallback(listener);
		mCameraLogic = CameraLogic.getInstance();
		mLogic = new ApplyVideoLogic(ApplyVideoActivity.this);
	}

	/**
	 * Nulling the field after release is what the null checks elsewhere rely on to know there is
	 * no camera.
	 */
	private void onStopCamera() {// 停止camera
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	protected void onStartCamera() {// 开启camera
		// Releases any open camera first, because opening a camera that is still held fails; this
		// lets switching and repeated surface changes reopen cleanly.
		onStopCamera();
		try {
			mCamera = Camera.open(cameraId);
			degrees = mCameraLogic.getDisplayOrientation(
					ApplyVideoActivity.this, cameraId);
			Camera.Parameters mParam = mCamera.getParameters();
			size = mCameraLogic.getMaxSupportPreviewSize(mParam
					.getSupportedPreviewSizes());
			// While a recording is running, the camera is opened but the preview is not
			// reconfigured.
			if (!isRecorder) {
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mParam.setPreviewFormat(ImageFormat.NV21);
				mParam.setPreviewSize(size.width, size.height);
				mCamera.setParameters(mParam);// 以上两个必须一起设置
				mCamera.setDisplayOrientation(degrees);
				mCamera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the recorder without calling stop, and clears the flag and the timer first.
	 */
	protected void onStopRecorder() {// 停止视频录制
		isRecorder = false;
		mLogic.onStopTime();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	protected void onStartRecorder() {
		if (mCamera == null) {
			return;
		}
		record_image.setImageResource(R.drawable.record_pause);
		// Drops any leftover recorder; it clears isRecorder, so the flag is set again after this
		// call.
		onStopRecorder();
		isRecorder = true;
		// Unlocking hands the camera to MediaRecorder; it is locked again only on the final failed
		// attempt.
		mCamera.unlock();
		onStartException(0);
	}

	protected void onShowRecordComplete() {
		isRecordComplete = true;
		record_image.setImageResource(R.drawable.record_complete);
		rerecord_image.setVisibility(View.VISIBLE);
		ok_image.setVisibility(View.VISIBLE);
		video_switch.setVisibility(View.VISIBLE);
		record_image.setVisibility(View.INVISIBLE);
	}

	protected void onShowReRecord() {
		isRecordComplete = false;
		rerecord_image.setVisibility(View.INVISIBLE);
		ok_image.setVisibility(View.INVISIBLE);
		record_image.setVisibility(View.VISIBLE);
		record_image.setImageResource(R.drawable.record_open);
		mLogic.onShowReRecord();
	}

	/**
	 * Attempt 0 asks for 800x800, attempt 1 asks for the preview size, and attempt 2 sets no size,
	 * so the recorder uses its default; each failed start recurses with index + 1.
	 */
	private void onStartException(int index) {// 最多尝试3次去启动录制
		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Audio source and encoder are both skipped for one specific brand and model, so the clip
		// is video-only there.
		if (!isPhoneXiaoMi1S()) {// 小米1S不能使用声音来录制视频
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setAudioSamplingRate(8000);
		}
		// 是否适用前置摄像头
		if (cameraId == 1) {
			// The front camera (id 1) needs the opposite rotation, for example 90 becomes 270; %
			// 360 turns 0 into 0 rather than 360.
			mRecorder.setOrientationHint((360 - degrees) % 360);
		} else {
			mRecorder.setOrientationHint(degrees);
		}

		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		if (index == 0) {// 先尝试使用最适合全屏的正方形
			mRecorder.setVideoSize(800, 800);
		} else if (index == 1) {// 尝试使用最大的预览尺寸
			mRecorder.setVideoSize(size.width, size.height);
		}
		mRecorder.setVideoFrameRate(30);
		mRecorder.setPreviewDisplay(holder.getSurface());

		if (!isPhoneXiaoMi1S()) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		}
		// Output path is chosen once by the logic from the launching intent.
		mRecorder.setOutputFile(mLogic.getRecord_url());
		try {
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mRecorder.start();
			// The timer starts only after start() succeeds.
			mLogic.onStartTime();
		} catch (Exception e) {
			// After the third failure it resets the state, relocks the camera and restores the
			// record icon.
			if (index < 2) {
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
				onStartException(index + 1);
			} else {
				e.printStackTrace();
				onStopRecorder();
				mCamera.lock();
				record_image.setImageResource(R.drawable.record_open);
			}
		}

	}

	protected void onShowTime(String time) {
		record_time_text.setText(time);
	}

	private boolean isPhoneXiaoMi1S() {// 判断当前手机是不是小米1S
		// Needs an exact match on both the brand and model strings.
		return Build.BRAND.equals("Xiaomi") && Build.MODEL.equals("MI 1S");
	}

	private void onOpenFlash() {
		isFlash = true;
		flash_lamp_image.setImageResource(R.drawable.flash_lamp_icon);
		Camera.Parameters mParam = mCamera.getParameters();
		// Torch mode keeps the light on continuously instead of flashing once.
		mParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(mParam);
	}

	/**
	 * Turns the torch off before the preview screen opens.
	 */
	protected void onGotPreview() {
		if (isFlash && mCamera != null) {
			onCloseFlash();
		}
	}

	private void onCloseFlash() {
		isFlash = false;
		flash_lamp_image.setImageResource(R.drawable.flash_lamp_close_icon);
		Camera.Parameters mParam = mCamera.getParameters();
		mParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(mParam);
	}

	class RecorderVideoListener implements View.OnClickListener,
			SurfaceHolder.Callback {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				onPendingFinish();
				break;
			case R.id.video_switch:
				// Switching is ignored during recording; the id toggles between 0 and 1 and the
				// camera reopens.
				if (!isRecorder) {
					if (cameraId == 1) {
						cameraId = 0;
					} else {
						cameraId = 1;
					}
					onStartCamera();
				}
				break;
			case R.id.record_image:
				// After a finished clip, the record button does nothing until re-record resets the
				// flag.
				if (!isRecordComplete) {
					if (!isRecorder) {
						mLogic.onStartRecorder();
					} else {
						mLogic.onStopRecorder();
					}
				}
				break;
			case R.id.rerecord_image:
				if (!isRecorder) {
					mLogic.onReRecorder();
				}
				break;
			case R.id.ok_image:
				// The logic opens the preview only if at least 10 s were recorded.
				mLogic.onGotPreview();
				break;
			case R.id.flash_lamp_image:
				// Flash is handled only for camera 0 while a camera is open.
				if (cameraId == 0 && mCamera != null) {
					if (!isFlash) {
						onOpenFlash();
					} else {
						onCloseFlash();
					}
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			onStartCamera();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the recorder before the camera it unlocked.
			onStopRecorder();
			onStopCamera();
		}
	}
}
