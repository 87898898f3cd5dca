/* Stand-in for the native client library aioclientapi_d: general-protocol frames, recharge packets and the push channel. */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <pthread.h>
#include <fcntl.h>
#include <errno.h>
#include <poll.h>
#include <netdb.h>
#include <sys/types.h>
#include <sys/socket.h>

/* ---------- text helpers: Java strings <-> real UTF-8 ---------- */

typedef struct {
	char *p;
	size_t n, cap;
} Buf;

static void buf_add(Buf *b, const void *d, size_t n)
{
	if (b->n + n + 1 > b->cap) {
		size_t cap = b->cap ? b->cap : 256;
		while (cap < b->n + n + 1)
			cap *= 2;
		b->p = realloc(b->p, cap);
		b->cap = cap;
	}
	memcpy(b->p + b->n, d, n);
	b->n += n;
	b->p[b->n] = 0;
}

static void buf_str(Buf *b, const char *s)
{
	buf_add(b, s, strlen(s));
}

static void buf_long(Buf *b, long long v)
{
	char t[32];
	snprintf(t, sizeof t, "%lld", v);
	buf_str(b, t);
}

/* appends s as a quoted JSON string */
static void buf_json_str(Buf *b, const char *s)
{
	buf_add(b, "\"", 1);
	for (; s && *s; s++) {
		unsigned char c = (unsigned char)*s;
		if (c == '"' || c == '\\') {
			char e[2] = { '\\', (char)c };
			buf_add(b, e, 2);
		} else if (c < 0x20) {
			char e[8];
			snprintf(e, sizeof e, "\\u%04x", c);
			buf_str(b, e);
		} else {
			buf_add(b, s, 1);
		}
	}
	buf_add(b, "\"", 1);
}

static void buf_utf8(Buf *b, unsigned cp)
{
	unsigned char t[4];
	size_t n;
	if (cp < 0x80) {
		t[0] = cp; n = 1;
	} else if (cp < 0x800) {
		t[0] = 0xC0 | (cp >> 6); t[1] = 0x80 | (cp & 0x3F); n = 2;
	} else if (cp < 0x10000) {
		t[0] = 0xE0 | (cp >> 12); t[1] = 0x80 | ((cp >> 6) & 0x3F); t[2] = 0x80 | (cp & 0x3F); n = 3;
	} else {
		t[0] = 0xF0 | (cp >> 18); t[1] = 0x80 | ((cp >> 12) & 0x3F);
		t[2] = 0x80 | ((cp >> 6) & 0x3F); t[3] = 0x80 | (cp & 0x3F); n = 4;
	}
	buf_add(b, t, n);
}

/* UTF-8 bytes of a Java string (null counts as ""), NUL-terminated; the caller frees */
static char *to_utf8(JNIEnv *env, jstring s, size_t *len)
{
	Buf b = { 0 };
	buf_add(&b, "", 0);
	if (s != NULL) {
		jsize n = (*env)->GetStringLength(env, s);
		const jchar *c = (*env)->GetStringChars(env, s, NULL);
		for (jsize i = 0; i < n; i++) {
			unsigned cp = c[i];
			if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
				cp = 0x10000 + ((cp - 0xD800) << 10) + (c[i + 1] - 0xDC00);
				i++;
			}
			buf_utf8(&b, cp);
		}
		(*env)->ReleaseStringChars(env, s, c);
	}
	if (len)
		*len = b.n;
	return b.p;
}

