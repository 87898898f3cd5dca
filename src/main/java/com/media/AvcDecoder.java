/*
 * Decodes an H.264 stream onto a SurfaceHolder's surface. onAddFrame queues encoded frames from
 * any thread. A DecoderThread started by init creates a MediaCodec decoder bound to the surface,
 * waits two seconds, then feeds one queued frame per free input buffer and renders every ready
 * output buffer to the surface. h264List is shared between producers and that thread and is locked
 * on each access. close clears isDecoder and interrupts the thread, which then stops the codec and
 * empties the queue; onShowCanvas is a separate path that converts a YUV frame to RGB and draws it
 * on a Canvas.
 */
package com.media;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.SurfaceHolder;

import com.alvotec.YuvCodec;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

public class AvcDecoder 
{
    private MediaCodec mediaCodec;
    private String type = "video/avc";
    private SurfaceHolder mSurfaceHolder;
    private Paint paint;
    private YuvCodec yuvCodec;
    /**
     * Loop flag for DecoderThread; set by init, cleared by close.
     */
    private boolean isDecoder;
    private LinkedList<byte[]> h264List; 
    private OnSurfaceListener listener;
    private DecoderThread mThread;
    
    public AvcDecoder(OnSurfaceListener listener) 
    {
        this.paint = new Paint();
        this.yuvCodec = new YuvCodec();
        this.h264List = new LinkedList<byte[]>();
        this.listener = listener;
    }
    
    public void init(int width, int height, SurfaceHolder surfaceHolder)
    {
        this.mSurfaceHolder = surfaceHolder;
        // Fixes the surface buffer to the stream's frame size.
        surfaceHolder.setFixedSize(width, height);
        isDecoder = true;
        mThread = new DecoderThread(width, height);
        // Each init starts a new thread, which stops any codec still held before creating its own.
        mThread.start();
    }
    
    public void onAddFrame(byte[] h264)
    {
        // Frames are appended whether or not a thread is decoding.
        synchronized (h264List) { h264List.add(h264); }
    }
    
    /**
     * LinkedList.remove throws NoSuchElementException on an empty list; it is caught, so an empty
     * queue yields null.
     */
    public byte[] getH264List()
    {
        byte[] h264 = null;
        try
        {
            synchronized (h264List) { h264 = h264List.remove(); }
        }
        catch (Exception e)
        {
            
        }
        return  h264;
    }
    
    /**
     * Stops, then releases the codec and clears the field; any exception is printed and ignored.
     */
    private void onStopCodec()
    {
        try
        {
            if (mediaCodec!= null)
            {
                mediaCodec.stop();
                mediaCodec.release();
                mediaCodec = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Matches one device by exact brand and model strings; onFrame skips the output-size query on
     * it.
     */
    private boolean isPhoneXiaoMi1S()
    {
        return (Build.BRAND.equals("Xiaomi") && Build.MODEL.equals("MI 1S"));
    }
    
    private void onFrame()
    {
        if (mediaCodec != null)
        {
            synchronized (mediaCodec)
            {
                try
                {
                    ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                    // Waits up to 10000 microseconds (10 ms) for a free input buffer; with none
                    // free, the frame stays queued for the next pass.
                    int inputBufferIndex = mediaCodec.dequeueInputBuffer(10000);
                    if (inputBufferIndex >= 0)
                    {
                        // A frame is taken only once a buffer is free, so none leaves the queue
                        // without a place to go.
                        byte[] h264 = getH264List();
                        if (h264 != null)
                        {
                            ByteBuffer buffer = inputBuffers[inputBufferIndex]; 
                            buffer.clear();
                            buffer.put(h264, 0, h264.length);
                            // Each frame is queued whole at offset 0, with presentation time 0 and
                            // no flags.
                            mediaCodec.queueInputBuffer(inputBufferIndex, 0, h264.length, 0, 0); 
                        }
                    }
                    
                    if (isPhoneXiaoMi1S() == false)
                    {
                        // Read on every pass; the listener is called each time both sizes are
                        // positive, not only when they change.
                        int height = mediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_HEIGHT);
                        int width = mediaCodec.getOutputFormat().getInteger(MediaFormat.KEY_WIDTH);
                        if (height > 0 && width > 0)
                        {
                            listener.onSurface(width, height);
                        }
                    }
                    
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    // Timeout 0 drains whatever output is ready without waiting.
                    int outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                    while (outputBufferIndex >= 0)
                    {
                        // true renders the buffer to the configured surface as it is returned to
                        // the codec.
                        mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
                        outputBufferIndex = mediaCodec.dequeueOutputBuffer(info, 0);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    
                }
            }
        }
    }
    
    public void onShowCanvas(int width, int height, byte[] yuv)
    {
        if (mSurfaceHolder != null)
        {
            // One int per pixel: 320 x 480 gives 153600 entries.
            int[] rgb = new int[width * height];
            yuvCodec.popo_yuv420_2_rgb888(rgb, yuv, width, height, 0);
            Canvas canvas = mSurfaceHolder.lockCanvas();
            // lockCanvas returns null when the surface is not available; the frame is then
            // skipped.
            if (canvas == null)
            {
                return;
            }
            // Stride equals width, so rows are packed with no padding.
            canvas.drawBitmap(rgb, 0, width, 0, 0, width, height, false, paint);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }
    
    public void close()
    {
        // The interrupt cuts short the 2 s startup sleep or a 10 ms idle sleep, so the thread sees
        // the cleared flag sooner.
        isDecoder = false;
        if (mThread != null)
        {
            mThread.interrupt();
        }
    }
    
    class DecoderThread extends Thread
    {
        private int width;
        private int height;
        
        public DecoderThread(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
        
        @Override
        public void run() 
        {
            super.run();
            onStopCodec();
            try
            {
                // A failure to create the decoder is rethrown unchecked and ends this thread.
                mediaCodec = MediaCodec.createDecoderByType(type);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(type, width, height);
            // Passing the surface makes decoded frames render directly to it.
            mediaCodec.configure(mediaFormat, mSurfaceHolder.getSurface(), null, 0);
            mediaCodec.start();
            try 
            {
                // Startup delay of 2000 ms; frames added meanwhile wait in h264List.
                Thread.sleep(2000);
            } 
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            while (isDecoder)
            {
                boolean empty;
                // Emptiness is checked under the lock; onFrame then takes the frame itself.
                synchronized (h264List) { empty = h264List.size() == 0; }
                if (empty)
                {
                    try 
                    {
                        Thread.sleep(10);
                    } 
                    catch (InterruptedException e) 
                    {
                        e.printStackTrace();
                    }
                    continue;
                }
                onFrame();
            }
            // After the loop the codec is released and pending frames are discarded, so a later
            // init starts with an empty queue.
            onStopCodec();
            synchronized (h264List) { h264List.clear(); }
        }
    }
    
    /**
     * Receives the decoder's output width and height.
     */
    public interface OnSurfaceListener
    {
        void onSurface(int width, int height);
    }
}
