/*
 * Stand-in for the native video engine's frame sink, which the engine hands to the camera. Each frame it
 * receives is recorded at the engine stand-in (JNIBridge) with its length and user data.
 */
package com.fenmezo.jni;

public class KodCameraInterface {
    public void onPreviewFrame(byte[] data, int length, long userData) {
        JNIBridge.record("onPreviewFrame", length, userData);
    }
}
