package obfuscated;

/** Another name of the {@link InterfaceType} keys; each constant maps onto the one of the same name. */
public enum InterfaceId {
    ENUM_CBLITE_INTERFACE, ENUM_CDE_INTERFACE, ENUM_GEOLOCATION_INTERFACE
}
