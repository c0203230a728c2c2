package obfuscated;

import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The CDE engine facade: hands each command to the native engine. */
public class CdeManager implements CdeInterface, CdeApi, CdeHandler, PocEngineManager {
    private static final String TAG = "CdeManager";
    /** The engine command that takes an encrypted push's payload. */
    static final int API_PUSH_PAYLOAD = 401;
    private static CdeManager instance;

    public static synchronized CdeManager getInstance() {
        if (instance == null) {
            instance = new CdeManager();
        }
        return instance;
    }

    @Override
    public JSONObject executeApi(JSONObject command, boolean async) {
        String answer = JNIBridge.executeApi(command.toString(), async);
        try {
            return answer == null ? null : new JSONObject(answer);
        } catch (JSONException e) {
            AppLogger.error(TAG, "engine answer is no JSON: " + answer, e);
            return null;
        }
    }

    @Override
    public void processPayload(JSONObject payload) {
        try {
            executeApi(new JSONObject().put("apiId", API_PUSH_PAYLOAD).put("argCount", 1)
                    .put("argData", new JSONArray().put(payload)), true);
        } catch (JSONException e) {
            AppLogger.error(TAG, "push payload", e);
        }
    }

    @Override
    public void handleCdePayload(JSONObject payload) {
        processPayload(payload);
    }
}
