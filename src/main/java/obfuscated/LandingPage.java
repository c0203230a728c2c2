package obfuscated;

/** The web UI page the app lands on. */
public enum LandingPage {
    ENUM_LANDINGPAGE_CONTACT
}
