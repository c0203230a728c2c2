package com.fenmezo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import obfuscated.CallType;
import obfuscated.FeatureFlags;
import obfuscated.GlobalSettingsAgent;
import obfuscated.SessionHandle;

/**
 * The app's Application as the tests run it. Each test gets a new Application in the same process, so the
 * process-wide state that a new process would start afresh is put back before the start-up runs: the settings
 * agent, bound to the first Application it saw, is dropped, no call is in progress, and the feature switches
 * get their first values.
 */
public class TestPocApplication extends PocApplication {
    private static final Map<Field, Object> FIRST_FLAGS = new HashMap<>();

    static {
        try {
            for (Field flag : FeatureFlags.class.getFields()) {
                if (Modifier.isStatic(flag.getModifiers())) {
                    FIRST_FLAGS.put(flag, flag.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onCreate() {
        resetSettingsAgent();
        GlobalSettingsAgent.setCallInProgress(false);
        GlobalSettingsAgent.setRinging(false);
        for (CallType type : CallType.values()) {
            SessionHandle.getInstance().setCallTypeState(type, false);
        }
        try {
            for (Map.Entry<Field, Object> flag : FIRST_FLAGS.entrySet()) {
                flag.getKey().set(null, flag.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    /** Drops the settings agent, so that its next getInstance binds to the current Application. */
    public static void resetSettingsAgent() {
        GlobalSettingsAgent.mInstance = null;
        GlobalSettingsAgent.mContextInstance = null;
        GlobalSettingsAgent.preferences = null;
    }
}
