/*
 * Records video from the legacy Camera API into a square preview. The surface callback opens the
 * camera, the record button has RecorderVideoLogic start or stop recording, and this activity
 * builds the MediaRecorder and updates the buttons. The flags isRecorder, isRecordComplete and
 * isFlash decide which buttons act. Switching cameras and re-recording are ignored while
 * recording, and the record button does nothing once a take is complete until onShowReRecord
 * resets it. When the surface is destroyed, the recorder is released before the camera.
 */
package com.brarotec.shortvideo.recorder;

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
 * 
 * 
 * SurfaceView相机视频预览
 * 
 * 1、初始化控件信息和监听事件并注册广播
 * 
 * 2、调整SurfaceView视图大小及比例
 * 
 * 3、监听点击事件
 * 
 * 4、开启相机
 * 
 * 5、开始录像
 * 
 * 6、退出时释放资源
 */
public class RecorderVideoActivity extends MyReSwipeBackActivity {

	// 获取逻辑处理控件

	private RecorderVideoLogic mLogic;

	// 获取SurfaceView控件

	private SurfaceView surfaceview;
	private TextView record_time_text;
	private ImageView flash_lamp_image;
	private ImageView video_switch;
	private ImageView record_image;
	private ImageView rerecord_image;
	private ImageView ok_image;

	// 获取相机控件

	private int cameraId;
	private int degrees;
	private Camera mCamera;
	private CameraLogic mCameraLogic;
	private Camera.Size size;
	private SurfaceHolder holder;

	// 获取录像机

	private MediaRecorder mRecorder;

	// 初始化标志位

