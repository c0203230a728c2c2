/*
 * Holds app-wide state for a PTT client as one lazily created singleton, together with many static
 * and instance flags and the getters and setters that read and write them. Persistent values live
 * in the SharedPreferences store named after the package plus "_preferences_new"; getInstance
 * opens it once a context is known, so any method that touches preferences directly assumes
 * getInstance has already run with a context. The instance methods decide whether PTT, PTX and map
 * traffic use a dedicated APN, and they feed those decisions into decisionMakerForTraffic and the
 * two MCPTT reset paths. Other helpers build capture file names, open documents and videos in
 * external viewers through a FileProvider, normalize phone numbers, and rotate bitmaps to match
 * their EXIF orientation. Many accessors log each value they read or write through DebugLog.
 */
package obfuscated;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import androidx.core.content.FileProvider;

import com.kn.jni.IP_family_e;
import com.kn.jni.KN_CALL_COMMENCEMNT_MODE;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.persondownloneworker.PersonDownDetectionService;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalSettingsAgent
{
    public static int activeCallCount;
    public static boolean ptxTextEnabled;
    public static int selectedTabIndex;
    public static String storeFilePath;
    public static JSONObject lastEventObject;
    public static String nationalPrefix;
    /**
     * Opened by getInstance as soon as a context exists, and null before that. Methods that call
     * preferences.edit() or preferences.getX() rely on that having happened. Several other methods
     * instead reopen the store of the same name through PreferenceStore.open on every call.
     */
    public static SharedPreferences preferences;
    /**
     * Synced call record stored by setSyncCallRecord. While it is null, computeCallTriggerToCde
     * refuses every trigger.
     */
    public static JSONObject callRecord;
    public static Locale mLocale = Locale.US;
    /**
     * Set at most once, either by getInstance from PlatformAgent or by initContext, whichever runs
     * first. clearInstance leaves it in place, so a rebuilt instance reuses the same context.
     */
    public static Context mContextInstance = null;
    public static boolean g_bIsLongPressSupported = false;
    public static boolean g_bIsDefaultAppSupported = false;
    public static boolean g_bIsCallOnLlireSupported = false;
    public static boolean g_bIsActiveStateSwitchAllowed = false;
    public static boolean g_bIsSmsSupported = false;
    public static boolean emergencyCallActive = false;
    public static boolean appInForeground = false;
    public static boolean screenLocked = false;
    /**
     * Plain int holder behind setMocCallState and getMocCallState. No range is enforced on it.
     */
    public static int g_nMOCCallState = 0;
    /**
     * Class object stored by setHandlerClass and returned unchanged by getHandlerClass.
     */
    public static Class g_dMOCActivityPTT_INACTIVE = null;
    public static boolean personDownTracking = false;
    public static boolean g_bIsRoamingAPNSwitchNeeded = false;
    public static boolean g_bIsGeofenceEnabled = true;
    public static boolean g_bIs3GPPTAC = false;
    public static String lastDialedNumber = "";
    public static String lastGroupId = "";
    public static String lastContactId = "";
    public static boolean contactSyncDone = false;
    public static int selectedContactIndex = -1;
    public static int unreadMessageCount = 0;
    public static int missedCallCount = 0;
    public static boolean batteryOptimizationPrompted = false;
    public static boolean bootCompleted = false;
    public static boolean widgetEnabled = false;
    public static boolean lockScreenEnabled = false;
    public static boolean mCallCameAfterSwipekill = false;
    public static boolean mActivityLaunchedFlag = false;
    /**
     * Singleton slot. getInstance fills it lazily and clearInstance empties it.
     */
    public static GlobalSettingsAgent mInstance = null;
    public static boolean networkAvailable = false;
    public static boolean wifiConnected = false;
    public static boolean bluetoothConnected = false;
    public static boolean headsetConnected = false;
    public static boolean speakerOn = false;
    public static boolean muteOn = false;
    public static boolean dndActive = false;
    public static boolean pttKeyPressed = false;
    public static boolean floorGranted = false;
    public static boolean groupCallActive = false;
    public static boolean privateCallActive = false;
    public static boolean alertCallActive = false;
    public static boolean videoCallActive = false;
    public static boolean mocEventSupported = false;
    public static String currentGroupName = "";
    public static int currentGroupIndex = -1;
    public static String currentCallId = "";
    public static boolean callHoldActive = false;
    public static boolean callRecording = false;
    public static boolean callerIdHidden = false;
    public static boolean autoAnswerEnabled = false;
    public static boolean vibrateEnabled = false;
    public static boolean ringtoneEnabled = false;
    public static boolean keypadLocked = false;
    public static boolean volumeKeyPtt = false;
    public static boolean hardwareKeyPtt = false;
    public static boolean externalPttConnected = false;
    public static boolean accessoryConnected = false;
    public static boolean carModeEnabled = false;
    public static long lastActivityTime = 0L;
    public static boolean syncInProgress = false;
    public static boolean notificationsEnabled = true;
    public static boolean soundEnabled = false;
    public static boolean firstLaunch = false;
    public static boolean widgetMsgLayoutEnabled = false;
    public static float fontScale = 0.0F;
    public static String lastErrorMessage = "";
    public static boolean tabletMode = false;
    public static int orientation = 0;
    public static int selectedChannel = -1;
    public static boolean scanModeEnabled = false;
    /**
     * While true, computeCallTriggerToCde answers false whatever else holds.
     */
    public static boolean callTriggerBlocked = false;
    public static boolean channelScanActive = false;
    public static boolean emergencyAlertActive = false;
    public static boolean presenceEnabled = true;
    public static boolean presenceUpdatePending = false;
    public static boolean locationEnabled = true;
    public static boolean locationUpdatePending = false;
    /**
     * The six log flags start enabled. applyLogLevel overwrites five of them, leaving
     * fileLoggingEnabled alone, once a stored level from 1 to 5 is found.
     */
    public static boolean fileLoggingEnabled = true;
    public static boolean warnLogEnabled = true;
    public static boolean verboseLogEnabled = true;
    public static boolean errorLogEnabled = true;
    public static boolean logInfoEnabled = true;
    public static boolean debugLogEnabled = true;
    /**
     * Last level applied by applyLogLevel, from 1 to 5. It stays 0 until a valid level has been
     * applied.
     */
    public static int logLevelValue = 0;
    public static String logFilePath = null;
    public static boolean logUploadPending = false;
    public static boolean crashReported = false;
    /**
     * Raised just before openDocument or openVideoFile start an external viewer, and lowered again
     * if the launch throws.
     */
    public static boolean launchedExternalIntent = false;
    public static boolean cameraInUse = false;
    public static boolean galleryOpened = false;
    public static boolean recordingInProgress = false;
    /**
     * Input to createCaptureFile's choice between .3gp and .mp4 names for video captures.
     */
    public static boolean useAlternateVideoFormat = false;
    public static boolean playbackInProgress = false;
    /**
     * ORed with the caller's request inside computeCallTriggerToCde. If either one asks for data
     * traffic and PttPreferences does not allow it, no trigger goes to the CDE.
     */
    public static boolean dataTrafficFlag = false;
    public static boolean attachmentPending = false;
    public static boolean uploadInProgress = false;
    public static boolean downloadInProgress = false;
    public static boolean autoDownloadEnabled = true;
    public static boolean compressionEnabled = false;
    public static boolean imageEditorOpen = false;
    public static boolean videoTrimmerOpen = false;
    public static boolean audioRecorderOpen = false;
    public static boolean documentPickerOpen = false;
    public static boolean showPreview = true;
    public static String lastAttachmentPath = "";
    public static String lastAttachmentName = "";
    public static String lastAttachmentType = "";
    public static long lastAttachmentSize = 0L;
    public static boolean mapViewOpen = false;
    public static boolean mapLoaded = false;
    /**
     * Always 0 or 1, because setMetricoSupport normalizes every input to one of these.
     */
    public static int g_nMetricoSupport = 0;
    public static boolean trackingEnabled = false;
    public static boolean geofenceAlertPending = false;
    public static boolean locationSharingActive = false;
    public static boolean gpsAvailable = false;
    public static boolean networkLocationAvailable = false;
    public static boolean mockLocationDetected = false;
    public static long lastLocationTime = 0L;
    public static boolean locationPermissionDenied = false;
    public static boolean backgroundLocationAllowed = true;
    public static String lastAddress = "";
    public static String lastPlaceName = "";
    public static boolean configuredFlag = false;
    public static boolean settingsLoaded = false;
    public static boolean settingsChanged = false;
    /**
     * Static even though its setter and getter are instance methods, so every instance sees the
     * same value.
     */
    public static boolean xcapCouchEnabled = false;
    /**
     * Static timer value set and read through setSgwhbTimer and getSgwhbTimer. It is stored as
     * given, with no unit conversion.
     */
    public static int g_nSGWHBTimer = 0;
    public static int cblHaTimer = 0;
    public static String syncStoreFile = "";
    public static boolean cblSyncActive = false;
    public static int cblRetryCount = 0;
    public static boolean cblConnected = false;
    public static int cblReplicationMode = 1;
    public static boolean contactsLoaded = false;
    public static boolean groupsLoaded = false;
    public static boolean historyLoaded = false;
    public static boolean favoritesLoaded = false;
    public static boolean messagesLoaded = false;
    public static long lastSyncTime = 0L;
    public static boolean contactsChanged = false;
    public static boolean groupsChanged = false;
    public static boolean historyChanged = false;
    public static boolean favoritesChanged = false;
    public static boolean messagesChanged = false;
    public static LandingAction landingAction = LandingAction.ENUM_ACTION_LANDING_PAGE;
    public static LandingPage landingPage = LandingPage.ENUM_LANDINGPAGE_CONTACT;
    public static boolean landingPageShown = false;
    public static boolean contactTabSelected = false;
    public static boolean groupTabSelected = false;
    public static boolean historyTabSelected = false;
    public static boolean favoritesTabSelected = false;
    public static JSONObject selectedContact = null;
    public static JSONArray contactList = null;
    public static JSONArray groupList = null;
    public static JSONArray historyList = null;
    public static JSONArray favoritesList = null;
    public static PresenceState presenceState = PresenceState.ENUM_PRESENCE_AVAILABLE;
    public static JSONArray presenceList = null;
    public static long presenceUpdateTime = 0L;
    public static long presenceExpiryTime = 0L;
    public static ArrayList pendingRequests = null;
    public static boolean presenceSubscribed = false;
    public static boolean presencePublished = false;
    public static boolean presenceRequested = false;
    public static boolean presenceFailed = false;
    /**
     * Attachment size limits per bearer. Both stay 0 until their setters run, and
     * getMaxAttachmentFileSize chooses between them.
     */
    public static long m_nMaxAttachmentSizeWIFI = 0L;
    public static long m_nMaxAttachmentSizeCell = 0L;
    public static JSONObject currentSession = null;
    public static int sessionCount = 0;
    public static boolean sessionActive = false;
    public static int sessionState = 0;
    /**
     * Set true by isApnFrameworkToBeUsedForDevice when this model is listed, and cleared by the
     * two MCPTT APN reset paths. It decides whether the isApnFrameworkUsedFor methods and
     * updateRoamingTraffic use the device values or the default values.
     */
    public static boolean isAPNFrameworkForDevice = false;
    /**
     * Static, unlike ptxTrafficDedicated and mapTrafficDedicated, which are instance fields.
     * decisionMakerForTraffic reads all three together.
     */
    public static boolean pttTrafficDedicated = false;
    public static TextToSpeech tts = null;
    public static int g_nAckCode = 0;
    /**
     * Text form kept by setAckCode and returned by getCachedAckCode. The instance field
     * ackCodeText is filled separately, by setAckCodeText.
     */
    public static String g_sAckCode = "0";
    public static JSONObject ackObject = null;
    public static boolean ackReceived = false;
    public static JSONObject lastIndication = null;
    /**
     * Mirrors the ringing state that setRinging also pushes to SessionHandle. While it is true,
     * computeCallTriggerToCde answers false.
     */
    public static boolean ringing = false;
    /**
     * Must be true for computeCallTriggerToCde to allow a trigger. setCdeTransportConnected writes
     * it.
     */
    public static boolean g_bCDETransportConnected = false;
    /**
     * Last answer from computeCallTriggerToCde, unless setCallTriggerToCde was called directly
     * afterwards.
     */
    public static boolean callTriggerToCde = false;
    public static Class g_dCDEReceiverActivity = null;
    public static Class g_dCDERegisterActivity = null;
    public static Class g_dCallActivity = null;
    /**
     * Holds at most one receiver, because initBroadcastReceiver stores only into an empty slot.
     */
    public static BroadcastReceiver g_bCDEReceiver = null;
    /**
     * Static flag behind setCallInProgress and isCallInProgress. The instance field
     * callInProgressFlag is separate and has its own accessors.
     */
    public static boolean g_bIsCallInProgress = false;
    public static boolean mocClientSupported = false;
    public static boolean idmFreshLogin = true;
    public static boolean callPendingFlag = false;
    public static boolean localChanged = false;
    public static boolean apnSwitchPending = false;
    public static boolean apnSwitchInProgress = false;
    public static boolean apnSwitchFailed = false;
    /**
     * Boxed, so setAllRegSuccess(null) makes getAllRegSuccess return null rather than false.
     */
    public static Boolean isAllRegcomplete = Boolean.FALSE;
    // The PTT feature and mode that PttPreferences keeps, as of the last getInstance.
    public static boolean pttFeatureEnabled = false;
    public static int pttMode = 0;
    public boolean doImageColorUpgrade;
    public boolean ptxDbMigrationFailed;
    /**
     * Read by setOcActivationState, where only ENUM_OFF_CARRIER lets an activation value of true
     * be stored.
     */
    public Carrier mCarrier;
    public int telephonyState;
    public JSONArray allGroupCollection;
    public boolean showLocationPermissionDialog;
    public boolean personDownFeatureBitEnabled;
    public boolean loneWorkerFeatureBitEnabled;
    /**
     * IP family and address that validateApnSwitchForMcpttUser copies into IpPreferences when WiFi
     * use is enabled and AppContext reports a connection.
     */
    public IP_family_e ipPrefIpAddrFamily;
    public String ipPrefIpAddress;
    public boolean mcpttApnSwitchDone;
    public boolean startForegroundFailed;
    public PersonDownDetectionService personDownService;
    public boolean dndModeFeatureBitEnabled;
    /**
     * In-memory client type set by setClientType. getClientType does not read this field; it reads
     * the stored int instead.
     */
    public ClientType enumClientType;
    public boolean ptxMultimediaEnabled;
    public boolean ptxLocationEnabled;
    public boolean ptxGeofenceEnabled;
    public JSONObject videoObject;
    public JSONArray imageJsonArray;
    public String ptxFilePath;
    public boolean ptxSettingFlag;
    public boolean mcpttSupported;
    public long lastUpdateTime = 0L;
    public Activity _activity = null;
    public boolean gattReceiverRegistered = false;
    public int connectionRetryCount = 0;
    public boolean uiRequestedPeriodicLocation = false;
    public int periodicLocationInterval = 60;
    public String gcmSenderId = "YOUR_GCM_SENDER_ID";
    public boolean notificationAllowed = true;
    public boolean isUserSwitchingToExplicit = false;
    public boolean explicitUser = false;
    public int ufmiStatus = 0;
    public String ufmiNumber = null;
    /**
     * Cache behind getSelfMobileNumber. setSelfMobileNumber fills it and persists usable values
     * under "msisdn".
     */
    public String selfMobileNumber = "";
    public boolean btScoCalled = false;
    public boolean locationFlag = false;
    public boolean ringingPreference = true;
    public boolean usingDefaultAccount = true;
    /**
     * Raw token set by setIdmToken. getIdmToken reports an empty value as null.
     */
    public String idmToken = "";
    /**
     * The exp claim and the seconds left, both filled by parseTokenExpiry. A new token that fails
     * to parse leaves the previous values in place.
     */
    public Long idmExpiry = 0L;
    public String idmSecondsLeft = "";
    public KN_CALL_COMMENCEMNT_MODE callCommencementMode = KN_CALL_COMMENCEMNT_MODE.KN_CALL_MODE_INVALID;
    public boolean userSwitchHappeningFlag = false;
    public boolean wifiFlag = false;
    public boolean callInProgressFlag = false;
    public boolean localFlag = false;
    public boolean keepAlive = false;
    public int mcVideoRingerValue = 0;
    public int remoteGpsLocDisplacement = 0;
    /**
     * Starts at 150, while the other two displacement values start at 0. Each of the three has its
     * own logging setter and getter.
     */
    public int remoteNetworkLocDisplacement = 150;
    public int selfLocationDisplacement = 0;
    public String selfDisplayName = "";
    public boolean initialized = false;
    /**
     * Default value until getSelfSubscriptionType reads a stored type or asks the CDE handler for
     * one.
     */
    public SubscriptionType selfSubscriptionType = SubscriptionType.ENUM_SUBCRIPTION_TYPE_PUBLIC;
    public SharedPreferences legacyPreferences = null;
    public String ackCodeText = "0";
    public int callType = -1;
    public String campGroupId = "";
    public String storeMcc = "";
    public String mnc = "";
    public long lastCallTime = 0L;
    public String avatarPath = "";
    /**
     * Built once by setAlertTones from the alert_tones asset folder, and null until then.
     */
    public JSONArray alertTones = null;
    public boolean sessionFlag = false;
    public boolean cdeSyncDone = false;
    public boolean syncedFlag = false;
    public boolean connectionFlag = false;
    public boolean genericSettingsFlag = false;
    public String mediaPath = null;
    public boolean chatStateFlag = false;
    public boolean previousGpsProviderStatus = false;
    public boolean previousNetworkProviderStatus = false;
    /**
     * Traffic settings, where -1 means not set. In the isApnFrameworkUsedFor methods, 0 and 1 in a
     * dedicated-APN field select that set, and only 1 in a traffic field means dedicated.
     */
    public int devicePttTraffic = -1;
    public int devicePtxTraffic = -1;
    public int deviceMapTraffic = -1;
    public int deviceDedicatedApn = -1;
    /**
     * Model names that turn on the device APN framework. isApnFrameworkToBeUsedForDevice looks for
     * DeviceSpecificConfiguration.getModel() in this list.
     */
    public ArrayList deviceModels = new ArrayList();
    public int defaultPttTraffic = -1;
    public int defaultPtxTraffic = -1;
    public int defaultMapTraffic = -1;
    public int defaultDedicatedApn = -1;
    /**
     * Roaming-follow values. updateRoamingTraffic copies one of them into deviceRoamingTraffic or
     * genericRoamingTraffic, depending on isAPNFrameworkForDevice.
     */
    public int deviceRoamingFollowTraffic = -1;
    public int genericRoamingFollowTraffic = -1;
    public boolean ptxTrafficDedicated = false;
    public boolean mapTrafficDedicated = false;
    /**
     * Outputs of decisionMakerForTraffic. Every assignment it makes clears the other binding flag,
     * so it never leaves both binding flags true.
     */
    public boolean isBindProcessToDedicatedNetwork = false;
    public boolean isBindProcessToDefaultNetwork = false;
    public boolean isCDENeedsToBeNotified = false;
    /**
     * Filled by updateRoamingTraffic. A value of 1 in either field lets decisionMakerForTraffic
     * move binding to the default network while roaming.
     */
    public int deviceRoamingTraffic = -1;
    public int genericRoamingTraffic = -1;
    public boolean roamingDetected = false;
    public boolean apnSwitchNeeded = false;
    public boolean tokenGenerated = false;
    public boolean videoCompressionFlag = false;
    public int secureTrafficSeparationState = 0;
    public int trafficSegregation = -1;
    public boolean cameraOpen = true;
    public boolean launchCallActivityAllowed = true;
    public String selfIdentity = null;
    public LoginType defaultLoginType = LoginType.ENUM_DEV_LOGIN_IMPLICIT;
    /**
     * Starts as an empty array, so getUserProfilesList can report a length before
     * setUserProfilesList runs.
     */
    public JSONArray userProfiles = new JSONArray();
    public boolean callMadeToCde = false;
    public boolean loggedIn = false;
    public boolean upgradeVersion = false;
    public boolean resetLocConfigFlag = false;
    public boolean kapUsbConnected = false;
    public boolean mcpttUserBitEnabled = false;
    public boolean loginInProgress = false;
    public boolean hotMic = false;
    public boolean settingsDataGivenToUi = false;
    public boolean locPublishInProcess = false;
    public boolean eventTriggeredFromEei = true;
    public boolean onResumeCalled = false;
    public boolean btSocketTimerNotReqd = false;
    public String dummyString = "";
    public double cachedLatitude = 0.0;
    public double cachedLongitude = 0.0;
    public int cachedAccuracy = 0;
    public long cachedTime = 0L;
    public double cachedValue = 0.0;
    public float verticalAccuracyMeters = 0.0F;
    public boolean compressionStarted = false;
    public boolean windowFlagsAdded = false;
    public int batteryLevel = -1;
    public boolean blastToneFeatureBitEnabled = false;
    public boolean geoFence3gppEnabled = false;
    public boolean deviceSupportedGeoFence = false;
    public boolean mcDataFeatureBitEnabled = false;
    public boolean ptxLocationFlag = false;
    public boolean compressionCompleted = false;
    public boolean maxSizeExceeded = false;
    public boolean ptxMultimediaBlocked = false;
    public boolean trafficFlag = false;
    public boolean cdeRestartFlag = false;
    /**
     * Kept by reference, exactly as passed to setSettingsHashMap. The copies that both accessors
     * build are used only for logging.
     */
    public Map settingsHashMap = null;
    public boolean migrationPending = false;
    public boolean purgingPending = false;
    public boolean pttOnlyMigrationPending = false;
    public boolean migrateCsd = false;
    public int migrationProgress = 0;
    public boolean openDatabase = false;
    /**
     * Last concatenated id string written by setCsdProfileMigrationDone.
     */
    public String csdMigrationString = "";
    public boolean gpsFixFlag = false;
    public int callMode = 0;
    /**
     * CopyOnWriteArrayList, so a thread iterating either list works on a snapshot while other
     * threads add or remove entries, with no ConcurrentModificationException.
     */
    public List gpsProviderList = new CopyOnWriteArrayList<>();
    public List networkProviderList = new CopyOnWriteArrayList<>();
    /**
     * Plain ArrayList that getPendingCallbacks returns as is, so every caller shares and changes
     * this same list.
     */
    public ArrayList pendingCallbacks = new ArrayList<>();
    public String cameraMode = null;
    public Boolean presenceNotiValue = Boolean.FALSE;
    public boolean userProfileRetryToneShouldPlay = false;
    public boolean profileSwitchEnabled = false;
    public boolean videoPullFeatureEnabled = false;

    public static void setCallPendingFlag(boolean value)
    {
        callPendingFlag = value;
    }

    /**
     * Returns the class given to setCallActivityClass, or null before any class has been set.
     */
    public static Class getCallActivityClass()
    {
        return g_dCallActivity;
    }

    /**
     * Creates the singleton on the first call. On every call it then fills in whatever is still
     * missing: the context from PlatformAgent, the preference store once a context exists, and the
     * two PTT statics from PttPreferences. The class lock serializes these steps across threads.
     * Because the context can arrive after the instance, a caller that runs before PlatformAgent
     * has a context gets an instance whose preferences is still null.
     */
    public static synchronized GlobalSettingsAgent getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new GlobalSettingsAgent();
        }
        // Adopts the platform context only when none is held, so a context passed earlier to
        // initContext is kept.
        if ((mContextInstance == null) && (PlatformAgent.getAppContext() != null))
        {
            mContextInstance = PlatformAgent.getAppContext();
        }
        if ((preferences == null) && (mContextInstance != null))
        {
            // The store name is the package name plus "_preferences_new". Every
            // PreferenceStore.open call in this class builds the same name.
            preferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
        }
        // Skipped while there is no context, so the statics keep their earlier values.
        if (mContextInstance != null)
        {
            pttFeatureEnabled = PttPreferences.getInstance().isPttFeatureEnabled();
            pttMode = PttPreferences.getInstance().getPttMode();
        }
        return mInstance;
    }

    /**
     * Sets the static flag and logs it. isCallCameAfterSwipekill reads it back with a log line of
     * its own.
     */
    public static void setCallCameAfterSwipekill(boolean cameAfterSwipekill)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCallCameAfterSwipekill " + cameAfterSwipekill);
        mCallCameAfterSwipekill = cameAfterSwipekill;
    }

    /**
     * Stores the Boolean as given, with no null check.
     */
    public static void setAllRegSuccess(Boolean success)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setAllRegSuccess: " + success);
        isAllRegcomplete = success;
    }

    public static boolean isMocClientSupported()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------isMOCClientSupported-------" + mocClientSupported);
        return mocClientSupported;
    }

    /**
     * Only drops the reference, so the next initBroadcastReceiver call can store a new receiver.
     * Nothing is unregistered here.
     */
    public static void clearBroadcastReceiver()
    {
        g_bCDEReceiver = null;
    }

    public static void setHandlerClass(Class handlerClass)
    {
        g_dMOCActivityPTT_INACTIVE = handlerClass;
    }

    public static boolean isActivityLaunchedFlag()
    {
        return mActivityLaunchedFlag;
    }

    /**
     * Static flag. While it is true, computeCallTriggerToCde refuses to trigger a call.
     */
    public static void setCallInProgress(boolean flag)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------setCallInProgress-------" + flag);
        g_bIsCallInProgress = flag;
    }

    /**
     * Paired with setCdeClass. getCdeClassSecondary and setCdeRegistrar keep a second class in a
     * separate field.
     */
    public static Class getCdeClass()
    {
        return g_dCDEReceiverActivity;
    }

    public static boolean isCdeTransportConnected()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isIsCDETransportConnected : isCDETransportConnected => " + g_bCDETransportConnected);
        return g_bCDETransportConnected;
    }

    /**
     * Pushes the state to SessionHandle as CALL_TYPE_PTT_RINGING before updating the local flag,
     * so both agree once the call returns. While the flag is true, computeCallTriggerToCde returns
     * false.
     */
    public static void setRinging(boolean flag)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setRinging : ringing=> " + flag);
        SessionHandle.getInstance().setCallTypeState(CallType.CALL_TYPE_PTT_RINGING, flag);
        ringing = flag;
    }

    public static Class getCdeClassSecondary()
    {
        return g_dCDERegisterActivity;
    }

    public static void setCdeClass(Class receiverActivity)
    {
        g_dCDEReceiverActivity = receiverActivity;
    }

    /**
     * True only when the device feature flag and the user preference in PttPreferences are both
     * on. Example: feature on and preference off gives false.
     */
    public static boolean isWirelessAccNotificationEnabled()
    {
        boolean enabled;
        if ((DeviceFeatures.wirelessAccNotification) && (PttPreferences.isWirelessAccNotificationOn())) {
            enabled = true;
        } else {
            enabled = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isWirelessAccNotificationEnabled: " + enabled);
        return enabled;
    }

    /**
     * Reads the int stored under "application.client.type" (default 0) and maps it with
     * ClientType.fromValue. With no context it maps 0 instead. It does not consult the
     * enumClientType field that setClientType also updates.
     */
    public static ClientType getClientType()
    {
        int clientTypeValue;
        if (mContextInstance != null) {
            clientTypeValue = preferences.getInt("application.client.type", 0);
        } else {
            clientTypeValue = 0;
        }
        ClientType clientType = ClientType.fromValue(clientTypeValue);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getClientType clientTypeEnum: " + clientType);
        return clientType;
    }

    public static void setActivityLaunchedFlag(boolean value)
    {
        mActivityLaunchedFlag = value;
    }

    public static BroadcastReceiver getBroadcastReceiver()
    {
        return g_bCDEReceiver;
    }

    /**
     * Decides whether a call trigger may go to the CDE now, and stores the answer through
     * setCallTriggerToCde before returning it. Any one blocker makes the answer false: no synced
     * call record, blocked triggers, an active or busy call, ringing, no CDE transport, a
     * registration state other than 2 or no registration, a call in progress, or data traffic
     * needed but not allowed. Example: everything clear and a record set, but the argument true
     * while PttPreferences disallows data traffic, gives false.
     */
    public static boolean computeCallTriggerToCde(boolean dataTrafficRequested)
    {
        RegistrationState registrationState = RegistrationState.getInstance();
        // Data traffic counts as needed when either the static flag or the caller asks for it.
        boolean dataTrafficNeeded = dataTrafficFlag || dataTrafficRequested;
        boolean dataTrafficAllowed = PttPreferences.getInstance().isDataTrafficAllowed();
        boolean triggerAllowed = true;
        if ((callRecord == null)
                || (callTriggerBlocked)
                || (SessionHandle.getInstance().isCallActive())
                || (ringing)
                || (!g_bCDETransportConnected)
                || (registrationState.getState() != 2)
                || (CallManager.getInstance().isBusy())
                || (!registrationState.isRegistered())
                || (g_bIsCallInProgress)
                || (dataTrafficNeeded && !dataTrafficAllowed)) {
            triggerAllowed = false;
        }
        // The answer is stored before it is returned, so isCallTriggerToCde reflects this latest
        // evaluation.
        setCallTriggerToCde(triggerAllowed);
        return triggerAllowed;
    }

    /**
     * createCaptureFile calls this for video captures, so getStoreFile can report the path later.
     */
    public static void setStoreFile(String path)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setStoreFile: " + path);
        storeFilePath = path;
    }

    public static JSONObject getCallRecord()
    {
        return callRecord;
    }

    public static boolean isMocEventSupported()
    {
        return mocEventSupported;
    }

    public static void setMocCallState(int state)
    {
        g_nMOCCallState = state;
    }

    public static void setCallTriggerToCde(boolean result)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", " setCallTriggerToCde :=> " + result);
        callTriggerToCde = result;
    }

    /**
     * Delegates to ConfigManager and involves no state of this class.
     */
    public static boolean isBluetoothEnabled()
    {
        return ConfigManager.getInstance().isBluetoothEnabled();
    }

    public static boolean isRinging()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isRinging :=> " + ringing);
        return ringing;
    }

    public static void setCdeRegistrar(Class cdeRegistrar)
    {
        g_dCDERegisterActivity = cdeRegistrar;
    }

    /**
     * Static flag. The instance field localFlag is separate and has its own accessors.
     */
    public static void setLocalChanged(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSetLocalChaned " + status);
        localChanged = status;
    }

    /**
     * Creates the folder AttachmentsTemp under the app's internal files directory if needed.
     * mkdirs also returns false when the folder already exists, so existence is checked before
     * giving up. A null result means the folder could not be created.
     */
    public static File getAttachmentsTempDirectory()
    {
        File folder = new File(PlatformAgent.getAppContext().getFilesDir().getAbsolutePath(), "AttachmentsTemp");
        if ((!folder.mkdirs()) && (!folder.exists()))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "failed to create directory");
            folder = null;
        }
        return folder;
    }

    public static void setSyncStoreFile(String storeFile)
    {
        syncStoreFile = storeFile;
    }

    /**
     * Takes the first object of the first inner array as the synced call record and also hands it
     * to SessionHandle. It clears callRecord when the outer or inner array is missing or empty.
     * Example: [[{a},{b}]] keeps {a}, while [] and [[]] both clear the record. A JSONException,
     * such as a first element that is not an array, is logged and leaves callRecord as it was.
     */
    public static void setSyncCallRecord(JSONArray record)
    {
        // syncRecords exists only so the record can be logged through JsonLogUtil.trim.
        JSONArray syncRecords = new JSONArray();
        try
        {
            if ((record != null) && (record.length() > 0))
            {
                JSONArray records = record.getJSONArray(0);
                if (records.length() > 0)
                {
                    // Only the first record is kept; any further entries in the inner array are
                    // ignored.
                    JSONObject syncRecord = records.getJSONObject(0);
                    syncRecords.put(syncRecord);
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "SYNC_CALL_RECORD : " + JsonLogUtil.trim(syncRecords));
                    callRecord = syncRecord;
                    SessionHandle.getInstance().setSyncCallRecord(syncRecord);
                }
                else
                {
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "SYNC_CALL_RECORD : null");
                    callRecord = null;
                }
            }
            else
            {
                // A null or empty outer array also clears the record.
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "SYNC_CALL_RECORD : setting null in swipe kill case.");
                callRecord = null;
            }
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Exception at setSyncCallRecord =: " + e.getMessage());
        }
    }

    public static void setConfiguredFlag(boolean flag)
    {
        configuredFlag = flag;
    }

    public static void setMocEventSupported(boolean supported)
    {
        mocEventSupported = supported;
    }

    public static boolean isCallCameAfterSwipekill()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCallCameAfterSwipekill " + mCallCameAfterSwipekill);
        return mCallCameAfterSwipekill;
    }

    /**
     * Reads airplane_mode_on from Settings.Global, treating a missing value as 0, which counts as
     * off.
     */
    public static boolean isAirplaneModeOn(Context context)
    {
        return Settings.Global.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

    public static int getMocCallState()
    {
        return g_nMOCCallState;
    }

    /**
     * The folder name is the str_app_name string plus "_temp". It uses the same mkdirs-then-exists
     * check as getAttachmentsTempDirectory and returns null on failure.
     */
    public static File getTempDirectory()
    {
        String name = StringResources.getInstance().getString("str_app_name");
        File folder = new File(PlatformAgent.getAppContext().getFilesDir().getAbsolutePath(), name + "_temp");
        if ((!folder.mkdirs()) && (!folder.exists()))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "failed to create directory");
            return null;
        }
        return folder;
    }

    public static int getZero()
    {
        return 0;
    }

    public static boolean isCallInProgress()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------isCallInProgress-------" + g_bIsCallInProgress);
        return g_bIsCallInProgress;
    }

    /**
     * Builds a timestamped name in the temp directory for capture type 0 (image, .jpg), 1 (video),
     * 2 (audio, .mp4) or 3 (GIF). Example: type 0 gives IMG-<yyyyMMdd-HHmmssSSS>.jpg. Any other
     * type throws IllegalArgumentException. The file itself is not created. If getTempDirectory
     * returns null, new File(null, name) yields just the bare relative name.
     */
    public static File createCaptureFile(int captureType)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Entering createCaptureFile ");
        // Locale.US keeps the digits ASCII whatever the device locale is. The millisecond field
        // separates captures taken within the same second.
        String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmssSSS", Locale.US).format(new Date());
        String path;
        File file;
        if (captureType == 0)
        {
            path = "IMG-" + timestamp + ".jpg";
            file = new File(getTempDirectory(), path);
        }
        else if (captureType == 1)
        {
            // 3GP is chosen only when MP4 is not forced, the alternate format flag is on and the
            // device supports 3GP. MP4 is used in every other case.
            if (!DeviceSpecificConfiguration.isMp4Forced() && useAlternateVideoFormat)
            {
                // useAlternateVideoFormat is already known to be true at this point, so only 3GP
                // support decides.
                if (DeviceSpecificConfiguration.is3gpSupported() && useAlternateVideoFormat) {
                    path = "VID-" + timestamp + ".3gp";
                } else {
                    path = "VID-" + timestamp + ".mp4";
                }
            }
            else
            {
                path = "VID-" + timestamp + ".mp4";
            }
            // Only the video branch records its path through setStoreFile; the other branches
            // leave storeFilePath unchanged.
            setStoreFile(getTempDirectory() + "/" + path);
            // getTempDirectory runs again here. Each call re-checks the folder and creates it if
            // needed.
            file = new File(getTempDirectory(), path);
        }
        else if (captureType == 2)
        {
            path = "AUD-" + timestamp + ".mp4";
            file = new File(getTempDirectory(), path);
        }
        else if (captureType == 3)
        {
            path = "GIF-" + timestamp + ".gif";
            file = new File(getTempDirectory(), path);
        }
        else
        {
            // Rejected before any name is built, so the exit log line is never reached.
            throw new IllegalArgumentException("Invalid Encoding Type: " + captureType);
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Exiting createCaptureFile with filename and format " + path);
        return file;
    }

    public static Class getHandlerClass()
    {
        return g_dMOCActivityPTT_INACTIVE;
    }

    public static void setCallActivityClass(Class callActivityClass)
    {
        g_dCallActivity = callActivityClass;
    }

    public static boolean isCallTriggerToCde()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", " isCallTriggerToCde :=> " + callTriggerToCde);
        return callTriggerToCde;
    }

    /**
     * Keeps the first receiver. Later calls are ignored until clearBroadcastReceiver sets the slot
     * back to null.
     */
    public static void initBroadcastReceiver(BroadcastReceiver receiver)
    {
        if (g_bCDEReceiver == null) {
            g_bCDEReceiver = receiver;
        }
    }

    /**
     * Instance flag, separate from the static g_bIsCallInProgress that computeCallTriggerToCde
     * checks.
     */
    public void setCallInProgressFlag(boolean flag)
    {
        callInProgressFlag = flag;
    }

    /**
     * Instance method that writes a static field, so the value is shared by every instance.
     */
    public void setPersonDownTracking(boolean personDownTrackingParam)
    {
        personDownTracking = personDownTrackingParam;
    }

    public void setPersonDownService(PersonDownDetectionService personDownServiceObject)
    {
        personDownService = personDownServiceObject;
    }

    /**
     * Set by validateApnSwitchForMcpttUser to report whether its last switch completed without an
     * exception.
     */
    public void setMcpttApnSwitchDone(boolean value)
    {
        mcpttApnSwitchDone = value;
    }

    /**
     * Reads the stored type name, which defaults to ENUM_LOGIN_TYPE_DEFAULT, and converts it with
     * IdmLoginType.valueOf. If the read throws, idmType stays empty, and valueOf rejects that.
     */
    public IdmLoginType getLoginIdmType()
    {
        String idmType = "";
        try
        {
            idmType = preferences.getString("com.fenmezo.sso.idmType", IdmLoginType.ENUM_LOGIN_TYPE_DEFAULT.toString());
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLoginIDMTypePref() value: " + idmType);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Exception" + e.getMessage());
        }
        // valueOf runs outside the try, so a name that is not an IdmLoginType constant throws
        // IllegalArgumentException to the caller.
        return IdmLoginType.valueOf(idmType);
    }

    /**
     * Ignores null and empty tokens, keeping the previous token and expiry. Otherwise it stores
     * the token and parses its exp claim at once. A malformed token therefore throws out of this
     * setter after the token is already stored.
     */
    public void setIdmToken(String token)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setIDMToken()");
        if ((token != null) && (!token.equals("")))
        {
            this.idmToken = token;
            parseTokenExpiry();
        }
    }

    public void setPtxSettingFlag(boolean ptxSettingFlag)
    {
        this.ptxSettingFlag = ptxSettingFlag;
    }

    public void setDeviceSupportedGeoFence(boolean deviceGeoFence)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setDeviceSupportedGeoFence : " + deviceGeoFence);
        this.deviceSupportedGeoFence = deviceGeoFence;
    }

    public void setPurgingPending(boolean states)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPurgingPending : " + states);
        this.purgingPending = states;
    }

    /**
     * Closes the stream and logs an IOException instead of throwing it; null is ignored.
     * copyStreamToFile uses it in finally blocks, so a close failure there does not hide the
     * copy's own exception.
     */
    public void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null) {
                closeable.close();
            }
        }
        catch (IOException e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "closeIOResQuietly() Exception..!" + e.getMessage());
        }
    }

    /**
     * The context argument is not used; the answer comes from PttPreferences.
     */
    public synchronized boolean isCallSupportedOnDevice(Context context)
    {
        return PttPreferences.getInstance().isCallSupported();
    }

    /**
     * Writes "mcpttuserbit" with commit, which is synchronous. The commit is evaluated inside the
     * log argument, so it runs even if the log line is dropped. getMcpttUserbitPref reads the same
     * key.
     */
    public void setMcpttUserBitPref(boolean enabled)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMCPTTUserBitPref MCPTTUserBit :" + enabled);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("mcpttuserbit", enabled);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----- setMCPTTUserBitPref(). MCPTTUserBit = " + enabled + ", isCommitSuccess = " + editor.commit());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public PersonDownDetectionService getPersonDownService()
    {
        return this.personDownService;
    }

    public void setUiRequestedPeriodicLocation(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setUIRequestedPeriodicLocation =: " + status);
        uiRequestedPeriodicLocation = status;
    }

    public void setTrafficFlag(boolean status)
    {
        this.trafficFlag = status;
    }

    public String getCameraMode()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCameraMode : " + this.cameraMode);
        return this.cameraMode;
    }

    /**
     * Stores "usewifikey" synchronously. isUseWifiEnabled reads it back, with a default that
     * depends on DeviceFeatures.wifiDefaultOn.
     */
    public synchronized void setUseWifiPref(boolean wifiPref)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("usewifikey", wifiPref);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setUseWifiPref : -------- Success---------- " + editor.commit());
        }
        catch (Exception exception)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------- setUseWifiPref failed ------");
            exception.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory, so children must go
     * before their parent.
     */
    public void deleteRecursively(File file)
    {
        // listFiles returns null for plain files and on I/O errors, so those cases go straight to
        // delete.
        if ((file.isDirectory()) && (file.listFiles() != null) && (file.listFiles().length > 0))
        {
            File[] files = file.listFiles();
            for (File childFile : files)
            {
                deleteRecursively(childFile);
            }
        }
        // The result of delete is ignored. A directory whose children could not be removed stays
        // in place without any report.
        file.delete();
    }

    /**
     * Substring test against a fixed set of "ET=" codes, so a code anywhere in the string counts.
     * Example: "x;ET=140;y" is accepted. Because contains matches prefixes, "ET=1000" also matches
     * "ET=100". A null eventType throws NullPointerException at the first contains.
     */
    public boolean isEeiSupportedMocClient(String eventType)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isEEISupportedMOCClient :=> eventType:  " + eventType);
        boolean isSupported;
        if ((eventType.contains("ET=100")) || (eventType.contains("ET=109")) || (eventType.contains("ET=110")) || (eventType.contains("ET=111")) || (eventType.contains("ET=112")) || (eventType.contains("ET=113")) || (eventType.contains("ET=139")) || (eventType.contains("ET=140")) || (eventType.contains("ET=144")) || (eventType.contains("ET=145")) || (eventType.contains("ET=153")) || (eventType.contains("ET=154")))
        {
            isSupported = true;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isEEISupportedMOCClient :=> eventType is supported for MOC client  " + eventType);
        }
        else
        {
            isSupported = false;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isEEISupportedMOCClient :=> eventType is not supported for MOC client  " + eventType);
        }
        return (isSupported);
    }

    public JSONArray getUserProfilesList()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getUserProfilesList size : " + this.userProfiles.length());
        return this.userProfiles;
    }

    /**
     * Reads "migratedMdn" and returns an empty string when nothing is stored. setMigratedMdn
     * writes it.
     */
    public String getMigratedMdn()
    {
        String migratedMdn = preferences.getString("migratedMdn", "");
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getMigratedMdn: " + migratedMdn);
        return (migratedMdn);
    }

    public void setCdeRestartFlag(boolean flag)
    {
        this.cdeRestartFlag = flag;
    }

    public boolean getPreviousNetworkProviderStatus()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getPreviousNetworkProviderStatus: " + previousNetworkProviderStatus);
        return (this.previousNetworkProviderStatus);
    }

    public boolean isBtSocketTimerNotReqd()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isBtSocketTimerNotReqd:=== " + btSocketTimerNotReqd);
        return (this.btSocketTimerNotReqd);
    }

    /**
     * Reads the "migratePtx" key, which setMigratePtx also writes, from a freshly opened store. It
     * needs mContextInstance to be set.
     */
    public boolean isPttMigrated()
    {
        SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
        boolean migrated = savedPreferences.getBoolean("migratePtx", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPTTMigrationDone :" + migrated);
        return (migrated);
    }

    /**
     * Constant true.
     */
    public boolean isMigrationSupported()
    {
        return true;
    }

    /**
     * Copies the input stream into the file, then closes both streams on every path, with the
     * input closed last. IOExceptions from opening, reading or writing propagate to the caller.
     */
    public void copyStreamToFile(InputStream inputStream, File destinationFile) throws IOException
    {
        try
        {
            // openOutputStream creates any missing parent directories, and rejects directories and
            // unwritable files, before opening.
            FileOutputStream outputStream = openOutputStream(destinationFile);
            try
            {
                // Copies in 8192-byte chunks until read reports the end of the stream with -1.
                byte[] buffer = new byte[8192];
                int read;
                while (-1 != (read = inputStream.read(buffer)))
                {
                    outputStream.write(buffer, 0, read);
                }
                // Closing here lets a close failure, such as a failed flush, reach the caller. The
                // closeQuietly in finally then finds the stream already closed, which
                // FileOutputStream treats as a no-op.
                outputStream.close();
            }
            finally
            {
                closeQuietly(outputStream);
            }
        }
        finally
        {
            // The input is closed on every path, including when the output file could not be
            // opened.
            closeQuietly(inputStream);
        }
    }

    /**
     * Reads "lastMigratedPTXATime" and returns 0 when it is unset or when there is no context.
     * setLastMigratedPttaTime writes the same key.
     */
    public Long getLastMigratedPttaTime()
    {
        Long lastTimeTicks = Long.valueOf(0L);
        if (mContextInstance != null) {
            return PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getLong("lastMigratedPTXATime", 0L);
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastMigratedPTXATime. Context is null");
        return lastTimeTicks;
    }

    public boolean isLogInfoEnabled()
    {
        return logInfoEnabled;
    }

    public void setMigrateCsd(boolean migrateCsd)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMigrateCSD : " + migrateCsd);
        this.migrateCsd = migrateCsd;
    }

    public Boolean getAllRegSuccess()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getAllRegSuccess: " + isAllRegcomplete);
        return isAllRegcomplete;
    }

    public synchronized boolean isPttSetupComplete()
    {
        return (PttPreferences.getInstance().isPttSetupComplete());
    }

    /**
     * Uses the default SharedPreferences rather than the "_preferences_new" store, with a default
     * of true. setNetworkRequestRequired writes the same store and key.
     */
    public boolean isNetworkRequestRequired()
    {
        SharedPreferences savedPrefs = PreferenceManager.getDefaultSharedPreferences(mContextInstance);
        boolean flag = savedPrefs.getBoolean("isNetworkRequestRequired", true);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isNetworkRequestRequired :" + flag);
        return flag;
    }

    /**
     * Returns gpsProviderList, the same list object that getGpsProviderList returns.
     */
    public List getConnectionListeners()
    {
        return this.gpsProviderList;
    }

    public boolean isPtxMultimediaEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPtxMultimediaEnabled : " + this.ptxMultimediaEnabled);
        return this.ptxMultimediaEnabled;
    }

    public void setMaxSizeExceeded(boolean value)
    {
        this.maxSizeExceeded = value;
    }

    /**
     * The result is true when DeviceFeatures.wifiSupported is off. Otherwise the stored
     * "usewifikey" value decides, defaulting to DeviceFeatures.wifiDefaultOn. Example: WiFi
     * supported, default off and nothing stored gives false.
     */
    public synchronized boolean isUseWifiEnabled()
    {
        DeviceSpecificConfiguration.loadConfiguration();
        boolean flag;
        try
        {
            // Starts as true, so devices without WiFi support report true without reading the
            // store.
            flag = true;
            if (DeviceFeatures.wifiSupported)
            {
                if (DeviceFeatures.wifiDefaultOn) {
                    flag = preferences.getBoolean("usewifikey", true);
                } else {
                    flag = preferences.getBoolean("usewifikey", false);
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            // A failed read, such as one with no store yet, answers false.
            flag = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------------isUseWifiEnabled is ----" + flag);
        return (flag);
    }

    public float getVerticalAccuracyMeters()
    {
        return this.verticalAccuracyMeters;
    }

    public boolean isLoginInProgress()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isLoginInProgress = > " + this.loginInProgress);
        return this.loginInProgress;
    }

    public void setCompressionCompleted(boolean compressionCompleted)
    {
        this.compressionCompleted = compressionCompleted;
    }

    public void setRingingPreference(boolean ringingPreference)
    {
        this.ringingPreference = ringingPreference;
    }

    public int getTrafficSegregation()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "GetTrafficSegregation:" + this.trafficSegregation);
        return this.trafficSegregation;
    }

    /**
     * Returns KeystoreHelper's encryption of a fixed input string, using the app context. Each
     * call encrypts again.
     */
    public String getAndroidSecurityDbKey()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getAndroidSecurityDBKey: encript APP_API_KEY using keystore API");
        return KeystoreHelper.getInstance().encrypt(PlatformAgent.getAppContext(), "YOUR_APP_API_KEY");
    }

    /**
     * Decides whether map traffic uses the dedicated APN. The device values apply when this model
     * uses the APN framework and its dedicated-APN setting is 0 or 1. Otherwise the default values
     * apply if their dedicated-APN setting is 0 or 1. With neither, the answer is false. In the
     * chosen set, only a map traffic value of exactly 1 gives true. Example: framework off,
     * default dedicated 1, default map -1 gives false.
     */
    public boolean isApnFrameworkUsedForMap()
    {
        boolean isApnFrameworkMap = true;
        // The device values are used only together with the device framework and a device
        // dedicated-APN setting of 0 or 1.
        if ((isAPNFrameworkForDevice) && ((getDeviceDedicatedApn() == 0) || (getDeviceDedicatedApn() == 1)))
        {
            if (getDeviceMapTraffic() != 1)
            {
                getDeviceMapTraffic();
                isApnFrameworkMap = false;
            }
        }
        else if ((getDefaultDedicatedApn() == 0) || (getDefaultDedicatedApn() == 1))
        {
            if (getDefaultMapTraffic() != 1)
            {
                getDefaultMapTraffic();
                isApnFrameworkMap = false;
            }
        }
        else
        {
            // Neither set has a valid dedicated-APN setting, so map traffic is not dedicated.
            isApnFrameworkMap = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "mIsAPNFrameworkToBeUsedForMap result : " + isApnFrameworkMap);
        return (isApnFrameworkMap);
    }

    /**
     * Clears two stored flags: "LAUNCHED" here, and "tutorial.launched" through setTutorialShown.
     * Both writes use apply. Nothing happens when no context is held.
     */
    public void resetTutorialShown()
    {
        if (mContextInstance != null)
        {
            preferences.edit().putBoolean("LAUNCHED", false).apply();
            setTutorialShown(false);
        }
    }

    public String getCdeStatus()
    {
        return ConfigManager.getInstance().getCdeStatus();
    }

    public void setResetLocConfigFlag(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isResetLocConfigFlag status: " + status);
        this.resetLocConfigFlag = status;
    }

    /**
     * A stored "sdCapacity" value wins. When nothing is stored, the default is 100 on devices with
     * extended speed dial and 20 otherwise. Example: extended device and nothing stored gives 100.
     * storeSpeedDialCapacity writes this key.
     */
    public int getSpeedDialCapacity()
    {
        // 20 is also the answer when there is no context or the read throws.
        int speedDialCapacity = 20;
        try
        {
            if (mContextInstance != null)
            {
                if (DeviceSpecificConfiguration.isExtendedSpeedDial())
                {
                    speedDialCapacity = preferences.getInt("sdCapacity", 100);
                }
                else
                {
                    speedDialCapacity = preferences.getInt("sdCapacity", 20);
                }
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "------------- getSpeedDialCapacity preference() : -----------" + speedDialCapacity);
            }
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Exception while getSpeedDialCapacity : -----------" + e.getMessage());
        }
        return (speedDialCapacity);
    }

    /**
     * Persists the time with apply, which writes asynchronously; getLastDocTime reads the same
     * key. The Long is unboxed for putLong, so a null argument throws NullPointerException.
     */
    public void setLastDocTime(Long lastUpdatedTime)
    {
        if (mContextInstance != null)
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            savedPreferences.edit().putLong("lastDocTime", lastUpdatedTime).apply();
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastDocTime lastDocTime: " + lastUpdatedTime);
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastUpdatedTime. Context is null");
        }
    }

    public void setXcapCouchEnabled(boolean xcapCouch)
    {
        xcapCouchEnabled = xcapCouch;
    }

    public void setDeviceDedicatedApn(int deviceDedicatedApn)
    {
        this.deviceDedicatedApn = deviceDedicatedApn;
    }

    public boolean isWindowFlagsAdded()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isWindowFlagsAdded => " + this.windowFlagsAdded);
        return (this.windowFlagsAdded);
    }

    public int getDefaultMapTraffic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "defaultMapTraffic : " + defaultMapTraffic);
        return defaultMapTraffic;
    }

    public int getDevicePttTraffic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "devicePTTTraffic : " + devicePttTraffic);
        return devicePttTraffic;
    }

    /**
     * Sets the field, then logs the new value; getTrafficSegregation logs it again when read.
     */
    public void setTrafficSegregation(int value)
    {
        this.trafficSegregation = value;
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "TrafficSegregation:" + value);
    }

    /**
     * Reads "cblmigration" through preferences. Any exception, such as one from a null store,
     * reads as false.
     */
    public synchronized boolean isCblMigrationDone()
    {
        boolean isCblMigrationDone = false;
        try
        {
            isCblMigrationDone = preferences.getBoolean("cblmigration", false);
        }
        catch (Exception ignored) {}
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCblMigrationDone: " + isCblMigrationDone);
        return isCblMigrationDone;
    }

    public void setWifiFlag(boolean wifiFlag)
    {
        this.wifiFlag = wifiFlag;
    }

    /**
     * Replaces the model list by reference. isApnFrameworkToBeUsedForDevice reads whatever list is
     * held at the time.
     */
    public void setDeviceModels(ArrayList deviceModels)
    {
        this.deviceModels = deviceModels;
    }

    public boolean isCallInProgressFlag()
    {
        return (this.callInProgressFlag);
    }

    public void setCampGroupId(String campGroupId)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setCampGroupID  = " + campGroupId);
        this.campGroupId = campGroupId;
    }

    /**
     * Delegates to PttPreferences after a log line. No value is cached here.
     */
    public int getChannelAnnouncementMode()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------getChannelAnnouncementMode---------");
        return (PttPreferences.getInstance().getChannelAnnouncementMode());
    }

    /**
     * A null argument fetches the number from the CDE interface instead. The result is persisted
     * under "msisdn" only when it is non-empty and not "0", but the field keeps whatever was
     * obtained and that value is returned. If the CDE lookup throws, the exception is printed and
     * the field keeps its earlier value.
     */
    public synchronized String setSelfMobileNumber(String number)
    {
        try
        {
            if (null == number) {
                this.selfMobileNumber = ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).getSelfNumber();
            } else {
                this.selfMobileNumber = number;
            }
            // Empty and "0" are not persisted, so an already stored number is not overwritten by
            // them.
            if ((this.selfMobileNumber != null) && (!this.selfMobileNumber.equals("")) && (!this.selfMobileNumber.equals("0")))
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSelfMobileNumber :: " + this.selfMobileNumber);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("msisdn", this.selfMobileNumber);
                editor.apply();
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        return (this.selfMobileNumber);
    }

    /**
     * Writes the static timer through an instance method, so every instance shares the value.
     */
    public void setSgwhbTimer(int sgwhbTimer)
    {
        g_nSGWHBTimer = sgwhbTimer;
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSGWHBTTimer :" + g_nSGWHBTimer);
    }

    public void setGattReceiverRegistered(boolean gattReceiverRegistered)
    {
        this.gattReceiverRegistered = gattReceiverRegistered;
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setGattReceiverRegistered" + gattReceiverRegistered);
    }

    public boolean isPersonDownFeatureBitEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPersonDownFeatureBitEnabled :" + this.personDownFeatureBitEnabled);
        return this.personDownFeatureBitEnabled;
    }

    /**
     * Logs the stored flag but returns the constant false. The field set by
     * setDeviceSupportedGeoFence appears only in the log line.
     */
    public boolean isDeviceSupportedGeoFence()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isDeviceSupportedGeoFence : " + this.deviceSupportedGeoFence);
        return false;
    }

    /**
     * Builds a copy only for logging, with settings.displayname wrapped as " Tag-NAME:(...)". It
     * stores the caller's own map, not the copy, so later changes made by the caller show through.
     * If settingsData or its "settings" entry is null, the HashMap copy throws, and the catch
     * still stores the map and logs it unwrapped.
     */
    public void setSettingsHashMap(Map settingsData)
    {
        try
        {
            Map copySettingsMap = new HashMap(settingsData);
            Map copySettings = new HashMap((Map)copySettingsMap.get("settings"));
            // The wrapped display name exists only in the copy, so the stored map keeps the real
            // name.
            copySettings.replace("displayname", " Tag-NAME:(" + copySettings.get("displayname") + ")");
            copySettingsMap.replace("settings", copySettings);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSettingsHashMap :== " + copySettingsMap);
            this.settingsHashMap = settingsData;
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSettingsHashMap :== " + settingsData);
            settingsHashMap = settingsData;
        }
    }

    public boolean isTokenGenerated()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isTokenGenerated: " + tokenGenerated);
        return (tokenGenerated);
    }

    public synchronized void setBtScoCalled(boolean value)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setBTScoCalled :" + value);
        this.btScoCalled = value;
    }

    /**
     * Stores the int as its decimal string, for example 404 becomes "404".
     */
    public void setAckCodeText(int ackCode)
    {
        ackCodeText = "" + ackCode;
    }

    /**
     * Only an argument of 1 enables support; every other value, 2 or -1 included, stores 0.
     */
    public synchronized void setMetricoSupport(int metricoSupport)
    {
        if (metricoSupport == 1)
        {
            g_nMetricoSupport = 1;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "--------Metrico support enabled");
        }
        else
        {
            g_nMetricoSupport = 0;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "--------Metrico support disabled");
        }
    }

    public void setDoImageColorUpgrade(boolean doImageColorUpgrade)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setDoImageColorUpgrade---------" + doImageColorUpgrade);
        this.doImageColorUpgrade = doImageColorUpgrade;
    }

    public String getPtxFilePath()
    {
        return ptxFilePath;
    }

    public int getGenericRoamingFollowTraffic()
    {
        return genericRoamingFollowTraffic;
    }

    public boolean isPtxTextEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPtxTextEnabled : " + ptxTextEnabled);
        return ptxTextEnabled;
    }

    /**
     * Stores the carrier that setOcActivationState later compares with ENUM_OFF_CARRIER.
     */
    public void setCarrier(Carrier carrier)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCarrier : " + carrier);
        this.mCarrier = carrier;
    }

    /**
     * Reads the stored active-FS string and returns an empty string when it is unset.
     */
    public String getActiveFs()
    {
        String activeFS = preferences.getString("com.fenmezo.activefs", "");
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getActiveFS: " + activeFS);
        return (activeFS);
    }

    /**
     * Both the default and the fallback on error are 1. setLoginType stores LoginType values under
     * the same "logintype" key.
     */
    public int getLoginType()
    {
        int connectType = 1;
        try
        {
            connectType = preferences.getInt("logintype", 1);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLoginType :" + connectType);
        }
        catch (Exception exception)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLoginType :" + exception.getMessage());
        }
        return (connectType);
    }

    public void setAckCode(String ackCode)
    {
        g_sAckCode = ackCode;
    }

    /**
     * Persists the subscription flag that isActivated reads, with apply. It then updates the
     * off-carrier flag through setOcActivationState, which stores true only for the off-carrier
     * carrier.
     */
    public void setClientActivated(boolean activated)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setClientActivated :" + activated);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", activated);
            editor.apply();
            // Runs after the subscription write is queued. setOcActivationState commits its own
            // key synchronously.
            setOcActivationState(activated);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads PttPreferences directly, so it can be newer than the static pttMode that getInstance
     * copies.
     */
    public int getPttMode()
    {
        return PttPreferences.getInstance().getPttMode();
    }

    public void setPtxDbMigrationFailed(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPtxDBMigrationFailed:=== " + status);
        ptxDbMigrationFailed = status;
    }

    public void setChatStateFlag(boolean chatStateFlag)
    {
        this.chatStateFlag = chatStateFlag;
    }

    /**
     * Returns an empty object unless the device allows explicit-via-userless login and the PTT
     * login mode is 2. In that case the object carries isExplicitViaUserLess set to true.
     */
    public JSONObject buildExplicitLoginObject()
    {
        JSONObject explicitobj = new JSONObject();
        if ((DeviceFeatures.explicitViaUserless) && (PttPreferences.getInstance().getLoginMode() == 2)) {
            try
            {
                explicitobj.put("isExplicitViaUserLess", true);
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "user switch back to implicit login");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return explicitobj;
    }

    /**
     * Stores the numeric value with commit when a context is held, then updates the in-memory enum
     * in every case. A null clientType throws at getValue.
     */
    public void setClientType(ClientType clientType)
    {
        if (mContextInstance != null) {
            preferences.edit().putInt("application.client.type", clientType.getValue()).commit();
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setClientType()---Client Type: " + clientType.getValue());
        setEnumClientType(clientType);
    }

    public void setDefaultDedicatedApn(int defaultDedicatedApn)
    {
        this.defaultDedicatedApn = defaultDedicatedApn;
    }

    public void setConnectionFlag(boolean connectionFlag)
    {
        this.connectionFlag = connectionFlag;
    }

    public void setPersonDownFeatureBitEnabledFlag(boolean personDownFeatureBitEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPersonDownFeatureBitEnabled :" + personDownFeatureBitEnabled);
        this.personDownFeatureBitEnabled = personDownFeatureBitEnabled;
    }

    /**
     * Reads only the stored "msisdn" value. Unlike getSelfMobileNumber, it neither uses the cached
     * field nor falls back to the platform.
     */
    public synchronized String getSelfMobileNumberStored()
    {
        String selfMobileNumber = "";
        try
        {
            selfMobileNumber = preferences.getString("msisdn", "");
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSelfMobileNumber:: in pref ----" + selfMobileNumber);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return selfMobileNumber;
    }

    public void setIsUserSwitchingToExplicit(boolean isUserSwitchingToExplicit)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setIsUserSwitchingToExplicit:" + isUserSwitchingToExplicit);
        this.isUserSwitchingToExplicit = isUserSwitchingToExplicit;
    }

    /**
     * Stores LoginType.getValue under "logintype". getLoginType returns it as an int, and
     * resetApnParamsForMcpttUser compares it with the implicit type's value.
     */
    public void setLoginType(LoginType loginType)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLoginType :" + loginType);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("logintype", loginType.getValue());
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Writes the static limit, so every instance sees it. getMaxAttachmentFileSize uses it for
     * WiFi and for any bearer other than 3G.
     */
    public void setWifiMaxAttachmentFileSize(long wifiMaxAttachmentFileSize)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setWifiMaxAttachmentFileSize: " + wifiMaxAttachmentFileSize);
        m_nMaxAttachmentSizeWIFI = wifiMaxAttachmentFileSize;
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setWifiMaxAttachmentFileSize 1: " + m_nMaxAttachmentSizeWIFI);
    }

    public JSONObject getVideoObject()
    {
        return this.videoObject;
    }

    /**
     * The shared GPS_PROVIDER_LIST: plugin instances with an active GPS listener.
     */
    public List getGpsProviderList()
    {
        return this.gpsProviderList;
    }

    /**
     * The shared NET_PROVIDER_LIST: plugin instances with an active network listener.
     */
    public List getNetworkProviderList()
    {
        return this.networkProviderList;
    }

    public void setOpenDatabase(boolean open)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setOpendatabase : " + open);
        this.openDatabase = open;
    }

    /**
     * Returns false when there is no adapter or when PermissionHelper.checkPermission for
     * BLUETOOTH_CONNECT returns anything but 0. Otherwise it returns true when either the HEADSET
     * or the A2DP profile is connected.
     */
    public boolean isBtHasAudioCapable()
    {
        BluetoothAdapter bluetoothAdapter = BluetoothHelper.getInstance(PlatformAgent.getAppContext()).getAdapter();
        if ((bluetoothAdapter == null) || (PermissionHelper.checkPermission(PlatformAgent.getAppContext(), "android.permission.BLUETOOTH_CONNECT") != 0)) {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------- isBTHasAudioCapable BT permission disabled---------");
            return false;
        }
        boolean isCapable = true;
        // Either profile being connected is enough. Example: A2DP connected with HEADSET
        // disconnected gives true.
        int headSetProfileState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        int a2dpProfileState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        if ((headSetProfileState != BluetoothProfile.STATE_CONNECTED) && (a2dpProfileState != BluetoothProfile.STATE_CONNECTED))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------- isBTHasAudioCapableBT CONNECTION STATE : Disconnected---------");
            isCapable = false;
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------- isBTHasAudioCapable BT CONNECTION STATE : Connected---------");
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isBTHasAudioCapable: " + isCapable);
        return isCapable;
    }

    /**
     * Opens the store with PlatformAgent's app context rather than mContextInstance.
     * setNonMandatoryPermissionShown writes the same key through preferences.
     */
    public boolean isNonMandatoryPermissionShown()
    {
        SharedPreferences sPrefs = PreferenceStore.open(PlatformAgent.getAppContext(), PlatformAgent.getAppContext().getPackageName() + "_preferences_new");
        boolean isShown = sPrefs.getBoolean("com.fenmezo.non.mandatory.permission", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isNonMandatoryPermissionShown: " + isShown);
        return (isShown);
    }

    /**
     * The field is always updated. The name from toString is persisted under "subsciber.type" only
     * when a context is held, and getSelfSubscriptionType parses it back.
     */
    public synchronized void setSelfSubscriptionType(SubscriptionType subscription)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "------------ setSelfSubscriptionType " + subscription);
        this.selfSubscriptionType = subscription;
        if (mContextInstance != null) {
            preferences.edit().putString("subsciber.type", this.selfSubscriptionType.toString()).apply();
        }
    }

    public boolean isDebugLogEnabled()
    {
        return debugLogEnabled;
    }

    public void setMigrationPending(boolean migrationPending)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMigrationPending : " + migrationPending);
        this.migrationPending = migrationPending;
    }

    public boolean isMcpttApnSwitchDone()
    {
        return this.mcpttApnSwitchDone;
    }

    /**
     * This flag lives in its own "MANUAL_LOGOUT" file, opened private.
     */
    public boolean isManualLogout()
    {
        SharedPreferences sharedPreferences = mContextInstance.getSharedPreferences("MANUAL_LOGOUT", Context.MODE_PRIVATE);
        boolean isManual = sharedPreferences.getBoolean("MANUAL_LOGOUT", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isManualLogout :" + isManual);
        return isManual;
    }

    public boolean isPttSessionActive()
    {
        return (PttPreferences.getInstance().isPttSessionActive());
    }

    /**
     * Opens the package store afresh rather than using preferences. A missing context throws
     * inside the try and reads as false.
     */
    public synchronized boolean isCblPurgeDone()
    {
        boolean isCblPurgeDone = false;
        try
        {
            isCblPurgeDone = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getBoolean("purgedone", false);
        }
        catch (Exception ignored) {}
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCblPurgeDone: " + isCblPurgeDone);
        return isCblPurgeDone;
    }

    public void setKeepAlive(boolean keepAlive)
    {
        this.keepAlive = keepAlive;
    }

    /**
     * Opens the first entry's filePath plus fileName in an external viewer chosen by MIME type.
     * The two strings are joined directly, so filePath needs a trailing separator. The activity
     * starts in a new task, with read permission on a FileProvider URI. If the launch fails, the
     * flag and app state are restored and error 9025 is shown. JSON or URI errors are only
     * printed.
     */
    public void openDocument(JSONArray documentArray)
    {
        try
        {
            JSONObject metaData = documentArray.getJSONObject(0);
            String fileName = metaData.getString("fileName");
            String filePath = metaData.getString("filePath");
            File file = new File(filePath + fileName);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "documentFile : " + file.toString());
            String mimeType = null;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "openDocument file name: " + fileName);
            if (fileName == null)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "openDocument fileName null!! ");
                return;
            }
            // endsWith compares the whole tail of the name, so "a.docx" matches only the docx
            // branch and "a.pptx" only the pptx branch.
            if (fileName.endsWith("pptx")) {
                mimeType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            } else if (fileName.endsWith("ppt")) {
                mimeType = "application/vnd.ms-powerpoint";
            } else if (fileName.endsWith("doc")) {
                mimeType = "application/msword";
            } else if (fileName.endsWith("docx")) {
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            } else if (fileName.endsWith("xls")) {
                mimeType = "application/vnd.ms-excel";
            } else if (fileName.endsWith("xlsx")) {
                mimeType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            } else if (fileName.endsWith("pdf")) {
                mimeType = "application/pdf";
            } else if (fileName.endsWith("ods")) {
                mimeType = "application/vnd.oasis.opendocument.spreadsheet";
            } else if (fileName.endsWith("odt")) {
                mimeType = "application/vnd.oasis.opendocument.text";
            }
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "openDocument MIME Type: " + mimeType);
            // Files with any other suffix are not opened, and no error is shown.
            if (null == mimeType)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "openDocument mimeType null!! ");
                return;
            }
            // The authority is the package name plus ".fileprovider1". If getUriForFile rejects
            // the file, the outer catch prints the error and no state is changed.
            Uri uri = FileProvider.getUriForFile(PlatformAgent.getAppContext(), PlatformAgent.getAppContext().getPackageName() + ".fileprovider1", file);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeType);
            try
            {
                // Set before the launch so the background state is already recorded, and rolled
                // back in the catch below if starting fails.
                launchedExternalIntent = true;
                SessionHandle.getInstance().setAppState(AppState.APP_STATE_BACKGROUND_PTXINTENT);
                // NEW_TASK lets the viewer start even when ActivityTracker launches from a context
                // that is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityTracker.getInstance().startActivity(intent);
            }
            catch (Exception e)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "openDocument Exception " + e.getMessage());
                launchedExternalIntent = false;
                SessionHandle.getInstance().setAppState(AppState.APP_STATE_FOREGROUND);
                // Returns the state to foreground, so the app is not left marked as handed off to
                // a viewer.
                UiController.getInstance().getErrorNotifier().show(9025);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Persists under "lastMigratedPTXTime" with apply, and only logs when there is no context.
     * getLastMigratedPtxTime reads the key back.
     */
    public void setLastMigratedPtxTime(Long lastMigratedTime)
    {
        if (mContextInstance != null)
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            savedPreferences.edit().putLong("lastMigratedPTXTime", lastMigratedTime).apply();
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastMigratedTime. Context is null");
        }
    }

    public boolean isWifiFlag()
    {
        return this.wifiFlag;
    }

    public double getCachedLatitude()
    {
        return this.cachedLatitude;
    }

    public boolean isLoneWorkerFeatureBitEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isLoneWorkerFeatureBitEnabled :" + this.loneWorkerFeatureBitEnabled);
        return this.loneWorkerFeatureBitEnabled;
    }

    /**
     * Builds the list once. Each file under assets/alert_tones becomes {alertName, alertId,
     * checked:false}, where alertId is the file's index. While alertTones is non-null, later calls
     * do nothing. On an IOException the array is already created but left empty or partly filled.
     */
    public void setAlertTones()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setAlertTones---------");
        if (alertTones == null)
        {
            alertTones = new JSONArray();
            try
            {
                // Each name's index becomes its alertId, so the ids follow the order that list
                // returns.
                String[] alertToneNames = mContextInstance.getAssets().list("alert_tones");
                for (int alertToneIterate = 0; alertToneIterate < alertToneNames.length; alertToneIterate++)
                {
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "alertToneNames :: " + alertToneNames[alertToneIterate]);
                    JSONObject eachToneObject = new JSONObject();
                    eachToneObject.put("alertName", alertToneNames[alertToneIterate]);
                    eachToneObject.put("alertId", alertToneIterate);
                    eachToneObject.put("checked", false);
                    alertTones.put(eachToneObject);
                }
            }
            catch (JSONException e)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setAlertTones()  = " + e.getMessage());
                e.printStackTrace();
            }
            catch (IOException e)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setAlertTones()  = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    public String getCdeSelfNumber()
    {
        return ConfigManager.getInstance().getCdeSelfNumber();
    }

    /**
     * Reads "isPrivateUserLogin" with a default of false. resetApnParamsForMcpttUser uses it as
     * one of its login conditions.
     */
    public boolean isPrivateUserLogin()
    {
        boolean isPrivateUser = preferences.getBoolean("isPrivateUserLogin", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPrivateUserLogin :" + isPrivateUser);
        return isPrivateUser;
    }

    public boolean isChatStateFlag()
    {
        return (this.chatStateFlag);
    }

    /**
     * Persists the profile as a JSON string with commit. A null profile throws at toString, and
     * the catch logs it and stores nothing.
     */
    public void setCurrentProfile(JSONObject currentProfileData)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCurrentProfile data : " + currentProfileData);
        try
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putString("currentProfile", currentProfileData.toString());
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "saveCurrentProfile " + editor.commit());
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "saveCurrentProfile Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void setImageJsonArray(JSONArray imageArray)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setmImageJSONArray : " + JsonLogUtil.trim(imageArray));
        this.imageJsonArray = imageArray;
    }

    /**
     * Returns ConfigManager's state, or 1 if that call throws.
     */
    public int getAutoLogPublishState()
    {
        int autoLogPublishState = 1;
        try
        {
            autoLogPublishState = ConfigManager.getInstance().getAutoLogPublishState();
        }
        catch (Exception e)
        {
            DebugLog.error("com.fenmezo.ui.util.GlobalSettingsAgent", "---------- getAutoLogPublishState(): Error! Context is null---------", e);
        }
        return autoLogPublishState;
    }

    /**
     * Same rule as isApnFrameworkUsedForMap, applied to the PTT traffic values. Example: framework
     * on, device dedicated 0, device PTT 1 gives true, while default dedicated -1 with the
     * framework off gives false.
     */
    public boolean isApnFrameworkUsedForPtt()
    {
        boolean isApnFrameworkPtt = true;
        if ((isAPNFrameworkForDevice) && ((getDeviceDedicatedApn() == 0) || (getDeviceDedicatedApn() == 1)))
        {
            if (getDevicePttTraffic() != 1)
            {
                getDevicePttTraffic();
                isApnFrameworkPtt = false;
            }
        }
        else if ((getDefaultDedicatedApn() == 0) || (getDefaultDedicatedApn() == 1))
        {
            if (getDefaultPttTraffic() != 1)
            {
                getDefaultPttTraffic();
                isApnFrameworkPtt = false;
            }
        }
        else
        {
            isApnFrameworkPtt = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "mIsAPNFrameworkToBeUsedForPTT result : " + isApnFrameworkPtt);
        return (isApnFrameworkPtt);
    }

    /**
     * Stores the opt-in value with apply. getUserOptedIn reads it back, with 0 when unset.
     */
    public void setUserOptIn(int optIn)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---Entering setUserOptIn---" + optIn);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("user.optIn", optIn);
            editor.apply();
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---Exception in setUserOptIn---" + e.getMessage());
        }
    }

    /**
     * Parses the stored "generic_settings" JSON string. An unset or empty value, or one that fails
     * to parse, yields an empty array, never null.
     */
    public JSONArray getGenericSettings()
    {
        JSONArray genericSettingArray = new JSONArray();
        try
        {
            String genericSettings = preferences.getString("generic_settings", "");
            if ((genericSettings != null) && (!genericSettings.equalsIgnoreCase("")))
            {
                genericSettingArray = new JSONArray(genericSettings);
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getGenericSetting array: " + genericSettingArray);
            }
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getGenericSetting error : " + e.getMessage());
            e.printStackTrace();
        }
        return (genericSettingArray);
    }

    public boolean isPurgingPending()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPurgingPending : " + this.purgingPending);
        return this.purgingPending;
    }

    /**
     * First it classifies the three dedicated flags: all three on binds the process to the
     * dedicated network, all off binds it to the default network, and PTT on with map off (PTX
     * either way) asks for a CDE notification instead. Roaming may then override that result.
     * Finally, event 8 is sent when DeviceFeatures.useINetForMcpttUser is set. When iskap is true,
     * this method sends no events at all.
     */
    public void decisionMakerForTraffic(boolean roaming, boolean iskap)
    {
        boolean pttDedicated = pttTrafficDedicated;
        if ((pttDedicated) && (ptxTrafficDedicated) && (mapTrafficDedicated))
        {
            isBindProcessToDedicatedNetwork = true;
            isBindProcessToDefaultNetwork = false;
            isCDENeedsToBeNotified = false;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "decisionMakerForTraffic() isBindProcessToDedicatedNetwork : " + this.isBindProcessToDedicatedNetwork);
        }
        else if ((!pttDedicated) && (!ptxTrafficDedicated) && (!mapTrafficDedicated))
        {
            isBindProcessToDefaultNetwork = true;
            isBindProcessToDedicatedNetwork = false;
            isCDENeedsToBeNotified = false;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "decisionMakerForTraffic() isBindProcessToDefaultNetwork : " + this.isBindProcessToDefaultNetwork);
        }
        else if (((pttDedicated) && (!ptxTrafficDedicated) && (!mapTrafficDedicated)) || ((pttDedicated) && (ptxTrafficDedicated) && (!mapTrafficDedicated)))
        {
            // Reached with PTT dedicated and map not dedicated. Mixes where PTT is shared but PTX
            // or map is dedicated, or where PTT and map are dedicated but PTX is shared, match no
            // branch and leave all three outputs unchanged.
            isCDENeedsToBeNotified = true;
            isBindProcessToDedicatedNetwork = false;
            isBindProcessToDefaultNetwork = false;
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "decisionMakerForTraffic() isCDENeedsToBeNotified : " + this.isCDENeedsToBeNotified);
        }
        // The first argument is the roaming state the caller read, tested together with
        // SessionHandle.isRoaming(). Suppose both say roaming and either roaming traffic value is
        // 1. Binding then moves to the default network, and a pending CDE notification is turned
        // into event 8.
        if ((roaming) && (SessionHandle.getInstance().isRoaming()))
        {
            if ((deviceRoamingTraffic == 1) || (genericRoamingTraffic == 1))
            {
                if (isCDENeedsToBeNotified) {
                    isCDENeedsToBeNotified = false;
                    if (!iskap) {
                        SessionHandle.getInstance().sendEvent(8);
                    }
                }
                isBindProcessToDefaultNetwork = true;
                if (isBindProcessToDedicatedNetwork) {
                    isBindProcessToDedicatedNetwork = false;
                }
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "decisionMakerForTraffic() Roaming Detected switching to default/internet traffic");
            }
        }
        else if ((!roaming) && (SessionHandle.getInstance().isRoaming()) && ((deviceRoamingTraffic == 1) || (genericRoamingTraffic == 1)) && (isCDENeedsToBeNotified) && (!iskap)) {
            // Here the caller reports no roaming while SessionHandle reports roaming with a
            // roaming traffic value of 1. The event is still sent, but unlike the branch above,
            // the binding flags and the pending notification are left as they are.
            SessionHandle.getInstance().sendEvent(8);
        }
        // Independent of the branches above: with useINetForMcpttUser set and iskap false, event 8
        // is sent even if an earlier branch already sent it.
        if ((DeviceFeatures.useINetForMcpttUser) && (!iskap)) {
            SessionHandle.getInstance().sendEvent(8);
        }
    }

    /**
     * A null argument is only logged, and the previous video object is kept.
     */
    public void setVideoObject(JSONObject videoObject)
    {
        if (videoObject != null)
        {
            JSONArray trimArray = new JSONArray();
            trimArray.put(videoObject);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Trimmed Video Data setVideoObject : " + JsonLogUtil.trim(trimArray));
            this.videoObject = videoObject;
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Video Object is null in setVideoObject()");
        }
    }

    public void setDeviceMapTraffic(int deviceMapTraffic)
    {
        this.deviceMapTraffic = deviceMapTraffic;
    }

    public int getDefaultPttTraffic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "defaultPTTTraffic : " + defaultPttTraffic);
        return defaultPttTraffic;
    }

    public void setUserSwitchHappeningFlag(boolean userSwitchHappeningFlag)
    {
        this.userSwitchHappeningFlag = userSwitchHappeningFlag;
    }

    public void setKapUsbConnected(boolean kapUsbConnected)
    {
        this.kapUsbConnected = kapUsbConnected;
    }

    /**
     * Membership test over a fixed set of seven timer ids. Any other id returns false without
     * logging.
     */
    public boolean isPltToneTimer(long timerType)
    {
        if ((timerType == 679923L) || (timerType == 679922L) || (timerType == 679925L) || (timerType == 679924L) || (timerType == 679927L) || (timerType == 679910L) || (timerType == 679914L))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Expired Timer is PLT Tone Timer...");
            return true;
        }
        return false;
    }

    /**
     * Writes the use.asym.key preference with apply. This is a different key from the
     * use.asym.key.status preference that setAsymmetricKeyStatus writes.
     */
    public void setAsymmetricDbKey(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setAsymmetricDbKey: " + status);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.fenmezo.use.asym.key", status);
        editor.apply();
    }

    public void setSelfIdentity(String selfIdentity)
    {
        this.selfIdentity = selfIdentity;
    }

    /**
     * Stores the count with apply. Any exception, such as one from a null store, is swallowed
     * silently.
     */
    public void setFailedDocCount(int failDocCount)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("failedDocCount", failDocCount);
            editor.apply();
        }
        catch (Exception ignored) {}
    }

    /**
     * Same pattern as setFailedDocCount, using "cbldoccount"; getCblDocCount reads it with 0 as
     * default.
     */
    public void setCblDocCount(int docCount)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("cbldoccount", docCount);
            editor.apply();
        }
        catch (Exception ignored) {}
    }

    public int getSecureTrafficSeparationState()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSecureTrafficSeparationState = " + this.secureTrafficSeparationState);
        return this.secureTrafficSeparationState;
    }

    public boolean isUsingDefaultAccount()
    {
        return this.usingDefaultAccount;
    }

    /**
     * The context argument is not used; the answer comes from PttPreferences.
     */
    public synchronized boolean isPttEnabledForContext(Context context)
    {
        return PttPreferences.getInstance().isPttEnabled();
    }

    public void setBlastToneFeatureBitEnabled(boolean enabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setBlastToneFeatureBitEnabled : " + enabled);
        this.blastToneFeatureBitEnabled = enabled;
    }

    public void setIpPrefIpAddress(String ipPrefIpAddress)
    {
        this.ipPrefIpAddress = ipPrefIpAddress;
    }

    public void setPtxMultimediaBlocked(boolean blocked)
    {
        this.ptxMultimediaBlocked = blocked;
    }

    public void setSettingsDataGivenToUi(boolean settingsDataGivenToUi)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSettingsDataGivenToUI :" + settingsDataGivenToUi);
        this.settingsDataGivenToUi = settingsDataGivenToUi;
    }

    /**
     * Returns the static path that setStoreFile last recorded, which createCaptureFile sets for
     * videos.
     */
    public String getStoreFile()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getStoreFile: " + storeFilePath);
        return storeFilePath;
    }

    /**
     * Reads "lastDocTime" from a freshly opened store. It returns 0 when the key is unset or there
     * is no context.
     */
    public Long getLastDocTime()
    {
        Long lastTimeTicks = Long.valueOf(0L);
        if (mContextInstance != null)
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            Long lastDocTime = Long.valueOf(savedPreferences.getLong("lastDocTime", 0L));
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastDocTime lastDocTime: " + lastDocTime);
            return lastDocTime;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastDocTime. Context is null");
        return (lastTimeTicks);
    }

    /**
     * Reads "lastMigratedPTXTime", the key setLastMigratedPtxTime writes, with 0 when it is unset
     * or there is no context.
     */
    public Long getLastMigratedPtxTime()
    {
        Long lastTimeTicks = Long.valueOf(0L);
        if (mContextInstance != null) {
            return PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getLong("lastMigratedPTXTime", 0L);
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastMigratedPTXTime. Context is null");
        return lastTimeTicks;
    }

    public void setSyncedFlag(boolean syncedFlag)
    {
        this.syncedFlag = syncedFlag;
    }

    /**
     * Static flag written through an instance method.
     */
    public void setCallMadeToCde(boolean callMade)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCanMakeCallToCde :=> setCallMadeCde=> " + callMade);
        callMadeToCde = callMade;
    }

    public void setCameraOpen(boolean camera)
    {
        this.cameraOpen = camera;
    }

    /**
     * Reads the stored "migrateCsd" key, which setCsdMigrationDone writes. It does not read the
     * in-memory migrateCsd field that setMigrateCsd changes.
     */
    public boolean isCsdMigrationDone()
    {
        SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
        boolean isMigrateCsd = savedPreferences.getBoolean("migrateCsd", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCSDMigrationDone :" + isMigrateCsd);
        return (isMigrateCsd);
    }

    public boolean isPtxSettingFlag()
    {
        return this.ptxSettingFlag;
    }

    public void setUserProfileRetryToneShouldPlay(boolean shouldPlay)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setUserProfileRetryToneShouldPlay" + this.userProfileRetryToneShouldPlay);
        this.userProfileRetryToneShouldPlay = shouldPlay;
    }

    public void setLoginInProgress(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLoginInProgress = > " + status);
        this.loginInProgress = status;
    }

    public void setMcDataFeatureBitEnabled(boolean enabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMCDATAFeatureBitEnabled : " + enabled);
        this.mcDataFeatureBitEnabled = enabled;
    }

    /**
     * Stored copy of the MCPTT user bit, as opposed to the live mcpttUserBitEnabled field.
     * validateApnSwitchForMcpttUser compares the two.
     */
    public boolean getMcpttUserbitPref()
    {
        boolean value = preferences.getBoolean("mcpttuserbit", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getMCPTTUserbitPref :" + value);
        return value;
    }

    public synchronized String getPttDeviceName()
    {
        return (PttPreferences.getInstance().getPttDeviceName());
    }

    /**
     * Writes "migratePtt", which isPttMigrationDone reads. A missing context throws inside the try
     * and is printed.
     */
    public void setPTTMigrationDone(boolean done)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPTTMigrationDone :" + done);
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putBoolean("migratePtt", done);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean isOnResumeCalled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------isOnResumeCalled-------" + onResumeCalled);
        return onResumeCalled;
    }

    public boolean isTrafficFlag()
    {
        return (this.trafficFlag);
    }

    /**
     * Reads "is_generic_settings_changed". setGenericSettingsChanged only ever writes true to it;
     * a read error answers false.
     */
    public boolean isGenericSettingsChanged()
    {
        try
        {
            return preferences.getBoolean("is_generic_settings_changed", false);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getEngGenericSettingChanged error : " + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public int getUfmiStatus()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getUFMIStatus :" + ufmiStatus);
        return ufmiStatus;
    }

    public boolean isLocationFlag()
    {
        return (locationFlag);
    }

    /**
     * Writes to the default SharedPreferences with apply, matching the store that
     * isNetworkRequestRequired reads.
     */
    public void setNetworkRequestRequired(boolean value)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setNetworkRequestRequired :" + value);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContextInstance);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isNetworkRequestRequired", value);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads "CFSSTATEFLAG" only when a context is held. Otherwise, or on a read error, the answer
     * is false.
     */
    public boolean isPendingCfsState()
    {
        boolean cfsState = false;
        if (mContextInstance != null) {
            try
            {
                cfsState = preferences.getBoolean("CFSSTATEFLAG", false);
            }
            catch (Exception e)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- getPendingCFSState Exception --------" + e.getMessage());
                cfsState = false;
            }
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------getPendingCFSState: cfsState " + cfsState + "-----------");
        return (cfsState);
    }

    public boolean isPttNetworkReady()
    {
        return (PttPreferences.getInstance().isPttNetworkReady());
    }

    /**
     * Returns null for both a never-set token and an empty token, so callers check only for null.
     */
    public String getIdmToken()
    {
        if ((this.idmToken != null) && (!this.idmToken.equals("")))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getIDMToken() = not null");
            return idmToken;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getIDMToken() = Null");
        return null;
    }

    public boolean isResetLocConfigFlag()
    {
        return this.resetLocConfigFlag;
    }

    public void setWindowFlagsAdded(boolean windowFlagsAdded)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setWindowFlagsAdded=> " + windowFlagsAdded);
        this.windowFlagsAdded = windowFlagsAdded;
    }

    /**
     * Writes through preferences, while isNonMandatoryPermissionShown reopens the store of the
     * same name with the app context.
     */
    public void setNonMandatoryPermissionShown(boolean isPermissionShown)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isNonMandatoryPermissionShown: " + isPermissionShown);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.fenmezo.non.mandatory.permission", isPermissionShown);
        editor.apply();
    }

    public boolean isVerboseLogEnabled()
    {
        return verboseLogEnabled;
    }

    public double getCachedLongitude()
    {
        return this.cachedLongitude;
    }

    /**
     * Reads use.asym.key.status from a store opened with the app context, with a default of false.
     */
    public boolean isAsymmetricKeyStatus()
    {
        SharedPreferences sPrefs = PreferenceStore.open(PlatformAgent.getAppContext(), PlatformAgent.getAppContext().getPackageName() + "_preferences_new");
        boolean isCreated = sPrefs.getBoolean("com.fenmezo.use.asym.key.status", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isAsymmetricKeyStatus(): " + isCreated);
        return (isCreated);
    }

    public ClientType getEnumClientType()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getEnumClientType " + this.enumClientType);
        return this.enumClientType;
    }

    public void setUsingDefaultAccount(boolean usingDefaultAccount)
    {
        this.usingDefaultAccount = usingDefaultAccount;
    }

    public void setLocPublishInProcess(boolean locPublishInProcess)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "locPublishInProcess : " + locPublishInProcess);
        this.locPublishInProcess = locPublishInProcess;
    }

    public synchronized boolean isCdeConnectedState()
    {
        return (ConfigManager.getInstance().isCdeConnected());
    }

    public boolean isGattReceiverRegistered()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isGattReceiverRegistered:" + this.gattReceiverRegistered);
        return this.gattReceiverRegistered;
    }

    /**
     * Returns the stored dialog-needed value, or 0 when it is unset or the read fails.
     */
    public int getUserOptInDialogNeeded()
    {
        int dialogNeeded = 0;
        try
        {
            dialogNeeded = preferences.getInt("user.optIn.dialogNeeded", 0);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---isUserOptInDialogRequired: " + dialogNeeded);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---Exception in isUserOptInDialogRequired---" + e.getMessage());
        }
        return (dialogNeeded);
    }

    public boolean isMaxSizeExceeded()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "MAX_SIZE_EXCEEDED : " + this.maxSizeExceeded);
        return (this.maxSizeExceeded);
    }

    /**
     * Uses commit, unlike setUserOptIn's apply, so the value is on disk when the call returns.
     */
    public void setUserOptInDialogRequired(int dialogNeeded)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---Entering setUserOptInDialogRequired---" + dialogNeeded);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("user.optIn.dialogNeeded", dialogNeeded);
            editor.commit();
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---Exception in setUserOptInDialogRequired---" + e.getMessage());
        }
    }

    public int getSelfLocationDisplacement()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "selfLocationDisplacement =: " + selfLocationDisplacement);
        return (selfLocationDisplacement);
    }

    public boolean isLocalFlag()
    {
        return (localFlag);
    }

    /**
     * Constant true, so the isSupportedOnPlatform test in shouldPocCallVolumeMute never blocks the
     * silent-mode check.
     */
    public boolean isSupportedOnPlatform()
    {
        return true;
    }

    /**
     * Reads "tutorial.launched". An exception is logged and reads as not shown.
     */
    public boolean isTutorialShown()
    {
        boolean isTutorialShown;
        try
        {
            isTutorialShown = preferences.getBoolean("tutorial.launched", false);
        }
        catch (Exception e)
        {
            DebugLog.exception("com.fenmezo.ui.util.GlobalSettingsAgent", e);
            isTutorialShown = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------- isTutorialShown = " + isTutorialShown);
        return (isTutorialShown);
    }

    public int getCblHaTimer()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCBLHATimer :" + cblHaTimer);
        return cblHaTimer;
    }

    public boolean isGpsFixFlag()
    {
        return this.gpsFixFlag;
    }

    /**
     * Same rule as isApnFrameworkUsedForMap, applied to the PTX traffic values. Example: framework
     * off, default dedicated 1, default PTX 1 gives true.
     */
    public boolean isApnFrameworkUsedForPtx()
    {
        boolean isApnFrameworkPtx = true;
        if ((isAPNFrameworkForDevice) && ((getDeviceDedicatedApn() == 0) || (getDeviceDedicatedApn() == 1)))
        {
            if (getDevicePtxTraffic() != 1)
            {
                getDevicePtxTraffic();
                isApnFrameworkPtx = false;
            }
        }
        else if ((getDefaultDedicatedApn() == 0) || (getDefaultDedicatedApn() == 1))
        {
            if (getDefaultPtxTraffic() != 1)
            {
                getDefaultPtxTraffic();
                isApnFrameworkPtx = false;
            }
        }
        else
        {
            isApnFrameworkPtx = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "mIsAPNFrameworkToBeUsedForPTX result : " + isApnFrameworkPtx);
        return (isApnFrameworkPtx);
    }

    public void setHotMic(boolean hotMic)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setHotMic:=== " + hotMic);
        this.hotMic = hotMic;
    }

    public void setPtxLocationFlag(boolean flag)
    {
        this.ptxLocationFlag = flag;
    }

    public String getStoreMcc()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getStoreMCC= " + this.storeMcc);
        return storeMcc;
    }

    /**
     * Checks the path before opening it. An existing path must be a writable file, not a
     * directory. For a missing file, the parent directories are created first. FileOutputStream
     * then creates the file, or truncates an existing one to zero length.
     */
    public FileOutputStream openOutputStream(File file)
            throws IOException
    {
        if (file.exists())
        {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' present but it is a directory");
            }
            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' can't be written");
            }
        }
        else
        {
            File parentDir = file.getParentFile();
            // mkdirs returns false both on failure and when the directory already exists, so
            // isDirectory makes the final call.
            if ((parentDir != null) && (!parentDir.mkdirs()) && (!parentDir.isDirectory())) {
                throw new IOException("Directory '" + parentDir + "' can not be created");
            }
        }
        return new FileOutputStream(file);
    }

    public synchronized int getPttGroupCount()
    {
        return (PttPreferences.getInstance().getPttGroupCount());
    }

    public void setDevicePttTraffic(int devicePttTraffic)
    {
        this.devicePttTraffic = devicePttTraffic;
    }

    public String getMediaPath()
    {
        return mediaPath;
    }

    public int getDefaultPtxTraffic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "defaultPTXTraffic : " + defaultPtxTraffic);
        return defaultPtxTraffic;
    }

    public int getRemoteGpsLocDisplacement()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getRemoteGpsLocDisplacement =: " + remoteGpsLocDisplacement);
        return this.remoteGpsLocDisplacement;
    }

    /**
     * Reads the subscription flag that setClientActivated writes. With no context it logs and
     * answers false.
     */
    public boolean isActivated()
    {
        boolean isSubScriptionEnabled;
        if (mContextInstance != null)
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            isSubScriptionEnabled = savedPreferences.getBoolean("com.fenmezo.ptt.KEY_IS_SUBSCRIPTION_ENABLED", false);
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Context cannot be null something is wrong");
            isSubScriptionEnabled = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isActivated :" + isSubScriptionEnabled);
        return isSubScriptionEnabled;
    }

    /**
     * Persists the flag under "isUserSwitchHappening", which isUserSwitchHappening reads. This is
     * separate from the in-memory userSwitchHappeningFlag.
     */
    public void setUserSwitchHappening(boolean isUserSwitch)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setUserSwitchHappening" + isUserSwitch);
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setUserSwitchHappening :" + isUserSwitch);
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putBoolean("isUserSwitchHappening", isUserSwitch);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setCachedLatitude(double cachedLatitude)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Set Cached latitude" + cachedLatitude);
        this.cachedLatitude = cachedLatitude;
    }

    public void setDefaultMapTraffic(int defaultMapTraffic)
    {
        this.defaultMapTraffic = defaultMapTraffic;
    }

    public void setMediaPath(String mediaPath)
    {
        this.mediaPath = mediaPath;
    }

    /**
     * Stores the fetch count with apply. Exceptions are swallowed, and getCblFetchCount reads the
     * value with 0 as default.
     */
    public void setCblFetchCount(int fetchCount)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("cblfetchcount", fetchCount);
            editor.apply();
        }
        catch (Exception ignored) {}
    }

    public int getDevicePtxTraffic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "devicePTXTraffic : " + devicePtxTraffic);
        return devicePtxTraffic;
    }

    public void setPtxGeofenceEnabled(boolean ptxGeofenceEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPtxGeofenceEnabled : " + ptxGeofenceEnabled);
        this.ptxGeofenceEnabled = ptxGeofenceEnabled;
    }

    public boolean isPttOnlyMigrationPending()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPttOnlyMigrationPending : " + pttOnlyMigrationPending);
        return this.pttOnlyMigrationPending;
    }

    public boolean isCompressionStarted()
    {
        return this.compressionStarted;
    }

    public void setPresenceNotiValue(Boolean presenceNotiValue)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPresenseNotiValue : " + presenceNotiValue);
        this.presenceNotiValue = presenceNotiValue;
    }

    public void setCachedTime(long cachedTime)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Set Cached time" + cachedTime);
        this.cachedTime = cachedTime;
    }

    public void setBackgroundLocationAllowed(boolean allowed)
    {
        backgroundLocationAllowed = allowed;
    }

    public void setDndModeFeatureBitEnabled(boolean dndModeFeatureBitEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setDNDModeFeatureBitEnabled :" + dndModeFeatureBitEnabled);
        this.dndModeFeatureBitEnabled = dndModeFeatureBitEnabled;
    }

    public void setSecureTrafficSeparationStateValue(int state)
    {
        this.secureTrafficSeparationState = state;
    }

    public JSONArray getImageJsonArray()
    {
        return this.imageJsonArray;
    }

    /**
     * Only the first context is kept. getInstance also fills the slot from PlatformAgent if this
     * method has not run first.
     */
    public synchronized void initContext(Context contextInstance)
    {
        if (mContextInstance == null) {
            mContextInstance = contextInstance;
        }
    }

    /**
     * The WiFi limit applies by default and for the WiFi bearer, and the cell limit only for
     * ENUM_NETWORK_BEARER_3G. Example: WiFi 10 MB, cell 5 MB and bearer 3G gives 5 MB, while any
     * other bearer gives 10 MB. Both limits are 0 until they are set.
     */
    public long getMaxAttachmentFileSize()
    {
        long maxSizeAttachment = m_nMaxAttachmentSizeWIFI;
        NetworkBearer bearer = ((CdeHandler) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).getNetworkBearer();
        if (bearer == NetworkBearer.ENUM_NETWORK_BEARER_WIFI) {
            maxSizeAttachment = m_nMaxAttachmentSizeWIFI;
        } else if (bearer == NetworkBearer.ENUM_NETWORK_BEARER_3G) {
            maxSizeAttachment = m_nMaxAttachmentSizeCell;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getMaxAttachmentFileSize: " + maxSizeAttachment);
        return (maxSizeAttachment);
    }

    /**
     * A value of false is always stored. A value of true is stored only when the carrier is
     * ENUM_OFF_CARRIER. Example: true with any other carrier only logs and leaves the stored value
     * unchanged. Nothing is written without a context.
     */
    public final void setOcActivationState(boolean offCarrierActivated)
    {
        if (!offCarrierActivated || (getCarrier() == Carrier.ENUM_OFF_CARRIER))
        {
            if (mContextInstance != null)
            {
                try
                {
                    // The commit runs inside the log argument, so the write happens and its result
                    // is logged in one step.
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setOCActivationState : -------- set Value is---------- " + offCarrierActivated + "Success ?" + preferences.edit().putBoolean("OCACTIVATED", offCarrierActivated).commit());
                }
                catch (Exception e)
                {
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setOCActivationState Exception --------" + e.getMessage());
                }
            }
            else
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setOCActivationState mContext is null --------");
            }
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setOCActivationState return : state " + offCarrierActivated + " carrier " + getCarrier());
        }
    }

    /**
     * Writes "migratePtxA", which isPttaMigrationDone reads. A missing context throws inside the
     * try and is printed.
     */
    public void setPttAMigrationDone(boolean done)
    {
        try
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putBoolean("migratePtxA", done);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setCompressionStarted(boolean compressionStarted)
    {
        this.compressionStarted = compressionStarted;
    }

    public boolean isCdeRestartFlag()
    {
        return this.cdeRestartFlag;
    }

    public void setIsIdmFreshLogin(boolean isIdmFreshLogin)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setIsIDMfreshLogin: " + isIdmFreshLogin);
        idmFreshLogin = isIdmFreshLogin;
    }

    /**
     * Persists under "lastMigratedPTTTime" with apply. getLastMigratedPttTime reads it back, with
     * 0 as default.
     */
    public void setLastMigratedPttTime(Long lastMigratedTime)
    {
        if (mContextInstance != null)
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            savedPreferences.edit().putLong("lastMigratedPTTTime", lastMigratedTime).apply();
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastMigratedTime. Context is null");
        }
    }

    /**
     * Persists under "updatedtime" through preferences with apply. getLastUpdatedTime reads the
     * same key.
     */
    public void setUpdatedTime(Long lastUpdatedTime)
    {
        if (mContextInstance != null)
        {
            PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            preferences.edit().putLong("updatedtime", lastUpdatedTime).apply();
        }
        else
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastUpdatedTime. Context is null");
        }
    }

    public void setCdeSyncDone(boolean cdeSyncDone)
    {
        this.cdeSyncDone = cdeSyncDone;
    }

    /**
     * Reads "OCACTIVATED", which setOcActivationState writes. Without a context, or on a read
     * error, the answer is false.
     */
    public boolean isOcActivated()
    {
        boolean offCarrierActivated = false;
        if (mContextInstance != null) {
            try
            {
                offCarrierActivated = preferences.getBoolean("OCACTIVATED", false);
            }
            catch (Exception e)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- getOCActivationState Exception --------" + e.getMessage());
                offCarrierActivated = false;
            }
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------getOCActivationState: offCarrierActivated " + offCarrierActivated + "-----------");
        return (offCarrierActivated);
    }

    public boolean hasUiRequestedPeriodicLocation()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "hasUIRequestedPeriodicLocation =: " + uiRequestedPeriodicLocation);
        return (uiRequestedPeriodicLocation);
    }

    /**
     * Returns true when the ringer is silent or set to vibrate, or when DND is on, unless the PTT
     * mode is 2 or the device is configured to ignore silent mode. Example: vibrate ringer, PTT
     * mode 1, silent mode not ignored gives true. Without a context it returns false.
     */
    public boolean shouldPocCallVolumeMute()
    {
        if (mContextInstance == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager)mContextInstance.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        if ((isSupportedOnPlatform()) && ((ringerMode == AudioManager.RINGER_MODE_SILENT) || (ringerMode == AudioManager.RINGER_MODE_VIBRATE) || (isDndModeOn())) && (getInstance().getPttMode() != 2) && (!DeviceSpecificConfiguration.isSilentModeIgnored()))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "shouldPocCallVolumeMute() >> Silent mode applicable, POC call volume should be 0 or minimum possible");
            return true;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "shouldPocCallVolumeMute() >> Silent mode not applicable");
        return false;
    }

    /**
     * Uses the cached field first. When the field is empty, it falls back to the stored "msisdn"
     * value, then to PlatformAgent's number. A fallback result is returned but neither cached nor
     * stored. On an exception, the empty field is returned.
     */
    public synchronized String getSelfMobileNumber()
    {
        if ((selfMobileNumber == null) || (selfMobileNumber.equals("")))
        {
            try
            {
                String selfPrefNumber = preferences.getString("msisdn", "");
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSelfMobileNumber:: in pref ----" + selfPrefNumber);
                if ((selfPrefNumber == null) || (selfPrefNumber.equals("")))
                {
                    selfPrefNumber = PlatformAgent.getInstance().getSelfNumber();
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSelfMobileNumber:: " + selfPrefNumber);
                }
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Exiting getSelfMobileNumber selfPrefNumber:" + selfPrefNumber);
                // Returned even when both the store and the platform yield nothing.
                return selfPrefNumber;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return selfMobileNumber;
    }

    public boolean isRingingPreference()
    {
        return (ringingPreference);
    }

    /**
     * Sets only the in-memory value; setClientType calls this after persisting.
     */
    public final void setEnumClientType(ClientType clientType)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setEnumClientType " + clientType);
        this.enumClientType = clientType;
    }

    /**
     * The default is the maximum volume of the voice-call stream. mContextInstance must be set,
     * because getSystemService is called outside the try.
     */
    public int getVolumeControl()
    {
        AudioManager audioManager = (AudioManager)mContextInstance.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        try
        {
            return preferences.getInt("volumecntrl", maxVolume);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return maxVolume;
        }
    }

    public long getCachedTime()
    {
        return this.cachedTime;
    }

    public synchronized boolean isPttStateActive()
    {
        return (PttPreferences.getInstance().isPttStateActive());
    }

    public void setPreviousGpsProviderStatus(boolean gps)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPreviousGPSProviderStatus: " + gps);
        this.previousGpsProviderStatus = gps;
    }

    /**
     * Reads the "exp" claim from the second dot-separated part of the IDM token, decoded as
     * URL-safe Base64. idmExpiry gets exp as is, and idmSecondsLeft gets the seconds left. Example: exp
     * 1000600 with the clock at 1000000 s gives "600"; the value goes negative once expired. Only
     * JSONException is caught. A token with no second part, invalid Base64 or a non-numeric exp
     * throws out to the caller.
     */
    public void parseTokenExpiry()
    {
        String token = getIdmToken();
        Base64.Decoder urlDecoder = Base64.getUrlDecoder();
        String[] tokenParts = token.split("\\.");
        // new String decodes the payload bytes with the default charset, which is UTF-8 on
        // Android.
        String payloadJson = new String(urlDecoder.decode(tokenParts[1]));
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "payloadJson = " + payloadJson);
        try
        {
            long tokenExpiry = Long.parseLong(new JSONObject(payloadJson).getString("exp"));
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Expiry = " + tokenExpiry);
            this.idmExpiry = tokenExpiry;
            this.idmSecondsLeft = String.valueOf(tokenExpiry - System.currentTimeMillis() / 1000L);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void setShowLocationPermissionDialog(boolean show)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setting show location permission dialog : " + show);
        this.showLocationPermissionDialog = show;
    }

    public String getMnc()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "MNC From Platform = " + mnc);
        return mnc;
    }

    public void openVideoFile(JSONArray data)
    {
        try
        {
            // Only the first entry of the array is opened.
            JSONObject videoObject = data.getJSONObject(0);
            String fileName = videoObject.getString("fileName");
            String filePath = videoObject.getString("filePath");
            File file = new File(filePath + fileName);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "videoFile : " + file.toString());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri uri = FileProvider.getUriForFile(PlatformAgent.getAppContext(), PlatformAgent.getAppContext().getPackageName() + ".fileprovider1", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(uri, "video/*");

            launchedExternalIntent = true;
            SessionHandle.getInstance().setAppState(AppState.APP_STATE_BACKGROUND_PTXINTENT);
            ActivityTracker.getInstance().startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            launchedExternalIntent = false;
            SessionHandle.getInstance().setAppState(AppState.APP_STATE_FOREGROUND);
        }
    }

    public boolean isErrorLogEnabled()
    {
        return errorLogEnabled;
    }

    public boolean isKapUsbConnected()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isKapUSBConnected:=== " + this.kapUsbConnected);
        return this.kapUsbConnected;
    }

    public boolean isMcDataFeatureBitEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMCDATAFeatureBitEnabled : " + mcDataFeatureBitEnabled);
        return mcDataFeatureBitEnabled;
    }

    public synchronized boolean isBtScoCalled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isBTScoCalled :" + btScoCalled);
        return (btScoCalled);
    }

    /**
     * Stores the telephony state as given; getTelephonyState returns it unchanged.
     */
    public void setTelephonyState(int telephonyState)
    {
        this.telephonyState = telephonyState;
    }

    public boolean isCompressionCompleted()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCompressionCompleted : " + compressionCompleted);
        return compressionCompleted;
    }

    public void setLocationFlag(boolean locationFlag)
    {
        this.locationFlag = locationFlag;
    }

    /**
     * Persists the profile JSON under "lastSelectedProfile" with commit. getLastSelectedProfile
     * parses it back.
     */
    public void setLastSelectedProfile(JSONObject lastSelectedProfileData)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastSelectedProfile data : " + lastSelectedProfileData);
        try
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putString("lastSelectedProfile", lastSelectedProfileData.toString());
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "saveLastSelectedProfile " + editor.commit());
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "saveLastSelectedProfile Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Writes use.asym.key.status with apply, which is the key that isAsymmetricKeyStatus reads.
     */
    public void setAsymmetricKeyStatus(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setAsymmetricKeyStatus(): " + status);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.fenmezo.use.asym.key.status", status);
        editor.apply();
    }

    /**
     * Returns the stored opt-in value, or 0 when it is unset or the read fails.
     */
    public int getUserOptedIn()
    {
        int optedIn = 0;
        try
        {
            optedIn = preferences.getInt("user.optIn", 0);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---isUserOptedIn: " + optedIn);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---Exception in isUserOptedIn---" + e.getMessage());
        }
        return (optedIn);
    }

    public boolean isXcapCouchEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "is_XCAP_COUCH_ENABLED :" + xcapCouchEnabled);
        return xcapCouchEnabled;
    }

    /**
     * Copies only one of the two roaming values, chosen by isAPNFrameworkForDevice. The other
     * keeps its earlier value, and decisionMakerForTraffic tests both, so a stale 1 in the other
     * one still counts.
     */
    public void updateRoamingTraffic()
    {
        if (isAPNFrameworkForDevice) {
            deviceRoamingTraffic = getDeviceRoamingFollowTraffic();
        } else {
            genericRoamingTraffic = getGenericRoamingFollowTraffic();
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "mIsAPNFrameworkToBeUsedForRoaming inDeviceRoamingFollowTrafficOn : " + deviceRoamingTraffic + "  inGenericRoamingFollowTrafficOn: " + genericRoamingTraffic);
    }

    public boolean isCdeSyncDone()
    {
        return this.cdeSyncDone;
    }

    public boolean isPtxDbMigrationFailed()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPtxDBMigrationFailed:=== " + ptxDbMigrationFailed);
        return (this.ptxDbMigrationFailed);
    }

    public boolean isEventTriggeredFromEei()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------isEventTriggeredFromEEI-------" + eventTriggeredFromEei);
        return eventTriggeredFromEei;
    }

    public void set3GppGeoFenceFeatureBitEnabled(boolean enabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "set3GppGeoFenceFeatureBitEnabled : " + enabled);
        this.geoFence3gppEnabled = enabled;
    }

    /**
     * Returns an empty object when nothing is stored, and null on any exception, such as an
     * unparsable value or a missing context.
     */
    public JSONObject getLastSelectedProfile()
    {
        try
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            String lastSelectedProfile = savedPreferences.getString("lastSelectedProfile", "");
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastSelectedProfile: " + lastSelectedProfile);
            if (lastSelectedProfile.equals(""))
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastSelectedProfile empty");
                return new JSONObject();
            }
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastSelectedProfile is not empty");
            return new JSONObject(lastSelectedProfile);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastSelectedProfile Exception " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public KN_CALL_COMMENCEMNT_MODE getCallCommencementMode()
    {
        return this.callCommencementMode;
    }

    /**
     * Same contract as getLastSelectedProfile, using the "currentProfile" key that
     * setCurrentProfile writes.
     */
    public JSONObject getCurrentProfile()
    {
        try
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            String currentProfile = savedPreferences.getString("currentProfile", "");
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCurrentProfile: " + currentProfile);
            if (currentProfile.equals(""))
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCurrentProfile empty");
                return new JSONObject();
            }
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCurrentProfile is not empty");
            return new JSONObject(currentProfile);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCurrentProfile Exception " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public int getDeviceDedicatedApn()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "deviceDedicatedAPN : " + deviceDedicatedApn);
        return deviceDedicatedApn;
    }

    /**
     * Only ever writes true; isGenericSettingsChanged reads it.
     */
    public void setGenericSettingsChanged()
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_generic_settings_changed", true);
        editor.apply();
    }

    public int getRemoteNetworkLocDisplacement()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getRemoteNetworkLocDisplacement =: " + remoteNetworkLocDisplacement);
        return (remoteNetworkLocDisplacement);
    }

    public String getAvatarPath()
    {
        return avatarPath;
    }

    /**
     * Constant false.
     */
    public boolean isDualSimSupported()
    {
        return false;
    }

    public boolean isPlatformCapable()
    {
        return DeviceSpecificConfiguration.isPlatformCapable();
    }

    /**
     * Writes "mcpttuserbitkey", a key distinct from the "mcpttuserbit" that setMcpttUserBitPref
     * writes. isMcpttSupported reads this key back, not the field.
     */
    public void setMcpttSupported(boolean enable)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMCPTTSupported : " + enable);
        this.mcpttSupported = enable;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("mcpttuserbitkey", enable);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----- setMCPTTSupported().  " + enable + ", isCommitSuccess = " + editor.commit());
    }

    public void setDevicePtxTraffic(int devicePtxTraffic)
    {
        this.devicePtxTraffic = devicePtxTraffic;
    }

    public void setGenericRoamingFollowTraffic(int genericRoamingFollowTraffic)
    {
        this.genericRoamingFollowTraffic = genericRoamingFollowTraffic;
    }

    /**
     * Stores the interval as given, with no range check. The field starts at 60.
     */
    public void setPeriodicLocationInterval(int periodicLocInterval)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPeriodicLocationInterval =: " + periodicLocInterval);
        this.periodicLocationInterval = periodicLocInterval;
    }

    public int getDeviceRoamingFollowTraffic()
    {
        return this.deviceRoamingFollowTraffic;
    }

    public void setPtxLocationEnabled(boolean ptxLocationEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPtxLocationEnabled : " + ptxLocationEnabled);
        this.ptxLocationEnabled = ptxLocationEnabled;
    }

    public void setLoggedIn(boolean loggedIn)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLoggedIn status : " + loggedIn);
        this.loggedIn = loggedIn;
    }

    /**
     * Builds an executeApi command with the given api id, one argument of type 0 and length 1, and
     * sends it synchronously to the CDE. It reads value from the first entry of argumenData in the
     * reply. Any JSON error gives false.
     */
    public boolean getKpiLoggerEnabledFromCde(int kpiloggerApicommand) {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getKpiLoggerEnabledFromCde is: " + kpiloggerApicommand);
        JSONObject apiCommandObject = new JSONObject();
        try {
            apiCommandObject.put("apiId", kpiloggerApicommand);
            apiCommandObject.put("argCount", 1);
            JSONArray argType = new JSONArray();
            argType.put(0);
            apiCommandObject.put("argType", argType);
            JSONArray dataArgs = new JSONArray();
            JSONObject argData = new JSONObject();
            argData.put("length", 1);
            dataArgs.put(argData);
            apiCommandObject.put("argData", dataArgs);
            JSONObject returnObject = ((CdeApi) AppInterfaceFactory.getInstance().getInterface(InterfaceType.ENUM_CDE_INTERFACE)).executeApi(apiCommandObject, false);
            boolean isKpiLoggerEnabled = returnObject.getJSONArray("argumenData").getJSONObject(0).getBoolean("value");
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getKpiLoggerEnabledFromCde is: " + isKpiLoggerEnabled);
            return isKpiLoggerEnabled;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reconciles the dedicated-network setup with the MCPTT user bit. It runs only when
     * DeviceFeatures.useINetForMcpttUser is set. Both branches end by storing the live bit with
     * setMcpttUserBitPref, so the stored and live values then agree. A repeat call with the same
     * argument therefore takes neither branch.
     */
    public void validateApnSwitchForMcpttUser(boolean mcpttUserBit)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "validateAPNSwitchForMCPTTUser called useINetForMCPTTUser Macro :" + DeviceFeatures.useINetForMcpttUser);
        if (DeviceFeatures.useINetForMcpttUser)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "------ FEATURE_MCPTT_USER Feature bit enabled ? " + mcpttUserBit);
            // The live bit is stored first, so both branch tests below see the new value.
            getInstance().setMcpttUserBitEnabled(mcpttUserBit);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "validateAPNSwitchForMCPTTUser() before reset isAPNFrameworkToBeUsedForDevice : " + isAPNFrameworkForDevice + " isPTTTrafficDedicated : " + pttTrafficDedicated + " getDeviceDedicatedAPN : " + getDeviceDedicatedApn() + " isMCPTTUserBitEnabled : " + this.mcpttUserBitEnabled + " getMCPTTUserbitPref : " + getMcpttUserbitPref());
            // The live bit is on but not yet stored, and this model uses a dedicated PTT APN with
            // setting 1. The branch drops the device APN values so the three traffic decisions
            // fall back to the defaults, reruns the traffic decision, and reconnects unless WiFi
            // is in use and connected.
            if ((isAPNFrameworkForDevice) && (pttTrafficDedicated) && (getDeviceDedicatedApn() == 1) && (isMcpttUserBitEnabled()) && (!getMcpttUserbitPref())) {
                try
                {
                    // The current network request is released before the device values are
                    // dropped.
                    PlatformAgent.getInstance().releaseNetworkRequest();
                    isAPNFrameworkForDevice = false;
                    setDevicePttTraffic(-1);
                    setDevicePtxTraffic(-1);
                    setDeviceMapTraffic(-1);
                    // These calls now take the default-value branch, because
                    // isAPNFrameworkForDevice was just cleared.
                    pttTrafficDedicated = isApnFrameworkUsedForPtt();
                    this.ptxTrafficDedicated = isApnFrameworkUsedForPtx();
                    this.mapTrafficDedicated = isApnFrameworkUsedForMap();
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "validateAPNSwitchForMCPTTUser() after reset isPTTTrafficDedicated : " + pttTrafficDedicated + " isPTXTrafficDedicated : " + this.ptxTrafficDedicated + " isMapTrafficDedicated : " + this.mapTrafficDedicated);
                    // iskap is false, so decisionMakerForTraffic may send event 8 from here.
                    getInstance().decisionMakerForTraffic(SessionHandle.getInstance().isRoaming(), false);
                    // Reconnects when WiFi use is disabled or WiFi is not connected. An active
                    // WiFi link is left alone.
                    if ((!getInstance().isUseWifiEnabled()) || ((getInstance().isUseWifiEnabled()) && (!PlatformAgent.getInstance().isWifiConnected())))
                    {
                        AppContext.getInstance().restartConnection();
                        PlatformAgent.getInstance().releaseNetworkRequest();
                        PlatformAgent.getInstance().requestNetwork();
                    }
                    // While on WiFi with a connection, the cached IP family and address are passed
                    // on to IpPreferences.
                    if ((getInstance().isUseWifiEnabled()) && (AppContext.getInstance().isConnected())) {
                        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "validateAPNSwitchForMCPTTUser getIpPrefIpAddrFamilyFromCDE =" + getIpPrefIpAddrFamily() + " getIpPrefIpAddressFromCDE =" + getIpPrefIpAddress());
                        IpPreferences.getInstance().setIpFamily(getIpPrefIpAddrFamily());
                        IpPreferences.getInstance().setIpAddress(getIpPrefIpAddress());
                    }
                    // The bit is stored only after the reconnect steps succeed. If anything above
                    // throws, the stored bit is unchanged, so a later call retries this branch.
                    setMcpttUserBitPref(isMcpttUserBitEnabled());
                    setMcpttApnSwitchDone(true);
                    SessionHandle.getInstance().sendEvent(30);
                }
                catch (Exception e)
                {
                    setMcpttApnSwitchDone(false);
                    // Event 30 is also sent on failure, with the done flag false, so listeners
                    // hear the outcome either way.
                    SessionHandle.getInstance().sendEvent(30);
                    e.printStackTrace();
                }
            } else if ((getMcpttUserbitPref()) && (!isMcpttUserBitEnabled())) {
                try
                {
                    // The stored bit is on but the live bit is now off. This branch re-parses the
                    // APN framework data through SessionHandle and reruns the traffic decision.
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "validateAPNSwitchForMCPTTUser  getMCPTTUserbitPref : " + getMcpttUserbitPref() + " isMCPTTUserBitEnabled : " + this.mcpttUserBitEnabled);
                    PlatformAgent.getInstance().releaseNetworkRequest();
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Entry: Parse the apn framework xml");
                    SessionHandle.getInstance().parseApnFramework(true);
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Exit: Parse the apn framework xml");
                    DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Calling decisionMakerForTraffic()--------------");
                    getInstance().decisionMakerForTraffic(SessionHandle.getInstance().isRoaming(), false);
                    // With PTT dedicated but PTX not, a dedicated network is requested in addition
                    // to the general request below.
                    if ((pttTrafficDedicated) && (!this.ptxTrafficDedicated)) {
                        PlatformAgent.getInstance().requestDedicatedNetwork();
                    }
                    if ((!getInstance().isUseWifiEnabled()) || ((getInstance().isUseWifiEnabled()) && (!PlatformAgent.getInstance().isWifiConnected())))
                    {
                        AppContext.getInstance().restartConnection();
                        PlatformAgent.getInstance().releaseNetworkRequest();
                        PlatformAgent.getInstance().requestNetwork();
                    }
                    setMcpttUserBitPref(isMcpttUserBitEnabled());
                    setMcpttApnSwitchDone(true);
                    SessionHandle.getInstance().sendEvent(30);
                }
                catch (Exception e)
                {
                    setMcpttApnSwitchDone(false);
                    SessionHandle.getInstance().sendEvent(30);
                    e.printStackTrace();
                }
            }
        }
    }

    public void setGcmSenderId(String gcmSenderId)
    {
        this.gcmSenderId = gcmSenderId;
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "GCM_SENDER_ID:" + this.gcmSenderId);
    }

    /**
     * Persists the number with apply; getMigratedMdn reads it with an empty string as default.
     */
    public void setMigratedMdn(String migratedMdn)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMigratedMdn: " + migratedMdn);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("migratedMdn", migratedMdn);
        editor.apply();
    }

    public void setStoreMcc(String storeMcc)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "MCC From Platform = " + storeMcc);
        this.storeMcc = storeMcc;
    }

    public void setSelfLocationDisplacement(int selfDisplacement)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setSelfLocationDisplacement =: " + selfDisplacement);
        selfLocationDisplacement = selfDisplacement;
    }

    /**
     * Maps the stored name to one of the three known types. When nothing is stored, the default
     * name maps to public. Any other stored string asks the CDE handler and stores its answer.
     * Without a context the current field value is returned, and an exception leaves the field
     * unchanged.
     */
    public synchronized SubscriptionType getSelfSubscriptionType()
    {
        try
        {
            if (mContextInstance != null)
            {
                SubscriptionType publicType = SubscriptionType.ENUM_SUBCRIPTION_TYPE_PUBLIC;
                String type = preferences.getString("subsciber.type", publicType.toString());
                if (type.equals(publicType.toString())) {
                    selfSubscriptionType = publicType;
                } else if (type.equals(SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE_PUBLIC.toString())) {
                    selfSubscriptionType = SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE_PUBLIC;
                } else if (type.equals(SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE.toString())) {
                    selfSubscriptionType = SubscriptionType.ENUM_SUBCRIPTION_TYPE_CORPORATE;
                } else {
                    // setSelfSubscriptionType persists the CDE answer, so the next call maps it
                    // without asking again, as long as its name is one of the three known types.
                    SubscriptionType cdeType = CdeHandler.getInstance().getSubscriptionType();
                    setSelfSubscriptionType(cdeType);
                    selfSubscriptionType = cdeType;
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Exception" + e.getMessage());
        }
        return selfSubscriptionType;
    }

    public boolean isUserSwitchingToExplicitValue()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getIsUserSwitchingToExplicit:" + this.isUserSwitchingToExplicit);
        return (this.isUserSwitchingToExplicit);
    }

    /**
     * Membership test over a fixed set of twelve timer ids. Any other id returns false.
     */
    public boolean isUiTimerExpired(long timerType)
    {
        if ((timerType == 1000L)
                || (timerType == 1004L)
                || (timerType == 1001L)
                || (timerType == 1002L)
                || (timerType == 1003L)
                || (timerType == 1005L)
                || (timerType == 1006L)
                || (timerType == 1008L)
                || (timerType == 1010L)
                || (timerType == 1011L)
                || (timerType == 1014L)
                || (timerType == 1017L))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Expired Timer is UI Timer...");
            return true;
        }
        return false;
    }

    public boolean isKeepAlive()
    {
        return (this.keepAlive);
    }

    public void setBtSocketTimerNotReqd(boolean btSocketTimerNotReqd)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setBtSocketTimerNotReqd:=== " + btSocketTimerNotReqd);
        this.btSocketTimerNotReqd = btSocketTimerNotReqd;
    }

    /**
     * Uses commit, so the flag that isCblMigrationDone reads is on disk when the call returns.
     * Errors are logged only.
     */
    public synchronized void setCblMigrationDone(boolean isCblMigrationDone)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("cblmigration", isCblMigrationDone);
            editor.commit();
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCblMigrationDone: " + isCblMigrationDone);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCblMigrationDone Exception");
        }
    }

    /**
     * Stores the flag with commit inside the log argument. isDrxfsSetOnFwUpgrade reads it,
     * answering false on error.
     */
    public synchronized void setDrxfsOnFwUpgrade(boolean isDrxfsSetOnFwUpgrade)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("drxfs_on_fwupgrade", isDrxfsSetOnFwUpgrade);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setDRXFSOnFWUpgrade value=" + isDrxfsSetOnFwUpgrade + " Success=" + editor.commit());
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------- setDRXFSOnFWUpgrade failed ------");
            e.printStackTrace();
        }
    }

    public void setEventTriggeredFromEei(boolean eventTriggeredFromEei)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------setEventTriggeredFromEEI-------" + eventTriggeredFromEei);
        this.eventTriggeredFromEei = eventTriggeredFromEei;
    }

    public boolean isOpenDatabase()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isOpendatabase : " + this.openDatabase);
        return this.openDatabase;
    }

    public void setStartForegroundFailed(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setStartForegroundFailed :" + status);
        this.startForegroundFailed = status;
    }

    public int getCallModeValue()
    {
        return this.callMode;
    }

    public boolean isUserSwitchHappeningFlag()
    {
        return this.userSwitchHappeningFlag;
    }

    public int getMcVideoRingerValue()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getMcVideoRingerValue =: " + mcVideoRingerValue);
        return (mcVideoRingerValue);
    }

    public Boolean getPresenceNotiValue()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getPresenseNotiValue : " + this.cameraMode);
        return this.presenceNotiValue;
    }

    public ArrayList getPendingCallbacks()
    {
        return this.pendingCallbacks;
    }

    public boolean isCameraOpen()
    {
        return (this.cameraOpen);
    }

    public void setWidgetMsgLayoutEnabled(boolean widgetMsgLayoutEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setWidgetMsgLayoutEnabled() = " + widgetMsgLayoutEnabled);
        GlobalSettingsAgent.widgetMsgLayoutEnabled = widgetMsgLayoutEnabled;
    }

    /**
     * Returns whether profileId occurs anywhere inside the joined string that
     * setCsdProfileMigrationDone builds. A missing context or a null profileId throws.
     */
    public synchronized boolean isCsdProfileMigrationDone(String profileId)
    {
        SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
        String csdMigrationProfiles = savedPreferences.getString("csdmigration", "");
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCSDProfileMigrationDone()" + csdMigrationProfiles);
        boolean isCSDMigrationComplete = csdMigrationProfiles.contains(profileId);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isCSDProfileMigrationDone" + isCSDMigrationComplete);
        return isCSDMigrationComplete;
    }

    public boolean isUpgradeVersion()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getting upgrade version" + this.upgradeVersion);
        return (this.upgradeVersion);
    }

    public void setSessionFlag(boolean isSessionFlag)
    {
        this.sessionFlag = isSessionFlag;
    }

    public void setOnResumeCalled(boolean onResumeCalled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----------setOnResumeCalled-------" + onResumeCalled);
        this.onResumeCalled = onResumeCalled;
    }

    public void setMigratePtx(boolean isMigratePtx)
    {
        try
        {
            SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
            SharedPreferences.Editor editor = savedPreferences.edit();
            editor.putBoolean("migratePtx", isMigratePtx);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setPreviousNetworkProviderStatus(boolean network)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPreviousNetworkProviderStatus: " + network);
        this.previousNetworkProviderStatus = network;
    }

    public void setCachedAccuracy(int cachedAccuracy)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Set Cached accuracy" + cachedAccuracy);
        this.cachedAccuracy = cachedAccuracy;
    }

    public boolean isPtxMultimediaBlocked()
    {
        return (this.ptxMultimediaBlocked);
    }

    public boolean isExplicitUser()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isExplicitUser:" + this.explicitUser);
        return (this.explicitUser);
    }

    public Long getLastMigratedPttTime()
    {
        Long lastTimeTicks = Long.valueOf(0L);
        if (mContextInstance != null) {
            return PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getLong("lastMigratedPTTTime", 0L);
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastMigratedPTTTime. Context is null");
        return lastTimeTicks;
    }

    /**
     * Returns the cached list when its first slot holds a value. Otherwise it calls setAlertTones,
     * which builds the list only while the field is null.
     */
    public JSONArray getAlertTones()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------getAlertTones---------");
        if ((alertTones != null) && (!alertTones.isNull(0))) {
            return alertTones;
        }
        setAlertTones();
        return alertTones;
    }

    public int getCachedAccuracy()
    {
        return this.cachedAccuracy;
    }

    /**
     * Writes only true, with apply, and only when both the context and the store exist.
     */
    public synchronized void setClientDeactivated()
    {
        if ((mContextInstance != null) && (preferences != null)) {
            preferences.edit().putBoolean("client_deactivated", true).apply();
        }
    }

    public synchronized boolean isPttConnected()
    {
        return (PttPreferences.getInstance().isPttConnected());
    }

    /**
     * All three values come from stores: the subscription flag in the package store, the separate
     * MANUAL_LOGOUT file, and the default preferences. The checks short-circuit from left to
     * right.
     */
    public boolean isActivatedAndEnabled()
    {
        return ((getInstance().isActivated()) && (!getInstance().isManualLogout()) && (getInstance().isNetworkRequestRequired()));
    }

    public void setVideoCompressionFlag(boolean videoCompressionFlag)
    {
        this.videoCompressionFlag = videoCompressionFlag;
    }

    public String getCachedAckCode()
    {
        return g_sAckCode;
    }

    public boolean isSettingsDataGivenToUi()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isSettingsDataGivenToUI :" + this.settingsDataGivenToUi);
        return this.settingsDataGivenToUi;
    }

    public void setLoneWorkerFeatureBitEnabled(boolean loneWorkerFeatureBitEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLoneWorkerFeatureBitEnabled :" + loneWorkerFeatureBitEnabled);
        this.loneWorkerFeatureBitEnabled = loneWorkerFeatureBitEnabled;
    }

    public void setDefaultPttTraffic(int defaultPttTraffic)
    {
        this.defaultPttTraffic = defaultPttTraffic;
    }

    /**
     * Returns 1 only when the platform reports the restriction and some activity is current.
     * Otherwise it returns 0, including when there is no context.
     */
    public int isImsRestrictionOn()
    {
        if (mContextInstance == null) {
            return 0;
        }
        if ((PlatformAgent.getInstance().isImsRestricted()) && (ActivityTracker.getInstance().getCurrentActivity() != null))
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "--------- isImsRestrictionOn : -------- 1");
            return 1;
        }
        return 0;
    }

    /**
     * Reads "mcpttuserbitkey" from the store; the mcpttSupported field appears only in the first
     * log line.
     */
    public boolean isMcpttSupported()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isMCPTTSupported 1: " + this.mcpttSupported);
        boolean isSupported = preferences.getBoolean("mcpttuserbitkey", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isMCPTTSupported 2:" + isSupported);
        return isSupported;
    }

    public boolean isMigrateCsd()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isMigrateCSD : " + this.migrateCsd);
        return this.migrateCsd;
    }

    public void setPtxMultimediaEnabled(boolean ptxMultimediaEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPtxMultimediaEnabled : " + ptxMultimediaEnabled);
        this.ptxMultimediaEnabled = ptxMultimediaEnabled;
    }

    public void setLaunchCallActivityAllowed(boolean isLaunchCallActivityAllowed)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "--------------setIsLaunchCallActivityAllowed Setting to---------" + isLaunchCallActivityAllowed);
        this.launchCallActivityAllowed = isLaunchCallActivityAllowed;
    }

    public int getMetricoSupport()
    {
        return g_nMetricoSupport;
    }

    /**
     * Returns the ratio of current to maximum volume, from 0.0 to 1.0. It uses stream 6 when audio
     * is routed to Bluetooth and PTT setup is complete, and the notification stream otherwise.
     * Example: 5 of a maximum of 7 gives about 0.714. Any exception gives 0.5.
     */
    public synchronized float getToneVolumeLevel()
    {
        float volume;
        try
        {
            AudioManager audio = (AudioManager)mContextInstance.getSystemService(Context.AUDIO_SERVICE);
            int stream;
            if ((AudioRouteManager.getInstance(mContextInstance).getRoute().equals(AudioRouteManager.Route.ENUM_ROUTE_TO_BT)) && (PttPreferences.getInstance().isPttSetupComplete())) {
                stream = 6;
            } else {
                stream = AudioManager.STREAM_NOTIFICATION;
            }
            // The cast is applied to the current volume before dividing, so the division is in
            // float. Without it, 5/7 would be 0.
            volume = (float) audio.getStreamVolume(stream) / audio.getStreamMaxVolume(stream);
        }
        catch (Exception ex)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----- getToneVolumeLevel() >> Error! " + ex.getMessage());
            ex.printStackTrace();
            volume = 0.5F;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----- getToneVolumeLevel() >> Alert tone volume = " + volume + "-----");
        return (volume);
    }

    /**
     * Ids are appended to the stored ones with no separator. The whole string is written
     * synchronously with commit.
     */
    public synchronized void setCsdProfileMigrationDone(String profileId)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCSDProfileMigrationDone" + profileId);
        SharedPreferences savedPreferences = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new");
        this.csdMigrationString = (savedPreferences.getString("csdmigration", "") + profileId);
        SharedPreferences.Editor editor = savedPreferences.edit();
        editor.putString("csdmigration", this.csdMigrationString);
        boolean isCommitSuccess = editor.commit();
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "PROFILE_CSD-->" + this.csdMigrationString);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----- setCSDProfileMigrationDone().  " + this.csdMigrationString + ", isCommitSuccess = " + isCommitSuccess);
    }

    public boolean isUserProfileRetryToneShouldPlay()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isUserProfileRetryToneShouldPlay" + this.userProfileRetryToneShouldPlay);
        return (this.userProfileRetryToneShouldPlay);
    }

    /**
     * Maps the stored "log.level" value, from 1 to 5, to the static log flags. It passes the level
     * to JNIBridge.receivedEvent with event 30 and records it in logLevelValue. Requires
     * preferences to be open.
     */
    public void applyLogLevel()
    {
        int logLevel = preferences.getInt("log.level", 0);
        switch (logLevel)
        {
            // Level 1 turns on all five flags. Levels 2 to 5 each leave exactly one flag on:
            // debug, warn, error and info, in that order.
            case 1:
                verboseLogEnabled = true;
                debugLogEnabled = true;
                warnLogEnabled = true;
                errorLogEnabled = true;
                logInfoEnabled = true;
                JNIBridge.receivedEvent(30, 1L);
                logLevelValue = 1;
                DebugLog.info("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Log level: Info enabled-------------");
                return;
            case 2:
                verboseLogEnabled = false;
                debugLogEnabled = true;
                warnLogEnabled = false;
                errorLogEnabled = false;
                logInfoEnabled = false;
                JNIBridge.receivedEvent(30, 2L);
                logLevelValue = 2;
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Log level: Debug enabled-------------");
                return;
            case 3:
                verboseLogEnabled = false;
                debugLogEnabled = false;
                warnLogEnabled = true;
                errorLogEnabled = false;
                logInfoEnabled = false;
                JNIBridge.receivedEvent(30, 3L);
                logLevelValue = 3;
                DebugLog.warn("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Log level: Warnnings enabled-------------");
                return;
            case 4:
                verboseLogEnabled = false;
                debugLogEnabled = false;
                warnLogEnabled = false;
                errorLogEnabled = true;
                logInfoEnabled = false;
                JNIBridge.receivedEvent(30, 4L);
                logLevelValue = 4;
                DebugLog.error("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Log level: Error enabled-------------");
                return;
            case 5:
                verboseLogEnabled = false;
                debugLogEnabled = false;
                warnLogEnabled = false;
                errorLogEnabled = false;
                logInfoEnabled = true;
                JNIBridge.receivedEvent(30, 5L);
                logLevelValue = 5;
                DebugLog.error("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Log level: Error enabled-------------");
                return;
            // Unknown levels, including the default 0, leave the flags and logLevelValue as they
            // were, and nothing is sent to JNIBridge.
            default:
                return;
        }
    }

    /**
     * Only drops the singleton. preferences, mContextInstance and the other statics keep their
     * values, so the next getInstance builds a fresh instance over the same store and context.
     */
    public void clearInstance()
    {
        mInstance = null;
    }

    /**
     * Builds the path string only, ending with a separator; no directory is created. Needs
     * mContextInstance.
     */
    public void initAvatarDirectory()
    {
        avatarPath = (mContextInstance.getFilesDir().getAbsolutePath() + "/PocAvatar/");
    }

    public boolean isPersonDownTracking()
    {
        return personDownTracking;
    }

    /**
     * Builds the same logging-only copy as setSettingsHashMap and returns the stored map itself. A
     * null map makes the copy throw, and the catch then returns null.
     */
    public Map getSettingsHashMap()
    {
        try
        {
            Map copySettingsMap = new HashMap(settingsHashMap);
            Map copySettings = new HashMap((Map)copySettingsMap.get("settings"));
            copySettings.replace("displayname", " Tag-NAME:(" + copySettings.get("displayname") + ")");
            copySettingsMap.replace("settings", copySettings);
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSettingsHashMap :== " + copySettingsMap);
            return settingsHashMap;
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSettingsHashMap :== " + settingsHashMap);
            return settingsHashMap;
        }
    }

    /**
     * Rotates the bitmap to match EXIF orientation 90, 180 or 270. Normal orientation and every
     * other value, mirrored ones included, return the input unchanged. A rotation recycles the
     * input, so callers must switch to the returned bitmap.
     */
    public Bitmap rotateImageIfRequired(Context context, Bitmap bitmap, Uri uri) throws IOException
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----rotateImageIfRequired-------");
        InputStream stream = context.getContentResolver().openInputStream(uri);
        ExifInterface exifInterface;
        if (stream != null)
        {
            // ExifInterface reads the stream, which is then closed, even when reading fails. When
            // the resolver yields no stream, the URI path is read as a file instead.
            try
            {
                exifInterface = new ExifInterface(stream);
            }
            finally
            {
                stream.close();
            }
        }
        else
        {
            exifInterface = new ExifInterface(uri.getPath());
        }
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----rotateImageIfRequired-------" + orientation);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----rotateImageIfRequired-------180");
            return rotateImage(bitmap, 180);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----rotateImageIfRequired-------90");
            return rotateImage(bitmap, 90);
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-----rotateImageIfRequired-------270");
            return rotateImage(bitmap, 270);
        }
        // No rotation needed: the same bitmap object comes back, not recycled.
        return bitmap;
    }

    public void setGpsFixFlag(boolean gpsFixFlag)
    {
        this.gpsFixFlag = gpsFixFlag;
    }

    public void setUserProfilesList(JSONArray userProfiles)
    {
        this.userProfiles = userProfiles;
    }

    public String getCampGroupId()
    {
        return campGroupId;
    }

    /**
     * Stored with apply only when a context is held; otherwise the call returns without logging.
     */
    public void setImsRestriction(int value)
    {
        if (mContextInstance == null) {
            return;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setImsRestriction -------- " + value);
        preferences.edit().putInt("ims.restriction.enabled", value).apply();
    }

    public int getDeviceMapTraffic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "deviceMapTraffic : " + deviceMapTraffic);
        return deviceMapTraffic;
    }

    public void setBatteryLevel(int batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Writes "tutorial.launched" with apply when a context is held; isTutorialShown reads it.
     */
    public synchronized void setTutorialShown(boolean shown)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---------- setTutorialShown = " + shown);
        if (mContextInstance != null) {
            preferences.edit().putBoolean("tutorial.launched", shown).apply();
        }
    }

    /**
     * Creates a filtered, rotated copy, with width and height swapped for 90 and 270 degrees, then
     * recycles the source. The source must not be used after this call.
     */
    public final Bitmap rotateImage(Bitmap bitmap, int degrees)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return rotatedBitmap;
    }

    public synchronized boolean isCdeInitialized()
    {
        return ConfigManager.getInstance().isCdeInitialized();
    }

    /**
     * Updates the static field and PttPreferences together, so the static is current without
     * waiting for the next getInstance.
     */
    public void setPttFeatureEnabled(boolean enabled)
    {
        pttFeatureEnabled = enabled;
        PttPreferences.getInstance().setPttFeatureEnabled(enabled);
    }

    public void setDeviceRoamingFollowTraffic(int deviceRoamingFollowTraffic)
    {
        this.deviceRoamingFollowTraffic = deviceRoamingFollowTraffic;
    }

    public void setPtxFilePath(String ptxFilePath)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "ptxFilePath : " + ptxFilePath);
        this.ptxFilePath = ptxFilePath;
    }

    public void setRemoteGpsLocDisplacement(int displacement)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setRemoteGpsLocDisplacement =: " + displacement);
        remoteGpsLocDisplacement = displacement;
    }

    public void setExplicitUser(boolean explicitUser)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setExplicitUser:" + explicitUser);
        this.explicitUser = explicitUser;
    }

    /**
     * Reads "migratePtt", which setPTTMigrationDone writes. A missing context throws to the
     * caller.
     */
    public boolean isPttMigrationDone()
    {
        boolean done = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getBoolean("migratePtt", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPTTMigrationDone :" + done);
        return done;
    }

    public void setProfileSwitchEnabled(boolean profileSwitchEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setProfileSwitchEnabled :" + profileSwitchEnabled);
        this.profileSwitchEnabled = profileSwitchEnabled;
    }

    public boolean isProfileSwitchEnabled()
    {
        return this.profileSwitchEnabled;
    }

    public void setVideoPullFeatureEnabled(boolean videoPullFeatureEnabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setVideoPullFeatureEnabled :" + videoPullFeatureEnabled);
        this.videoPullFeatureEnabled = videoPullFeatureEnabled;
    }

    public boolean isVideoPullFeatureEnabled()
    {
        return this.videoPullFeatureEnabled;
    }

    public boolean isDndModeFeatureBitEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isDNDModeFeatureBitEnabled :" + dndModeFeatureBitEnabled);
        return dndModeFeatureBitEnabled;
    }

    public boolean isStartForegroundFailed()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isStartForegroundFailed :" + startForegroundFailed);
        return startForegroundFailed;
    }

    /**
     * Reads "updatedtime" through preferences, with 0 when it is unset. Without a context it
     * returns 0 after logging.
     */
    public Long getLastUpdatedTime()
    {
        Long lastTimeTicks = Long.valueOf(0L);
        if (mContextInstance != null) {
            return preferences.getLong("updatedtime", 0L);
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getLastUpdatedTime. Context is null");
        return lastTimeTicks;
    }

    /**
     * Stores the raw string with apply; getGenericSettings parses it into a JSONArray when read.
     */
    public void setGenericSettings(String genericSettings)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "genericSetting array from xml=: " + genericSettings);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("generic_settings", genericSettings);
        editor.apply();
    }

    /**
     * Commits "purgedone" to a freshly opened store. Errors are logged only, and isCblPurgeDone
     * reads the same key.
     */
    public synchronized void setCblPurgeDone(boolean isPurgeDone)
    {
        try
        {
            SharedPreferences.Editor editor = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").edit();
            editor.putBoolean("purgedone", isPurgeDone);
            editor.commit();
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCblPurgeDone: " + isPurgeDone);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCblPurgeDone Exception");
        }
    }

    public void setMnc(String mnc)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "MNC From Platform = " + mnc);
        this.mnc = mnc;
    }

    public boolean getDoImageColorUpgrade()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------getDoImageColorUpgrade---------" + doImageColorUpgrade);
        return doImageColorUpgrade;
    }

    /**
     * Returns the stored failed-document count, or 0 when it is unset or the read fails.
     */
    public int getFailedDocCount()
    {
        int count = 0;
        try
        {
            count = preferences.getInt("failedDocCount", 0);
        }
        catch (Exception ignored) {}
        return count;
    }

    public boolean isPtxGeofenceEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPtxGeofenceEnabled : " + ptxGeofenceEnabled);
        return ptxGeofenceEnabled;
    }

    /**
     * Uses the label resource when one is set. labelRes 0 means a plain label; if that is null,
     * toString throws and the catch returns null.
     */
    public String getApplicationName(Context context)
    {
        try
        {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int labelRes = applicationInfo.labelRes;
            if (labelRes == 0) {
                return applicationInfo.nonLocalizedLabel.toString();
            }
            return context.getString(labelRes);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getApplicationName: " + e.getMessage());
            return null;
        }
    }

    public void onSettingsChanged() {}

    public void setMcpttUserBitEnabled(boolean enabled)
    {
        mcpttUserBitEnabled = enabled;
    }

    public void setCsdMigrationDone(boolean done)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCSDMigrationDone :" + done);
            SharedPreferences.Editor editor = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").edit();
            editor.putBoolean("migrateCsd", done);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads zen_mode from Settings.Global, where a missing setting counts as 0. Any value other
     * than 0 or 4 counts as DND on. Example: 1 gives true, 4 gives false.
     */
    public boolean isDndModeOn()
    {
        boolean isDnd = false;
        int zenMode;
        try
        {
            zenMode = Settings.Global.getInt(PlatformAgent.getAppContext().getContentResolver(), "zen_mode");
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
            zenMode = 0;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "dndMode is................ :=" + zenMode);
        return zenMode != 0 && zenMode != 4 ? true : isDnd;
    }

    /**
     * Writes the couch.db.key preference with apply; isDbKeyChange reads it.
     */
    public void setDbKeyChange(boolean status)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setDbkeyChange: " + status);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("com.fenmezo.couch.db.key", status);
        editor.apply();
    }

    /**
     * Reads "userprofile", which setProfile writes. It returns an empty object when nothing is
     * stored and null on any failure, including a missing context.
     */
    public JSONObject getProfile()
    {
        JSONObject profile;
        try
        {
            String profileData = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getString("userprofile", "");
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getProfile:" + profileData);
            if (profileData.equals(""))
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getProfileData empty");
                profile = new JSONObject();
            }
            else
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getProfileData is not empty");
                profile = new JSONObject(profileData);
            }
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getProfile Exception" + e.getMessage());
            e.printStackTrace();
            profile = null;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "profile data : " + profile);
        return profile;
    }

    /**
     * Commits "sdCapacity" when a context is held; getSpeedDialCapacity prefers this value over
     * its defaults.
     */
    public void storeSpeedDialCapacity(int capacity)
    {
        try
        {
            if (mContextInstance != null)
            {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("sdCapacity", capacity);
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "------------- storeSpeedDialCapacity preference() : -----------" + editor.commit());
            }
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------------Exception while storeSpeedDialCapacity : -----------" + e.getMessage());
        }
    }

    public IP_family_e getIpPrefIpAddrFamily()
    {
        return this.ipPrefIpAddrFamily;
    }

    /**
     * For content URIs the provider's display name is used. Otherwise, or when it has none, the
     * part of the path after the last '/' is returned: "/x/y/photo.jpg" gives "photo.jpg". A
     * path without '/' comes back whole.
     */
    public String getFileName(Uri uri)
    {
        boolean isContent = uri.getScheme().equals("content");
        String name = null;
        if (isContent)
        {
            Cursor cursor = PlatformAgent.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null)
            {
                try
                {
                    if (cursor.moveToFirst())
                    {
                        name = cursor.getString(cursor.getColumnIndex("_display_name"));
                    }
                }
                finally
                {
                    // The cursor is closed even when reading the name throws.
                    cursor.close();
                }
            }
        }
        if (name == null)
        {
            // Used when the URI is not a content URI or the provider supplied no display name.
            String path = uri.getPath();
            int lastSlash = path.lastIndexOf('/');
            if (lastSlash != -1)
            {
                path = path.substring(lastSlash + 1);
            }
            return path;
        }
        return name;
    }

    public void setCachedLongitude(double cachedLongitude)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Set Cached longitude" + cachedLongitude);
        this.cachedLongitude = cachedLongitude;
    }

    public int getTelephonyState()
    {
        return telephonyState;
    }

    public int getCblDocCount()
    {
        int count = 0;
        try
        {
            count = preferences.getInt("cbldoccount", 0);
        }
        catch (Exception ignored) {}
        return count;
    }

    /**
     * Commits "CFSSTATEFLAG" inside the log argument when a context is held. Otherwise it only
     * logs.
     */
    public void setPendingCfsState(boolean state)
    {
        if (mContextInstance != null)
        {
            try
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setPendingCFSState : -------- set Value is---------- " + state + "Success ?" + preferences.edit().putBoolean("CFSSTATEFLAG", state).commit());
            }
            catch (Exception e)
            {
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setPendingCFSState Exception --------" + e.getMessage());
            }
            return;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setPendingCFSState mContext is null --------");
    }

    /**
     * Stores the flag with apply; isPrivateUserLogin reads it.
     */
    public void setPrivateUserLogin(boolean isPrivateUser)
    {
        try
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setPrivateUserLogin :" + isPrivateUser);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isPrivateUserLogin", isPrivateUser);
            editor.apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Written through an instance method but read statically by isCdeTransportConnected and
     * computeCallTriggerToCde.
     */
    public void setCdeTransportConnected(boolean connected)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setIsCDETransportConnected : isCDETransportConnected => " + connected);
        g_bCDETransportConnected = connected;
    }

    public void setLocalFlag(boolean localFlag)
    {
        this.localFlag = localFlag;
    }

    /**
     * Turns a number into +<country code> form. Carriers other than 1, 2, 3, 7 and 17 need more
     * than 6 characters and strip a leading "00" or a single "0". Those five carriers need at
     * least 6 and strip "011" or a leading "1" instead. Example with country code 44 and no
     * national prefix: "07700123456" becomes "+447700123456". Numbers starting with +, too short,
     * or hitting an exception come back unchanged.
     */
    public String formatPhoneNumber(String number)
    {
        String prefix = nationalPrefix;
        try
        {
            PlatformAgent platformAgent = PlatformAgent.getInstance();
            if (!platformAgent.isCarrier(1) && !platformAgent.isCarrier(2) && !platformAgent.isCarrier(3) && !platformAgent.isCarrier(7) && !platformAgent.isCarrier(17))
            {
                if (number != null && !number.equals("") && number.length() > 6)
                {
                    // Tested before the + check. A number with the national prefix gets + added,
                    // and also the country code unless the number already starts with it.
                    if (prefix != null && !prefix.isEmpty() && number.startsWith(prefix))
                    {
                        if (number.startsWith(CountryCodeProvider.getInstance().getCountryCode())) {
                            return "+" + number;
                        }
                        return "+" + CountryCodeProvider.getInstance().getCountryCode() + number;
                    }
                    if (!number.startsWith("+"))
                    {
                        // "00" is tested before "0", so "0044…" loses both zeros and keeps its own
                        // country code.
                        if (number.startsWith("00"))
                        {
                            number = number.substring(2, number.length());
                            return "+" + number;
                        }
                        if (number.startsWith("0"))
                        {
                            number = number.substring(1, number.length());
                            return "+" + CountryCodeProvider.getInstance().getCountryCode() + number;
                        }
                        return "+" + CountryCodeProvider.getInstance().getCountryCode() + number;
                    }
                }
            }
            else if (number != null && !number.equals("") && number.length() >= 6)
            {
                // Same national-prefix rule as the branch above.
                if (prefix != null && !prefix.isEmpty() && number.startsWith(prefix))
                {
                    if (number.startsWith(CountryCodeProvider.getInstance().getCountryCode())) {
                        return "+" + number;
                    }
                    return "+" + CountryCodeProvider.getInstance().getCountryCode() + number;
                }
                if (!number.startsWith("+"))
                {
                    // "011" is tested before "1", so "0115…" becomes "+5…" instead of having a
                    // leading 1 stripped.
                    if (number.startsWith("011"))
                    {
                        number = number.substring(3, number.length());
                        return "+" + number;
                    }
                    if (number.startsWith("1"))
                    {
                        number = number.substring(1, number.length());
                        return "+" + CountryCodeProvider.getInstance().getCountryCode() + number;
                    }
                    return "+" + CountryCodeProvider.getInstance().getCountryCode() + number;
                }
            }
            // Reached for null, empty, too-short, or already +-prefixed numbers.
            return number;
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", e.getMessage());
            return number;
        }
    }

    /**
     * Stored with apply only when a context is held.
     */
    public void setAllowWifiActivation(int value)
    {
        if (mContextInstance == null) {
            return;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "---- setAllowWifiActivation -------- " + value);
        preferences.edit().putInt("wifi.activation.allowed", value).apply();
    }

    public boolean isHotMic()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isHotMic:=== " + hotMic);
        return hotMic;
    }

    public void setGenericSettingsFlag(boolean genericSettingsFlag)
    {
        this.genericSettingsFlag = genericSettingsFlag;
    }

    public void setPttOnlyMigrationPending(boolean pending)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setOnlyMigrationPending : " + pending);
        pttOnlyMigrationPending = pending;
    }

    public boolean getPreviousGpsProviderStatus()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getPreviousGPSProviderStatus: " + previousGpsProviderStatus);
        return previousGpsProviderStatus;
    }

    public boolean isBlastToneFeatureBitEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "FEATURE_BLAST_TONE_MEMBER: " + blastToneFeatureBitEnabled);
        return blastToneFeatureBitEnabled;
    }

    public int getSgwhbTimer()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getSGWHBTTimer :" + g_nSGWHBTimer);
        return g_nSGWHBTimer;
    }

    public int getBatteryLevel()
    {
        return batteryLevel;
    }

    public void setCachedValue(double cachedValue)
    {
        this.cachedValue = cachedValue;
    }

    public void setCellMaxAttachmentFileSize(long cellMaxAttachmentFileSize)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCellMaxAttachmentFileSize: " + cellMaxAttachmentFileSize);
        m_nMaxAttachmentSizeCell = cellMaxAttachmentFileSize;
    }

    /**
     * Reads couch.db.key, which setDbKeyChange writes, with a default of false.
     */
    public boolean isDbKeyChange()
    {
        boolean isChanged = preferences.getBoolean("com.fenmezo.couch.db.key", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isDbKeyChange: " + isChanged);
        return isChanged;
    }

    public double getCachedValue()
    {
        return cachedValue;
    }

    public boolean is3GppGeoFenceFeatureBitEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "FEATURE_3GPP_GEO_FENCE: " + geoFence3gppEnabled);
        return geoFence3gppEnabled;
    }

    /**
     * Reads "ISAVATARDESIGNCHANGED", which setAvatarDesignChanged writes with apply.
     */
    public boolean isAvatarDesignChanged()
    {
        return preferences.getBoolean("ISAVATARDESIGNCHANGED", false);
    }

    public boolean isMigrationPending()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isMigrationPending : " + migrationPending);
        return migrationPending;
    }

    public void setPtxTextEnabled(boolean enabled)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setIsPtxTextEnabled : " + enabled);
        ptxTextEnabled = enabled;
    }

    public void setUpgradeVersion(boolean upgradeVersion)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setting upgrade version" + upgradeVersion);
        this.upgradeVersion = upgradeVersion;
    }

    public void setVerticalAccuracyMeters(float verticalAccuracyMeters)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setmCachedGpsVerticalAccuracyMeters is:" + verticalAccuracyMeters);
        this.verticalAccuracyMeters = verticalAccuracyMeters;
    }

    public JSONArray getAllGroupCollection()
    {
        return allGroupCollection;
    }

    public boolean isVideoCompressionFlag()
    {
        return videoCompressionFlag;
    }

    public boolean isLoggedIn()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isLoggedIn status : " + loggedIn);
        return loggedIn;
    }

    public boolean isMcpttUserBitEnabled()
    {
        return mcpttUserBitEnabled;
    }

    /**
     * Hands the held context to WiredAccessoryManager, so it should run after a context is set.
     */
    public synchronized void enableWiredAccessorySupport()
    {
        WiredAccessoryManager.getInstance().enable(mContextInstance);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "-------- Wired Accessory support enabled");
    }

    /**
     * Reads "drxfs_on_fwupgrade". Any exception is logged and reads as false.
     */
    public synchronized boolean isDrxfsSetOnFwUpgrade()
    {
        boolean isSet;
        try
        {
            isSet = preferences.getBoolean("drxfs_on_fwupgrade", false);
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isDRXFSSetOnFWUpgrade Exception =" + e.getMessage());
            e.printStackTrace();
            isSet = false;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isDRXFSSetOnFWUpgrade =" + isSet);
        return isSet;
    }

    /**
     * Writes "lastMigratedPTXATime", the key getLastMigratedPttaTime reads. Without a context it
     * only logs.
     */
    public void setLastMigratedPttaTime(Long lastMigratedTime)
    {
        if (mContextInstance != null)
        {
            PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").edit().putLong("lastMigratedPTXATime", lastMigratedTime).apply();
            return;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLastMigratedTime. Context is null");
    }

    public void setDefaultPtxTraffic(int defaultPtxTraffic)
    {
        this.defaultPtxTraffic = defaultPtxTraffic;
    }

    /**
     * Reads the persisted flag that setUserSwitchHappening writes. A missing context throws to the
     * caller.
     */
    public boolean isUserSwitchHappening()
    {
        boolean isHappening = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getBoolean("isUserSwitchHappening", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isUserSwitchHappening :" + isHappening);
        return isHappening;
    }

    /**
     * Sets the static flag true when this model is in the configured list and never sets it false
     * here. Once true, it stays true until a reset path clears it.
     */
    public boolean isApnFrameworkToBeUsedForDevice()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isAPNFrameworkToBeUsedForDevice getDeviceModels().size() : " + getDeviceModels().size() + " getDeviceModels().contains(DeviceSpecificConfiguration.getModel()) : " + getDeviceModels().contains(DeviceSpecificConfiguration.getModel()));
        if (getDeviceModels() != null && !getDeviceModels().isEmpty() && getDeviceModels().size() > 0 && getDeviceModels().contains(DeviceSpecificConfiguration.getModel()))
        {
            isAPNFrameworkForDevice = true;
        }
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isAPNFrameworkToBeUsedForDevice result : " + isAPNFrameworkForDevice);
        return isAPNFrameworkForDevice;
    }

    /**
     * Runs only on devices with useINetForMcpttUser. The reset branch needs all of these:
     * activated, on the device APN framework, the stored MCPTT bit on, and a private or implicit
     * login. It then drops the device values, recomputes the three dedicated flags from the
     * defaults, and reruns decisionMakerForTraffic with iskap true, so no event is sent. If any
     * condition fails, the stored bit is cleared instead.
     */
    public void resetApnParamsForMcpttUser()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "resetAPNParamsForMCPTTUser called useINetForMCPTTUser Macro : " + DeviceFeatures.useINetForMcpttUser);
        if (DeviceFeatures.useINetForMcpttUser)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "resetAPNParamsForMCPTTUser() before reset isAPNFrameworkToBeUsedForDevice : " + isAPNFrameworkForDevice + " isPTTTrafficDedicated : " + pttTrafficDedicated + " getDeviceDedicatedAPN : " + getDeviceDedicatedApn() + " isMCPTTUserBitEnabled : " + mcpttUserBitEnabled + " getMCPTTUserbitPref : " + getMcpttUserbitPref() + " isPrivateUserLogin : " + isPrivateUserLogin() + " getLoginType() : " + getLoginType());
            if (isActivated() && isAPNFrameworkForDevice && getMcpttUserbitPref() && (isPrivateUserLogin() || getLoginType() == LoginType.ENUM_DEV_LOGIN_IMPLICIT.getValue()))
            {
                isAPNFrameworkForDevice = false;
                setDevicePttTraffic(-1);
                setDevicePtxTraffic(-1);
                setDeviceMapTraffic(-1);
                pttTrafficDedicated = isApnFrameworkUsedForPtt();
                ptxTrafficDedicated = isApnFrameworkUsedForPtx();
                mapTrafficDedicated = isApnFrameworkUsedForMap();
                DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "resetAPNParamsForMCPTTUser() after reset isPTTTrafficDedicated : " + pttTrafficDedicated + " isPTXTrafficDedicated : " + ptxTrafficDedicated + " isMapTrafficDedicated : " + mapTrafficDedicated);
                // Returns right away, so the stored MCPTT bit is kept on in this case.
                getInstance().decisionMakerForTraffic(SessionHandle.getInstance().isRoaming(), true);
                return;
            }
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Not a IMPLICIT User || Private User || Not activated");
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "Resetting the MCPTTUserBitPref as App using IMS APN");
            // Clearing the stored bit means a later validateApnSwitchForMcpttUser call with the
            // live bit on takes its first branch again.
            setMcpttUserBitPref(false);
        }
    }

    /**
     * Returns the stored duplicate-document count, or 0 when it is unset or the read fails.
     */
    public int getDuplicateDocCount()
    {
        int count = 0;
        try
        {
            count = preferences.getInt("duplicateDocCount", 0);
        }
        catch (Exception ignored) {}
        return count;
    }

    /**
     * Reads "migratePtxA", which setPttAMigrationDone writes. A missing context throws to the
     * caller.
     */
    public boolean isPttaMigrationDone()
    {
        boolean isDone = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").getBoolean("migratePtxA", false);
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPTTAMigrationDone :" + isDone);
        return isDone;
    }

    public boolean isPtxLocationEnabled()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "isPtxLocationEnabled : " + ptxLocationEnabled);
        return ptxLocationEnabled;
    }

    public void setIpPrefIpAddrFamily(IP_family_e ipFamily)
    {
        ipPrefIpAddrFamily = ipFamily;
    }

    public void setAllGroupCollection(JSONArray allGroupCollection)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setAllGroupCollection : " + allGroupCollection);
        this.allGroupCollection = allGroupCollection;
    }

    public void setCameraMode(String cameraMode)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setCameraMode : " + cameraMode);
        this.cameraMode = cameraMode;
    }

    /**
     * Returns the carrier from setCarrier, or null before it is set; setOcActivationState compares
     * it.
     */
    public Carrier getCarrier()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "getCarrier : " + mCarrier);
        return mCarrier;
    }

    public int getDefaultDedicatedApn()
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "defaultDedicatedAPN : " + defaultDedicatedApn);
        return defaultDedicatedApn;
    }

    public ArrayList getDeviceModels()
    {
        return deviceModels;
    }

    public void setCallMode(int callMode)
    {
        this.callMode = callMode;
    }

    public int getCblFetchCount()
    {
        int count = 0;
        try
        {
            count = preferences.getInt("cblfetchcount", 0);
        }
        catch (Exception ignored) {}
        return count;
    }

    public String getIpPrefIpAddress()
    {
        return this.ipPrefIpAddress;
    }

    public void setCallCommencementMode(KN_CALL_COMMENCEMNT_MODE callCommencementMode)
    {
        this.callCommencementMode = callCommencementMode;
    }

    /**
     * Persists the profile JSON under "userprofile" with commit, which getProfile reads. A null
     * profile or missing context is logged and nothing is stored.
     */
    public void setProfile(JSONObject profileData)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setProfile data : " + profileData);
        try
        {
            SharedPreferences.Editor editor = PreferenceStore.open(mContextInstance, mContextInstance.getPackageName() + "_preferences_new").edit();
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setProfile not a toronto");
            editor.putString("userprofile", profileData.toString());
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "saveProfile" + editor.commit());
        }
        catch (Exception e)
        {
            DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "saveProfile Exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses preferences directly, so getInstance must already have opened the store.
     */
    public void setAvatarDesignChanged(boolean changed)
    {
        preferences.edit().putBoolean("ISAVATARDESIGNCHANGED", changed).apply();
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "----------setAvatarDesignChanged---------" + changed);
    }

    /**
     * Stores the count with apply and swallows any exception; getDuplicateDocCount reads it.
     */
    public void setDuplicateDocCount(int count)
    {
        try
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("duplicateDocCount", count);
            editor.apply();
        }
        catch (Exception ignored) {}
    }

    public void setMcVideoRingerValue(int value)
    {
        mcVideoRingerValue = value;
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setMcVideoRingerValue =: " + value);
    }

    /**
     * Stores the value as given, with no range check; getRemoteNetworkLocDisplacement returns it.
     */
    public void setRemoteNetworkLocDisplacement(int displacement)
    {
        DebugLog.debug("com.fenmezo.ui.util.GlobalSettingsAgent", "setLocationDisplacement =: " + displacement);
        remoteNetworkLocDisplacement = displacement;
    }
}