/* a Java string from UTF-8 bytes; broken sequences become U+FFFD */
static jstring from_utf8(JNIEnv *env, const char *p, size_t n)
{
	const unsigned char *s = (const unsigned char *)p;
	jchar *u = malloc((n + 1) * sizeof(jchar));
	size_t k = 0, i = 0;
	while (i < n) {
		unsigned c = s[i], cp, need;
		if (c < 0x80) { cp = c; need = 0; }
		else if ((c & 0xE0) == 0xC0) { cp = c & 0x1F; need = 1; }
		else if ((c & 0xF0) == 0xE0) { cp = c & 0x0F; need = 2; }
		else if ((c & 0xF8) == 0xF0) { cp = c & 0x07; need = 3; }
		else { u[k++] = 0xFFFD; i++; continue; }
		if (i + need >= n) {
			u[k++] = 0xFFFD;
			break;
		}
		size_t j;
		for (j = 1; j <= need && (s[i + j] & 0xC0) == 0x80; j++)
			cp = (cp << 6) | (s[i + j] & 0x3F);
		if (j <= need) {
			u[k++] = 0xFFFD;
			i += j;
			continue;
		}
		i += need + 1;
		if (cp >= 0x10000) {
			cp -= 0x10000;
			u[k++] = 0xD800 + (cp >> 10);
			u[k++] = 0xDC00 + (cp & 0x3FF);
		} else {
			u[k++] = cp;
		}
	}
	jstring r = (*env)->NewString(env, u, (jsize)k);
	free(u);
	return r;
}

static void put16(unsigned char *p, unsigned v)
{
	p[0] = (unsigned char)(v >> 8);
	p[1] = (unsigned char)v;
}

static unsigned get16(const unsigned char *p)
{
	return ((unsigned)p[0] << 8) | p[1];
}

/* ---------- tiny reader for flat JSON objects ---------- */

static const char *skip_ws(const char *p, const char *e)
{
	while (p < e && (*p == ' ' || *p == '\t' || *p == '\r' || *p == '\n'))
		p++;
	return p;
}

/* reads a JSON string at p (on the opening quote); decoded text goes to out when given */
static const char *read_str(const char *p, const char *e, Buf *out)
{
	if (p >= e || *p != '"')
		return NULL;
	for (p++; p < e; p++) {
		if (*p == '"')
			return p + 1;
		if (*p != '\\') {
			if (out)
				buf_add(out, p, 1);
			continue;
		}
		if (++p >= e)
			return NULL;
		char c = *p;
		unsigned cp = 0;
		switch (c) {
		case 'n': cp = '\n'; break;
		case 't': cp = '\t'; break;
		case 'r': cp = '\r'; break;
		case 'b': cp = '\b'; break;
		case 'f': cp = '\f'; break;
		case 'u':
			if (e - p < 5)
				return NULL;
			for (int i = 1; i <= 4; i++) {
				char h = p[i];
				cp = cp * 16 + (h >= '0' && h <= '9' ? h - '0' : (h | 0x20) - 'a' + 10);
			}
			p += 4;
			if (cp >= 0xD800 && cp < 0xDC00 && e - p > 6 && p[1] == '\\' && p[2] == 'u') {
				unsigned lo = 0;
				for (int i = 3; i <= 6; i++) {
					char h = p[i];
					lo = lo * 16 + (h >= '0' && h <= '9' ? h - '0' : (h | 0x20) - 'a' + 10);
				}
				if (lo >= 0xDC00 && lo < 0xE000) {
					cp = 0x10000 + ((cp - 0xD800) << 10) + (lo - 0xDC00);
					p += 6;
				}
			}
			break;
		default: cp = (unsigned char)c; break;
		}
		if (out)
			buf_utf8(out, cp);
	}
	return NULL;
}

/* skips any JSON value */
static const char *skip_value(const char *p, const char *e)
{
	p = skip_ws(p, e);
	if (p >= e)
		return NULL;
	if (*p == '"')
		return read_str(p, e, NULL);
	if (*p == '{' || *p == '[') {
		int depth = 0;
		while (p < e) {
			if (*p == '"') {
				p = read_str(p, e, NULL);
				if (!p)
					return NULL;
				continue;
			}
			if (*p == '{' || *p == '[')
				depth++;
			else if (*p == '}' || *p == ']') {
				if (--depth == 0)
					return p + 1;
			}
			p++;
		}
		return NULL;
	}
	while (p < e && *p != ',' && *p != '}' && *p != ']')
		p++;
	return p;
}

