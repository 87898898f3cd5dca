/*
 * Registers a native voice-frame observer, whose handle Obj returns for MediaTrans.SetCallback,
 * and pushes each frame it receives onto the AudioHelper playback queue, where it is dropped
 * unless playback is running.
 */
package com.media;

public class VoiceFrameCallback {
	public VoiceFrameCallback(AudioHelper encod_Helper) {
		nativeObj = nativeInitVoiceFrameObserver(this);
		mEncod_Helper = encod_Helper;
	}
	
	public void dispose(){
		nativeUninitVoiceFrameObserver(nativeObj);
	}
	
	public  long Obj() {
		return nativeObj;
	}	
	
	// 由native层回调，交给播放队列
	void OnFrame(int len, byte[] data){
		mEncod_Helper.addDisList(data);
	}
	
	private native static long nativeInitVoiceFrameObserver(VoiceFrameCallback obj);
	private native static void nativeUninitVoiceFrameObserver(long nativeObj);
	
	private final long nativeObj;
	private AudioHelper mEncod_Helper;
}
