/*
 * Stand-in for the native PTT engine's JNI bridge. The engine's native library is not to be had here, so this
 * class keeps only the members the app calls, records each call it receives (name and arguments) in
 * {@link #calls}, and answers queries from what it was told before ({@link #state}).
 */
package com.fenmezo.jni;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JNIBridge {
    /** One call the engine received. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Collections.unmodifiableList(Arrays.asList(args));
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    /** Every call received, oldest first. */
    public static final List<Call> calls = new CopyOnWriteArrayList<>();
    /** What the engine was told, by key, for the queries that read it back. */
    public static final Map<String, Object> state = new ConcurrentHashMap<>();

    /** Services of the engine that the app starts. */
    public static final int SERVICE_PTT_EXTENSIONS = 1;
    public static final int SERVICE_STATUS_MESSAGE = 2;

    public static void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    public static List<Call> callsNamed(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                named.add(call);
            }
        }
        return named;
    }

    public static Call lastCall(String name) {
        List<Call> named = callsNamed(name);
        return named.isEmpty() ? null : named.get(named.size() - 1);
    }

    public static void reset() {
        calls.clear();
        state.clear();
    }

    public JNIBridge() {
        record("init");
    }

    public static void receivedEvent(int event, long value) {
        record("receivedEvent", event, value);
    }

    /** Runs one CDE API command; answers its value from what {@code state} holds under "api:" + apiId. */
    public static String executeApi(String command, boolean async) {
        record("executeApi", command, async);
        try {
            Object value = state.get("api:" + new JSONObject(command).opt("apiId"));
            JSONObject argument = new JSONObject().put("value", value == null ? JSONObject.NULL : value);
            return new JSONObject().put("argumenData", new JSONArray().put(argument)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public static void releaseMemory() {
        record("releaseMemory");
    }

    /** A provisioned capability, as the engine was told it ("capability:" + id). */
    public static boolean isCapabilityEnabled(int id) {
        record("isCapabilityEnabled", id);
        return Boolean.TRUE.equals(state.get("capability:" + id));
    }

    public static void startService(int service) {
        record("startService", service);
    }

    public static void startClient() {
        record("startClient");
    }

    /** One of the engine's timers ran out. */
    public static void timerExpired(long timerId) {
        record("timerExpired", timerId);
    }

    public static void sendHeartbeat() {
        record("sendHeartbeat");
    }

    public static void clearSession() {
        record("clearSession");
    }

    public static void cancelAllRequests() {
        record("cancelAllRequests");
    }

    public static void setHeartbeatAck(boolean ack) {
        record("setHeartbeatAck", ack);
    }

    /** Whether the user holds the floor ("floorHeld"). */
    public static boolean isFloorHeld() {
        record("isFloorHeld");
        return Boolean.TRUE.equals(state.get("floorHeld"));
    }

    /** The client's login state ("loginState"), 0 before any. */
    public static int getLoginState() {
        record("getLoginState");
        Object loginState = state.get("loginState");
        return loginState == null ? 0 : (Integer) loginState;
    }

    /** Whether data may be used while the app's user is in the background ("backgroundData"). */
    public static void setBackgroundData(boolean allowed) {
        record("setBackgroundData", allowed);
        state.put("backgroundData", allowed);
    }

    /** The id of the alert posted to the user ("postedAlert"), null when none is. */
    public static String getPostedAlert() {
        record("getPostedAlert");
        return (String) state.get("postedAlert");
    }

    public static void clearPostedAlert() {
        record("clearPostedAlert");
        state.remove("postedAlert");
    }

    /** The number of entries in the call history ("callHistorySize"). */
    public static int getCallHistorySize() {
        record("getCallHistorySize");
        Object size = state.get("callHistorySize");
        return size == null ? 0 : (Integer) size;
    }
}
