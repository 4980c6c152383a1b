/*
 * Stand-in for the scanner SDK's native library "decode" (libdecode.so), which is not to be had here.
 * It verifies no key and decodes nothing: every decode call returns null (no barcode found), and
 * verifySDK accepts nothing, so the licence check stays in force.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_talnovia_android_scanner_library_FrameHandler_decode(
        JNIEnv *env, jobject self, jbyteArray yuv, jbyteArray sub, jbyteArray semi, jint width, jint height, jint format) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_talnovia_android_scanner_library_FrameHandler_qrDecode(
        JNIEnv *env, jobject self, jbyteArray yuv, jint width, jint height) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_talnovia_android_scanner_library_FrameHandler_dmtxDecode(
        JNIEnv *env, jobject self, jbyteArray yuv, jint width, jint height) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_talnovia_android_scanner_library_service_LicenseKeyChecker_verifySDK(
        JNIEnv *env, jobject self, jstring key) {
}
