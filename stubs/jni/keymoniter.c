/* Stand-in for a device's native key monitor (libkeymoniter.so behind com.belterix.jni.KeyMoniter):
 * no key hook exists off the device, so each native answers 0 and nothing is hooked. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_belterix_jni_KeyMoniter_initMoniter(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_belterix_jni_KeyMoniter_setMoniter(JNIEnv *e, jclass c) { return 0; }
JNIEXPORT jint JNICALL Java_com_belterix_jni_KeyMoniter_addMonitorKey(JNIEnv *e, jclass c, jint k) { return 0; }
JNIEXPORT void JNICALL Java_com_belterix_jni_KeyMoniter_removeMonitor(JNIEnv *e, jclass c) { }
JNIEXPORT void JNICALL Java_com_belterix_jni_KeyMoniter_removeMonitorKey(JNIEnv *e, jclass c, jint k) { }
