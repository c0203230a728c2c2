package obfuscated;

/** The identity-management (SSO) login type, stored by its name. */
public enum IdmLoginType {
    ENUM_LOGIN_TYPE_DEFAULT
}
