package obfuscated;

/** The CDE engine facade as some callers name it; {@link CdeManager} implements it. */
public interface CdeHandler {
    static CdeHandler getInstance() {
        return CdeManager.getInstance();
    }

    NetworkBearer getNetworkBearer();

    SubscriptionType getSubscriptionType();
}
