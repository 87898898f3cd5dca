/*
 * Runs a two-way voice path on two threads. AmrEncodSender reads 16-bit mono microphone audio in
 * 320-byte chunks and passes each chunk to MediaTrans.SetVoiceFrame. playThread writes the
 * 320-byte frames queued by addDisList to an AudioTrack. onStart starts both threads;
 * onStopAmrEncod clears the volatile flags and joins them, after which each thread releases its
 * own audio device. setStream requests a switch between call and music output, which playThread
 * applies between frames.
 */
package com.media;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Process;

import com.dalravik.aec;
import com.dalravik.aecm;
import com.dalravik.amr.dec;
import com.dalravik.ns;
import com.dalravik.vad;

import java.util.LinkedList;

public class AmrHelper {

	public static final int SampleRateInHz = 44100;

	private dec mDec;

	private AmrEncodSender sender;

	private AmrHelper.OnAmrEncodListener mListener;

	private volatile boolean isRecording;

	private LinkedList<byte[]> mDisList = new LinkedList<byte[]>();

	// 是否同步
	private boolean isTalk_Ok;

	// 打开、闭关语音
	private boolean isTalk_On_Off;

	private MediaTrans mMediaTrans;

	private boolean isCall;

	private AudioTrack track;
	private vad vad;
	private ns ns;
	private aec aec;
	private aecm aecm;
	
	public AmrHelper(Activity mActivity, MediaTrans mediaTrans) {
		mMediaTrans = mediaTrans;
		isTalk_On_Off = true;
		vad = new vad();
		ns = new ns();
		aec = new aec();
		aecm = new aecm();
		mDec = new dec();

	}

	/**
	 * 设置 amr编码状态监听器
	 * 
	 * @param listener
	 */
	public void setOnAmrEncodListener(OnAmrEncodListener listener) {
		mListener = listener;
	}

	public void onStart() {
		sender = new AmrEncodSender();
		isRecording = true;
		isTracking = true;
		// 开启发送线程
		sender.start();

		// 初始化播放器
		playThread.start();
	}

	/**
	 * 320 bytes of 16-bit mono PCM is 160 samples, about 3.6 ms at 44100 Hz.
	 */
	private final static int HUNDRED = 320;
	/**
	 * The thread is created with the object, so onStart works once per instance; starting it a
	 * second time throws IllegalThreadStateException.
	 */
	Thread playThread = new Thread() {
		public void run() {
			setPlay(isCall);
			while (isTracking) {
				byte[] outBuf = getDisList();
				// A frame of any other length has already been dequeued, so it is dropped
				// unplayed; an empty queue gives null and a 1 ms sleep.
				if (outBuf != null && outBuf.length == HUNDRED) {
					try {
						track.write(outBuf, 0, HUNDRED);
					} catch (IllegalStateException e) {
						break;
					} catch (NullPointerException e) {
						// A null track means the last setup failed; one more setup is tried, then
						// the loop ends.
						setPlay(isCall);
						break;
					}
				} else {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
				}
				if (isTalk_Ok)
					setStreamType(isCall);
			}
			try {

				mDec.JniExit();

				if (track != null) {
					track.stop();
					track.release();
					track = null;
				}
			} catch (IllegalStateException e) {
			} catch (NullPointerException e) {
			}
			synchronized (mDisList) {
				mDisList.clear();
			}
		}
	};

	/**
	 * 根据音量设置进度
	 * 
	 * @param isStreng
	 * @param buffer
	 * @param readSize
	 */
	private void setAmrStrength(boolean isStreng, byte[] buffer, int readSize) {
		if (mListener != null && isTalk_On_Off) {
			if (buffer != null) {
				double amrPer = 0, volume;
				for (int i = 0; i < buffer.length; i++) {
					amrPer += buffer[i]*buffer[i];
				}
				// Squares each signed byte rather than each 16-bit sample, divides by readSize and
				// converts to decibels. For example, 320 bytes each equal to 10 give 32000 / 320 =
				// 100, which is 20 dB.
				volume = 10 * Math.log10((double) amrPer / (double) readSize);
				mListener.onAmrEncod(isStreng, volume);
			}
		}

	}

	/**
	 * 打开、关闭语音
	 */
	public void setTalk_On_Off(boolean isTalkOnOff) {
		// Turning voice off reports a volume of 0 once; while it is off, frames are still read but
		// not sent.
		isTalk_On_Off = isTalkOnOff;
		if (!isTalkOnOff && mListener != null)
			mListener.onAmrEncod(true, 0);
	}

	/**
	 * 录音 amr 编码发送线程
	 */
	private class AmrEncodSender extends Thread {

