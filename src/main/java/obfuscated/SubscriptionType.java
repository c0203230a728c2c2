package obfuscated;

/** The subscriber's subscription type, stored by its name. */
public enum SubscriptionType {
    ENUM_SUBCRIPTION_TYPE_PUBLIC, ENUM_SUBCRIPTION_TYPE_CORPORATE_PUBLIC, ENUM_SUBCRIPTION_TYPE_CORPORATE
}
