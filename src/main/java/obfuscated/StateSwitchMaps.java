/*
 * Builds two lookup tables during class initialization. Each table turns the ordinal of an
 * AppState or CallType constant into a fixed small integer that switch code can branch on. Each
 * table has one slot per enum constant and is filled by a series of guarded assignments. These
 * give the listed constants the values 1 upward in listing order. Slots for constants that are not
 * listed keep the array default of 0, which no listed constant uses.
 */
package obfuscated;

// Maps enum ordinals to the case indexes used by switch statements.
public abstract class StateSwitchMaps {
    /**
     * Sized by AppState.values().length, so every ordinal of the running enum is a valid index
     * into this array.
     */
    public static final int[] APP_STATE_MAP = new int[AppState.values().length];
    /**
     * Declared final without an initializer, so the static block must assign it exactly once. It
     * is created only after the AppState slots are written.
     */
    public static final int[] CALL_TYPE_MAP;

    static {
        // Each assignment sits in its own try. If the running AppState class lacks a constant of
        // that name, the JVM raises NoSuchFieldError, and catching it skips only that slot instead
        // of failing class initialization.
        try {
            // Example: if APP_STATE_BACKGROUND had ordinal 3, APP_STATE_MAP[3] becomes 1. A switch
            // on APP_STATE_MAP[state.ordinal()] then takes case 1 for it, wherever the constant
            // sits in the enum.
            APP_STATE_MAP[AppState.APP_STATE_BACKGROUND.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_BACKGROUND_LOCKSCREEN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_BACKGROUND_NATIVEDIALOG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_BACKGROUND_PTXINTENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_UNKNOWN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_BACKGROUND_TO_FOREGROUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_LOCKSCREEN_TO_FOREGROUND.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            APP_STATE_MAP[AppState.APP_STATE_FOREGROUND.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Same pattern for CallType: 22 listed constants receive 1 through 22 in listing order,
        // including BG_MODE_ON at 10. Any other CallType constant reads 0.
        CALL_TYPE_MAP = new int[CallType.values().length];
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_PTT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_EMERGENCY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_AMBIENT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_REMOTE_AMBIENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_LOCAL_AMBIENT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_LOCAL_AMBIENT_REJOIN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_REMOTE_AMBIENT_REJOIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_BGC.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_NONE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.BG_MODE_ON.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_GSM.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_VIDEO.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_VIDEO_RINGING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_DISCREET.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_PTT_VIDEO.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_EMERGENCY_VIDEO.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_AMBIENT_VIDEO.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_REMOTE_AMBIENT_VIDEO.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_LOCAL_AMBIENT_VIDEO.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_LOCAL_AMBIENT_REJOIN_VIDEO.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            CALL_TYPE_MAP[CallType.CALL_TYPE_REMOTE_AMBIENT_REJOIN_VIDEO.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the highest index. Values run from 1 to 22 with no gaps or repeats, so each
            // listed constant maps to a distinct case.
            CALL_TYPE_MAP[CallType.CALL_TYPE_BGC_VIDEO.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
    }
}
