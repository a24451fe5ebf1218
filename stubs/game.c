/*
 * Stand-in for the native game (libgame): hands out the game's settings, answers yes when asked
 * on BACK, and prints each call it receives to stderr. After the remove-ads purchase (b(1004))
 * it reports ads off, as a game that saved that purchase would.
 */
#include <jni.h>
#include <stdio.h>

#define GAME(name) Java_com_zensatro_OtD2_GameBridge_##name
#define SETTING(name, value) JNIEXPORT jstring JNICALL GAME(name)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, value); }
#define CALL(name) JNIEXPORT void JNICALL GAME(name)(JNIEnv *env, jobject self) { fprintf(stderr, "game: " #name "()\n"); }

static jboolean adsOn = JNI_TRUE;

/* billing public key (X.509, base64); the store's stand-in signs with its private half */
SETTING(d, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDEgbUkxVAD7fisabUP6+inwMJIiFc1REGYZzppigbfkSHD5q50EkPsLE3zXPfZXa+9e3GwdQYqj0m0JPgd+LSewAsYQ358OBIu1vIQW3yG+KjSIgbyJQKOyM2E5gtRU0wjQ63oryB67/+YlAoyMZBcjOm5+ZvAUdmwbqOh6k5qsQIDAQAB")
SETTING(f, "banner-unit")
SETTING(g, "interstitial-unit")
SETTING(n, "item_1001")
SETTING(o, "item_1002")
SETTING(p, "item_1003")
SETTING(q, "remove_ads")
SETTING(r, "/save.dat")
SETTING(s, "share.png")
CALL(i)
CALL(k)
CALL(l)

JNIEXPORT void JNICALL GAME(b)(JNIEnv *env, jobject self, jint code) {
	fprintf(stderr, "game: b(%d)\n", code);
	if (code == 1004) adsOn = JNI_FALSE;
}

JNIEXPORT void JNICALL GAME(c)(JNIEnv *env, jobject self, jint code) { fprintf(stderr, "game: c(%d)\n", code); }

JNIEXPORT jboolean JNICALL GAME(e)(JNIEnv *env, jobject self) { return adsOn; }

JNIEXPORT jboolean JNICALL GAME(h)(JNIEnv *env, jobject self) { return JNI_TRUE; }

JNIEXPORT void JNICALL GAME(j)(JNIEnv *env, jobject self, jstring androidId) {
	const char *id = androidId ? (*env)->GetStringUTFChars(env, androidId, NULL) : NULL;
	fprintf(stderr, "game: j(%s)\n", id ? id : "null");
	if (id) (*env)->ReleaseStringUTFChars(env, androidId, id);
}
