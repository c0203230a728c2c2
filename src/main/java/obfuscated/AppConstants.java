package obfuscated;

/** The LED display's event types and the device models that have the LED display. */
public class AppConstants {
    /** Transient events: shown, then the LED goes back to what it showed before. */
    static final int ALERT_EVENT_TYPE = 1;
    static final int ERROR_EVENT_TYPE = 2;
    static final int WARNING_EVENT_TYPE = 3;
    static final int INFO_EVENT_TYPE = 4;
    static final int NOTICE_EVENT_TYPE = 5;
    static final int STATUS_EVENT_TYPE = 6;
    /** Camped-group events. */
    static final int SCANNED_EVENT_TYPE = 7;
    static final int DYNAMIC_SCANNED_EVENT_TYPE = 8;
    static final int ACTIVE_EVENT_TYPE = 9;
    static final int DYNAMIC_ACTIVE_EVENT_TYPE = 10;
    /** Model names (parts of Build.MODEL) of the LED devices; the LED settings menu checks the first. */
    static final String PRIMARY_LED_MODEL = "Edmonton";
    static final String SECONDARY_LED_MODEL = "SD7";

    public static int getAlertEventType() {
        return ALERT_EVENT_TYPE;
    }

    public static int getErrorEventType() {
        return ERROR_EVENT_TYPE;
    }

    public static int getWarningEventType() {
        return WARNING_EVENT_TYPE;
    }

    public static int getInfoEventType() {
        return INFO_EVENT_TYPE;
    }

    public static int getNoticeEventType() {
        return NOTICE_EVENT_TYPE;
    }

    public static int getStatusEventType() {
        return STATUS_EVENT_TYPE;
    }

    public static int getScannedEventType() {
        return SCANNED_EVENT_TYPE;
    }

    public static int getDynamicScannedEventType() {
        return DYNAMIC_SCANNED_EVENT_TYPE;
    }

    public static int getActiveEventType() {
        return ACTIVE_EVENT_TYPE;
    }

    public static int getDynamicActiveEventType() {
        return DYNAMIC_ACTIVE_EVENT_TYPE;
    }

    public static String getPrimaryLedModel() {
        return PRIMARY_LED_MODEL;
    }

    public static String getSecondaryLedModel() {
        return SECONDARY_LED_MODEL;
    }
}
