/*
 * Runs the local side of a two-way video call. It opens the camera onto the own surface and turns
 * each preview frame into a rotated YUV420 buffer, which it hands to MediaTrans for sending.
 * Frames coming back from MediaTrans are decoded by VideoFrameCallback onto the friend surface,
 * and audio runs through AudioHelper from construction until onDestroyedCamera. Whenever the
 * camera is turned on, by surface creation or by one of the switch methods, onOpenCamera runs
 * first and then onChangedCamera. The flags isCameraOpen, isCameraAfter and isPreview are shared
 * by these methods and by the frame callback.
 */
package com.brarotec.media;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.media.AmrHelper.OnAmrEncodListener;
import com.media.AudioHelper;
import com.media.AvcDecoder.OnSurfaceListener;
import com.media.MediaTrans;
import com.media.VideoFrameCallback;
import com.media.VoiceFrameCallback;
import com.brarotec.invite.InviteManage;

import org.brarotec.data.MyApplication;
import org.brarotec.data.V_C_Client;
import org.brarotec.logic.CameraLogic;

/**
 * 视频帮助基类
 */
@SuppressWarnings("deprecation")
public class VideoHelper {
	
	private static final int sBitrateBig = 204800;  // 码率
	private static final int sBitratePlace = 20;    // 每秒帧率
	
	private Camera mCamera = null;                  // 摄像头
	private SurfaceHolder mSurfaceHolder;           // 本人 SurfaceHolder
	private SurfaceHolder mFriendHolder;            // 好友 SurfaceHolder
	private boolean isPreview = false;              // 是否正在预览
	private boolean isStream = false;               // 音视频输出类型
	private boolean isAmrOff = true;                // 是否发送录音
	private boolean isCameraAfter = true;           // 前后置摄像头
	private boolean isCameraOpen = true;            // 摄像头开关控制
	private byte[] callbackBuffer;                  // 摄像头预览回调数据
	private MediaTrans mMediaTrans;                 // 发送数据给Native层
	private AudioHelper mAmrHelper;                 // 录音 | 接收语音回调数据
	private Activity mActivity;
	private CameraLogic mCameraLogic;
	private MyApplication mApp;
	private InviteManage manage;
	private VideoFrameCallback mVideoFrameCallback; // 从Native层接收数据
	