/* start of the value of a top-level key, or NULL */
static const char *json_find(const char *p, size_t n, const char *key)
{
	const char *e = p + n;
	p = skip_ws(p, e);
	if (p >= e || *p != '{')
		return NULL;
	p++;
	while (1) {
		p = skip_ws(p, e);
		if (p >= e || *p != '"')
			return NULL;
		Buf k = { 0 };
		buf_add(&k, "", 0);
		p = read_str(p, e, &k);
		int hit = p && strcmp(k.p, key) == 0;
		free(k.p);
		if (!p)
			return NULL;
		p = skip_ws(p, e);
		if (p >= e || *p != ':')
			return NULL;
		p = skip_ws(p + 1, e);
		if (hit)
			return p;
		p = skip_value(p, e);
		if (!p)
			return NULL;
		p = skip_ws(p, e);
		if (p >= e || *p != ',')
			return NULL;
		p++;
	}
}

/* the string value of key, malloc'd, or NULL when absent or not a string */
static char *json_string(const char *body, size_t n, const char *key)
{
	const char *v = json_find(body, n, key);
	if (!v || *v != '"')
		return NULL;
	Buf b = { 0 };
	buf_add(&b, "", 0);
	if (!read_str(v, body + n, &b)) {
		free(b.p);
		return NULL;
	}
	return b.p;
}

static int json_long(const char *body, size_t n, const char *key, long long *out)
{
	const char *v = json_find(body, n, key), *e = body + n;
	if (!v || v >= e || !(*v == '-' || (*v >= '0' && *v <= '9')))
		return 0;
	int neg = *v == '-';
	long long r = 0;
	if (neg)
		v++;
	while (v < e && *v >= '0' && *v <= '9')
		r = r * 10 + (*v++ - '0');
	*out = neg ? -r : r;
	return 1;
}

static int json_bool(const char *body, size_t n, const char *key, int *out)
{
	const char *v = json_find(body, n, key), *e = body + n;
	if (!v)
		return 0;
	if (e - v >= 4 && memcmp(v, "true", 4) == 0)
		*out = 1;
	else if (e - v >= 5 && memcmp(v, "false", 5) == 0)
		*out = 0;
	else
		return 0;
	return 1;
}

/* ---------- general protocol ---------- */

