/* Stand-in for the media relay library udp_wrapper: keeps the addresses, users and parameters it is given and sends nothing. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
	char video_host[256], voice_host[256];
	int video_port, voice_port;
	int user_id, server_id, peer_id, peer_server_id;
	int width, height, bitrate, fps, i_frame_rate;
	int codec_id, channels, sample_rate;
	jlong video_observer, voice_observer;
	long long camera_frames, voice_frames;
} Trans;

typedef struct {
	jobject obj; /* global reference to the Java observer */
} Observer;

#define TRANS(h) ((Trans *)(intptr_t)(h))

JNIEXPORT jlong JNICALL Java_com_media_MediaTrans_nativeInitMediaTrans(JNIEnv *env, jclass cls, jobject trans)
{
	return (jlong)(intptr_t)calloc(1, sizeof(Trans));
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeUninitMediaTrans(JNIEnv *env, jclass cls, jlong h)
{
	free(TRANS(h));
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetCallback(JNIEnv *env, jclass cls, jlong h, jlong video, jlong voice)
{
	if (!h)
		return;
	TRANS(h)->video_observer = video;
	TRANS(h)->voice_observer = voice;
}

/* hosts come as String.getBytes() without a terminating NUL */
static void copy_host(JNIEnv *env, char *dst, size_t cap, jbyteArray src)
{
	jsize n = src ? (*env)->GetArrayLength(env, src) : 0;
	if ((size_t)n >= cap)
		n = (jsize)cap - 1;
	if (n > 0)
		(*env)->GetByteArrayRegion(env, src, 0, n, (jbyte *)dst);
	dst[n] = 0;
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetMediaUdpAddr(JNIEnv *env, jclass cls, jlong h, jbyteArray video_host, jint video_port, jbyteArray voice_host, jint voice_port)
{
	if (!h)
		return;
	Trans *t = TRANS(h);
	copy_host(env, t->video_host, sizeof t->video_host, video_host);
	copy_host(env, t->voice_host, sizeof t->voice_host, voice_host);
	t->video_port = video_port;
	t->voice_port = voice_port;
}

JNIEXPORT jint JNICALL Java_com_media_MediaTrans_nativeSendVideoData(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint len, jint type, jint index, jint is_idr)
{
	return h && data && len >= 0 ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_com_media_MediaTrans_nativeSendVoiceData(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint len)
{
	return h && data && len >= 0 ? 0 : -1;
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetVideoParams(JNIEnv *env, jclass cls, jlong h, jint w, jint hgt, jint bitrate, jint fps, jint i_frame_rate)
{
	if (!h)
		return;
	Trans *t = TRANS(h);
	t->width = w;
	t->height = hgt;
	t->bitrate = bitrate;
	t->fps = fps;
	t->i_frame_rate = i_frame_rate;
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetCameraFrame(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint len)
{
	if (h && data && len > 0)
		TRANS(h)->camera_frames++;
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetUsers(JNIEnv *env, jclass cls, jlong h, jint user_id, jint server_id, jint peer_id, jint peer_server_id)
{
	if (!h)
		return;
	Trans *t = TRANS(h);
	t->user_id = user_id;
	t->server_id = server_id;
	t->peer_id = peer_id;
	t->peer_server_id = peer_server_id;
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetVoiceParams(JNIEnv *env, jclass cls, jlong h, jint codec_id, jint channels, jint sample_rate)
{
	if (!h)
		return;
	Trans *t = TRANS(h);
	t->codec_id = codec_id;
	t->channels = channels;
	t->sample_rate = sample_rate;
}

JNIEXPORT void JNICALL Java_com_media_MediaTrans_nativeSetVoiceFrame(JNIEnv *env, jclass cls, jlong h, jbyteArray data, jint len)
{
	if (h && data && len > 0)
		TRANS(h)->voice_frames++;
}

static jlong observer_new(JNIEnv *env, jobject obj)
{
	Observer *o = malloc(sizeof(Observer));
	o->obj = (*env)->NewGlobalRef(env, obj);
	return (jlong)(intptr_t)o;
}

static void observer_free(JNIEnv *env, jlong h)
{
	Observer *o = (Observer *)(intptr_t)h;
	if (!o)
		return;
	(*env)->DeleteGlobalRef(env, o->obj);
	free(o);
}

JNIEXPORT jlong JNICALL Java_com_media_VideoFrameCallback_nativeInitVideoFrameObserver(JNIEnv *env, jclass cls, jobject obj)
{
	return observer_new(env, obj);
}

JNIEXPORT void JNICALL Java_com_media_VideoFrameCallback_nativeUninitVideoFrameObserver(JNIEnv *env, jclass cls, jlong h)
{
	observer_free(env, h);
}

JNIEXPORT jlong JNICALL Java_com_media_VoiceFrameCallback_nativeInitVoiceFrameObserver(JNIEnv *env, jclass cls, jobject obj)
{
	return observer_new(env, obj);
}

JNIEXPORT void JNICALL Java_com_media_VoiceFrameCallback_nativeUninitVoiceFrameObserver(JNIEnv *env, jclass cls, jlong h)
{
	observer_free(env, h);
}
