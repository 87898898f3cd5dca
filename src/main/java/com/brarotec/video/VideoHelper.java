/*
 * Runs the media side of a video chat: the local camera preview, encoding and sending frames,
 * decoding the remote stream and the two-way audio. The constructor sets up both surfaces, creates
 * MediaTrans with the two user ids and UDP addresses, attaches the video and voice callbacks and
 * starts audio at once. The camera opens only when the local surface is created, and after that
 * onOpenCamera followed by onChangedCamera is the required order. Each preview frame goes through
 * H264Encoder, is rotated into yuv420 and passed to MediaTrans. onDestroyedCamera stops camera,
 * audio and transport.
 */
package com.brarotec.video;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.media.AmrHelper;
import com.media.AudioHelper;
import com.media.AvcDecoder;
import com.media.MediaTrans;
import com.media.VideoFrameCallback;
import com.media.VoiceFrameCallback;
import com.brarotec.invite.InviteManage;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.logic.CameraLogic;

public class VideoHelper {

	private Activity mActivity;
	private MyApplication mApp;
	private InviteManage manage;
	private CameraLogic mCameraLogic;

	private Camera mCamera=null;
	private boolean isPreview=false;
	private SurfaceHolder mSurfaceHolder,mFriendHolder;  
	private MediaTrans mMediaTrans;
	private VideoFrameCallback mVideoFrameCallback; 
	private  AudioHelper mAmrHelper;
	/**
	 * Starting values: sound flag on, camera open, and isCameraAfter true, which selects camera
	 * index 1 when more than one camera is present.
	 */
	private boolean isStream=false,isAmrOff=true, isCameraAfter=true, isCameraOpen=true;
	private byte[] callbackBuffer;


	/** 自动对焦监听器*/
	private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {  

		@Override  
		public void onAutoFocus(boolean success, Camera camera) {  

		}
	};

	/**
	 * 录制音频监听，空实现
	 * @param l
	 */
	public void setOnAmrEncodListener(AmrHelper.OnAmrEncodListener l){
	}

	public VideoHelper(Activity mActivity,SurfaceView mine,SurfaceView friend,AvcDecoder.OnSurfaceListener mOnSurfaceListener) {
		this.mActivity=mActivity;
		mApp=(MyApplication) mActivity.getApplication();
		mCameraLogic=CameraLogic.getInstance();
		manage=InviteManage.getInstance(mApp);

		//设置本地画面
		mine.setZOrderMediaOverlay(true);
		mSurfaceHolder = mine.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);//translucent半透明
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		//设置对方画面
		mFriendHolder=friend.getHolder();
		mFriendHolder.setFormat(PixelFormat.TRANSLUCENT);
		mFriendHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


		mMediaTrans = new MediaTrans();
		// Links this user's id with the invited user's id from InviteManage before any media
		// starts.
		mMediaTrans.SetUsers(mApp.getUserInfo().getUser_id(), 0,manage.getInviteInfo().getUser_id(), 0);
		mMediaTrans.SetMediaUdpAddr(V_C_Client.UdpVideoAddress.getBytes(), V_C_Client.UdpVideoPort, V_C_Client.UdpVoiceAddress.getBytes(), V_C_Client.UdpVoicePort);

		//视频线程回调
		mVideoFrameCallback = new VideoFrameCallback(mFriendHolder,mOnSurfaceListener);

		//音频线程回调
		mAmrHelper = new AudioHelper(mActivity,mMediaTrans);
		// The callbacks are set before audio starts, so incoming voice frames already have a
		// handler.
		mMediaTrans.SetCallback(mVideoFrameCallback, new VoiceFrameCallback(mAmrHelper));
		mAmrHelper.onStartAudio();

