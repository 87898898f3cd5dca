/*
 * Wraps a native media transport object from the udp_wrapper library through JNI. The constructor
 * creates the native object and keeps its handle in nativeObj, and each public method forwards
 * that handle with its arguments to the matching native function. SetCallback registers the native
 * handles of a VideoFrameCallback and a VoiceFrameCallback, which this object then disposes.
 * dispose detaches them by passing zero handles, frees the native object, and disposes both
 * callbacks.
 */
package com.media;

public class MediaTrans {
	static {
	    // Loaded once when the class initialises, before any native method can run.
	    System.loadLibrary("udp_wrapper");
	}
	public  MediaTrans() {
		// The native side receives this instance and returns the handle kept for all later calls.
		nativeObj = nativeInitMediaTrans(this);
	}

	public void dispose(){
		// Callbacks are detached before the native object is freed.
		nativeSetCallback(nativeObj,0,0);
		nativeUninitMediaTrans(nativeObj);		
		if(videoCallback != null){ videoCallback.dispose();}
		if(voiceCallback != null){ voiceCallback.dispose();}		
		videoCallback = null;
		voiceCallback = null;
	}
	
	public void SetCallback(VideoFrameCallback video, VoiceFrameCallback voice){
		// Earlier callbacks are disposed before the new ones are registered; both arguments must
		// be non-null, since Obj is called on each.
		if(this.videoCallback != null){ videoCallback.dispose();}
		if(this.voiceCallback != null){ voiceCallback.dispose();}

		nativeSetCallback(nativeObj,video.Obj(),voice.Obj());		
		this.videoCallback = video;
		this.voiceCallback = voice;
	}
	
	public void SetMediaUdpAddr(byte[] videoserver, int videoPort, byte[] voiceserver, int voicePort){
		nativeSetMediaUdpAddr(nativeObj, videoserver, videoPort, voiceserver, voicePort);
	}
	
	public int SendVideoData(byte[] videoData, int len, int type, int index, int isIdrFrame) {
		// The native result is not used; this method, like SendVoiceData, returns 0.
		nativeSendVideoData(nativeObj, videoData, len, type, index, isIdrFrame);
	    return 0;
	}

	public int SendVoiceData(byte[] data, int len){
		nativeSendVoiceData(nativeObj, data, len);
	    return 0;
	}
	
	public void SetVideoParams(int width, int height, int bitrate, int frame_rate, int I_frame_rate){
		nativeSetVideoParams(nativeObj, width, height, bitrate, frame_rate, I_frame_rate);	
	}
	
	public void SetCameraFrame(byte[] data, int len){
		nativeSetCameraFrame(nativeObj, data, len);
	}

	public void SetUsers(int userId, int serverId, int peerId, int peerServerId){
		nativeSetUsers(nativeObj, userId, serverId, peerId, peerServerId);
	}
	
	public void SetVoiceParams(int codecId, int channels, int sampleRate){
		nativeSetVoiceParams(nativeObj, codecId, channels, sampleRate);
	}

	public void SetVoiceFrame(byte[] data, int len){
		nativeSetVoiceFrame(nativeObj, data, len);
	}
	
	private native static long nativeInitMediaTrans(MediaTrans trans);
	private native static void nativeUninitMediaTrans(long nativeObj);
	private native static void nativeSetCallback(long nativeObj, long video, long voice);
	private native static void nativeSetMediaUdpAddr(long nativeObj, byte[] videoserver, int videoPort, byte[] voiceserver, int voicePort);
	private native static int nativeSendVideoData(long nativeObj, byte[] videoData, int len, int type, int index, int isIdrFrame);
	private native static int nativeSendVoiceData(long nativeObj, byte[] data, int len);
	private native static void nativeSetVideoParams(long nativeObj, int width, int height, int bitrate, int frame_rate, int I_frame_rate);
	private native static void nativeSetCameraFrame(long nativeObj, byte[] data, int len);
	private native static void nativeSetUsers(long nativeObj, int userId, int serverId, int peerId, int peerServerId);
	private native static void nativeSetVoiceParams(long nativeObj, int codecId, int channels, int sampleRate);	
	private native static void nativeSetVoiceFrame(long nativeObj, byte[] data, int len);
	
	/**
	 * Handle to the native object, set once in the constructor.
	 */
	private final long nativeObj;
	private VideoFrameCallback videoCallback;
	private VoiceFrameCallback voiceCallback;
}
