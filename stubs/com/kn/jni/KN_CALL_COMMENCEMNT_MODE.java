/*
 * Stand-in for the native engine's call-commencement mode enum (a SWIG-generated JNI type); the app names only
 * the invalid mode, its starting value.
 */
package com.kn.jni;

public enum KN_CALL_COMMENCEMNT_MODE {
    KN_CALL_MODE_INVALID
}