		VideoHelperListener mListener = new VideoHelperListener();
		mSurfaceHolder.addCallback(mListener);
		mFriendHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The remote decoder is set up only once its surface exists.
				mVideoFrameCallback.initDecoder();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
		});
	}


	protected void onChangedCamera() { 
		if (mCamera != null) { 
			// The preview is stopped first because the preview size and format are changed below.
			if (isPreview) {
				mCamera.stopPreview();  
			}

			//设置偏好参数
			Camera.Parameters mParam= mCamera.getParameters();
			mParam.setPreviewFormat(ImageFormat.NV21);//NV21格式
			Camera.Size size=mCameraLogic.getMinSupportPreviewSize(mParam.getSupportedPreviewSizes());
			mParam.setPreviewSize(size.width, size.height);
			mCamera.setParameters(mParam);  

			//展示的角度
			mCamera.setDisplayOrientation(90);

			//H264视频编码
			H264Encoder mEncoder = new H264Encoder(size.width, size.height);
			mCamera.setPreviewCallback(mEncoder);
			//NV21 每帧大小为 width * height * 3/2
			callbackBuffer = new byte[size.width * size.height * 3/2]; 
			mCamera.addCallbackBuffer(callbackBuffer);
			// Frames arrive in this single buffer, which onPreviewFrame hands back after each
			// frame so the preview keeps running.
			mCamera.setPreviewCallbackWithBuffer(mEncoder);
			mCamera.startPreview();  
			mCamera.autoFocus(myAutoFocusCallback);

			isPreview = true;
		} 
	} 


	protected void onOpenCamera() { 
		// Stopping first leaves mCamera null, so a new camera is always opened; isCameraOpen is
		// set after because onStopCamera clears it.
		onStopCamera();
		isCameraOpen=true;
		try {  
			if (mCamera == null) {  
				// With no second camera it opens the default one and forces isCameraAfter false,
				// so the encoder's orientation lookup uses index 0.
				if (mCameraLogic.getNumberOfCamera() == false) {
					isCameraAfter = false; 
					mCamera = Camera.open();
				} else {
					mCamera = Camera.open(isCameraAfter ? 1 : 0);
				} 
				mCamera.setPreviewDisplay(mSurfaceHolder);  
			} 
		} catch (Exception e) {
			// If the open fails, mCamera stays null and the following onChangedCamera does
			// nothing.
			e.printStackTrace();
		}
	} 

	protected void onStopCamera() {
		isCameraOpen=false;
		if (mCamera != null) {
			// The frame callback is removed before release so no frame reaches H264Encoder after
			// the camera is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();  
			isPreview = false;
			mCamera.release();  
			mCamera = null;
		}
	}

	public void onDestroyedCamera() {
		onStopCamera();
		mAmrHelper.onStopAudio();
		// mMediaTrans is nulled after dispose, so a repeat call does not dispose it twice.
		if (mMediaTrans != null) {
			mMediaTrans.dispose();
			mMediaTrans=null;
		}
	}



	/**
	 * 是否为听筒
	 * @param isStream
	 */
	public void onSwitchStream(boolean isStream) {
		this.isStream = isStream;
		mAmrHelper.onSetStream(isStream);
	}

	public boolean isStream() {
		return isStream;
	}


	/**
	 * 声音（开启）/ 关闭 选项
	 * @param isAmrOff
	 */
	public void onSwitchStreamOff(boolean isAmrOff) {
		this.isAmrOff = isAmrOff;
		mAmrHelper.setRecordSend(isAmrOff);
	}

	public boolean isAmrOff() {
		return isAmrOff;
	}


	/**
	 * 前置/后置摄像头选项
	 */
	public synchronized void onSwitchCamera() {
		// Flips the index and reopens; onChangedCamera then builds a new H264Encoder whose
		// rotation comes from the new index.
		isCameraAfter = !isCameraAfter;
		onOpenCamera();
		onChangedCamera();
	}


	public void onSwitchCameraOff() {
		isCameraOpen = !isCameraOpen;
		if (isCameraOpen) {
			onOpenCamera();
			onChangedCamera();
		}else {
			onStopCamera();
		}
	}
	public boolean isCameraOpen(){
		return isCameraOpen;
	}

	public boolean isCameraAfter() {
		return isCameraAfter;
	}


	/**
	 * 预览帧旋转后交给 MediaTrans 编码发送
	 *
	 */
	class H264Encoder implements Camera.PreviewCallback{

		/**
		 * width and height are the camera's preview size; showWidth and showHeight are the size
		 * after rotation that is sent.
		 */
		private int width,height,degrees, showWidth , showHeight;
		private byte[] yuv420;

		public H264Encoder(int _width,int _height) {
			this.width=_width;
			this.height=_height;
			degrees=mCameraLogic.getDisplayVideoOrientation(mActivity,isCameraAfter?1:0);
			//预编码的大小 与要展示的大小 是颠倒的关系
			if (degrees == 90 || degrees == 270) {
				showWidth = height;
				showHeight = width;
			}else {
				showWidth = width;
				showHeight = height;
			}
			mVideoFrameCallback.init(showWidth,showHeight);
			mMediaTrans.SetVideoParams(showWidth,showHeight, 200*1024, 20,1000);

			yuv420 = new byte[showWidth*showHeight*3/2]; 
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// While the camera is switched off no frame is sent, yet the buffer below is still
			// handed back.
			if (isCameraOpen) {
				if (mVideoFrameCallback.isSemiPlanar()){ 
					//有些设备属于半平面格式
					mVideoFrameCallback.rotateYUV420(data, yuv420, width, height, degrees);
				}else{
					// Planar frames go through the scale routine with a 360-degrees angle: 90
					// becomes 270.
					mVideoFrameCallback.yuv420Scale(data, yuv420, width, height, width, height, 1, 360-degrees, 0, 1);
				}
				mMediaTrans.SetCameraFrame(yuv420,yuv420.length);
			}
			mCamera.addCallbackBuffer(callbackBuffer);
		}

	}

	class VideoHelperListener implements SurfaceHolder.Callback{

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Opens the camera only if it was not switched off; this is where the preview first
			// starts, since isCameraOpen starts true.
			if (isCameraOpen) {
				onOpenCamera();
				onChangedCamera();
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}
}
