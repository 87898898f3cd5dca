/* Stand-in for the AMR-NB decoder library amrdec: every frame decodes to silence. */
#include <jni.h>
#include <string.h>

/* one AMR-NB frame is 160 samples of 16-bit PCM at 8 kHz */
#define PCM_FRAME_BYTES 320

static int ready;

JNIEXPORT jint JNICALL Java_com_dalravik_amr_dec_JniInit(JNIEnv *env, jobject self)
{
	ready = 1;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_dalravik_amr_dec_JniExit(JNIEnv *env, jobject self)
{
	ready = 0;
	return 0;
}

/* writes one silent PCM frame into out; returns the bytes written, or -1 */
JNIEXPORT jint JNICALL Java_com_dalravik_amr_dec_JniDecode(JNIEnv *env, jobject self, jbyteArray in, jint in_size, jbyteArray out)
{
	if (!ready || in == NULL || out == NULL || in_size <= 0 || (*env)->GetArrayLength(env, out) < PCM_FRAME_BYTES)
		return -1;
	jbyte zero[PCM_FRAME_BYTES];
	memset(zero, 0, sizeof zero);
	(*env)->SetByteArrayRegion(env, out, 0, PCM_FRAME_BYTES, zero);
	return PCM_FRAME_BYTES;
}
