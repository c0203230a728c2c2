/*
 * Stand-in for the hidden platform interface com.android.internal.telephony.ITelephony, for compiling only:
 * Android 15's version lacks endCall(), which the start-up probe calls. At run time the platform's class is used.
 */
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
