/*
 * Connects native video handling to Java codecs. The constructor registers a native observer for
 * this object and builds an AvcEncoder and an AvcDecoder, and Obj returns the observer handle for
 * MediaTrans.SetCallback. OnEncoder passes raw frames to the encoder, and OnDecoder queues H.264
 * data on the decoder, which renders to the SurfaceHolder given here. The rotate and scale helpers
 * reshape YUV 4:2:0 buffers through a scale object and a chroma interleave.
 */
package com.media;

import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.alvotec.YuvCodec;
import com.yuv.scale;

public class VideoFrameCallback {
	public VideoFrameCallback(SurfaceHolder surfaceHolder, AvcDecoder.OnSurfaceListener listener) {
	    this.surfaceHolder = surfaceHolder;
		nativeObj = nativeInitVideoFrameObserver(this);
		mAvcEncoder = new AvcEncoder();
		mAvcDecoder = new AvcDecoder(listener);
	}	
	
	public void init(int width, int height){
		mAvcEncoder.init(width, height);
	}
	
	public void initDecoder(){
	    // The decoder is always set up for 320 x 480, whatever size init gave the encoder.
	    mAvcDecoder.init(320, 480, surfaceHolder);
	}
	
	public boolean isSemiPlanar(){
		return mAvcEncoder.isSemiPlanar();
	}
	
	void SetSize(int width, int height)
	{
	    
	}
	
	public  long Obj() {
		return nativeObj;
	}	
	
	int OnEncoder(int width, int height, byte[] src, byte[] dest, byte[] type, int iframe) {
		// Returns the encoder's result unchanged.
		int ret = mAvcEncoder.offerEncoder(src, dest, type, iframe);
		return ret;
	}
	
	// 将h264数据交给解码器
	void OnDecoder(int len, byte[] src) {
	    // len is not used; the whole src array is queued.
	    mAvcDecoder.onAddFrame(src);
	}
	
	void OnFrame(int width, int height, byte[] frame){
	}

	public void dispose()
	{
		// The native observer is removed first, then the decoder thread and the encoder are
		// closed.
		nativeUninitVideoFrameObserver(nativeObj);
		mAvcDecoder.close();
		mAvcEncoder.onClose();
	}	

	public void yuv420Scale(byte[] yuvsrc, byte[] yuvdest, int src_w, int src_h,
            int dst_w, int dst_h, int condition, int rotate, int mirror,
            int mode)
    {
        yuvScale.yuv420Scale(yuvsrc, yuvdest, src_w, src_h, dst_w, dst_h, condition, rotate, mirror, mode);
    }
	
    public void rotateYUV420(byte[] src, byte[] des, int width, int height, int degrees)
    {
        byte[] yuv = new byte[src.length];
        // Rotation is passed as 360 - degrees, so 90 becomes 270; the result is then interleaved
        // with width and height swapped, as for a frame turned by 90 or 270 degrees.
        yuv420Scale(src, yuv, width, height, width, height, 1, 360 - degrees, 0, 1);
        scaleYUV420SPVu(yuv, des, height, width);
    }

    /**
     * Copies the Y plane, then interleaves the two quarter-size chroma planes: byte i of the first
     * goes to an even offset, byte i of the second to the odd offset after it. For 320 x 480,
     * iYLen is 153600 and iUVLen 38400, so dest[153600] = src[153600] and dest[153601] =
     * src[192000]; both arrays need 230400 bytes.
     */
    public void scaleYUV420SPVu(byte[] src, byte[] dest, int width, int height)
    {
        int iYLen = width * height;
        System.arraycopy(src, 0, dest, 0, iYLen); // Y
        int iUVLen = iYLen / 4;
        for (int i=0; i<iUVLen; ++i) {
            dest[i*2+iYLen] = src[iYLen+i];
            dest[i*2+iYLen+1] = src[iYLen+iUVLen+i];
        }
    }
	private SurfaceHolder surfaceHolder;
	private native static long nativeInitVideoFrameObserver(VideoFrameCallback obj);
	private native static void nativeUninitVideoFrameObserver(long nativeObj);
	
	private final long nativeObj;
	private AvcEncoder mAvcEncoder;
	private scale yuvScale = new scale();
	private AvcDecoder mAvcDecoder; 
	Paint paint = new Paint();
	private YuvCodec yuvCodec = new YuvCodec();
	
	byte[] space = new byte[] { 0x00, 0x00, 0x00, 0x01 };
	
	private int screenWidth;
	private int screenHeight;
}
