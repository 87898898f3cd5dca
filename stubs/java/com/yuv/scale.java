// Stand-in for the YUV scaling wrapper com.yuv.scale: NV21 camera frames to I420, scaled and rotated, in plain Java.
package com.yuv;

public class scale {

	/**
	 * Reads an NV21 frame src_w x src_h (Y, then V and U interleaved), scales it to dst_w x dst_h,
	 * rotates it clockwise by rotate degrees (0, 90, 180, 270; 90 and 270 give dst_h x dst_w) and
	 * writes it as I420 (Y, then U, then V). mirror != 0 flips the result left to right.
	 * condition and mode select variants of the original library that have no other meaning here.
	 */
	public void yuv420Scale(byte[] yuvsrc, byte[] yuvdest, int src_w, int src_h,
			int dst_w, int dst_h, int condition, int rotate, int mirror, int mode) {
		int rot = ((rotate % 360) + 360) % 360;
		boolean swap = rot == 90 || rot == 270;
		int out_w = swap ? dst_h : dst_w;
		int out_h = swap ? dst_w : dst_h;
		int ySize = out_w * out_h;
		int cw = out_w / 2, ch = out_h / 2;
		int srcY = src_w * src_h;

		for (int y = 0; y < out_h; y++) {
			for (int x = 0; x < out_w; x++) {
				int p = source(x, y, out_w, out_h, rot, mirror, dst_w, dst_h);
				int sx = (p % dst_w) * src_w / dst_w;
				int sy = (p / dst_w) * src_h / dst_h;
				yuvdest[y * out_w + x] = yuvsrc[sy * src_w + sx];
			}
		}
		for (int y = 0; y < ch; y++) {
			for (int x = 0; x < cw; x++) {
				int p = source(x, y, cw, ch, rot, mirror, dst_w / 2, dst_h / 2);
				int sx = (p % (dst_w / 2)) * (src_w / 2) / (dst_w / 2);
				int sy = (p / (dst_w / 2)) * (src_h / 2) / (dst_h / 2);
				int s = srcY + sy * src_w + sx * 2;
				yuvdest[ySize + y * cw + x] = yuvsrc[s + 1];
				yuvdest[ySize + cw * ch + y * cw + x] = yuvsrc[s];
			}
		}
	}

	/**
	 * The index (py * w + px) in the unrotated w x h plane of output pixel x,y.
	 */
	private int source(int x, int y, int out_w, int out_h, int rot, int mirror, int w, int h) {
		if (mirror != 0) {
			x = out_w - 1 - x;
		}
		int px, py;
		switch (rot) {
		case 90:
			px = y;
			py = h - 1 - x;
			break;
		case 180:
			px = w - 1 - x;
			py = h - 1 - y;
			break;
		case 270:
			px = w - 1 - y;
			py = x;
			break;
		default:
			px = x;
			py = y;
			break;
		}
		return py * w + px;
	}
}
