package obfuscated;

import org.json.JSONObject;

/** The CDE engine facade; {@link CdeManager} is the one implementation. */
public interface CdeInterface {
    /** Hands an encrypted push's {"cust_payload","type","encrypt_payload"} to the engine. */
    void processPayload(JSONObject payload);
}
