package obfuscated;

import com.fenmezo.jni.JNIBridge;

import org.json.JSONException;
import org.json.JSONObject;

/** The CDE engine facade: hands each command to the native engine. */
public class CdeManager implements CdeInterface, CdeApi, CdeHandler, PocEngineManager {
    private static final String TAG = "CdeManager";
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
}
