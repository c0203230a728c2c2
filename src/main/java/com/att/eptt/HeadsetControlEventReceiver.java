/*
 * Turns media-button key broadcasts (headset hook, play/pause, next and key code 290) into
 * push-to-talk presses and releases. onReceive filters the key, then sends each press or release
 * to one of several places: a worker thread in handleNonTouchDevice, acquireOrReleaseFloor,
 * UiEventStateMachine, or a local broadcast through the StartupActivity. Press and release reach
 * the web UI as JavaScript calls carrying a one-element JSON array, evaluated through
 * WebViewBridge. The fields pttPressed, keyEvent and selectedIndex are written by onReceive and
 * the worker thread, and read later by acquireOrReleaseFloor and sendPttToUi.
 * launchAppInBackground and allPermissionsGranted bring StartupActivity forward when a closed flip
 * needs the home screen.
 */
package com.att.eptt;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.att.eptt.receivers.AlertRepeateReceiver;
import com.fenmezo.PocApplication;

import java.util.ArrayList;
import java.util.List;

import obfuscated.FeatureFlags;
import obfuscated.AppState;
import obfuscated.ScreenLockMonitor;
import obfuscated.AppLogger;
import obfuscated.ApnManager;
import obfuscated.LocaleSettings;
import obfuscated.AppStateTracker;
import obfuscated.WebViewBridge;
import obfuscated.ServiceLocator;
import obfuscated.ServiceType;
import obfuscated.PttKeyAction;
import obfuscated.CallHistory;
import obfuscated.CallAudioManager;
import obfuscated.DeviceFlags;
import obfuscated.AlarmHandler;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;
import obfuscated.UiEventStateMachine;
import obfuscated.AlertManager;
import obfuscated.TextNotifier;
import obfuscated.PostedAlert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeadsetControlEventReceiver extends BroadcastReceiver {

    /**
     * Set true on ACTION_DOWN and false on ACTION_UP before any routing; acquireOrReleaseFloor
     * reads it to decide whether to send pttKeyPressed.
     */
    boolean pttPressed = false;
    /**
     * The last event seen by onReceive; the worker thread in handleNonTouchDevice reads its action
     * from this field when it runs, not from the intent.
     */
    KeyEvent keyEvent = null;
    /**
     * -1 means no index; it is set only from the EXTRA_PTT_SELECTED_INDEX extra on the worker
     * thread. sendPttToUi sends "" in place of -1, and case 3 of handleNonTouchDevice uses it to
     * choose between the home screen and a call.
     */
    int selectedIndex = -1;

    final static private String tag = "com.fenmezo.demo.HeadsetControlEventReceiver";

    /**
     * Routes one key broadcast. A press goes through a flip-device gate and then either the idle
     * branch or the normal branch; a release goes to the floor, the worker thread or a release
     * broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is logged and swallowed, so a bad broadcast never escapes onReceive. This
        // covers a null system service, a null activity, or an activity that is not a
        // StartupActivity at the casts below.
        try {
            AppLogger.log(tag, "-----------HeadsetControlEventReceiver--------------- " + intent.getAction());
            keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            AppLogger.log(tag, "---------------event.getKeyCode()----------- " + keyEvent.getKeyCode());
            // On devices for which DeviceInfo.isLexDevice is true, a headset-hook event with
            // device id -1 and scan code 0 is dropped; the log line reports such events as fake.
            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK &&
                    DeviceInfo.isLexDevice() && keyEvent.getDeviceId() == -1 && keyEvent.getScanCode() == 0) {
                AppLogger.log(tag, "Fake event received in LEX L11e device.");
                return;
            }
            // Only these four key codes are handled; a null event or any other key falls through
            // with no action.
            if (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT
                    || keyEvent.getKeyCode() == 290)) {
                AppLogger.log(tag, "-----------HeadsetControlEventReceiver-------2-------- ");
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    pttPressed = true;
                    // The flip gate is entered on a flip device when any one holds: the startup
                    // screen is visible, a call is active with startup hidden, the key is 290, or
                    // the key is the hook while the flip is closed.
                    if (FeatureFlags.flipPttSupported) {
                        if (DeviceInfo.isFlipDevice() && (ActivityStateManager.getInstance().isStartupVisible() ||
                                (ActivityStateManager.getInstance().isCallActive() && !ActivityStateManager.getInstance().isStartupVisible()) || keyEvent.getKeyCode() == 290 ||
                                (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && !AppState.isFlipOpen()))) {
                            if (keyEvent.getKeyCode() == 290 || keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {
                                // Java precedence reads this as (call active and startup hidden)
                                // or flip closed. With no call, the press goes to the worker
                                // thread and onReceive returns; with a call, the floor is toggled
                                // and the checks below still run.
                                if (ActivityStateManager.getInstance().isCallActive() && !ActivityStateManager.getInstance().isStartupVisible() || !AppState.isFlipOpen()) {
                                    AppLogger.log(tag, "-----------HeadsetControlEventReceiver-------3-------- ");
                                    if (!ActivityStateManager.getInstance().isCallActive()) {
                                        handleNonTouchDevice(context, intent);
                                        return;
                                    } else {
                                        acquireOrReleaseFloor();
                                    }
                                }
                            }
                            if (ActivityStateManager.getInstance().isStartupVisible()) {
                                return;
                            }
                            if (ActivityStateManager.getInstance().isCallActive() && !ActivityStateManager.getInstance().isStartupVisible()) {
                                return;
                            }
                        }
                    }
                    // The idle branch needs all of these: headset PTT enabled, startup hidden, no
                    // active data, PTT not blocked, normal action and tracker state not -1. In
                    // that case the press only dismisses a repeating alert or presses the none
                    // button. Otherwise the press goes to the state machine and the down
                    // broadcast.
                    if (FeatureFlags.headsetPttEnabled && !ActivityStateManager.getInstance().isStartupVisible()
                            && !ApnManager.getInstance().isDataActive() && !AppState.pttBlocked
                            && AppState.currentAction == PttKeyAction.ENUM_ACTION_NORMAL
                            && AppStateTracker.getInstance().getState() != -1) {

                        // The device counts as locked if either the keyguard or the app's own
                        // AppState.screenLocked flag says so.
                        boolean isLock = false;
                        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()
                                || AppState.screenLocked) {
                            isLock = true;
                        }
                        // While a repeating alert is counting (repeatCounter not 0) and either
                        // alert mode is 1, a press on a locked device stops the alarm and resets
                        // call audio.
                        if ((FeatureFlags.headsetPttEnabled && AlertRepeateReceiver.repeatCounter != 0) && (LocaleSettings.getInstance().getAlertMode1() == 1
                                || LocaleSettings.getInstance().getAlertMode2() == 1)) {
                            if (isLock) {
                                AlarmHandler.cancelAlarm();
                                CallAudioManager.getInstance().resetAudio();
                            }
                        }

                        // The none-button action runs only when DRX is unavailable; otherwise the
                        // press is only logged.
                        if (PocApplication.isDrxUnavailable()) {
                            UiEventStateMachine.getInstance().handleNoneButton();
                            AppLogger.log(tag, "---Non DRX device: Handling None button action----");
                        } else {
                            AppLogger.log(tag, "---Ignoring key pressed : Handling None button action----");
                        }
                    } else {
                        // A waiting APN suppresses event 1 unless headset PTT is enabled.
                        if (!ApnManager.getInstance().isWaiting() || FeatureFlags.headsetPttEnabled) {
                            UiEventStateMachine.getInstance().handleEvent(context, 1);
                        }
                        // The down broadcast is sent only with headset PTT enabled or a connected
                        // tracker state, and it goes through the current activity cast to
                        // StartupActivity.
                        if (FeatureFlags.headsetPttEnabled || (AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected)) {
                            Intent lHeadSetPTTKeyPress = new Intent();
                            lHeadSetPTTKeyPress.setAction("com.att.eptt.action.headset_down_key_pressed");
                            AppLogger.log(tag, "-----------sendLocalBroadcast ACTION_HEADSET_DOWN_KEYPRESSED--------------- ");
                            ((StartupActivity) ActivityStateManager.getInstance().getActivity()).sendLocalBroadcast(lHeadSetPTTKeyPress);
                        } else {
                            AppLogger.log(tag, "-----------UIEventStateMachine getState()--------------- " + AppStateTracker.getInstance().getState());
                        }

                    }
                } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // A release is acted on only with headset PTT enabled or a connected tracker
                    // state; otherwise it is ignored silently.
                    pttPressed = false;
                    if (FeatureFlags.headsetPttEnabled || (AppStateTracker.getInstance().getState() == AppStateTracker.stateConnected)) {

                        if (FeatureFlags.flipPttSupported) {
                            // A hook release on a closed flip with no call goes where its press went,
                            // to handleNonTouchDevice.
                            if (!(DeviceInfo.isFlipDevice() && keyEvent.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK && (!AppState.isFlipOpen() && !ActivityStateManager.getInstance().isCallActive()))) {

                                // Only the first release event (repeat count 0) on a flip device
                                // is considered here, and only with an active call and startup
                                // hidden, or a closed flip. Key 290 toggles the floor only during
                                // a call. Example: flip closed, no call, key 290: neither branch
                                // matches, so the release falls through to the up broadcast.
                                if (DeviceInfo.isFlipDevice() && ((ActivityStateManager.getInstance().isCallActive() && !ActivityStateManager.getInstance().isStartupVisible())
                                        || !AppState.isFlipOpen()) && keyEvent.getRepeatCount() == 0) {
                                    if (keyEvent.getKeyCode() == 290 && ActivityStateManager.getInstance().isCallActive()) {
                                        acquireOrReleaseFloor();
                                        return;
                                    } else if (keyEvent.getKeyCode() != 290) {
                                        acquireOrReleaseFloor();
                                        return;
                                    }
                                }

                                Intent lHeadSetPTTKeyPress = new Intent();
                                lHeadSetPTTKeyPress.setAction("com.att.eptt.action.headset_up_key_pressed");
                                AppLogger.log(tag, "-----------sendLocalBroadcast ACTION_HEADSET_UP_KEYPRESSED--------------- ");
                                ((StartupActivity) ActivityStateManager.getInstance().getActivity()).sendLocalBroadcast(lHeadSetPTTKeyPress);
                            } else {
                                handleNonTouchDevice(context, intent);
                            }
                        } else {
                            // Without flip PTT support, every accepted release becomes the up
                            // broadcast.
                            Intent lHeadSetPTTKeyPress = new Intent();
                            lHeadSetPTTKeyPress.setAction("com.att.eptt.action.headset_up_key_pressed");
                            AppLogger.log(tag, "-----------sendLocalBroadcast ACTION_HEADSET_UP_KEYPRESSED--------------- ");
                            ((StartupActivity) ActivityStateManager.getInstance().getActivity()).sendLocalBroadcast(lHeadSetPTTKeyPress);
                        }
                    }
                } else {
                    // Actions other than down and up, such as ACTION_MULTIPLE, are only logged.
                    AppLogger.log(tag, "-----------UIEventStateMachine getState()--------------- " + AppStateTracker.getInstance().getState());
                }
            }
        } catch (Exception e) {
            AppLogger.logException(tag, e);
        }
    }

    /**
     * Checks only the keyguard, unlike onReceive, which also counts AppState.screenLocked.
     */
    private boolean isDeviceLocked(Context cxt) {
        boolean isLock = false;
        if (((KeyguardManager) cxt.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
            isLock = true;
        }
        AppLogger.log(tag, "----------------isDeviceLock ::---------------" + isLock);
        return isLock;
    }

    /**
     * Builds a one-element array holding the lock state, accessoryType 3 and, on flip-supporting
     * flip devices, the selected index. Calls pttKeyPressed or pttKeyReleased after refreshing the
     * UI. Example: flip device, selectedIndex 2, locked, isAcquire true gives
     * pttKeyPressed([{"isPhoneScreenLocked":true,"accessoryType":3,"index":2}]).
     */
    private void sendPttToUi(boolean isAcquire, boolean isLock) {
        try {
            AppLogger.log(tag, "----------Inside handleCallFloor()------");
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("isPhoneScreenLocked", isLock);
                json.put("accessoryType", 3);
                if (FeatureFlags.flipPttSupported && DeviceInfo.isFlipDevice()) {
                    // The UI receives an empty string, never -1, when no index has been selected.
                    if (selectedIndex == -1) {
                        json.put("index", "");
                    } else {
                        json.put("index", selectedIndex);
                    }
                }
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String uiCB = null;
            if (isAcquire) {
                uiCB = "javascript: PlatformSpec.pttKeyPressed(" + jsonArray + ")";
            } else {
                uiCB = "javascript: PlatformSpec.pttKeyReleased(" + jsonArray + ")";
            }
            AppState.getInstance().refreshUi();
            WebViewBridge.getInstance().evaluate(uiCB);
            // The same alert dismissal as in onReceive, without the headset PTT check: while a
            // repeating alert counts and either alert mode is 1, a locked device stops the alarm
            // and resets audio.
            if ((AlertRepeateReceiver.repeatCounter != 0) && (LocaleSettings.getInstance().getAlertMode1() == 1
                    || LocaleSettings.getInstance().getAlertMode2() == 1)) {
                if (isLock) {
                    AlarmHandler.cancelAlarm();
                    CallAudioManager.getInstance().resetAudio();
                }
            }
        } catch (Exception e) {
            AppLogger.logException(tag, e);
        }
    }

    /**
     * Starts StartupActivity from outside an activity, which is why both flag sets below include
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @SuppressLint("WrongConstant")
    private void launchAppInBackground(Context cxt) {
        AppLogger.log(tag, "-----------------Application in Backgroud Launching the app-------------");
        // Returns without launching when background operation is allowed, launchRestricted is set
        // and the device is not a tablet.
        if (LocaleSettings.getInstance().isBackgroundAllowed() && AppState.launchRestricted && !DeviceFlags.isTablet) {
            //do not launch App in background
            return;
        }
        Intent launchIntent = new Intent(cxt, StartupActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntent.setAction(Intent.ACTION_MAIN);
        // Before the tracker has a state (-1) and with permissions missing, the app is started
        // like a launcher entry and resets its task if needed. Otherwise the existing task is
        // cleared down to StartupActivity.
        if (AppStateTracker.getInstance().getState() == -1 && !allPermissionsGranted()) {
            AppLogger.log(tag, "perm length is not 0");
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // For these model strings only, the intent carries a flag_activity extra: 1 when the
        // keyguard is locked, 21 when not.
        if (Build.MODEL.contains("RG500") || Build.MODEL.contains("RG310") ||
                Build.MODEL.contains("RG160")
                || Build.MODEL.contains("DH-B310K")
                || Build.MODEL.contains("XP5800")
                || Build.MODEL.contains("XP3800") || Build.MODEL.contains("XP7700")) {
            boolean isLock = isDeviceLocked(cxt);
            if (isLock) {
                launchIntent.putExtra("flag_activity", 1);
            } else {
                launchIntent.putExtra("flag_activity", 21);
            }
        }
        // The activity is started through a PendingIntent with request code 0 and
        // FLAG_UPDATE_CURRENT, so each launch reuses and refreshes the same pending intent.
        // FLAG_IMMUTABLE is required on Android 12 and later.
        try {
            PendingIntent pendingIntent = PendingIntent.getActivity(cxt.getApplicationContext(),
                    0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            pendingIntent.send();
            AppLogger.log(tag, "------Launch app using pendingIntent.send() in XP5S-------");
        } catch (PendingIntent.CanceledException e) {
            AppLogger.log(tag, "-------Exception while Launch app using pendingIntent.send()-------" + e.getMessage());
        }
    }

    /**
     * Each call starts a new thread. The thread reads the selected index from the extras, picks a
     * notification code from call, text, alert, lock and connection state, acts on the key for
     * that code, and stores the code with setPosted.
     */
    private void handleNonTouchDevice(final Context cxt, final Intent intent) {
        AppLogger.log(tag, "------handleKyoceraNonTouchDevice-------" + keyEvent.getAction());
        new Thread(new Runnable() {
            public void run() {
                AppLogger.log(tag, "------Start Thread handleKyoceraNonTouchDevice-------");
                Thread.currentThread().setName("handleKyoceraNonTouchDevice Thread");
                try {
                    KeyEvent pressEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    Bundle bundle = intent.getExtras();
                    if (bundle.containsKey("EXTRA_PTT_SELECTED_INDEX")) {
                        selectedIndex = bundle.getInt("EXTRA_PTT_SELECTED_INDEX");
                    }
                    boolean isLock = isDeviceLocked(cxt);
                    // The repeat count comes from the intent's own event, while the action comes
                    // from the keyEvent field as it stands when the thread runs.
                    int count = pressEvent.getRepeatCount();
                    int keyAct = keyEvent.getAction();
                    PostedAlert alert = AlertManager.getInstance().getCurrentAlert();
                    int currentState = AppStateTracker.getInstance().getState();
                    String text = TextNotifier.getInstance().getText();
                    int postNotification = 0;
                    // During a call the code is 4 when text is pending and no posted alert is
                    // active, and 1 otherwise.
                    if (ActivityStateManager.getInstance().isCallActive()) {
                        if (text != null && text.length() > 0 && !AlarmHandler.getInstance().isPostedAlertActive()) {
                            postNotification = 4;
                        } else {
                            postNotification = 1;
                        }
                    } else {
                        // With no call, the first match wins: text pending, connected and unlocked
                        // gives 4; an alert while connected gives 2; locked returns without
                        // calling setPosted; connected on a flip device gives 3; a pending APN
                        // notification gives 5; anything else stays 0. Example: no call,
                        // connected, unlocked, no text, no alert, flip device gives 3.
                        if (text != null && text.length() > 0 && currentState == AppStateTracker.stateConnected && !isLock) {
                            postNotification = 4;
                        } else if (alert != null && (currentState == AppStateTracker.stateConnected)) {
                            postNotification = 2;
                        } else if (isLock) {
                            return;
                        } else if (currentState == AppStateTracker.stateConnected && currentState != 5 && DeviceInfo.isFlipDevice()) {
                            postNotification = 3;
                        } else if (ApnManager.getInstance().hasPendingNotification()) {
                            postNotification = 5;
                        }
                    }

                    // Every action below needs repeat count 0, so auto-repeats of a held key do
                    // nothing.
                    switch (postNotification) {
                        case 1:
                            AppLogger.log("[SUB-LCD]" + tag, "...POC Call Active....");
                            if (keyAct == KeyEvent.ACTION_DOWN && count == 0) {
                                sendPttToUi(true, isLock);
                            } else if (keyAct == KeyEvent.ACTION_UP && count == 0) {
                                sendPttToUi(false, isLock);
                            }
                            break;
                        case 2:
                            AlarmHandler.getInstance().clearPostedAlert();
                            if (keyAct == KeyEvent.ACTION_DOWN && count == 0) {
                                AppLogger.log(tag, ".....Intiating PTT call to  Posted Alert....");
                                acquireOrReleaseFloor();
                                AppState.pttInitiated = true;
                            }
                            break;
                        case 3:
                            // With no index, a press clears the text, launches the app if startup
                            // is hidden and moves the UI to the home screen. With an index of 0 or
                            // more, a press starts PTT for it and marks pttInitiated.
                            if (selectedIndex == -1) {
                                if (keyAct == KeyEvent.ACTION_DOWN && count == 0) {
                                    TextNotifier.getInstance().clear();
                                    if (!ActivityStateManager.getInstance().isStartupVisible()) {
                                        launchAppInBackground(cxt);
                                    }
                                    String uiCB = "javascript: PlatformSpec.moveToHomeScreen()";
                                    WebViewBridge.getInstance().evaluate(uiCB);
                                }
                            } else if (selectedIndex >= 0 && keyAct == KeyEvent.ACTION_DOWN && count == 0) {
                                AppLogger.log(tag, ".....Intiate PTT call to selected index ...." + selectedIndex);
                                if (keyAct == KeyEvent.ACTION_DOWN && count == 0) {
                                    sendPttToUi(true, isLock);
                                    AppState.pttInitiated = true;
                                }
                            }
                            break;
                        case 4:
                            if (keyAct == KeyEvent.ACTION_DOWN && count == 0) {
                                TextNotifier.getInstance().post(4);
                            }
                            break;
                        case 5:
                            // Case 5 shows the notifier and then falls into default, which does
                            // nothing.
                            TextNotifier.getInstance().show();
                        default:
                            break;
                    }
                    // A release that follows a press which set pttInitiated always sends
                    // pttKeyReleased and clears the flag, whatever code this release picked.
                    if (AppState.pttInitiated && keyAct == KeyEvent.ACTION_UP && count == 0) {
                        AppState.pttInitiated = false;
                        sendPttToUi(false, isLock);
                    }
                    // The chosen code is stored even when it is 0.
                    TextNotifier.getInstance().setPosted(postNotification);
                } catch (Exception e) {
                    AppLogger.logError(tag, "...Exception in handling PTT key in flip closed state...." + e.toString());
                }
            }
        }).start();

    }

    /**
     * Does nothing but log when call history is empty. Otherwise it sends a one-element array with
     * the ScreenLockMonitor lock state, accessoryType 1 and, on flip devices, the notifier's
     * selected index. It then logs an acquireFloor event.
     */
    private void acquireOrReleaseFloor() {
        CallHistory history = (CallHistory) ServiceLocator.getInstance().get(ServiceType.ENUM_CALLS_INTERFACE);
        int size = history.size();
        if (size == 0) {
            AppLogger.log(tag, "---------accuqireOrRelaseFloor -----------History is NULL");
        } else {
            AppLogger.log(tag, "---------accuqireOrRelaseFloor PTT press or release events to UI -----------");
            try {
                JSONArray jsonArray = new JSONArray();
                JSONObject json = new JSONObject();
                json.put("isPhoneScreenLocked", ScreenLockMonitor.getInstance().isLocked());
                json.put("accessoryType", 1);
                if (FeatureFlags.flipPttSupported && DeviceInfo.isFlipDevice()) {
                    // This local shadows the field, so the index here comes from TextNotifier and
                    // not from the intent extra.
                    int selectedIndex = TextNotifier.getInstance().getSelectedIndex();
                    AppLogger.log(tag, "Selected Index Value is " + selectedIndex);
                    json.put("index", selectedIndex);
                }
                jsonArray.put(json);
                AppLogger.log(tag, " JSON array data = " + jsonArray);
                String uiCB = null;
                // pttPressed picks pttKeyPressed, but an active call that holds the floor
                // overrides it to pttKeyReleased. Example: pttPressed true, call active,
                // floorGranted true sends pttKeyReleased, so a second press gives up the floor.
                if (pttPressed) {
                    uiCB = "javascript: PlatformSpec.pttKeyPressed(" + jsonArray + ")";
                }
                if (ActivityStateManager.getInstance().isCallActive() && AppState.floorGranted) {
                    uiCB = "javascript: PlatformSpec.pttKeyReleased(" + jsonArray + ")";
                }
                AppState.getInstance().refreshUi();
                WebViewBridge.getInstance().evaluate(uiCB);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppLogger.logEvent(AppLogger.EVENT_SOURCE, AppLogger.EVENT_CATEGORY, AppLogger.EVENT_MODULE, "CALLED acquireFloor");
        }
    }

    /**
     * Reports whether every permission on the list is granted. Only launchAppInBackground calls
     * it, to choose the launcher-style start.
     */
    @SuppressLint("NewApi")
    public boolean allPermissionsGranted() {
        boolean isAllPresent = true;

        try {
            List<String> permList = new ArrayList<>();
            //Verify SEND_SMS
            if (PocApplication.appContext.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.SEND_SMS);
                isAllPresent = false;
                AppLogger.log(tag, "SEND_SMS PERMISSION not GRANTED");
            }

            //Verify RECORD_AUDIO
            if (PocApplication.appContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.RECORD_AUDIO);
                isAllPresent = false;
                AppLogger.log(tag, "RECORD_AUDIO PERMISSION not GRANTED");
            }

            if (PocApplication.appContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                isAllPresent = false;
                AppLogger.log(tag, "ACCESS_FINE_LOCATION PERMISSION not GRANTED");
            }

            //Verify READ_PHONE_STATE
            if (PocApplication.appContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.READ_PHONE_STATE);
                isAllPresent = false;
                AppLogger.log(tag, "READ_PHONE_STATE  PERMISSION not GRANTED");
            }

            //Verify WRITE_EXTERNAL_STORAGE
            if (FeatureFlags.isExternalStorageRequired) {
                if (PocApplication.appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    isAllPresent = false;
                    AppLogger.log(tag, "WRITE_EXTERNAL_STORAGE PERMISSION not GRANTED");
                }
            }

            //Verify READ_CONTACTS
            if (PocApplication.appContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.READ_CONTACTS);
            }

            //Verify WRITE_CONTACTS for android 26 or higher version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (PocApplication.appContext.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.WRITE_CONTACTS);
                }
            }

            //Verify CALL_PHONE for android 26 or higher version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (PocApplication.appContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.CALL_PHONE);
                }
            }

            //Verify ACCESS_COARSE_LOCATION for android 26 or higher version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (PocApplication.appContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    permList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }

            String[] permArr = new String[permList.size()];
            permArr = permList.toArray(permArr);
            // The list size decides the result and overrides the earlier assignments. For example,
            // a missing READ_CONTACTS alone still returns false.
            if (permArr.length == 0) {
                isAllPresent = true;
            } else {
                isAllPresent = false;
            }
        } catch (Exception ex) {
            AppLogger.log(tag, ex.getMessage());
            isAllPresent = true;
        }

        return isAllPresent;
    }


}
