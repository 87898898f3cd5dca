/* Stand-in for the YUV conversion library yuvcodec: I420 <-> ARGB, ARGB rotation, and I420 crop/scale/rotate in plain C. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

/* I420 is a Y plane w*h, then U and V planes of ((w+1)/2)*((h+1)/2) each.
 * ARGB is one int per pixel, 0xAARRGGBB as Java reads it. Conversions use BT.601 studio range.
 * Rotations are clockwise, in degrees (0, 90, 180, 270). Every function returns 0, or -1 on bad arguments. */

static int clip(int v)
{
	return v < 0 ? 0 : v > 255 ? 255 : v;
}

static jint yuv_argb(int y, int u, int v)
{
	int c = y - 16, d = u - 128, e = v - 128;
	int r = clip((298 * c + 409 * e + 128) >> 8);
	int g = clip((298 * c - 100 * d - 208 * e + 128) >> 8);
	int b = clip((298 * c + 516 * d + 128) >> 8);
	return (jint)(0xFF000000u | (unsigned)r << 16 | (unsigned)g << 8 | (unsigned)b);
}

static int norm_rot(int r)
{
	r %= 360;
	if (r < 0)
		r += 360;
	return r == 90 || r == 180 || r == 270 ? r : 0;
}

/* I420 w*h -> ARGB rows of stride ints */
static void i420_to_argb(const unsigned char *yuv, int w, int h, jint *out, int stride)
{
	int cw = (w + 1) / 2, ch = (h + 1) / 2;
	const unsigned char *yp = yuv, *up = yuv + w * h, *vp = up + cw * ch;
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int c = (y / 2) * cw + x / 2;
			out[y * stride + x] = yuv_argb(yp[y * w + x], up[c], vp[c]);
		}
}

static size_t i420_size(int w, int h)
{
	return (size_t)w * h + 2 * (size_t)((w + 1) / 2) * ((h + 1) / 2);
}