static int gp_transmission, gp_protocol_type, gp_ready;

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_generalProtocolInitLib(JNIEnv *env, jobject self, jint transmission, jint protocol_type)
{
	gp_transmission = transmission;
	gp_protocol_type = protocol_type;
	gp_ready = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_generalProtocolDeinitLib(JNIEnv *env, jobject self)
{
	gp_ready = 0;
	return JNI_TRUE;
}

/* builds "PCHC" code N length, then each string as u16 length + UTF-8, and hands it to out */
static jboolean make_frame(JNIEnv *env, jobject out, int code, jstring *strs, int count)
{
	if (!gp_ready || out == NULL)
		return JNI_FALSE;
	Buf body = { 0 };
	for (int i = 0; i < count; i++) {
		size_t n;
		char *s = to_utf8(env, strs[i], &n);
		unsigned char l[2];
		if (n > 0xFFFF) {
			free(s);
			free(body.p);
			return JNI_FALSE;
		}
		put16(l, (unsigned)n);
		buf_add(&body, l, 2);
		buf_add(&body, s, n);
		free(s);
	}
	size_t total = 10 + body.n;
	if (total > 0xFFFF) {
		free(body.p);
		return JNI_FALSE;
	}
	unsigned char *f = malloc(total);
	memcpy(f, "PCHC", 4);
	put16(f + 4, (unsigned)code);
	put16(f + 6, (unsigned)count);
	put16(f + 8, (unsigned)total);
	if (body.n)
		memcpy(f + 10, body.p, body.n);
	free(body.p);

	jclass cls = (*env)->GetObjectClass(env, out);
	jmethodID init = (*env)->GetMethodID(env, cls, "InitByteBuffer", "(I)V");
	jmethodID put = (*env)->GetMethodID(env, cls, "PutByteToByteBuffer", "([B)V");
	if (!init || !put) {
		free(f);
		return JNI_FALSE;
	}
	jbyteArray arr = (*env)->NewByteArray(env, (jsize)total);
	(*env)->SetByteArrayRegion(env, arr, 0, (jsize)total, (const jbyte *)f);
	free(f);
	(*env)->CallVoidMethod(env, out, init, (jint)total);
	if ((*env)->ExceptionCheck(env))
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, out, put, arr);
	(*env)->DeleteLocalRef(env, arr);
	return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_generalProtocolCreatePacket(JNIEnv *env, jobject self, jobject out, jint req_code, jstring json)
{
	jstring s[1] = { json };
	return make_frame(env, out, req_code, s, 1);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_generalProtocolCreateLoginPacket(JNIEnv *env, jobject self, jobject out, jint req_code, jstring passwd, jstring json)
{
	jstring s[2] = { passwd, json };
	return make_frame(env, out, req_code, s, 2);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_generalProtocolGetRspJson(JNIEnv *env, jobject self, jbyteArray frame, jint len, jobject out)
{
	if (!gp_ready || frame == NULL || out == NULL || len < 10 || (*env)->GetArrayLength(env, frame) < len)
		return JNI_FALSE;
	unsigned char *f = malloc(len);
	(*env)->GetByteArrayRegion(env, frame, 0, len, (jbyte *)f);
	unsigned code = get16(f + 4), count = get16(f + 6), total = get16(f + 8);
	if (memcmp(f, "PCHC", 4) != 0 || total < 10 || total > (unsigned)len) {
		free(f);
		return JNI_FALSE;
	}
	jclass strCls = (*env)->FindClass(env, "java/lang/String");
	jobjectArray arr = (*env)->NewObjectArray(env, (jsize)count, strCls, NULL);
	size_t p = 10;
	for (unsigned i = 0; i < count; i++) {
		if (p + 2 > total || p + 2 + get16(f + p) > total) {
			free(f);
			return JNI_FALSE;
		}
		unsigned n = get16(f + p);
		jstring s = from_utf8(env, (const char *)f + p + 2, n);
		(*env)->SetObjectArrayElement(env, arr, (jsize)i, s);
		(*env)->DeleteLocalRef(env, s);
		p += 2 + n;
	}
	free(f);
	jclass cls = (*env)->GetObjectClass(env, out);
	jmethodID setId = (*env)->GetMethodID(env, cls, "SetRequstId", "(I)V");
	jmethodID setNum = (*env)->GetMethodID(env, cls, "SetJsonNum", "(I)V");
	jmethodID setData = (*env)->GetMethodID(env, cls, "SetJsonData", "([Ljava/lang/Object;)V");
	if (!setId || !setNum || !setData)
		return JNI_FALSE;
	(*env)->CallVoidMethod(env, out, setId, (jint)code);
	(*env)->CallVoidMethod(env, out, setNum, (jint)count);
	(*env)->CallVoidMethod(env, out, setData, arr);
	return (*env)->ExceptionCheck(env) ? JNI_FALSE : JNI_TRUE;
}

/* ---------- recharge channel ("PCRC" packets) ---------- */

static struct {
	int ready;
	long long user_id;
	int version, language, vendor, branch;
	int amount, channel;
	char *serial, *need_sign;
	int buffer_len;
	/* from the replies */
	char *pay_id, *merchant_ip, *notify_ip, *weixin_url, *signed_str;
	int merchant_port, notify_port;
	int packet_type, paid;
} rc;

static void set_str(char **dst, char *v)
{
	free(*dst);
	*dst = v;
}

static void rc_clear_replies(void)
{
	set_str(&rc.pay_id, NULL);
	set_str(&rc.merchant_ip, NULL);
	set_str(&rc.notify_ip, NULL);
	set_str(&rc.weixin_url, NULL);
	set_str(&rc.signed_str, NULL);
	rc.merchant_port = rc.notify_port = 0;
	rc.packet_type = 0;
	rc.paid = 0;
}

static jstring new_str(JNIEnv *env, const char *s)
{
	return from_utf8(env, s ? s : "", s ? strlen(s) : 0);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeInitLib(JNIEnv *env, jobject self, jlong user_id, jint version, jint language, jint vendor, jint branch)
{
	rc.user_id = user_id;
	rc.version = version;
	rc.language = language;
	rc.vendor = vendor;
	rc.branch = branch;
	rc.amount = 0;
	rc.channel = 0;
	rc.buffer_len = 0;
	set_str(&rc.serial, NULL);
	set_str(&rc.need_sign, NULL);
	rc_clear_replies();
	rc.ready = 1;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeDeinitLib(JNIEnv *env, jobject self)
{
	rc.ready = 0;
	rc.buffer_len = 0;
	set_str(&rc.serial, NULL);
	set_str(&rc.need_sign, NULL);
	rc_clear_replies();
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeSetChargeAmount(JNIEnv *env, jobject self, jint amount)
{
	rc.amount = amount;
}

JNIEXPORT void JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeSetLanguage(JNIEnv *env, jobject self, jint language)
{
	rc.language = language;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeSetProductSerialNumber(JNIEnv *env, jobject self, jstring sn)
{
	if (!rc.ready || sn == NULL)
		return JNI_FALSE;
	set_str(&rc.serial, to_utf8(env, sn, NULL));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeSetChannel(JNIEnv *env, jobject self, jint channel)
{
	if (!rc.ready)
		return JNI_FALSE;
	rc.channel = channel;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeSetNeedSignString(JNIEnv *env, jobject self, jstring s)
{
	if (!rc.ready || s == NULL)
		return JNI_FALSE;
	set_str(&rc.need_sign, to_utf8(env, s, NULL));
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetBufferLen(JNIEnv *env, jobject self)
{
	return rc.buffer_len;
}

/* writes the 20-byte header and the JSON body into the caller's buffer */
static jboolean rc_write(JNIEnv *env, jbyteArray out, int type, Buf *json)
{
	size_t total = 20 + json->n;
	rc.buffer_len = 0;
	if (out == NULL || total > 0xFFFF || (size_t)(*env)->GetArrayLength(env, out) < total) {
		free(json->p);
		return JNI_FALSE;
	}
	unsigned char h[20] = { 'P', 'C', 'R', 'C' };
	put16(h + 4, (unsigned)type);
	put16(h + 8, (unsigned)total);
	for (int i = 0; i < 8; i++)
		h[10 + i] = (unsigned char)((unsigned long long)rc.user_id >> (56 - 8 * i));
	(*env)->SetByteArrayRegion(env, out, 0, 20, (const jbyte *)h);
	(*env)->SetByteArrayRegion(env, out, 20, (jsize)json->n, (const jbyte *)json->p);
	free(json->p);
	rc.buffer_len = (int)total;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeCreatePayIdReqPacket(JNIEnv *env, jobject self, jbyteArray out)
{
	if (!rc.ready || rc.serial == NULL)
		return JNI_FALSE;
	Buf j = { 0 };
	buf_str(&j, "{\"serial\":");
	buf_json_str(&j, rc.serial);
	buf_str(&j, ",\"amount\":");
	buf_long(&j, rc.amount);
	buf_str(&j, ",\"version\":");
	buf_long(&j, rc.version);
	buf_str(&j, ",\"vendor\":");
	buf_long(&j, rc.vendor);
	buf_str(&j, ",\"branch\":");
	buf_long(&j, rc.branch);
	buf_str(&j, "}");
	return rc_write(env, out, 1, &j);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeCreateSignDataReqPacket(JNIEnv *env, jobject self, jbyteArray out)
{
	if (!rc.ready || rc.pay_id == NULL || rc.need_sign == NULL)
		return JNI_FALSE;
	Buf j = { 0 };
	buf_str(&j, "{\"pay_id\":");
	buf_json_str(&j, rc.pay_id);
	buf_str(&j, ",\"channel\":");
	buf_long(&j, rc.channel);
	buf_str(&j, ",\"need_sign\":");
	buf_json_str(&j, rc.need_sign);
	buf_str(&j, "}");
	return rc_write(env, out, 2, &j);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeCreateAlipayRechargeResultReqPacket(JNIEnv *env, jobject self, jbyteArray out)
{
	if (!rc.ready || rc.pay_id == NULL)
		return JNI_FALSE;
	Buf j = { 0 };
	buf_str(&j, "{\"pay_id\":");
	buf_json_str(&j, rc.pay_id);
	buf_str(&j, "}");
	return rc_write(env, out, 3, &j);
}

/* checks the header of a reply of the given type; returns its JSON body (malloc'd) or NULL */
static char *rc_body(JNIEnv *env, jbyteArray in, jint len, int type, size_t *n)
{
	if (!rc.ready || in == NULL || len < 20 || (*env)->GetArrayLength(env, in) < len)
		return NULL;
	unsigned char *f = malloc(len + 1);
	(*env)->GetByteArrayRegion(env, in, 0, len, (jbyte *)f);
	unsigned total = get16(f + 8);
	if (memcmp(f, "PCRC", 4) != 0 || get16(f + 4) != (unsigned)type || total < 20 || total > (unsigned)len) {
		free(f);
		return NULL;
	}
	*n = total - 20;
	memmove(f, f + 20, *n);
	f[*n] = 0;
	return (char *)f;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeAnalyzePayIdRspPacket(JNIEnv *env, jobject self, jbyteArray in, jint len)
{
	size_t n;
	long long result = -1, v;
	char *b = rc_body(env, in, len, 1, &n);
	if (!b)
		return JNI_FALSE;
	char *pay_id = json_string(b, n, "pay_id");
	if (!json_long(b, n, "result", &result) || result != 0 || pay_id == NULL || !*pay_id) {
		free(pay_id);
		free(b);
		return JNI_FALSE;
	}
	rc_clear_replies();
	rc.pay_id = pay_id;
	rc.merchant_ip = json_string(b, n, "alipay_merchant_ip");
	rc.notify_ip = json_string(b, n, "alipay_notify_ip");
	rc.weixin_url = json_string(b, n, "weixin_pay_url");
	if (json_long(b, n, "alipay_merchant_port", &v))
		rc.merchant_port = (int)v;
	if (json_long(b, n, "alipay_notify_port", &v))
		rc.notify_port = (int)v;
	free(b);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeAnalyzeSignRspPacket(JNIEnv *env, jobject self, jbyteArray in, jint len)
{
	size_t n;
	long long result = -1;
	char *b = rc_body(env, in, len, 2, &n);
	if (!b)
		return JNI_FALSE;
	char *s = json_string(b, n, "signed");
	int ok = json_long(b, n, "result", &result) && result == 0 && s != NULL;
	free(b);
	if (!ok) {
		free(s);
		return JNI_FALSE;
	}
	set_str(&rc.signed_str, s);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeAnalyzeAlipayRspPacket(JNIEnv *env, jobject self, jbyteArray in, jint len)
{
	size_t n;
	long long type;
	int paid;
	char *b = rc_body(env, in, len, 3, &n);
	if (!b)
		return JNI_FALSE;
	int ok = json_long(b, n, "packet_type", &type) && json_bool(b, n, "paid", &paid);
	free(b);
	if (!ok)
		return JNI_FALSE;
	rc.packet_type = (int)type;
	rc.paid = paid;
	return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetPayId(JNIEnv *env, jobject self)
{
	return new_str(env, rc.pay_id);
}

JNIEXPORT jstring JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetAlipayMerchantIP(JNIEnv *env, jobject self)
{
	return new_str(env, rc.merchant_ip);
}

JNIEXPORT jint JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetAlipayMerchantPort(JNIEnv *env, jobject self)
{
	return rc.merchant_port;
}

JNIEXPORT jstring JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetAlipayNotifyIP(JNIEnv *env, jobject self)
{
	return new_str(env, rc.notify_ip);
}

JNIEXPORT jint JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetAlipayNotifyPort(JNIEnv *env, jobject self)
{
	return rc.notify_port;
}

JNIEXPORT jstring JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetWeixinPayUrl(JNIEnv *env, jobject self)
{
	return new_str(env, rc.weixin_url);
}

JNIEXPORT jstring JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetSignedString(JNIEnv *env, jobject self)
{
	return new_str(env, rc.signed_str);
}

JNIEXPORT jint JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetAlipayRespondPacketType(JNIEnv *env, jobject self)
{
	return rc.packet_type;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_rechargeGetAlipayRechargeResult(JNIEnv *env, jobject self)
{
	return rc.paid ? JNI_TRUE : JNI_FALSE;
}

/* ---------- push channel: u32 length + UTF-8 messages both ways ---------- */

#define PUSH_QUEUE_MAX 64

typedef struct Msg {
	struct Msg *next;
	size_t n;
	char data[];
} Msg;

static struct {
	int fd;
	int running;
	pthread_t thread;
	pthread_mutex_t lock;
	Msg *head, *tail;
	int count;
} ps = { .fd = -1, .lock = PTHREAD_MUTEX_INITIALIZER };

static int read_full(int fd, void *p, size_t n)
{
	char *c = p;
	while (n > 0) {
		ssize_t r = recv(fd, c, n, 0);
		if (r <= 0)
			return 0;
		c += r;
		n -= (size_t)r;
	}
	return 1;
}

static int write_full(int fd, const void *p, size_t n)
{
	const char *c = p;
	while (n > 0) {
		ssize_t r = send(fd, c, n, MSG_NOSIGNAL);
		if (r <= 0)
			return 0;
		c += r;
		n -= (size_t)r;
	}
	return 1;
}

/* reads messages until the connection ends; the oldest is dropped when the queue is full */
static void *push_reader(void *arg)
{
	int fd = (int)(intptr_t)arg;
	unsigned char h[4];
	while (read_full(fd, h, 4)) {
		uint32_t n = ((uint32_t)h[0] << 24) | ((uint32_t)h[1] << 16) | ((uint32_t)h[2] << 8) | h[3];
		if (n > 1024 * 1024)
			break;
		Msg *m = malloc(sizeof(Msg) + n + 1);
		m->next = NULL;
		m->n = n;
		if (!read_full(fd, m->data, n)) {
			free(m);
			break;
		}
		m->data[n] = 0;
		pthread_mutex_lock(&ps.lock);
		if (ps.count >= PUSH_QUEUE_MAX) {
			Msg *old = ps.head;
			ps.head = old->next;
			if (!ps.head)
				ps.tail = NULL;
			free(old);
			ps.count--;
		}
		if (ps.tail)
			ps.tail->next = m;
		else
			ps.head = m;
		ps.tail = m;
		ps.count++;
		pthread_mutex_unlock(&ps.lock);
	}
	return NULL;
}

/* connects within PUSH_CONNECT_MS: every AIOClientAPI call waits on the lock held meanwhile */
#define PUSH_CONNECT_MS 5000

static int connect_timeout(int fd, const struct sockaddr *addr, socklen_t len)
{
	int flags = fcntl(fd, F_GETFL, 0);
	fcntl(fd, F_SETFL, flags | O_NONBLOCK);
	int r = connect(fd, addr, len);
	if (r != 0 && errno == EINPROGRESS) {
		struct pollfd p = { .fd = fd, .events = POLLOUT };
		int err = 0;
		socklen_t el = sizeof err;
		r = poll(&p, 1, PUSH_CONNECT_MS) == 1 && getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el) == 0 && err == 0 ? 0 : -1;
	}
	fcntl(fd, F_SETFL, flags);
	return r;
}

static void push_close(void)
{
	if (ps.fd >= 0) {
		shutdown(ps.fd, SHUT_RDWR);
		if (ps.running)
			pthread_join(ps.thread, NULL);
		close(ps.fd);
	}
	ps.fd = -1;
	ps.running = 0;
	pthread_mutex_lock(&ps.lock);
	while (ps.head) {
		Msg *m = ps.head;
		ps.head = m->next;
		free(m);
	}
	ps.tail = NULL;
	ps.count = 0;
	pthread_mutex_unlock(&ps.lock);
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_androidPushInitLib(JNIEnv *env, jobject self, jlong uid, jstring passwd, jdouble lat, jdouble lon, jint app_id, jint app_branch, jint last_login, jstring ip, jint port)
{
	push_close();
	if (ip == NULL || port <= 0 || port > 65535)
		return JNI_FALSE;
	char *host = to_utf8(env, ip, NULL);
	char service[8];
	snprintf(service, sizeof service, "%d", (int)port);
	struct addrinfo hints = { 0 }, *res = NULL;
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	int fd = -1;
	if (getaddrinfo(host, service, &hints, &res) == 0) {
		for (struct addrinfo *a = res; a && fd < 0; a = a->ai_next) {
			fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
			if (fd >= 0 && connect_timeout(fd, a->ai_addr, a->ai_addrlen) != 0) {
				close(fd);
				fd = -1;
			}
		}
		freeaddrinfo(res);
	}
	free(host);
	if (fd < 0)
		return JNI_FALSE;

	char *pw = to_utf8(env, passwd, NULL);
	Buf j = { 0 };
	buf_str(&j, "{\"uid\":");
	buf_long(&j, uid);
	buf_str(&j, ",\"passwd\":");
	buf_json_str(&j, pw);
	buf_str(&j, ",\"app_id\":");
	buf_long(&j, app_id);
	buf_str(&j, ",\"last_login\":");
	buf_long(&j, last_login);
	buf_str(&j, "}");
	memset(pw, 0, strlen(pw));
	free(pw);
	unsigned char h[4] = { (unsigned char)(j.n >> 24), (unsigned char)(j.n >> 16), (unsigned char)(j.n >> 8), (unsigned char)j.n };
	int ok = write_full(fd, h, 4) && write_full(fd, j.p, j.n);
	memset(j.p, 0, j.n);
	free(j.p);
	if (!ok) {
		close(fd);
		return JNI_FALSE;
	}
	ps.fd = fd;
	ps.running = pthread_create(&ps.thread, NULL, push_reader, (void *)(intptr_t)fd) == 0;
	return ps.running ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_welsalor_aiojni_AIOClientAPI_getAndroidPushMsg(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&ps.lock);
	Msg *m = ps.head;
	if (m) {
		ps.head = m->next;
		if (!ps.head)
			ps.tail = NULL;
		ps.count--;
	}
	pthread_mutex_unlock(&ps.lock);
	if (!m)
		return new_str(env, "");
	jstring s = from_utf8(env, m->data, m->n);
	free(m);
	return s;
}

JNIEXPORT jboolean JNICALL Java_com_welsalor_aiojni_AIOClientAPI_androidPushDeinitLib(JNIEnv *env, jobject self)
{
	int was_open = ps.fd >= 0;
	push_close();
	return was_open ? JNI_TRUE : JNI_FALSE;
}
