/*
 * Stand-in for the native engine's location trigger ids (a SWIG enum of the engine's JNI
 * library, which is not to be had here): only the trigger the app fires.
 */
package com.kn.jni;

public enum KN_LOCATION_TRIGGER_IDS {
    KN_LOCATION_TRIGGER_TRAVELLED_DISTANCE
}