	private boolean isFlash;
	private boolean isRecorder;
	private boolean isRecordComplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder_video);
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onPendingFinish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void onDestroy() {
		mLogic.onDestroy();
		super.onDestroy();
	}

	private void init() {

		// 调整SurfaceView视频大小及比例

		RelativeLayout surface_layout = (RelativeLayout) findViewById(R.id.surface_layout);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) surface_layout
				.getLayoutParams();
		// The preview area's height is set to the screen width, making it square, which matches
		// the 800x800 size tried first when recording.
		params.height = getResources().getDisplayMetrics().widthPixels;
		surface_layout.setLayoutParams(params);

		// 初始化SurfaceView控件及其他控件

		surfaceview = (SurfaceView) findViewById(R.id.surface_view);
		record_time_text = (TextView) findViewById(R.id.record_time_text);
		flash_lamp_image = (ImageView) findViewById(R.id.flash_lamp_image);
		record_image = (ImageView) findViewById(R.id.record_image);
		rerecord_image = (ImageView) findViewById(R.id.rerecord_image);
		ok_image = (ImageView) findViewById(R.id.ok_image);
		video_switch = (ImageView) findViewById(R.id.video_switch);
		holder = surfaceview.getHolder();
		// SURFACE_TYPE_PUSH_BUFFERS is deprecated and ignored from API 11, where the surface type
		// is chosen automatically.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 初始化监听事件

		RecorderVideoListener listener = new RecorderVideoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		video_switch.setOnClickListener(listener);
		record_image.setOnClickListener(listener);
		rerecord_image.setOnClickListener(listener);
		flash_lamp_image.setOnClickListener(listener);
		ok_image.setOnClickListener(listener);
		holder.addCallback(listener);

		mCameraLogic = CameraLogic.getInstance();
		mLogic = new RecorderVideoLogic(this);
		mLogic.onRegisterReceiver();

	}

	/** 释放相机资源 */

	private void onStopCamera() {

		// 释放相机资源，并将相机实例null
		if (mCamera != null) {
			// Stopping the preview and releasing the camera lets Camera.open succeed again, and
			// nulling the field lets the click handler's null checks see that no camera is open.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/** 打开相机 */

	protected void onStartCamera() {

		// 开启相机前，释放相机资源
		onStopCamera();

		// Camera.open fails while the camera is still held, so the old one is released above
		// before cameraId (0 or 1, toggled by the switch button) is opened.
		try {

			// 初始化相机，设置相机参数
			mCamera = Camera.open(cameraId);
			degrees = mCameraLogic.getDisplayOrientation(RecorderVideoActivity.this, cameraId);
			Camera.Parameters mParam = mCamera.getParameters();
			// size is kept both for the preview and for the second recording attempt in
			// onStartException.
			size = mCameraLogic.getMaxSupportPreviewSize(mParam.getSupportedPreviewSizes());

			// 未在录像时才开启预览
			if (!isRecorder) {

				// 开启相机
				try {
					mCamera.setPreviewDisplay(holder);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 进行相机参数设置
				mParam.setPreviewFormat(ImageFormat.NV21);// 设置图片格式
				mParam.setPreviewSize(size.width, size.height);// 设置预览图片像素
				// The torch is only reapplied on camera 0, matching the flash button, which only
				// acts on camera 0.
				if (isFlash && cameraId == 0) {
					mParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				mCamera.setParameters(mParam);
				mCamera.setDisplayOrientation(degrees);
				mCamera.startPreview();

			}

		} catch (Exception e) {
			// Any failure, including Camera.open, is printed and swallowed; if open fails, mCamera
			// stays null.
			e.printStackTrace();
		}
	}

	/** 停止-录像 */

	protected void onStopRecorder() {
		isRecorder = false;
		mLogic.onStopTime();

		// 释放录像机资源并将录像机实例null
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

	}

	/** 开始-录像 */

	protected void onStartRecorder() {
		record_image.setImageResource(R.drawable.record_pause);
		// Any earlier recorder is released first; onStopRecorder clears isRecorder, so it is set
		// again right after.
		onStopRecorder();
		isRecorder = true;

		// The camera must be unlocked before MediaRecorder.setCamera can use it; it is locked
		// again only if every recording attempt fails.
		mCamera.unlock();

		onStartException(0);

	}

	/** 显示录像完成 */
	protected void onShowRecordComplete() {
		isRecordComplete = true;

		record_image.setImageResource(R.drawable.record_complete);

		rerecord_image.setVisibility(View.VISIBLE);
		ok_image.setVisibility(View.VISIBLE);
		video_switch.setVisibility(View.VISIBLE);

		record_image.setVisibility(View.VISIBLE);

	}

	/** 显示重录 */
	protected void onShowReRecord() {
		isRecordComplete = false;

		rerecord_image.setVisibility(View.INVISIBLE);
		ok_image.setVisibility(View.INVISIBLE);
		record_image.setVisibility(View.VISIBLE);

		record_image.setImageResource(R.drawable.record_open);
		mLogic.onShowReRecord();
	}

	/**
	 * 录像机异常处理
	 * 
	 * @param index
	 *            0----表示800x800画面,1----表示相机预览画面大小,2----表示录像机默认画面大小
	 */
	private void onStartException(int index) {

		mRecorder = new MediaRecorder();
		mRecorder.setCamera(mCamera);
		mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		// On the device matched by isPhoneXiaoMi1S, no audio source or encoder is set, so the file
		// has video only.
		if (!isPhoneXiaoMi1S()) {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 录音源为麦克风
			mRecorder.setAudioSamplingRate(8000);// 音频采样率8000Hz
		}
		if (cameraId == 1) {
			// The front camera's hint is mirrored: degrees 90 gives (360-90)%360 = 270, and
			// degrees 0 gives 360%360 = 0.
			mRecorder.setOrientationHint((360 - degrees) % 360);// 设置前置摄像头镜向角度
		} else {
			mRecorder.setOrientationHint(degrees);// 设置视频镜向角度
		}
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置录像的输出格式
		mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置视频编码
		// The attempts differ only in size: index 0 asks for 800x800, index 1 for the camera
		// preview size, and index 2 sets none and keeps the recorder default.
		if (index == 0) {
			mRecorder.setVideoSize(800, 800);// 设置视频录制时的画面大小
		} else if (index == 1) {
			mRecorder.setVideoSize(size.width, size.height);
		}
		mRecorder.setVideoFrameRate(30);// 设置视频录制帧率/秒
		mRecorder.setVideoEncodingBitRate(3000000);// 设置视频录制的图像比特率
		mRecorder.setPreviewDisplay(holder.getSurface());// 设置预览
		if (!isPhoneXiaoMi1S()) {
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置音频编码
		}
		mRecorder.setOutputFile(mLogic.getRecord_url());// 设置输出文件
		// The timer starts on each attempt, before prepare and start.
		mLogic.onStartTime();// 开启计时

		// 开启录像，如遇异常则进入异常处理流程
		try {
			// prepare failures are only printed, so a failed prepare shows up through start below.
			mRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			mRecorder.start();
		} catch (Exception e) {
			// A failed start retries with the next size, from 0 to 1 and from 1 to 2. A failure at
			// 2 stops recording and the timer, locks the camera again and restores the record
			// icon.
			if (index < 2) {
				if (mRecorder != null) {
					mRecorder.release();
					mRecorder = null;
				}
				onStartException(index + 1);
			} else {
				onStopRecorder();
				mCamera.lock();
				record_image.setImageResource(R.drawable.record_open);
			}
		}

	}

	/** 显示时间 */

	protected void onShowTime(String time) {
		record_time_text.setText(time);
	}

	private boolean isPhoneXiaoMi1S() {
		return Build.BRAND.equals("Xiaomi") && Build.MODEL.equals("MI 1S");
	}

	/** 打开闪光灯 */

	private void onOpenFlash() {

		isFlash = true;

		flash_lamp_image.setImageResource(R.drawable.flash_lamp_icon);
		// Needs an open camera; the click handler checks mCamera and cameraId 0 before calling
		// here.
		Camera.Parameters mParam = mCamera.getParameters();
		mParam.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(mParam);
	}

	/** 关闭闪光灯 */

	private void onCloseFlash() {

		isFlash = false;

		flash_lamp_image.setImageResource(R.drawable.flash_lamp_close_icon);
		Camera.Parameters mParam = mCamera.getParameters();
		mParam.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(mParam);

	}

	/** 进入预览前关闭闪光灯 */
	protected void onGotPreview() {
		if (isFlash && mCamera != null){
			onCloseFlash();
		}
	}

	// ////////////////////////////////////监听处理事件//////////////////////////////////////////////////

	class RecorderVideoListener implements View.OnClickListener, SurfaceHolder.Callback {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				onPendingFinish();
				break;
			case R.id.ok_image:
				mLogic.onGotPreview();
				break;
			// The switch is ignored while recording, since onStartCamera would release the camera
			// the recorder uses.
			case R.id.video_switch:
				// 切换摄像头
				if (!isRecorder) {
					// 切换摄像头，释放旧摄像机并启动新摄像机
					if (cameraId == 1) {
						cameraId = 0;
					} else {
						cameraId = 1;
					}
					onStartCamera();
				}
				break;
			case R.id.flash_lamp_image:
				// 打开和关闭闪光灯
				if (cameraId == 0 && mCamera != null) {
					if (!isFlash) {
						onOpenFlash();
					} else {
						onCloseFlash();
					}
				}
				break;
			case R.id.record_image:
				// Starting needs an open camera; stopping has no such check.
				if (!isRecordComplete) {
					if (!isRecorder) {
						// 开始录像
						if (mCamera != null) {
							mLogic.onStartRecorder();
						}
					} else {
						// 停止录像
						mLogic.onStopRecorder();
					}
				}
				break;
			case R.id.rerecord_image:
				if (!isRecorder) {
					// 重新录像
					mLogic.onReRecorder();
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
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Every surface change reopens the camera, releasing the old instance through
			// onStartCamera.
			onStartCamera();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The recorder is released before the camera it records from.
			onStopRecorder();
			onStopCamera();
		}

	}

}