	public VideoHelper(Activity activity,SurfaceView video_mine_surface,SurfaceView video_friend_surface,OnSurfaceListener mListener) {
		mActivity  = activity;
		mApp       = (MyApplication) activity.getApplication();
		mCameraLogic = CameraLogic.getInstance();
		manage = InviteManage.getInstance(mApp);
		
		if(video_mine_surface!=null){
			video_mine_surface.setZOrderMediaOverlay(true);
			mSurfaceHolder = video_mine_surface.getHolder();
			mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		if(video_friend_surface!=null){
			mFriendHolder  = video_friend_surface.getHolder();
			mFriendHolder.setFormat(PixelFormat.TRANSLUCENT);
			mFriendHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		
		mMediaTrans = new MediaTrans();
		// The local user id and the invited user's id are both read here, so an invite must
		// already exist in InviteManage when this helper is built.
		mMediaTrans.SetUsers(mApp.getUserInfo().getUser_id(),0,manage.getInviteInfo().getUser_id(),0);
		mMediaTrans.SetMediaUdpAddr(V_C_Client.UdpVideoAddress.getBytes(), V_C_Client.UdpVideoPort, V_C_Client.UdpVoiceAddress.getBytes(), V_C_Client.UdpVoicePort);
		
		// The receive callback has to exist before SetCallback below and before the friend
		// surface's surfaceCreated, which calls initDecoder on it.
		mVideoFrameCallback = new VideoFrameCallback(mFriendHolder,mListener);         // 从Native获得图像数据控制类
		mAmrHelper = new AudioHelper(activity,mMediaTrans);  // 获得语音数据控制类
		mMediaTrans.SetCallback(mVideoFrameCallback, new VoiceFrameCallback(mAmrHelper));  // 初始化回调接口
		// Audio starts in the constructor, whether or not either surface has been created yet.
		mAmrHelper.onStartAudio(); // 开始录音
		
		// 初始化自己预览界面
		VideoHelperListener listen = new VideoHelperListener();
		// Each holder is optional: without the own surface no surface callback ever opens the
		// camera, and without the friend surface initDecoder is never called from here.
		if(mSurfaceHolder!=null){
			mSurfaceHolder.addCallback(listen);
		}
		// 初始化好友预览界面
		if(mFriendHolder!=null){
			mFriendHolder.addCallback(new SurfaceHolder.Callback() {
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					mVideoFrameCallback.initDecoder();
				}
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				}
			});
		}
		
	}
	/**
	 * Opens and configures the camera once the own surface exists, since setPreviewDisplay needs a
	 * created surface, and only while isCameraOpen is true, which it is on first creation; destroy
	 * and change do nothing.
	 */
	class VideoHelperListener implements SurfaceHolder.Callback{
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if(isCameraOpen){ // 摄像头开启时初始化摄像头
				onOpenCamera();
				onChangedCamera();
			}
		}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {	
		}
	}
	
	public void setOnAmrEncodListener(OnAmrEncodListener l){}
	
	
	/** 切换视频流 */
	protected void onChangedCamera() {
		if (mCamera != null ) {
			if (isPreview) {
				mCamera.stopPreview();  // 停止
			}
			Camera.Parameters mParam = mCamera.getParameters();
			mParam.setPreviewFormat(ImageFormat.NV21);// 图像格式
			
			//设置大小
			Size size = mCameraLogic.getMinSupportPreviewSize(mParam.getSupportedPreviewSizes());
			mParam.setPreviewSize(size.width, size.height);
			mCamera.setParameters(mParam);
			mCamera.setDisplayOrientation(90); // 竖屏显示,处理camera预览方向
			H264Encoder mEncoder = new H264Encoder(size.width,size.height);
			mCamera.setPreviewCallback(mEncoder);
			
			// NV21 uses 12 bits per pixel, so a 320x240 preview needs 320*240*3/2 = 115200 bytes
			// per frame.
			int bufferSize = size.width * size.height * 3 / 2;
			callbackBuffer = new byte[bufferSize];
			mCamera.addCallbackBuffer(callbackBuffer);
			// The buffered callback is the one that stays installed, and it only receives frames
			// while a buffer is queued, which is why onPreviewFrame re-adds callbackBuffer.
			mCamera.setPreviewCallbackWithBuffer(mEncoder);
			mCamera.startPreview();
			mCamera.autoFocus(myAutoFocusCallback);
			isPreview = true;
		}
	}
	/** 自动对焦 */
	private AutoFocusCallback myAutoFocusCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
		}
	};
	
	/**
	 * Converts each preview frame to the display's orientation and pushes it to MediaTrans.
	 * Constructing one reinitialises the receive decoder and the send parameters, so every camera
	 * configuration builds a new instance.
	 */
	class H264Encoder implements PreviewCallback{
		private int width;
		private int height;
		private int degrees;
		private int showWidth;
		private int showHeight;
		private byte[] yuv420;
		public H264Encoder(int width,int height) {
			this.width = width;
			this.height = height;
			// When isCameraAfter is true the front-facing id is looked up, otherwise the
			// back-facing one; the rotation returned for it is kept in degrees.
			int camera_id = !isCameraAfter?Camera.CameraInfo.CAMERA_FACING_BACK:Camera.CameraInfo.CAMERA_FACING_FRONT;
			degrees = mCameraLogic.getDisplayVideoOrientation(mActivity,camera_id);
			// A quarter turn swaps the sides: a 320x240 preview at 90 degrees is sent as 240x320,
			// and yuv420 holds 240*320*3/2 = 115200 bytes.
			if (degrees == 90||degrees == 270){
				showWidth = height;
				showHeight = width;
			} else{
				showWidth = width;
				showHeight = height;
			}
			mVideoFrameCallback.init(showWidth,showHeight);    // 初始化解码器
			mMediaTrans.SetVideoParams(showWidth, showHeight, sBitrateBig , sBitratePlace, 1000);// 初始化视频发送编码器
			yuv420 = new byte[showWidth * showHeight * 3 / 2];
		}
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if(isCameraOpen){
				// Semi-planar output goes through rotateYUV420 with degrees; otherwise yuv420Scale
				// is given 360-degrees, so 90 becomes 270.
				if(mVideoFrameCallback.isSemiPlanar()){
					mVideoFrameCallback.rotateYUV420(data, yuv420, width, height, degrees);
				}else{
					mVideoFrameCallback.yuv420Scale(data, yuv420, width, height, width, height, 1, 360-degrees, 0, 1);
				}
				// Frames are forwarded only while isCameraOpen is true, but the buffer below is
				// returned either way.
				mMediaTrans.SetCameraFrame(yuv420, yuv420.length);
			}
			// Hands the single buffer back to the camera; without this no further buffered preview
			// frames are delivered.
			mCamera.addCallbackBuffer(callbackBuffer);
		}
	}

	/** 打开视频  */
	protected void onOpenCamera() {
		// Releases any previous camera first, which also clears isCameraOpen, so the flag is set
		// again right after, and mCamera is null at the check below.
		onStopCamera();
		isCameraOpen = true;
		if (mCamera == null) {
			try {
				// When getNumberOfCamera returns false, isCameraAfter is forced to false and the
				// default camera is opened instead.
				if(!mCameraLogic.getNumberOfCamera()){
					isCameraAfter = false;
					mCamera = Camera.open();
				}else{
					mCamera = Camera.open(!isCameraAfter ?
							Camera.CameraInfo.CAMERA_FACING_BACK: 
							Camera.CameraInfo.CAMERA_FACING_FRONT);
				}
				mCamera.setPreviewDisplay(mSurfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 停止视频 */
	protected void onStopCamera() {
		// Because this clears isCameraOpen, any caller that reopens must set it again, as
		// onOpenCamera does.
		isCameraOpen = false;
		if (null != mCamera) {
			// The preview callback is removed before stopping and releasing, so the encoder gets
			// no frame from a released camera.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreview = false;
			mCamera.release();
			mCamera = null;
		}
	}

	/** 销毁视频 */
	public void onDestroyedCamera() {
		// Camera first, then audio, then MediaTrans; the null check means only the first call
		// disposes MediaTrans.
		onStopCamera();
		mAmrHelper.onStopAudio();
		if(mMediaTrans!=null){
			mMediaTrans.dispose();
			mMediaTrans = null;
		}
	}
	
	/** 处理音视频声音 */
	public void onSwitchStream(boolean is) {
		isStream = is;
		mAmrHelper.onSetStream(is);
	}
	 /** 获得音视频输出类型 */
	public boolean isStream() {
		return isStream;
	}
	
	/** 是否录音  */
	public void onSwitchStreamOff(boolean off){
		isAmrOff = off;
		// The flag is handed to setRecordSend unchanged, so isAmrOff mirrors whatever was passed.
		mAmrHelper.setRecordSend(off);
	}
	/** 获得是否录音  */
	public boolean isAmrOff() {
		return isAmrOff;
	}
	/** 切换摄像头  */
	public synchronized void onSwitchCamera() {
		isCameraAfter = !isCameraAfter;
		onOpenCamera();
		onChangedCamera();
	}

	/** 切换视频停止按钮 */
	public void onSwitchCameraOff() {
		// Turning on reopens and reconfigures the camera; turning off releases it through
		// onStopCamera, which leaves isCameraOpen false.
		isCameraOpen = !isCameraOpen;
		if (isCameraOpen) {
			onOpenCamera();
			onChangedCamera();
		}else{
			onStopCamera();
			
		}
	}
	/** 摄像头是否打开  */
	public boolean isCameraOpen() {
		return isCameraOpen;
	}
	/** 获得是前置还是后置摄像头  */
	public boolean isCameraAfter(){
		return isCameraAfter;
	}
	
}
