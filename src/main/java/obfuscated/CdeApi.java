package obfuscated;

import org.json.JSONObject;

/** The CDE engine facade as some callers name it; {@link CdeManager} implements it. */
public interface CdeApi {
    JSONObject executeApi(JSONObject command, boolean async);

    String getSelfNumber();
}
