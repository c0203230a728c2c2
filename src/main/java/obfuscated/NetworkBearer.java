package obfuscated;

/** The data bearer the CDE reports. */
public enum NetworkBearer {
    ENUM_NETWORK_BEARER_WIFI, ENUM_NETWORK_BEARER_3G
}
