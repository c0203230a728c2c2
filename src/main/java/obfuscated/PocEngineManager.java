package obfuscated;

import org.json.JSONObject;

/** The CDE engine facade as some callers name it; {@link CdeManager} implements it. */
public interface PocEngineManager {
    /** {@link CdeInterface#processPayload} under another name. */
    void handleCdePayload(JSONObject payload);
}
