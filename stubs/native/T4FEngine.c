/*
 * Stand-in for the native engine core (libT4FEngine, with its Lua scripts), which is not in this
 * repository and is not rebuilt. It implements every native method that the Java side declares,
 * writes one line per call with its arguments to standard error (through Java's System.err, so
 * that a test can read it), and returns neutral values: false, 0 or null, except true from
 * jniChangeCharacter, so that edits are accepted, and a 16-byte default AES key from fuck().
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define P(cls, name) Java_com_minelor_engine_##cls##_##name

static void logcall(JNIEnv *env, const char *fmt, ...)
{
	char line[2048];
	va_list ap;
	va_start(ap, fmt);
	strcpy(line, "T4FEngine ");
	vsnprintf(line + 10, sizeof(line) - 10, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, sys,
		(*env)->GetStaticFieldID(env, sys, "err", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, err);
	jstring text = (*env)->NewStringUTF(env, line);
	(*env)->CallVoidMethod(env, err, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"), text);
	(*env)->DeleteLocalRef(env, text);
}

/* The text of a Java string, or "null"; release with str_end. */
static const char *str(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : "null";
}

static void str_end(JNIEnv *env, jstring s, const char *c)
{
	if (s)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

static jsize len(JNIEnv *env, jarray a)
{
	return a ? (*env)->GetArrayLength(env, a) : 0;
}

#define CALL0(cls, name, ret, val) \
	JNIEXPORT ret JNICALL P(cls, name)(JNIEnv *env, jobject self) { logcall(env, #cls "." #name "()"); return val; }
#define VOID0(cls, name) \
	JNIEXPORT void JNICALL P(cls, name)(JNIEnv *env, jobject self) { logcall(env, #cls "." #name "()"); }
#define VOID_S(cls, name) \
	JNIEXPORT void JNICALL P(cls, name)(JNIEnv *env, jobject self, jstring a) \
	{ const char *ca = str(env, a); logcall(env, #cls "." #name "(%s)", ca); str_end(env, a, ca); }
#define VOID_IS(cls, name) \
	JNIEXPORT void JNICALL P(cls, name)(JNIEnv *env, jobject self, jint i, jstring a) \
	{ const char *ca = str(env, a); logcall(env, #cls "." #name "(%d, %s)", i, ca); str_end(env, a, ca); }

VOID0(GameActivity, setAssetManager)

VOID0(utils_audio_AudioEngine, initJNI)
VOID0(utils_audio_AudioEngine, releaseJNI)
VOID0(utils_notification_NotificationUtils, initJNI)
VOID0(utils_notification_NotificationUtils, releaseJNI)
VOID0(utils_chat_ChatUtils, initJNI)
VOID0(utils_network_NetUtils, initJNI)
VOID0(utils_network_ExtHttpConnection, initJNI)
VOID0(utils_network_ExtHttpConnection, releaseJNI)
VOID0(utils_input_TextInput, initJNI)
VOID0(utils_input_TextInput, releaseJNI)

JNIEXPORT jstring JNICALL P(utils_network_NetUtils, fuck)(JNIEnv *env, jclass cls)
{
	logcall(env, "utils_network_NetUtils.fuck()");
	return (*env)->NewStringUTF(env, "T4FEngineStubKey");
}

/* CommonUtils */
VOID0(utils_common_CommonUtils, initJNI)
VOID0(utils_common_CommonUtils, initSysmailJNI)
VOID0(utils_common_CommonUtils, initWebviewJNI)
VOID0(utils_common_CommonUtils, releaseJNI)
VOID0(utils_common_CommonUtils, releaseSysmailJNI)
VOID0(utils_common_CommonUtils, releaseWebviewJNI)
VOID0(utils_common_CommonUtils, callLuaOnResume)
VOID0(utils_common_CommonUtils, callLuaOnPause)
VOID0(utils_common_CommonUtils, restartGame)
CALL0(utils_common_CommonUtils, backKeyPressed, jboolean, JNI_FALSE)
VOID_S(utils_common_CommonUtils, callLuaHandleWebViewURL)

JNIEXPORT void JNICALL P(utils_common_CommonUtils, onDownBitMapEnd)(JNIEnv *env, jclass cls, jstring path, jboolean ret)
{
	const char *c = str(env, path);
	logcall(env, "utils_common_CommonUtils.onDownBitMapEnd(%s, %s)", c, ret ? "true" : "false");
	str_end(env, path, c);
}

JNIEXPORT void JNICALL P(utils_common_CommonUtils, callLuaOnAlertViewCanceled)(JNIEnv *env, jclass cls, jint tag)
{
	logcall(env, "utils_common_CommonUtils.callLuaOnAlertViewCanceled(%d)", tag);
}

/* LuaJavaBridge */
JNIEXPORT jint JNICALL P(utils_luajavabridge_LuaJavaBridge, callLuaGlobalFunctionWithString)(JNIEnv *env, jclass cls, jstring func, jstring msg)
{
	const char *cf = str(env, func), *cm = str(env, msg);
	logcall(env, "utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithString(%s, %s)", cf, cm);
	str_end(env, func, cf);
	str_end(env, msg, cm);
	return 0;
}

JNIEXPORT jint JNICALL P(utils_luajavabridge_LuaJavaBridge, callLuaGlobalFunctionWithSplitArgs)(JNIEnv *env, jclass cls,
	jstring callback, jstring event, jstring type, jstring msg, jstring extra)
{
	const char *c1 = str(env, callback), *c2 = str(env, event), *c3 = str(env, type), *c4 = str(env, msg), *c5 = str(env, extra);
	logcall(env, "utils_luajavabridge_LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs(%s, %s, %s, %s, %s)", c1, c2, c3, c4, c5);
	str_end(env, callback, c1);
	str_end(env, event, c2);
	str_end(env, type, c3);
	str_end(env, msg, c4);
	str_end(env, extra, c5);
	return 0;
}

/* GL2JNILib */
JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, nativeSetPaths)(JNIEnv *env, jclass cls,
	jstring app, jstring doc, jstring cache, jstring home, jstring temp)
{
	const char *c1 = str(env, app), *c2 = str(env, doc), *c3 = str(env, cache), *c4 = str(env, home), *c5 = str(env, temp);
	logcall(env, "utils_gl_GL2JNILib.nativeSetPaths(%s, %s, %s, %s, %s)", c1, c2, c3, c4, c5);
	str_end(env, app, c1);
	str_end(env, doc, c2);
	str_end(env, cache, c3);
	str_end(env, home, c4);
	str_end(env, temp, c5);
}

JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, accelerometerEvent)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
	logcall(env, "utils_gl_GL2JNILib.accelerometerEvent(%.2f, %.2f, %.2f)", x, y, z);
}

JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, nativeInit)(JNIEnv *env, jclass cls, jint w, jint h)
{
	logcall(env, "utils_gl_GL2JNILib.nativeInit(%d, %d)", w, h);
}

VOID0(utils_gl_GL2JNILib, nativeStep)

JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, nativeTouchesBegin)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
	logcall(env, "utils_gl_GL2JNILib.nativeTouchesBegin(%d, %.1f, %.1f)", id, x, y);
}

JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, nativeTouchesEnd)(JNIEnv *env, jclass cls, jint id, jfloat x, jfloat y)
{
	logcall(env, "utils_gl_GL2JNILib.nativeTouchesEnd(%d, %.1f, %.1f)", id, x, y);
}

JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, nativeTouchesMove)(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	logcall(env, "utils_gl_GL2JNILib.nativeTouchesMove(%d pointers)", (int) len(env, ids));
}

JNIEXPORT void JNICALL P(utils_gl_GL2JNILib, nativeTouchesCancel)(JNIEnv *env, jclass cls, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	logcall(env, "utils_gl_GL2JNILib.nativeTouchesCancel(%d pointers)", (int) len(env, ids));
}

/* ExtHttpConnection: the engine's callbacks */
VOID0(utils_network_ExtHttpConnection, jniCallLuaAuthCallback)
VOID_IS(utils_network_ExtHttpConnection, jniCallLuaJsonCallback)
VOID_IS(utils_network_ExtHttpConnection, jniCallLuaTextCallback)
VOID_IS(utils_network_ExtHttpConnection, jniCallLuaDownloadCallback)
VOID_IS(utils_network_ExtHttpConnection, jniCallLuaErrorCallback)
VOID_S(utils_network_ExtHttpConnection, jniLuaLError)

JNIEXPORT void JNICALL P(utils_network_ExtHttpConnection, jniCallLuaProgressCallback)(JNIEnv *env, jobject self, jfloat percent, jbyteArray data)
{
	logcall(env, "utils_network_ExtHttpConnection.jniCallLuaProgressCallback(%.1f, %d bytes)", percent, (int) len(env, data));
}

JNIEXPORT void JNICALL P(utils_network_ExtHttpConnection, jniCallLuaBinaryCallback)(JNIEnv *env, jobject self, jint status, jbyteArray data)
{
	logcall(env, "utils_network_ExtHttpConnection.jniCallLuaBinaryCallback(%d, %d bytes)", status, (int) len(env, data));
}

/* TextInput */
VOID0(utils_input_TextInput, jniBeginEditing)
VOID0(utils_input_TextInput, jniEndEditing)
VOID0(utils_input_TextInput, jniDidChange)
VOID0(utils_input_TextInput, jniNotifyKeyboardHidden)
CALL0(utils_input_TextInput, jniTextActionUp, jboolean, JNI_FALSE)

JNIEXPORT jboolean JNICALL P(utils_input_TextInput, jniChangeCharacter)(JNIEnv *env, jobject self, jstring s, jint pos, jint range)
{
	const char *c = str(env, s);
	logcall(env, "utils_input_TextInput.jniChangeCharacter(%s, %d, %d)", c, pos, range);
	str_end(env, s, c);
	return JNI_TRUE;
}

JNIEXPORT void JNICALL P(utils_input_TextInput, jniNotifyKeyboardShown)(JNIEnv *env, jobject self, jfloat show, jfloat height)
{
	logcall(env, "utils_input_TextInput.jniNotifyKeyboardShown(%.3f, %.3f)", show, height);
}
