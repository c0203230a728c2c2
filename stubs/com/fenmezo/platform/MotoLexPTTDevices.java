/*
 * Stand-in for the DRX (discontinuous reception) control of a vendor's PTT devices, a device interface that is not
 * to be had here. It accepts a cycle change on that vendor's models only and reports the radio's default cycle.
 */
package com.fenmezo.platform;

import android.os.Build;

public class MotoLexPTTDevices {
    /** The cycle the radio uses until it is told another. */
    static final int DEFAULT_CYCLE = 2;

    private static MotoLexPTTDevices instance;

    public static synchronized MotoLexPTTDevices getInstance() {
        if (instance == null) {
            instance = new MotoLexPTTDevices();
        }
        return instance;
    }

    public boolean isDrxSupported() {
        return Build.MODEL.startsWith("LEX L10i");
    }

    public boolean changeDrx(int value, int duration) {
        return isDrxSupported();
    }

    public int getDefaultCycle() {
        return DEFAULT_CYCLE;
    }
}
