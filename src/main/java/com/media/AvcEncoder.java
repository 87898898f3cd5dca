package com.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;

import java.nio.ByteBuffer;

/**
 * H.264 encoder for the camera frames that the native sender hands back through
 * VideoFrameCallback.OnEncoder. Without a usable codec every frame encodes to nothing.
 */
public class AvcEncoder 
{
    private static final String TYPE = "video/avc";
    private static final int BIT_RATE = 200 * 1024;      // 与 MediaTrans.SetVideoParams 一致
    private static final int FRAME_RATE = 20;
    private static final int I_FRAME_INTERVAL = 1;      // 秒

    private MediaCodec mediaCodec;
    private int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    private byte[] configData;                          // SPS/PPS, sent again before every key frame
    private long frameIndex;

    public void init(int width, int height)
    {
        onClose();
        try
        {
            mediaCodec = MediaCodec.createEncoderByType(TYPE);
            colorFormat = onSelectColorFormat(mediaCodec);
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(TYPE, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            frameIndex = 0;
        }
        catch (Exception e)
        {
            // No encoder on this device: frames are dropped, as AvcDecoder drops them on failure.
            e.printStackTrace();
            onClose();
        }
    }

    /**
     * Planar I420 is preferred; semi-planar NV12 when that is all the encoder takes.
     */
    private int onSelectColorFormat(MediaCodec codec)
    {
        int planar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        int semiPlanar = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        try
        {
            int[] formats = codec.getCodecInfo().getCapabilitiesForType(TYPE).colorFormats;
            boolean hasSemiPlanar = false;
            for (int format : formats)
            {
                if (format == planar)
                {
                    return planar;
                }
                hasSemiPlanar |= format == semiPlanar;
            }
            if (hasSemiPlanar)
            {
                return semiPlanar;
            }
        }
        catch (Exception e)
        {
            
        }
        return planar;
    }

    /** 编码器是否需要 NV12 输入 */
    public boolean isSemiPlanar()
    {
        return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    /**
     * Encodes one frame. Writes the H.264 data (SPS/PPS in front of a key frame) into output,
     * sets type[0] to 1 for a key frame and 0 otherwise, and returns the bytes written; 0 when
     * nothing came out. iframe != 0 asks the encoder for a key frame now.
     */
    public int offerEncoder(byte[] input, byte[] output, byte[] type, int iframe)
    {
        int pos = 0;
        if (mediaCodec == null)
        {
            return 0;
        }
        synchronized (mediaCodec)
        {
            try
            {
                if (iframe != 0)
                {
                    Bundle params = new Bundle();
                    params.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    mediaCodec.setParameters(params);
                }
                ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
                int inputBufferIndex = mediaCodec.dequeueInputBuffer(10000);
                if (inputBufferIndex >= 0)
                {
                    ByteBuffer buffer = inputBuffers[inputBufferIndex];
                    buffer.clear();
                    buffer.put(input, 0, Math.min(input.length, buffer.remaining()));
                    long pts = frameIndex++ * 1000000L / FRAME_RATE;
                    mediaCodec.queueInputBuffer(inputBufferIndex, 0, buffer.position(), pts, 0);
                }

                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                while (outputBufferIndex >= 0)
                {
                    ByteBuffer buffer = outputBuffers[outputBufferIndex];
                    byte[] data = new byte[info.size];
                    buffer.position(info.offset);
                    buffer.get(data, 0, info.size);

                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    {
                        configData = data;
                    }
                    else
                    {
                        boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                        int need = data.length + (key && configData != null ? configData.length : 0);
                        if (pos + need <= output.length)
                        {
                            if (key && configData != null)
                            {
                                System.arraycopy(configData, 0, output, pos, configData.length);
                                pos += configData.length;
                            }
                            System.arraycopy(data, 0, output, pos, data.length);
                            pos += data.length;
                            if (type != null && type.length > 0)
                            {
                                type[0] = (byte) (key ? 1 : 0);
                            }
                        }
                    }
                    mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                }
            }
            catch (Exception e)
            {
                
            }
        }
        return pos;
    }

    public void onClose()
    {
        // The null check and reset make repeated calls no-ops.
        if (mediaCodec != null)
        {
            try
            {
                mediaCodec.stop();
            }
            catch (Exception e)
            {
                // not started: a failed init closes a codec that never ran
            }
            mediaCodec.release();
        }
        mediaCodec = null;
        configData = null;
    }
}
