package com.fenmezo;

import obfuscated.GlobalSettingsAgent;

/**
 * The app's Application as the tests run it. Each test gets a new Application in the same process, so the
 * process-wide settings agent, bound to the first Application it saw, is dropped before the start-up runs.
 */
public class TestPocApplication extends PocApplication {
    @Override
    public void onCreate() {
        resetSettingsAgent();
        super.onCreate();
    }

    /** Drops the settings agent, so that its next getInstance binds to the current Application. */
    public static void resetSettingsAgent() {
        GlobalSettingsAgent.mInstance = null;
        GlobalSettingsAgent.mContextInstance = null;
        GlobalSettingsAgent.preferences = null;
    }
}
