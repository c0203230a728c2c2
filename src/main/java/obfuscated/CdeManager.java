package obfuscated;

import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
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

    /** Sends the command {"apiId": apiId, "argCount": n, "argData": [args]} and returns the engine's answer. */
    public static JSONObject sendCommand(int apiId, Object... args) {
        JSONArray argData = new JSONArray();
        for (Object arg : args) {
            argData.put(arg == null ? JSONObject.NULL : arg);
        }
        try {
            JSONObject command = new JSONObject().put("apiId", apiId).put("argCount", args.length).put("argData", argData);
            return ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).executeApi(command, false);
        } catch (JSONException e) {
            AppLogger.error(TAG, "cannot build command " + apiId, e);
            return null;
        }
    }
}
