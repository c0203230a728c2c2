package obfuscated;

/** What the app does when it lands after start-up. */
public enum LandingAction {
    ENUM_ACTION_LANDING_PAGE
}
