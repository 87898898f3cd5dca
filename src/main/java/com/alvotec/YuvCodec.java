/*
 * Exposes image conversions implemented in the yuvcodec native library, loaded once when the class
 * initializes. The conversions are YUV420 to RGB888, RGB888 to separate Y, U and V arrays, RGB888
 * rotation, and combined YUV image paths with scaling, rotation and crop offsets. Each public
 * wrapper forwards its arguments to the matching native method and returns that method's int
 * result unchanged. The native methods are public too, so callers can use them directly.
 */
package com.alvotec;

public class YuvCodec {

	static {
		System.loadLibrary("yuvcodec");
	}

	public int popo_yuv420_2_rgb888(int[] rgb888out, byte[] yuv420in,
			int src_w, int src_h, int out_w) {
		// out_w is passed in the position that the native declaration names model.
		return Jniyuv4202rgb888(rgb888out, yuv420in, src_w, src_h, out_w);
	}
    public int  Rgb888ToYuv420(int[] rgb888in,byte[] outY, byte[] outU, byte[] outV, int width, int height){
    	
    	 return JniRgb888ToYuv420(rgb888in,outY, outU, outV,width,height);
    }

	public int popo_rotate_rgb888(int[] rgb888out, int[] rgb888in, int src_w,
			int src_h, int model) {
		return Jnirotatergb888(rgb888out, rgb888in, src_w, src_h, model);
	}

	public int popo_yuv_image(int[] rgb888out, byte[] yuv420, byte[] yuv420in,
			int src_w, int src_h, int dest_w, int dest_h, int rotate,
			int model, int dis_width, int croff_x, int croff_y) {
		// The 160_96 variant below takes the same arguments except croff_x and croff_y.
		return Jniyuvimage(rgb888out, yuv420, yuv420in, src_w, src_h, dest_w,
				dest_h, rotate, model, dis_width, croff_x, croff_y);
	}

	public int popo_yuv_image_160_96(int[] rgb888out, byte[] yuv420,
			byte[] yuv420in, int src_w, int src_h, int dest_w, int dest_h,
			int rotate, int model, int dis_width) {
		return Jniyuvimage160to96(rgb888out, yuv420, yuv420in, src_w, src_h,
				dest_w, dest_h, rotate, model, dis_width);
	}

	public native int Jniyuvimage(int[] rgb888out, byte[] yuv420,
			byte[] yuv420in, int src_w, int src_h, int dest_w, int dest_h,
			int rotate, int model, int dis_width, int croff_x, int croff_y);

	public native int Jniyuvimage160to96(int[] rgb888out, byte[] yuv420,
			byte[] yuv420in, int src_w, int src_h, int dest_w, int dest_h,
			int rotate, int model, int dis_width);

	public native int Jniyuv4202rgb888(int[] rgb888out, byte[] yuv420in,
			int src_w, int src_h, int model);

	public native int Jnirotatergb888(int[] rgb888out, int[] rgb888in,
			int src_w, int src_h, int rotate);
	
	public native int JniRgb888ToYuv420(int[] rgb888in,  byte[] outY, byte[] outU, byte[] outV, int width, int height);

}
