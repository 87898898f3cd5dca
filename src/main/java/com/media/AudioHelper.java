/*
 * Runs two-way audio on two threads. A capture thread records 16-bit mono PCM at 44100 Hz from the
 * microphone in 320-byte reads, using echo cancellation and noise suppression where the device has
 * them, and hands each block to MediaTrans. A playback thread, started by the capture thread,
 * drains a FIFO of received frames into an AudioTrack. Frames enter that FIFO through addDisList,
 * and both threads poll with 1 ms sleeps when idle. onStopAudio clears the volatile flags
 * isRecording and isTracking and joins both threads. onSetStream makes the playback thread rebuild
 * its track on the voice-call or music stream.
 */
package com.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import java.util.LinkedList;

import org.brarotec.log.LcptLog;

public class AudioHelper
{
    /**
     * Shared by capture, playback and the rate reported to MediaTrans, so changing it changes all
     * three together.
     */
    private static final int sampleRateInHz = 44100;
    private MediaTrans mMediaTrans;
    private AudioTrackThread mTrackThread;
    private AudioRecordThread mRecordThread;
    private volatile boolean isRecording;
    private AudioRecord mAudioRecord;
    /**
     * Bytes per read: 320 bytes of 16-bit mono PCM is 160 samples, about 3.6 ms at 44100 Hz.
     */
    private static final int FRAME_SIZE = 320;
    /**
     * FIFO of received PCM frames; producers and the playback thread reach it from different
     * threads, so it is taken and filled inside blocks synchronized on the list itself.
     */
    private LinkedList<byte[]> mDisList = new LinkedList<byte[]>();
    private AudioTrack mAudioTrack;
    private volatile boolean isTracking;
    /**
     * Raised by onSetStream and cleared by the playback thread when it starts rebuilding the
     * track.
     */
    private volatile boolean isSetStream;
    private boolean isVoiceCall;
    /**
     * Starts true; when false, capture keeps running but each block read is discarded instead of
     * sent.
     */
    private boolean isRecordSend;
    
    public AudioHelper(Activity mActivity, MediaTrans mMediaTrans)
    {
        this.mMediaTrans = mMediaTrans;
        isRecordSend = true;
    }
    
    public void onStartAudio()
    {
        // A fresh thread each time, since a Thread can be started only once.
        mRecordThread = new AudioRecordThread();
        isRecording = true;
        isTracking = true;
        // Sent before the capture thread starts, so the native side has its parameters before the
        // first frame arrives.
        mMediaTrans.SetVoiceParams(1, 2, sampleRateInHz);
        mRecordThread.start();
    }
    
