package obfuscated;

/** Another name of the {@link InterfaceType} keys; each constant maps onto the one of the same name. */
public enum ServiceId {
    ENUM_GEOLOCATION_INTERFACE
}