JNIEXPORT jint JNICALL Java_com_alvotec_YuvCodec_Jniyuv4202rgb888(JNIEnv *env, jobject self, jintArray out, jbyteArray in, jint w, jint h, jint model)
{
	/* model is the output row width; 0 means rows of w */
	int stride = model >= w ? model : w;
	if (!out || !in || w <= 0 || h <= 0
			|| (size_t)(*env)->GetArrayLength(env, in) < i420_size(w, h)
			|| (*env)->GetArrayLength(env, out) < stride * (h - 1) + w)
		return -1;
	jbyte *yuv = (*env)->GetByteArrayElements(env, in, NULL);
	jint *rgb = (*env)->GetIntArrayElements(env, out, NULL);
	i420_to_argb((unsigned char *)yuv, w, h, rgb, stride);
	(*env)->ReleaseIntArrayElements(env, out, rgb, 0);
	(*env)->ReleaseByteArrayElements(env, in, yuv, JNI_ABORT);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_alvotec_YuvCodec_JniRgb888ToYuv420(JNIEnv *env, jobject self, jintArray in, jbyteArray oy, jbyteArray ou, jbyteArray ov, jint w, jint h)
{
	int cw = (w + 1) / 2, ch = (h + 1) / 2;
	if (!in || !oy || !ou || !ov || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, in) < w * h
			|| (*env)->GetArrayLength(env, oy) < w * h
			|| (*env)->GetArrayLength(env, ou) < cw * ch || (*env)->GetArrayLength(env, ov) < cw * ch)
		return -1;
	jint *rgb = (*env)->GetIntArrayElements(env, in, NULL);
	jbyte *py = (*env)->GetByteArrayElements(env, oy, NULL);
	jbyte *pu = (*env)->GetByteArrayElements(env, ou, NULL);
	jbyte *pv = (*env)->GetByteArrayElements(env, ov, NULL);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			unsigned p = (unsigned)rgb[y * w + x];
			int r = (p >> 16) & 0xFF, g = (p >> 8) & 0xFF, b = p & 0xFF;
			py[y * w + x] = (jbyte)(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
		}
	for (int cy = 0; cy < ch; cy++)
		for (int cx = 0; cx < cw; cx++) {
			int r = 0, g = 0, b = 0, n = 0;
			for (int dy = 0; dy < 2; dy++)
				for (int dx = 0; dx < 2; dx++) {
					int x = cx * 2 + dx, y = cy * 2 + dy;
					if (x >= w || y >= h)
						continue;
					unsigned p = (unsigned)rgb[y * w + x];
					r += (p >> 16) & 0xFF;
					g += (p >> 8) & 0xFF;
					b += p & 0xFF;
					n++;
				}
			r /= n; g /= n; b /= n;
			pu[cy * cw + cx] = (jbyte)(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
			pv[cy * cw + cx] = (jbyte)(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
		}
	(*env)->ReleaseByteArrayElements(env, ov, pv, 0);
	(*env)->ReleaseByteArrayElements(env, ou, pu, 0);
	(*env)->ReleaseByteArrayElements(env, oy, py, 0);
	(*env)->ReleaseIntArrayElements(env, in, rgb, JNI_ABORT);
	return 0;
}

/* the source position (before a clockwise rotation rot) of destination pixel x,y; pw/ph are the unrotated sizes */
static void unrotate(int rot, int x, int y, int pw, int ph, int *px, int *py)
{
	switch (rot) {
	case 90: *px = y; *py = ph - 1 - x; break;
	case 180: *px = pw - 1 - x; *py = ph - 1 - y; break;
	case 270: *px = pw - 1 - y; *py = x; break;
	default: *px = x; *py = y; break;
	}
}

JNIEXPORT jint JNICALL Java_com_alvotec_YuvCodec_Jnirotatergb888(JNIEnv *env, jobject self, jintArray out, jintArray in, jint w, jint h, jint rotate)
{
	int rot = norm_rot(rotate);
	int dw = rot == 90 || rot == 270 ? h : w, dh = rot == 90 || rot == 270 ? w : h;
	if (!out || !in || w <= 0 || h <= 0 || (*env)->GetArrayLength(env, in) < w * h || (*env)->GetArrayLength(env, out) < w * h)
		return -1;
	jint *src = (*env)->GetIntArrayElements(env, in, NULL);
	jint *dst = (*env)->GetIntArrayElements(env, out, NULL);
	for (int y = 0; y < dh; y++)
		for (int x = 0; x < dw; x++) {
			int px, py;
			unrotate(rot, x, y, w, h, &px, &py);
			dst[y * dw + x] = src[py * w + px];
		}
	(*env)->ReleaseIntArrayElements(env, out, dst, 0);
	(*env)->ReleaseIntArrayElements(env, in, src, JNI_ABORT);
	return 0;
}

/* one plane: the window cx,cy cw*ch of src (stride ss) scaled (nearest) and rotated into dst dw*dh */
static void plane(const unsigned char *src, int ss, int cx, int cy, int cw, int ch, unsigned char *dst, int dw, int dh, int rot)
{
	int pw = rot == 90 || rot == 270 ? dh : dw, ph = rot == 90 || rot == 270 ? dw : dh;
	for (int y = 0; y < dh; y++)
		for (int x = 0; x < dw; x++) {
			int px, py;
			unrotate(rot, x, y, pw, ph, &px, &py);
			dst[y * dw + x] = src[(cy + py * ch / ph) * ss + cx + px * cw / pw];
		}
}

/* crops sw*sh I420 to the centred window inset by crop_x/crop_y, scales it, rotates it clockwise to dw*dh I420
 * (yuv_out), and converts that to ARGB rows of dis_width ints (0 means dw). model is accepted and not used. */
static jint image(JNIEnv *env, jintArray rgb_out, jbyteArray yuv_out, jbyteArray yuv_in, int sw, int sh, int dw, int dh,
		int rotate, int dis_width, int crop_x, int crop_y)
{
	int rot = norm_rot(rotate), stride = dis_width >= dw ? dis_width : dw;
	int cw = sw - 2 * crop_x, ch = sh - 2 * crop_y;
	if (!yuv_in || sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0 || crop_x < 0 || crop_y < 0 || cw <= 0 || ch <= 0
			|| (size_t)(*env)->GetArrayLength(env, yuv_in) < i420_size(sw, sh)
			|| (yuv_out && (size_t)(*env)->GetArrayLength(env, yuv_out) < i420_size(dw, dh))
			|| (rgb_out && (*env)->GetArrayLength(env, rgb_out) < stride * (dh - 1) + dw)
			|| (!yuv_out && !rgb_out))
		return -1;
	unsigned char *dst = malloc(i420_size(dw, dh));
	jbyte *src = (*env)->GetByteArrayElements(env, yuv_in, NULL);
	const unsigned char *s = (const unsigned char *)src;
	int scw = (sw + 1) / 2, sch = (sh + 1) / 2, dcw = (dw + 1) / 2, dch = (dh + 1) / 2;
	int ccw = (cw + 1) / 2, cch = (ch + 1) / 2;
	plane(s, sw, crop_x, crop_y, cw, ch, dst, dw, dh, rot);
	plane(s + sw * sh, scw, crop_x / 2, crop_y / 2, ccw, cch, dst + dw * dh, dcw, dch, rot);
	plane(s + sw * sh + scw * sch, scw, crop_x / 2, crop_y / 2, ccw, cch, dst + dw * dh + dcw * dch, dcw, dch, rot);
	(*env)->ReleaseByteArrayElements(env, yuv_in, src, JNI_ABORT);
	if (yuv_out)
		(*env)->SetByteArrayRegion(env, yuv_out, 0, (jsize)i420_size(dw, dh), (const jbyte *)dst);
	if (rgb_out) {
		jint *rgb = (*env)->GetIntArrayElements(env, rgb_out, NULL);
		i420_to_argb(dst, dw, dh, rgb, stride);
		(*env)->ReleaseIntArrayElements(env, rgb_out, rgb, 0);
	}
	free(dst);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_alvotec_YuvCodec_Jniyuvimage(JNIEnv *env, jobject self, jintArray rgb_out, jbyteArray yuv_out, jbyteArray yuv_in,
		jint sw, jint sh, jint dw, jint dh, jint rotate, jint model, jint dis_width, jint crop_x, jint crop_y)
{
	return image(env, rgb_out, yuv_out, yuv_in, sw, sh, dw, dh, rotate, dis_width, crop_x, crop_y);
}

JNIEXPORT jint JNICALL Java_com_alvotec_YuvCodec_Jniyuvimage160to96(JNIEnv *env, jobject self, jintArray rgb_out, jbyteArray yuv_out, jbyteArray yuv_in,
		jint sw, jint sh, jint dw, jint dh, jint rotate, jint model, jint dis_width)
{
	return image(env, rgb_out, yuv_out, yuv_in, sw, sh, dw, dh, rotate, dis_width, 0, 0);
}