    public void onStopAudio()
    {
        // Both flags are volatile, so each loop sees the change on its next pass; a read or write
        // already blocking finishes first.
        isRecording = false;
        isTracking = false;
        try
        {
            // The capture thread is joined first because it is the one that assigns mTrackThread;
            // once it has run to its loop and finished, the field is set and visible to the second
            // join below.
            if (mRecordThread != null)
            {
                mRecordThread.join();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        
        try
        {
            if (mTrackThread != null)
            {
                mTrackThread.join();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
    
    public synchronized void onSetStream(boolean isVoiceCall)
    {
        // Only a real change raises isSetStream, so repeating the current mode does not rebuild
        // the track.
        if (this.isVoiceCall != isVoiceCall)
        {
            this.isVoiceCall = isVoiceCall;
            isSetStream = true;
        }
    }
    
    private class AudioRecordThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            // The recorder buffer is twice the device minimum, so it holds more audio between
            // reads.
            int minbuffer = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minbuffer * 2);
            AcousticEchoCanceler AEC = null;
            // 消除回声
            if (isAECAailable())
            {
                // Effects are created on the recorder's session id, so they act on this recorder's
                // input.
                AEC = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
                if (AEC != null)
                {
                    // setEnabled returns 0 on success; any other result is not logged and capture
                    // goes on without the effect.
                    int isAECSuccess = AEC.setEnabled(true);
                    if (isAECSuccess == 0)
                    {
                        LcptLog.showErrorLog("TAG", "aec-->success");
                    }
                }
            }
            NoiseSuppressor NS = null;
            if (isNSAvailable())
            {
                NS = NoiseSuppressor.create(mAudioRecord.getAudioSessionId());
                if (NS != null)
                {
                    int isNSQuccess = NS.setEnabled(true);
                    if (isNSQuccess == 0)
                    {
                        LcptLog.showErrorLog("TAG", "ns-->success");
                    }
                }
            }
            // Playback is started only here, after mAudioRecord exists, because onStartTrack reads
            // the recorder's session id.
            mTrackThread = new AudioTrackThread();
            mTrackThread.start();
            // Raises the priority of this capture thread only; the playback thread is not
            // affected.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            mAudioRecord.startRecording();
            byte[] mByte = new byte[FRAME_SIZE];
            while (isRecording)
            {
                // read returns the bytes read or a negative error code, and may return fewer than
                // 320 bytes.
                int sizeInFrames = mAudioRecord.read(mByte, 0, mByte.length);
                // Zero or an error: sleep 1 ms and retry rather than spin.
                if (sizeInFrames <= 0)
                {
                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    continue;
                }
                else
                {
                    // The copy is sized to the bytes actually read, so a 200-byte read sends 200
                    // bytes, and later reads into the reused mByte leave the array passed on
                    // unchanged.
                    byte[] tmpBuf = new byte[sizeInFrames];
                    System.arraycopy(mByte, 0, tmpBuf, 0, sizeInFrames);
                    // isRecording is checked again because onStopAudio may have cleared it while
                    // read was blocked.
                    if (isRecordSend && isRecording)
                    {
                        mMediaTrans.SetVoiceFrame(tmpBuf, tmpBuf.length);
                    }
                }
            }
            
            // Effects are released before the recorder they are attached to.
            if (NS != null)
            {
                NS.release();
            }
            
            if (AEC != null)
            {
                AEC.release();
            }
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
    }
    
    /**
     * Can be toggled while capturing; it takes effect on the next block read.
     */
    public void setRecordSend(boolean isRecordSend)
    {
        this.isRecordSend = isRecordSend;
    }
    
    /**
     * Plays queued frames until isTracking is cleared, replacing the track whenever the stream
     * mode changes, and releases the track on exit.
     */
    private class AudioTrackThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();
            onStartTrack(isVoiceCall);
            while (isTracking)
            {
                // The flag is cleared before the rebuild, so a request made during onStartTrack is
                // seen on the next pass.
                if (isSetStream)
                {
                    isSetStream = false;
                    onStartTrack(isVoiceCall);
                }
                byte[] outBuf = getDisList();
                if (outBuf == null)
                {
                    try
                    {
                        Thread.sleep(1);
                    }
                    catch (InterruptedException e)
                    {
                        // 降低CPU占用率
                    }
                }
                else
                {
                    try
                    {
                        // In MODE_STREAM write blocks until the data is queued to the track. If
                        // play failed in onStartTrack, mAudioTrack is null and the
                        // NullPointerException handler builds a new track. An
                        // IllegalStateException ends the loop instead.
                        mAudioTrack.write(outBuf, 0, outBuf.length);
                    }
                    catch (IllegalStateException e)
                    {
                        // AudioTrack没有初始化成功
                        break;
                    }
                    catch (NullPointerException e)
                    {
                        // 释放时，mAudioTrack对象已经为null
                        onStartTrack(isVoiceCall);
                        try
                        {
                            Thread.sleep(1);
                        }
                        catch (InterruptedException e1)
                        {
                            // 降低CPU占用率
                        }
                    }
                }
            }
            // Reached whether the loop ended by isTracking clearing or by the break.
            onStopTrack();
        }
    }
    
    /**
     * Releases any current track and builds a new streaming one on the voice-call or music stream.
     * If play throws, the new track is released and mAudioTrack is left null, which the playback
     * loop turns into another rebuild.
     */
    private void onStartTrack(boolean isVoiceCall)
    {
        onStopTrack();
        int minbuffer = AudioTrack.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The buffer is twice the device minimum, and the track shares the recorder's audio
        // session id.
        this.mAudioTrack = new AudioTrack(isVoiceCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC, sampleRateInHz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minbuffer * 2, AudioTrack.MODE_STREAM, mAudioRecord.getAudioSessionId());
        try
        {
            this.mAudioTrack.play();
        }
        catch (IllegalStateException e)
        {
            onStopTrack();
        }
        catch (IllegalArgumentException e)
        {
            onStopTrack();
        }
    }
    
    @SuppressLint("NewApi")
    private boolean isAECAailable()
    {
        return AcousticEchoCanceler.isAvailable();
    }
    
    @SuppressLint("NewApi")
    private boolean isNSAvailable()
    {
        return NoiseSuppressor.isAvailable();
    }
    
    /**
     * stop is called only on a playing track, then the track is released and the field cleared;
     * with no track this does nothing.
     */
    private void onStopTrack()
    {
        if (mAudioTrack != null)
        {
            if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            {
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }
    
    /**
     * Returns the oldest frame, or null when the queue is empty; the size check and the removal
     * happen under one lock, so no other consumer can empty the list between them.
     */
    public byte[] getDisList()
    {
        byte[] data;
        synchronized (mDisList)// 线程同步，若不同步会出问题
        {
            if (getDisListSize() > 0)
            {
                data = mDisList.remove();
            }
            else
            {
                // 默认为空
                data = null;
            }
        }
        return data;
    }
    
    public int getDisListSize()
    {
        return mDisList.size();
    }
    
    /**
     * Frames arriving while isTracking is false are dropped, so nothing queues before onStartAudio
     * or after onStopAudio.
     */
    public void addDisList(byte[] b)
    {
        synchronized (mDisList)// 线程同步，若不同步会出问题
        {
            if (isTracking)
            {
                mDisList.add(b);
            }
        }
    }
}
