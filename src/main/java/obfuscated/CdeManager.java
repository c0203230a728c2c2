package obfuscated;

import com.fenmezo.jni.JNIBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The CDE engine facade: hands each command to the native engine. */
public class CdeManager implements CdeInterface, CdeApi, CdeHandler, PocEngineManager {
    private static final String TAG = "CdeManager";
    static final int API_GET_SELF_NUMBER = 101;
    static final int API_GET_NETWORK_BEARER = 102;
    static final int API_GET_SUBSCRIPTION_TYPE = 103;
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

    /** Sends the command {"apiId": apiId, "argCount": n, "argData": [args]} and returns the engine's answer. */
    public static JSONObject sendCommand(int apiId, Object... args) {
        return send(apiId, false, args);
    }

    /** As {@link #sendCommand}, for the engine to run without the caller waiting on it. */
    public static void sendCommandAsync(int apiId, Object... args) {
        send(apiId, true, args);
    }

    private static JSONObject send(int apiId, boolean async, Object... args) {
        JSONArray argData = new JSONArray();
        for (Object arg : args) {
            argData.put(arg == null ? JSONObject.NULL : arg);
        }
        try {
            JSONObject command = new JSONObject().put("apiId", apiId).put("argCount", args.length).put("argData", argData);
            return ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).executeApi(command, async);
        } catch (JSONException e) {
            AppLogger.error(TAG, "cannot build command " + apiId, e);
            return null;
        }
    }

    /** Asks the engine for one value: an API command without arguments; the value of the answer's first entry. */
    public Object queryValue(int apiId) {
        try {
            JSONObject command = new JSONObject().put("apiId", apiId).put("argCount", 0)
                    .put("argType", new JSONArray()).put("argData", new JSONArray());
            JSONObject answer = executeApi(command, false);
            Object value = answer == null ? null : answer.getJSONArray("argumenData").getJSONObject(0).opt("value");
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            AppLogger.error(TAG, "engine answer for API " + apiId + " unreadable", e);
            return null;
        }
    }

    @Override
    public String getSelfNumber() {
        Object number = queryValue(API_GET_SELF_NUMBER);
        return number == null ? null : number.toString();
    }

    /** Null while the engine reports no bearer. */
    @Override
    public NetworkBearer getNetworkBearer() {
        Object bearer = queryValue(API_GET_NETWORK_BEARER);
        return bearer == null ? null : NetworkBearer.valueOf(bearer.toString());
    }

    /** Null while the engine reports no subscription type. */
    @Override
    public SubscriptionType getSubscriptionType() {
        Object type = queryValue(API_GET_SUBSCRIPTION_TYPE);
        return type == null ? null : SubscriptionType.valueOf(type.toString());
    }

    @Override
    public void processPayload(JSONObject payload) {
        sendCommandAsync(API_PUSH_PAYLOAD, payload);
    }

    @Override
    public void handleCdePayload(JSONObject payload) {
        processPayload(payload);
    }
}
