/*
 * Stand-in for libQDWallet.so, the vendor's native security library behind
 * com.qd.wallet.common.SecurityUtils. Only the methods the wallet calls: init and initFilePath
 * keep the key they are given; encodeData and decodeData XOR the data with that key, repeated
 * (the salts are unused), so decodeData undoes encodeData.
 */
#include <jni.h>
#include <string.h>

static char key[256];
static size_t key_len;

static void keep_key(JNIEnv *env, jstring aKey) {
    const char *k = (*env)->GetStringUTFChars(env, aKey, NULL);
    strncpy(key, k, sizeof(key) - 1);
    key_len = strlen(key);
    (*env)->ReleaseStringUTFChars(env, aKey, k);
}

static jbyteArray xor_with_key(JNIEnv *env, jbyteArray data) {
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jbyteArray out = (*env)->NewByteArray(env, len);
    for (jsize i = 0; key_len > 0 && i < len; i++)
        bytes[i] ^= key[i % key_len];
    (*env)->SetByteArrayRegion(env, out, 0, len, bytes);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return out;
}

JNIEXPORT void JNICALL Java_com_qd_wallet_common_SecurityUtils_init(
        JNIEnv *env, jclass cls, jobject context, jstring aKey) {
    keep_key(env, aKey);
}

JNIEXPORT void JNICALL Java_com_qd_wallet_common_SecurityUtils_initFilePath(
        JNIEnv *env, jclass cls, jstring path, jstring aKey) {
    keep_key(env, aKey);
}

JNIEXPORT jbyteArray JNICALL Java_com_qd_wallet_common_SecurityUtils_encodeData(
        JNIEnv *env, jclass cls, jint type, jlong salt1, jlong salt2, jbyteArray data) {
    return xor_with_key(env, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_qd_wallet_common_SecurityUtils_decodeData(
        JNIEnv *env, jclass cls, jint type, jlong salt1, jlong salt2, jbyteArray data) {
    return xor_with_key(env, data);
}
