/*
 * Stand-in for the DRX (discontinuous reception) control of the LEX PTT devices, a device interface that is not
 * to be had here. It keeps the cycle it was set to and reports it back.
 */
package com.fenmezo.platform;

import android.os.Build;

public class MotoLexPTTDevices {
    /** The cycle the radio uses until it is told another. */
    static final int DEFAULT_CYCLE = 2;

    private static MotoLexPTTDevices instance;
    private int cycle = DEFAULT_CYCLE;
    private int duration;

    public static synchronized MotoLexPTTDevices getInstance() {
        if (instance == null) {
            instance = new MotoLexPTTDevices();
        }
        return instance;
    }

    public boolean isDrxSupported() {
        return Build.MODEL.startsWith("LEX L10i");
    }

    public synchronized boolean changeDrx(int value, int duration) {
        if (!isDrxSupported()) {
            return false;
        }
        this.cycle = value;
        this.duration = duration;
        return true;
    }

    public int getDefaultCycle() {
        return DEFAULT_CYCLE;
    }
}