		@Override
		public void run() {
			int bufferRead = 0;
			int bufferSize = AudioRecord.getMinBufferSize(SampleRateInHz,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord mAudioRecorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC, SampleRateInHz,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize * 3);
			mAudioRecorder.startRecording();
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			// 分包用
			final byte[] buffer = new byte[HUNDRED];
			vad.Audio_Create(1, SampleRateInHz);
			ns.Audio_Create(3, SampleRateInHz);

			aec.Audio_Create(1, 1, 1, 0, SampleRateInHz, 48000);
			
			aecm.Audio_Create(1, 3, SampleRateInHz);
			
			if (isRecording)
				mMediaTrans.SetVoiceParams(1, 2, SampleRateInHz);

			// The volume is reported on every eleventh successful read, when i reaches 10 and is
			// reset.
			int i = 0;
			byte[] byteBuf = new byte[HUNDRED];
			while (isRecording) {
				bufferRead = mAudioRecorder.read(buffer, 0, HUNDRED);
				if (bufferRead > 0) {
					// All 320 bytes of byteBuf are sent even when a read returns fewer bytes.
					System.arraycopy(buffer, 0, byteBuf, 0, bufferRead);
					if (isTalk_On_Off && isRecording)
						mMediaTrans.SetVoiceFrame(byteBuf, byteBuf.length);

					// 把音量传出去
					if (i == 10) {
						i = 0;
						setAmrStrength(false, buffer, bufferRead);
					} else
						i++;
				} else {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
				}
			}
			mAudioRecorder.stop();
			mAudioRecorder.release();
			// Clearing the listener stops volume callbacks once recording has ended.
			mListener = null;
		}
	}

	/**
	 * 录音 amr 编码发送线程监听器
	 */
	public interface OnAmrEncodListener {

		/**
		 * 设置 音量显示
		 * 
		 * @param isStreng
		 * @param porg
		 */
		void onAmrEncod(boolean isStreng, double porg);
	}

	/**
	 * Joining waits until the recorder and the track have been released.
	 */
	public void onStopAmrEncod() {
		isRecording = false;
		isTracking = false;
		try {
			sender.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		try {
			playThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false while a switch is still pending. Otherwise it returns true: a changed isCall
	 * is stored and marked pending, and an unchanged value just clears the flag.
	 */
	public synchronized boolean setStream(boolean isCall) {
		boolean returnIsPlay = false;
		if (!isTalk_Ok) {
			if (this.isCall != isCall) {
				this.isCall = isCall;
				isTalk_Ok = true;
				returnIsPlay = true;
			} else {
				isTalk_Ok = false;
				returnIsPlay = true;
			}
		} else {
			returnIsPlay = false;
		}
		return returnIsPlay;
	}

	private synchronized void setPlay(boolean isCall) {
		int playBufSize = AudioTrack.getMinBufferSize(SampleRateInHz,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		onPlay(isCall, playBufSize);
		isTalk_Ok = false;
	}

	private boolean isIllegalStateException;

	/**
	 * 初始化聊天播放器
	 */
	private synchronized void onPlay(boolean isCall, int playBufSize) {
		try {
			// Uses the voice-call or music stream with twice the minimum buffer; the aecm route
			// follows the same choice.
			track = new AudioTrack(
					isCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC,
					SampleRateInHz, // 每秒声音播放的采样率
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, playBufSize * 2,
					android.media.AudioTrack.MODE_STREAM);
			aecm.Audio_SetRoute(isCall ? 1 : 4);
			// 从头开始播放
			track.play();
			isIllegalStateException = false;
		} catch (IllegalStateException e) {
			// Either failure releases the track and sets it to null; the flag makes setStreamType
			// skip stopping it.
			isIllegalStateException = true;
			if (track != null)
				track.release();
			track = null;
		} catch (IllegalArgumentException e) {
			isIllegalStateException = true;
			if (track != null)
				track.release();
			track = null;
		}
	}

	/**
	 * Replaces the track only when its stream type differs from the requested one; the pending
	 * flag is cleared either way.
	 */
	private void setStreamType(boolean isCall) {
		int streamtype = isCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC;
		if (track != null && track.getStreamType() != streamtype) {
			if (!isIllegalStateException) {
				track.stop();
				track.release();
				track = null;
			}
			setPlay(isCall);
		}
		isTalk_Ok = false;
	}

	private volatile boolean isTracking;

	/**
	 * 从队列中取出一个byte数组
	 */
	public byte[] getDisList() {
		// Returns null when the queue is empty; the size check and the removal share one lock.
		synchronized (mDisList) {
			byte[] arr = null;
			if (getDisListSize() > 0) {
				arr = mDisList.remove();
			}
			return arr;
		}
	}

	public int getDisListSize() {
		return mDisList.size();
	}

	/**
	 * 将一个byte数组放入队列中
	 */
	public void addDisList(byte[] b) {
		// Frames offered before onStart or after stop are dropped.
		synchronized (mDisList) {
			if (isTracking)
				mDisList.add(b);
		}
	}

}
