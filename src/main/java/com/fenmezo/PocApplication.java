/*
 * Sets up process-wide state for the app when the Android process starts, and later lets other
 * code reach optional device libraries. onCreate adjusts static FeatureFlags for the current
 * device, starts text-to-speech and crash reporting, sets the logging preferences, initializes the
 * logger and native libraries, and probes shared libraries by reflection for DRX, IMS, PTT key and
 * sub-display support. It then parses the APN configuration, decides traffic and calls
 * AppStartup.start. The DRX methods read the drxSupported, drxWakeupClass and drxClass fields that
 * onCreate fills. The IMS methods read imsClass and imsInstance, and the static helpers need
 * appContext, which onCreate sets first.
 */
package com.fenmezo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.multidex.MultiDexApplication;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.att.eptt.R;
import com.att.eptt.receivers.UserSwitchReceiver;
import com.fenmezo.jni.JNIBridge;
import com.fenmezo.platform.MotoLexPTTDevices;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import obfuscated.FeatureFlags;
import obfuscated.FeatureSettings;
import obfuscated.AppStartup;
import obfuscated.ResourceValues;
import obfuscated.AppState;
import obfuscated.AppLogger;
import obfuscated.NativeLibLoader;
import obfuscated.ApnManager;
import obfuscated.LocaleSettings;
import obfuscated.CrashReportSender;
import obfuscated.ContextInitializer;
import obfuscated.ServiceLocator;
import obfuscated.ServiceType;
import obfuscated.CallAudioManager;
import obfuscated.CbLiteInterface;
import obfuscated.PttServices;
import obfuscated.AlarmHandler;
import obfuscated.DeviceInfo;
import obfuscated.ActivityStateManager;
import obfuscated.KnobConnectionManager;
import obfuscated.SystemChecks;
import obfuscated.GlobalSettingsAgent;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA collects the listed report fields. onCreate swaps in CrashReportSender as the report
 * sender, on every model except the one it excludes by name.
 */
@ReportsCrashes(
        customReportContent = { ReportField.APP_VERSION_CODE, ReportField.ANDROID_VERSION,
        ReportField.PHONE_MODEL, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE, ReportField.LOGCAT, ReportField.FILE_PATH }, forceCloseDialogAfterToast = true, formUri = "")
public class PocApplication extends MultiDexApplication
{
	
	// Created empty in onCreate and returned as the same live set by getActiveIds, so callers
	// share and change one set. It is null until onCreate reaches that step.
	private Set<Integer> activeIds;
	// Written only through setImsBound and read only through getImsBound. Nothing in this class
	// decides its value.
	private boolean imsBound;
	// Raised in onCreate when the matched shared library has a DRX class but checkDrxLibrary
	// rejects it. In that case drxClass keeps the class for changeDrx.
	private boolean verizonFallback = false;
	// Holds the DRX class only while it failed checkDrxLibrary. A class that passes moves to
	// drxWakeupClass and this field goes back to null.
	private Class<?> drxClass = null;
	// Loaded in the same library scan that finds the DRX class. createImsInstance then builds
	// imsInstance from it.
	private Class<?> imsClass = null;
	// Built through a Context constructor. removeRoutes, getImsLocalIp and requestRoutes need both
	// this and imsClass to be non-null, and otherwise they only log.
	private Object imsInstance = null;
	// Several steps in onCreate write this field, and the last one wins: the library scans, the
	// model override and finally the isDrxAllowed check, which can clear it even when a library
	// was found.
	private boolean drxSupported=false;
	// Set only when the first spelling of the extensions library name is found. It decides whether
	// onCreate starts the PTT extensions service.
	private boolean hasPttExtensions = false;
	// The class that setDrxMode and getDefaultDrxValue instantiate on each call. It comes from
	// either the DRX class that passed the check or a wakeup class found by name in the extensions
	// library.
	private Class<?> drxWakeupClass = null;
	
	//Sublcd code starts
	public static Class<?> subLcdManagerClass=null;
	// Filled by loadSubLcdManager. If the class loads but its construction fails,
	// subLcdManagerClass is set while this field stays null.
	public static Object subLcdManager=null;
	//Sublcd code ends
	public static Object sharedInstance = null;
	public static boolean initialized = false;
	 // Created in onCreate. Its listener only logs the init status, and that status arrives
	 // asynchronously after onCreate returns.
	 public static TextToSpeech tts = null;
	// The version name of the installed package that onCreate queries, or a fixed default version
	// string when that package is not installed.
	public static String talkbackVersion;
	// loadNativeLibraries loads these one by one, in array order, when FeatureFlags.isCBClient is
	// false.
	public static final String[] baseNativeLibraries = new String[]
	{
	  "wolfssl",
	  "cdeAndroidPort"
	};
	// Used instead of the base list when FeatureFlags.isCBClient is true. It holds both base
	// names, in the same relative order, plus four more names.
	public static final String[] cblNativeLibraries = new String[]
	{
	  "wolfssl",
	  "wolfssljni",
	  "cdeAndroidPort",
	  "sqlcipher",
	  "cbljavakey",
	  "cbljavasqlcipher"  
	};
	
	 // Returns the set itself, not a copy, so changes a caller makes are visible everywhere.
	 public Set<Integer> getActiveIds() {
			return activeIds;
		}

    public boolean getImsBound() {
    	// Logs the current value on every read.
    	AppLogger.log("com.att.eptt.PocApplication", "--------------Service Bound?"+this.imsBound ,new Object[0]);
		return imsBound;
	}

	public void setImsBound(boolean mIsBound) {
		this.imsBound = mIsBound;
	}
    //return verizon fallback variable which will use to decide alternative for Drx and ims lib for verizon if exist or not
	public boolean getVerizonFallback() {
		return this.verizonFallback;
	}

	// Reflects the state after all of onCreate's overrides, including the final isDrxAllowed
	// check.
	public boolean getDrxSupported() {
		return this.drxSupported;
	}
	
	public boolean hasDrxFeature() {
		// Checks the feature bit again on each call instead of caching it, so it follows later
		// changes in AlarmHandler.
		return AlarmHandler.getInstance().isFeatureEnabled(3);
	}
    //Loads the native libraries needed by the current build, falling back to a deep load on failure
	public static void loadNativeLibraries()
	{
	  // The flag picks the whole list once. A failure on one name does not stop the loop, which
	  // goes on with the next name.
	  for (String lib : FeatureFlags.isCBClient ? cblNativeLibraries : baseNativeLibraries)
	  {
	    boolean ok;
	    try
	    {
	      // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found or
	      // linked. That error is caught below and leads to the second attempt.
	      System.loadLibrary(lib);
	      ok = true;
	    }
	    catch (UnsatisfiedLinkError e)
	    {
	      AppLogger.log("com.att.eptt.PocApplication", "Failed to load native library via System.loadLibrary: " + lib, new Object[0]);
	      AppLogger.log("com.att.eptt.PocApplication", " Starting deepLoading", new Object[0]);
	      // The fallback loader uses the static appContext, so this method must run after onCreate
	      // has set it. If both attempts fail, the failure is only logged.
	      ok = NativeLibLoader.load(appContext, lib);
	    }
	    if (ok)
	    {
	      AppLogger.log("com.att.eptt.PocApplication", "Successfully load native library: " + lib, new Object[0]);
	    }
	    else
	    {
	      AppLogger.log("com.att.eptt.PocApplication", "Failed to load native library: " + lib, new Object[0]);
	    }
	  }
	}

	// Assigned at the very start of onCreate, so static helpers such as loadNativeLibraries and
	// endCellularCall see null if they run before that.
	public static Context appContext = null;
	// Posts work to the main looper. It stays null until onCreate reaches the line that creates
	// it.
	public static Handler mainHandler = null;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs once the base context is attached and before onCreate, so anything it installs is
		// ready when onCreate starts.
		ContextInitializer.install(this);
		
	}

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Set first because later steps here (the native library fallback, getPttDataPath, the
        // logger) read the static appContext.
        appContext = getApplicationContext();

        // These checks only adjust static feature flags for the current device. They run before
        // the feature summary log, so the logged values include these adjustments.
        if (FeatureFlags.audioProfileSupported && FeatureFlags.accessoryCompatibilitySupported && SystemChecks.isAudioProfileRestricted())
        {
        	FeatureFlags.audioProfileSupported = false;
        	FeatureFlags.accessoryCompatibilitySupported = false;
        }
        if (!SystemChecks.supportsCallPriority() && FeatureFlags.callPrioritySupported)
        {
        	FeatureFlags.callPrioritySupported = false;
        }
        if (FeatureFlags.pttKeyUserAssignSupported && DeviceInfo.isBlockedDevice(DeviceInfo.getDeviceName()))
        {
        	FeatureFlags.pttKeyUserAssignSupported = false;
        }
        if (DeviceInfo.supportsEmrOverride() && !FeatureFlags.emrCallAndAlertsSupported)
        {
        	FeatureFlags.emrDeviceOverride = true;
        }
        // Both device checks can hold at once. The avoids check runs second, so when both are true
        // playInCallToneUsingSoundPool ends up false.
        if (DeviceInfo.prefersSoundPoolTones())
        {
        	FeatureFlags.playInCallToneUsingSoundPool = true;
        }
        if (DeviceInfo.avoidsSoundPoolTones())
        {
        	FeatureFlags.playInCallToneUsingSoundPool = false;
        }
        // The probe runs on its own thread, so callPrioritySupported may be cleared after onCreate
        // has already logged or read it. Models whose name contains the excluded string never run
        // the probe.
        if (!Build.MODEL.contains("Nexus 6") && FeatureFlags.callPrioritySupported)
        {
        	endGsmCallAtStartup();
        }
        // The engine starts asynchronously. onInit runs later with the status, and a failure is
        // only logged while tts stays assigned.
        tts = new TextToSpeech(appContext, new TextToSpeech.OnInitListener() {
        	@Override
        	public void onInit(int status) {
        		if (status == TextToSpeech.SUCCESS)
        			AppLogger.log("com.att.eptt.PocApplication", "UPDATE_GROUP Plugin tts onInit", new Object[0]);
        		else
        			AppLogger.log("TAG", "Initilization Failed!", new Object[0]);
        	}
        });
        AlarmHandler.getInstance().init(getApplicationContext());
        ActivityStateManager.getInstance().init(appContext);
		mainHandler = new Handler(appContext.getMainLooper());
	
		   // Crash reporting is set up for every model except the one excluded by name. On those
		   // models the default sender is replaced with CrashReportSender below.
		   if(!(Build.MODEL.contains("AXD10")))
		     ACRA.init(this);
		 if(!(Build.MODEL.contains("AXD10")))
		 {
		 ACRA.init(this);
		 CrashReportSender emailSender = new CrashReportSender(getApplicationContext());
         ACRA.getErrorReporter().setReportSender(emailSender);
       
		 Log.d("PocApplication","------------------Crash Reporting tool activated---------------");
		 }
		// A current count of zero marks the app state as not initialized, so whatever reads
		// AppState sees a fresh start.
		if(ActivityStateManager.getInstance().getCurrentCount()==0){
			
			AppState.getInstance().setInitialized(false);
		}

		// The logging preferences are rewritten only while the current count is below the max
		// count. Being in the operator list turns the file logger on and anything else turns it
		// off, while the console setting is turned off in both branches. commit writes to disk
		// synchronously before the next step.
		if(ActivityStateManager.getInstance().getCurrentCount() < ActivityStateManager.getInstance().getMaxCount())
		{

			if((!ActivityStateManager.getInstance().isOperator(1) && 
					!ActivityStateManager.getInstance().isOperator(2) && 
					!ActivityStateManager.getInstance().isOperator(3) && 
					!ActivityStateManager.getInstance().isOperator(6) &&
					!ActivityStateManager.getInstance().isOperator(7) &&
					!ActivityStateManager.getInstance().isOperator(10) &&
					!ActivityStateManager.getInstance().isOperator(11) &&
					!ActivityStateManager.getInstance().isOperator(12) &&
					!ActivityStateManager.getInstance().isOperator(13) &&
					!ActivityStateManager.getInstance().isOperator(14) &&
					!ActivityStateManager.getInstance().isOperator(15) &&
					!ActivityStateManager.getInstance().isOperator(16)))
			{
				SharedPreferences settings = getApplicationContext().getSharedPreferences("SECRET", Context.MODE_PRIVATE); 
				settings.edit().putBoolean("logger.enable", false).commit();
				settings.edit().putBoolean("console.enable", false).commit();
			}
			else {
				SharedPreferences settings = getApplicationContext().getSharedPreferences("SECRET", Context.MODE_PRIVATE); 
				settings.edit().putBoolean("logger.enable", true).commit();
				settings.edit().putBoolean("console.enable", false).commit();
				}

		}
		//Load the device capabilities
	    AppState.primaryCapability=FeatureSettings.getInstance().getPrimaryCapability();
		AppState.secondaryCapability=FeatureSettings.getInstance().getSecondaryCapability();

		if((android.os.Build.MODEL).contains("E4620")){
				   AppState.primaryCapability = true;
				   AppState.secondaryCapability = true;
		}
		
		// The alternate setup and the default setup exclude each other. The extended setup runs
		// only after the default setup and only when the flag does not disable it.
		if(DeviceInfo.usesAlternateSetup())
			DeviceInfo.applyAlternateSetup();
		else
		{
			DeviceInfo.applyDefaultSetup();
			if(!(FeatureFlags.extendedSetupDisabled))
			{
		      DeviceInfo.applyExtendedSetup();
			}
		}
		if(DeviceInfo.disablesNativeDialerSpeedDial())
		{
			FeatureFlags.nativeDialerSpeedDialEnabled=false;
		}
		// Recomputed on every start, so the flag always follows the current device and never a
		// value left over from before.
		if (DeviceInfo.supportsStatusMessage())
	  		FeatureFlags.statusMessageEnabled = true;
	  	else  
	  		FeatureFlags.statusMessageEnabled = false;
		
        // The log directory comes from getPttDataPath, which reads ResourceValues and appContext,
        // so appContext has to be set before this line.
        AppLogger.init(getPttDataPath(), appContext);
        AppLogger.log("com.att.eptt.PocApplication", "---------------------------- New Log Session ------------------------", new Object[0]);
        AppLogger.log("com.att.eptt.PocApplication", "----------------onCreate--------------", new Object[0]);
        new JNIBridge();
	    // Clears the flag when the device has no sub display, so the later loadSubLcdManager check
	    // never runs on such devices.
	    if(FeatureFlags.subLcdSupported && !DeviceInfo.hasSubLcd()){
	    	FeatureFlags.subLcdSupported = false;
		}
	    // Writes one log entry with the feature state. Some values are fixed text, and others read
	    // FeatureFlags as they stand after the adjustments above.
	    AppLogger.log("com.att.eptt.PocApplication", "----- Feature enabled details:"
	    		+"\nbleSupported:true"
	    		+"\nbtAccessorySupported:true"
	    		+"\ncrossCarrierSupported:true"
	    		+"\ndrxChangeSupported:false"
	    		+"\nforceDataSupported:"+FeatureFlags.forceDataSupported
	    		+"\nipV6Supported:true"
	    		+"\nmobileApiSupported:true"
	    		+"\npagerModeSupported:true"
	    		+"\npdrTestClientSupported:false"
	    		+"\nsmsOnlyActivationSupported:false"
	    		+"\nuiStatsSupportedphase1:true"
	    		+"\nuiStatsSupportedphase2:true"
	    		+"\nvibrateCallSupported:true"
	    		+"\nwifiIpV6Supported:true"
	    		+"\nwiredAccessorySupported:true"
	    		+"\nfipsSupported:true"
	    		+"\nPocAppStateToCDE:true"
	    		
	    		+"\nsecurityFeatureSupported:true"
	    		+"\nlauncherConfigSupported:false"
	    		+"\nimmediateReconnectSupported:true"
	    		+"\nisCBClient:"+FeatureFlags.isCBClient
	    		+"\nsfBitSupported:true"
	    		+"\nPMODealSupported: false"
	    		+"\ncallPrioritySupported: "+FeatureFlags.callPrioritySupported
	    		+"\npttKeyUserAssignSupported: "+FeatureFlags.pttKeyUserAssignSupported
	    		+"\naudioProfileSupported: "+FeatureFlags.audioProfileSupported
	    		+"\naccessoryCompatibilitySupported: "+FeatureFlags.accessoryCompatibilitySupported
	    		+"\njavaTimersSupported: "+FeatureFlags.javaTimersSupported
	    		+"\nsubLCDSupported: "+FeatureFlags.subLcdSupported
		    	+"\ncellularIpv4Supported: true"
		    	+"\npttKeyAssignmentSupported: false"
		    	+"\nisWifiOnlyActivationSupported: false"
		    	+"\nisPOCAccountSyncEnabledtrue"
		    	+"\nisBackgroundModeSupportedtrue"
		    	+"\ncallPermissiontrue"
		    	+"\nisSimpleUI"+FeatureFlags.isSimpleUI
		    	+"\nisFetchConfigInfotrue"
		    	+"\nlMRSubscriberIndentification:true"
		    	+"\nisAppRestartFeatureSupported:true"
		    	+"\ncblFipsSupported:"+FeatureFlags.cblFipsSupported
		    	+"\nRESTbasedCGP:false"
		    	+"\nRESTbasedPTX:"+FeatureFlags.restBasedPtx
		    	
		    	+"\nisMovetoBackDelaySupported:"+"\ntrue"
		    	+"\nclientCertChange:"+"\nfalse"
		    	+"\nclientConfigChange:false"
		    	+"\nisPLTPlayToneEnabled:true"
		    	+"\nisTabletCCFeatureEnabled:true"
		    	+"\nisIDENSwGwSupported:false"
		    	+"\ntonePlayMode:true"
		    	+"\noneTouchPttKeyAction:"+FeatureFlags.oneTouchPttKeyAction
		    	+"\nandroid_N_Supported:true"
		    	+"\ndeeplinkingPhase2:false"
		    	+"\nnonTouchSpeedDial:"+FeatureFlags.nonTouchSpeedDial
		    	+"\nisCODP3FeatureEnabledPhase3:true"
		    	+"\nisCODFeatureEnabled:true"
		    	+"\ndownloadMgrSupported:false"
		    	+"\nvolumeSliderSupported:"+FeatureFlags.volumeSliderSupported
		    	+"\nptxSupported:"+FeatureFlags.ptxSupported
		    	+"\nisEulaUpdateSupported:true"
		    	+"\nisConvergedClient:true"

		    	+"instaDrxSupported:true"
		    	+"\nInCallTones:"+FeatureFlags.inCallTones
		    	+"\nNetworkTones:true"
		    	+"\n\nNativeDialerSpeedDialEnabled:"+FeatureFlags.nativeDialerSpeedDialEnabled
				+"\nenhanceLoudness:true"
				+"\nipV4FilterSupported:false"
				+"\nipV4FallbackSupported:false"
				+"\nisCBSRoamingSupported:false"
				+"\nisCBSAPNSupported:"+FeatureFlags.cbsApnSupported
				+"\nlanguageSupport:"+FeatureFlags.languageSupport
				+"\nisEXTJSEnabled:false"
				+"\nisPTXOverInet: false"
				+"\nisStealthModeEnabled :"+FeatureFlags.stealthModeEnabled
				+"\nscanTalkBackSupport:true"
		
				+"isprintMemoryInfo:true"
				+"\nplayIncallToneUsingSoundPool:"+FeatureFlags.playInCallToneUsingSoundPool
				+"\nisBulkContactAdditionSupported:false"
				+"\nisOIDCLoginEnabled:true"
				
				+"\nisUADFeatureEnabled"+FeatureFlags.uadFeatureEnabled
				+"\nemrCallnAlertsSupported:"+FeatureFlags.emrCallAndAlertsSupported
				+"\nisStatusMessageEnabled:"+FeatureFlags.statusMessageEnabled
	    		,new Object[0]);

		  try
          {
	          AppLogger.log("com.att.eptt.PocApplication", "querying IMSI to get IMSI length", new Object[0]);
	          String storedIMSINumber;
	          String currentIMSI;
	      	  // Overwrites the stored IMSI with the current one only when a value is stored, it
	      	  // has at most 15 characters and the current value has at least 19. For example, a
	      	  // 15-character stored value and a 19-character current value lead to a rewrite,
	      	  // while no stored value, or a current value of 15 characters, leaves the store as it
	      	  // is.
	      	  SharedPreferences sharedIMSI = getApplicationContext().getSharedPreferences("imsi", MODE_PRIVATE);
	      		storedIMSINumber= sharedIMSI.getString("imsi", "");
	      		currentIMSI = ActivityStateManager.getInstance().getImsi();
	      		AppLogger.log("com.att.eptt.PocApplication", "Stored IMSI %s and Current IMSI %s",  storedIMSINumber, currentIMSI);
	      		if(!(storedIMSINumber.equalsIgnoreCase("")) && (storedIMSINumber.length() <=15) && currentIMSI != null && currentIMSI.length()>=19)
	      		{
	      			boolean isCommitSuccess =sharedIMSI.edit().putString("imsi", currentIMSI).commit();
	      			AppLogger.log("com.att.eptt.PocApplication","commit success for updated IMSI?",isCommitSuccess);
	      		}
          }
          catch (SecurityException se) {
	          AppLogger.log("com.att.eptt.PocApplication", "SecurityException in IMSI update = " + se.toString(), new Object[0]);
          }
          catch (Exception e) {
	          AppLogger.log("com.att.eptt.PocApplication", "Exception in IMSI update = " + e.toString(), new Object[0]);
          }

		  AppLogger.log("com.att.eptt.PocApplication", "--------------- Build Version UI--- "+ getString(R.string.app_platform_version_tag) ,new Object[0]);
		  if(FeatureFlags.isCBClient)
		  AppLogger.log("com.att.eptt.PocApplication", "--------------- CBL Tag Version--- "+ getString(R.string.app_android_cbl_tag) ,new Object[0]);
		  if(FeatureFlags.languageSupport)
		  {
		  	// Java's Locale uses the legacy code "iw" for Hebrew, so "he" is mapped to it before
		  	// the Locale is built.
		  	String currentLanguage = (LocaleSettings.getInstance().getLanguage());
		  	if (currentLanguage.equals("he"))
		  		currentLanguage = "iw";
	        AppLogger.log("com.att.eptt.PocApplication","PocAppliation currentLanguage = "+currentLanguage, new Object[0]);
		  	Configuration cfg = new Configuration();
		  	// With no language set, cfg.locale stays unset and the new, otherwise empty
		  	// Configuration is still applied.
		  	if (!currentLanguage.equals(""))
		  	{
		    	cfg.locale = new Locale(currentLanguage);
		  	}
		  	appContext.getResources().updateConfiguration(cfg, null);
          }
	      // Runs after the logger is initialized, so the messages about each library's load and
	      // fallback are recorded.
	      loadNativeLibraries();
	      
	      if(DeviceInfo.needsFfmpegPreload())
	      {
	    	  //Preload the FFmpeg binary used for video compression
		      try
		      {
		    	  // The class is loaded by name and its method is made accessible and invoked.
		    	  // Every reflective failure only prints a stack trace, and startup goes on
		    	  // without the preload.
		    	  Class<?> cls=Class.forName("com.fenmezo.ptx.FfmpegVideoCompress");
		    	  Object obj=cls.newInstance();
		          Method meth = obj.getClass().getDeclaredMethod("loadFFMpegBinary");
		          meth.setAccessible(true);
		          meth.invoke(obj);
		          AppLogger.log("com.att.eptt.PocApplication", "---Loaded FFMPEG lib---", new Object[0]);
		      }
		      catch (InstantiationException e)
		      {
		    	  e.printStackTrace();
		      }
		      catch (IllegalAccessException e)
		      {
		    	  e.printStackTrace();
		      }
		      catch (ClassNotFoundException e)
		      {
		    	  e.printStackTrace();
		      }catch (NoSuchMethodException e)
		      {
		    	  e.printStackTrace();
		      } 
		      catch (InvocationTargetException e)
		      {
		    	  e.printStackTrace();
		      } 
	      }	
	      // The value is only logged here. Nothing in this method acts on it.
	      boolean appinitState=ApnManager.getInstance().isAppInitialized();
	      AppLogger.log("com.att.eptt.PocApplication","---appinitState---"+appinitState, new Object[0]);

	      activeIds = new HashSet<Integer>();
	      // The scan stops at the first shared library with the matching name. A
	      // ClassNotFoundException for the DRX class ends the whole scan, so the IMS class is then
	      // never loaded and imsInstance stays null.
	      if(AlarmHandler.getInstance().isFeatureEnabled(3))
	      {
	    	try {
			
			    	  String libraryArray[]=getPackageManager().getSystemSharedLibraryNames();
				      for (String library : libraryArray)
				      {
				          if (library.equals("com.verizon.ptt.api"))
				          {
				       	  	AppLogger.log("com.att.eptt.PocApplication", "Verizon Library found",new Object[0] );
				       	    drxClass=Class.forName("com.verizon.ptt.api.DRX");
				       	    if (checkDrxLibrary(drxClass)) 
				       		{
				       		   this.drxSupported=true;
				       		   // A DRX class that passes the check moves to drxWakeupClass and
				       		   // drxClass is cleared. setDrxMode and getDefaultDrxValue then use
				       		   // it, and changeDrx finds no class. When the check fails, drxClass
				       		   // stays set for changeDrx and the fallback flag is raised.
				       		   this.drxWakeupClass = this.drxClass;
				       		   this.drxClass = null;
				       		} 
				       	    else
					       	   this.verizonFallback = true;//Set the fallback varaible
				       	   
				       	   // Loaded whether or not the DRX check passed. createImsInstance needs
				       	   // imsClass set first.
				       	   imsClass = Class.forName("com.verizon.ptt.api.IMS");
				       	   createImsInstance();
				       	   break;
				          }
				          
				      }
		       	    
    		}
            catch (ClassNotFoundException e) {
			        //no drx library
            	  AppLogger.log("com.att.eptt.PocApplication", "ClassNotFoundException() = " + e.toString(),new Object[0] );
	        }
	      }
	      
	      //Sublcd code starts
	      if(FeatureFlags.subLcdSupported && DeviceInfo.hasSubLcd())
	      	loadSubLcdManager();
	      //Sublcd code ends
	      MotoLexPTTDevices.getInstance();
	      // Passes on the capability values that were settled earlier from FeatureSettings and the
	      // model override.
	      CallAudioManager.getInstance().setSecondaryCapability(AppState.secondaryCapability);
	      CallAudioManager.getInstance().setPrimaryCapability(AppState.primaryCapability);
	      PackageInfo pinfo=null;
	      // When the package is missing, NameNotFoundException leaves pinfo null and
	      // talkbackVersion falls back to the fixed default.
	      try {
			pinfo=getPackageManager().getPackageInfo("com.google.android.marvin.talkback", 0);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
	       
	       if(pinfo!=null)
	       {
	    	   talkbackVersion=pinfo.versionName;
	       }
	       else
	    	   
	    	   talkbackVersion="3.5.0";

		  // The service locator result is cast to CbLiteInterface. This only runs for the client
		  // type that also loads the larger native library list.
		  if(FeatureFlags.isCBClient)
		  {
		      CbLiteInterface additionalInterface=(CbLiteInterface)ServiceLocator.getInstance().getService(ServiceType.ENUM_CBLITE_INTERFACE);
	          additionalInterface.initialize();
		  }
		  if(FeatureFlags.knobConnectionEnabled){
			  KnobConnectionManager.Companion.getInstance().start();
		  }
		  // For the two listed models, DRX support comes from MotoLexPTTDevices. All other models
		  // scan the system shared libraries. matches needs the whole model string to equal the
		  // pattern, so longer names fall into the scan branch.
		  if (!Build.MODEL.matches("LEX L10ig") && !Build.MODEL.matches("LEX L10i")) 
		  {
			  String libraryArray[]=getPackageManager().getSystemSharedLibraryNames();
			  if(libraryArray!=null)
			  {
		          for (String library : libraryArray)
		          {
		        	  
			      try {
			        // The names are compared with equals, which is case-sensitive, so the two
			        // spellings are told apart. When feature 3 is enabled, neither branch touches
			        // the DRX fields, and the earlier scan's result stays. A missing wakeup class
			        // ends the loop.
			        if (library.equals("com.fenmezo.pttExtensions"))
			        {
			        	hasPttExtensions = true;
			       		if(!AlarmHandler.getInstance().isFeatureEnabled(3))
						{
		               	AppLogger.log("com.att.eptt.PocApplication", "DRX Library found",new Object[0] );
			            this.drxSupported=true;
			            this.drxWakeupClass=Class.forName("com.fenmezo.pttExtensions.KNWakeup");
						}
			       		break;

			        }else if (library.equals("com.fenmezo.pttextensions"))
				        {
			        		if(!AlarmHandler.getInstance().isFeatureEnabled(3))
							{
				        	AppLogger.log("com.att.eptt.PocApplication", "DRX LEX L11 Library found",new Object[0] );
				            this.drxSupported=true;
				            this.drxWakeupClass=Class.forName("com.fenmezo.pttextensions.KNWakeup");
							}
			            break;
				        }
			        
			     }
			      catch (ClassNotFoundException e) {
			        //no drx library
			    	  AppLogger.log("com.att.eptt.PocApplication", "ClassNotFoundException() = " + e.toString(),new Object[0] );
			        
			        break;
			      }
		        }
			  }
		   }
		  else			  
		  {
			  // This branch replaces any earlier drxSupported value with the device manager's
			  // answer.
			  drxSupported=MotoLexPTTDevices.getInstance().isDrxSupported();			  
			  AppLogger.log("com.att.eptt.PocApplication", "LEX device DRX support exist?"+drxSupported,new Object[0]);  
		  }
		      
		  // For two model names, a false drxSupported is turned to true here. isDrxAllowed can
		  // still clear it below.
		  if(!getDrxSupported()&&((Build.MODEL.contains("E4710"))||(Build.MODEL.contains("E4750"))))
		  {
			   AppLogger.log("com.att.eptt.PocApplication", "------- DRX Library Not found. But returning as enabled for testing purpose -------",new Object[0] );
			   drxSupported=true;
		  }
		  
          // Tried on every start. If the key manager class is absent, the method only logs.
          registerPttKeyIntent();
          if(hasPttExtensions)
            PttServices.ServiceHolder.getInstance().startPttExtensions();
          if(DeviceInfo.supportsStatusMessage())
        	  PttServices.ServiceHolder.getInstance().startStatusService();
          
        	// apnParsed is set before parsing, so a later onCreate that shares the same AppState
        	// skips the parse even if this attempt fails.
        	if (!AppState.getInstance().apnParsed)
	  		{
	  			AppLogger.log("com.att.eptt.PocApplication", "Entry: Parse the apn framework xml", new Object[0]);
	  			AppState.getInstance().apnParsed = true;
	  			ApnManager.getInstance().parseApnConfig(true);
	  			AppLogger.log("com.att.eptt.PocApplication", "Exit: Parse the apn framework xml", new Object[0]);
	  		}
        
        AppLogger.log("com.att.eptt.PocApplication", "-------------Calling decisionMakerForTraffic()--------------", new Object[0]);
		// The traffic decision needs the APN configuration parsed just above.
		AppState.getInstance().decideTraffic(ApnManager.getInstance().getTrafficState(), true);

        // Runs after the APN parse and the traffic decision, which is why it comes this late in
        // startup.
        AppStartup.start();

          
          // The last write to drxSupported in onCreate. It overrides every earlier result,
          // including the model override above.
          if(!DeviceInfo.isDrxAllowed())
		  {
			  drxSupported=false;		  
		      AppLogger.log("com.att.eptt.PocApplication", "------- Disabling DRX support, even though DRX lib exists -------",new Object[0] );
		  }
		    
		  // Cleared after the feature summary was logged, so that log may show true on devices
		  // where the flag ends up false.
		  if(!(DeviceInfo.supportsOneTouchPttKey()))
		  {
			       FeatureFlags.oneTouchPttKeyAction = false;
		  }
		  // The wired headset plug and the user switch reach only receivers registered at run time.
		  GlobalSettingsAgent.getInstance().enableWiredAccessorySupport();
		  // Registered at run time with the application context, so the receiver stays active for
		  // the life of the process.
		  IntentFilter userSwitch = new IntentFilter(Intent.ACTION_USER_BACKGROUND);
		  userSwitch.addAction(Intent.ACTION_USER_FOREGROUND);
		  registerReceiver(new UserSwitchReceiver(appContext), userSwitch);
      }
    
    // Finds the key manager class by name, builds it with the application context and calls its
    // registration method with this package name and the PTT button action. The boolean result is
    // only logged. Every failure, including a null Boolean that fails to unbox, ends in one of the
    // catch blocks, so startup never sees an exception.
    public void registerPttKeyIntent() 
    {
	    	
	    	try 
	    	{
	    	    AppLogger.log("com.att.eptt.PocApplication", "---Entering in registerforPTTKeyIntent()---", new Object[0]);
		    	Class<?> mPTTKeyMgrCls=Class.forName("com.fenmezo.pttExtensions.PTTKeyMgr") ;	    	    
		    	AppLogger.log("com.att.eptt.PocApplication", "---mPTTKeyMgrCls---"+mPTTKeyMgrCls, new Object[0]);
		    	if (mPTTKeyMgrCls != null)
		    	{
		    		Object objPTTKeyMgr = null;
		    		Object[] args = { getApplicationContext() };
		    		Constructor<?> constructor = mPTTKeyMgrCls.getConstructor(android.content.Context.class);
		    	    objPTTKeyMgr = constructor.newInstance(args);
		    	    AppLogger.log("com.att.eptt.PocApplication", "---objPTTKeyMgr()---"+objPTTKeyMgr, new Object[0]);
		    	    if (objPTTKeyMgr != null)
		    	    {
		    	    	Method registerPTTKeyIntent = objPTTKeyMgr.getClass().getDeclaredMethod("registerPTTKeyIntent", new Class[] { String.class, String.class });
		    	    	if (registerPTTKeyIntent != null)
		    	    	{
		    	    		boolean registerSuccess = (Boolean) registerPTTKeyIntent.invoke(objPTTKeyMgr, getPackageName(), "com.fenmezo.intent.action.PTT_BUTTON");
		    	    		 AppLogger.log("com.att.eptt.PocApplication", "-------API Success for registerPTTKeyIntent-----?"+registerSuccess, new Object[0]);
		    	    		 
		    	    	}
		    	    }
		    	}
		    	AppLogger.log("com.att.eptt.PocApplication", "---Exiting from registerforPTTKeyIntent()---", new Object[0]);
	    	}catch (ClassNotFoundException ex1) {
	    		 AppLogger.log("com.att.eptt.PocApplication", "-------ClassNotFoundException in registerforPTTKeyIntent-----?"+ex1.getMessage(), new Object[0]);
      	     ex1.printStackTrace();
	    	} catch (InvocationTargetException ex2) {
	    		 AppLogger.log("com.att.eptt.PocApplication", "------InvocationTargetException in registerforPTTKeyIntent-----?"+ex2.getMessage(), new Object[0]);
      		ex2.printStackTrace();
	    	} catch (NoSuchMethodException ex3) {
	    		 AppLogger.log("com.att.eptt.PocApplication", "-------NoSuchMethodException registerforPTTKeyIntent-----?"+ex3.getMessage(), new Object[0]);
       		ex3.printStackTrace();
	    	} 
	    	catch (Exception ex4) {
	    		  AppLogger.log("com.att.eptt.PocApplication", "-------Exception in registerforPTTKeyIntent-----?"+ex4.getMessage(), new Object[0]);
	     		 ex4.printStackTrace();
	    	}
		  
    }
  
	 // Returns the directory for app data. It is never null: storage mode 0 gives the internal
	 // files directory with a trailing slash (for example ".../files" becomes ".../files/"). Any
	 // other mode uses ResourceValues, and a null from it falls back to the fixed sdcard path.
	 public String getPttDataPath() {
    
    	String path;
    	if(0 == ResourceValues.getInstance().getIntegerResource(3, appContext))
	    	path = appContext.getFilesDir().getAbsolutePath() + "/";
    	else
    	path = ResourceValues.getInstance().getStringResource(4, appContext);

    	if(null == path) {
    		path = "/sdcard/ptt/";
    	}

        return path;
    
    }
	 
	 // getDeclaredConstructor finds the Context constructor even if it is not public, but without
	 // setAccessible a non-public one throws IllegalAccessException. Every failure leaves
	 // imsInstance null, so the IMS methods then log and return early.
	 private void createImsInstance()
     {
		 if(imsClass != null)
		 {
			 try {
				Class<?>[] argType = {Context.class};
				Constructor<?> contxtConstrctr = imsClass.getDeclaredConstructor(argType);
				Object[] args = {getApplicationContext()};
				imsInstance = contxtConstrctr.newInstance(args);
				AppLogger.log("com.att.eptt.PocApplication", "Success" ,new Object[0]);
			} catch (NoSuchMethodException e) {
				AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
			} catch (InstantiationException e) {
				AppLogger.log("com.att.eptt.PocApplication", "InstantiationException = " + e.toString() ,new Object[0]);
			} catch (IllegalAccessException e) {
				AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException = " + e.toString() ,new Object[0]);
			} catch (IllegalArgumentException e) {
				AppLogger.log("com.att.eptt.PocApplication", "IllegalArgumentException = " + e.toString() ,new Object[0]);
			} catch (InvocationTargetException e) {
				AppLogger.log("com.att.eptt.PocApplication", "InvocationTargetException = " + e.toString() ,new Object[0]);
			}
		 }
     }
	// Returns false when feature 3 or DRX change is off. It also returns false when the wakeup
	// library and the DRX feature bit are both active, since setDrxMode is the path then. A new
	// library object is created for each call, and failures are logged and return false.
	public boolean changeDrx(int mode)
	{
		boolean result=false;
		AppLogger.log("com.att.eptt.PocApplication", "Entering changeDRX() Mode is : "+ mode,new Object[0]);
		
		if(AlarmHandler.getInstance().isFeatureEnabled(3) && ActivityStateManager.getInstance().isDrxChangeEnabled())
		{
		if(getDrxSupported() && AppState.getInstance().isDrxFeatureEnabled())
		{
        AppLogger.log("com.att.eptt.PocApplication", "--------- Not required to changeDRX using this api as InstaDRX library exist",new Object[0]);
		return false;
		}
		try
		{
			if(this.drxClass != null)
   		 {
	   			// A fresh object from the no-arg constructor is made for each call. A null Boolean
	   			// from the invoked method would throw during unboxing, and this method does not
	   			// catch that.
	   			Object obj = this.drxClass.newInstance();
	   			Method changeDRX = this.drxClass.getDeclaredMethod("changeDRX", int.class);
	   			if(changeDRX != null)
	   			{
	   				AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called ChangeDRX(mode) "+mode);
	   				result = (Boolean)changeDRX.invoke(obj, mode);
	   				AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned ChangeDRX() with Result = "+result);
	   			}
	   			else
	   			{
	   				AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find changeDRX() method",new Object[0] );
	   			}
   			}
	   		 else
			 {
	       	    AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find DRX class",new Object[0] );
	   		 }
		 } catch (NoSuchMethodException e) {
			 AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
	   		 } catch (IllegalAccessException iae) {
	       	    AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException() = " + iae.toString(),new Object[0] );
	       	 } catch (InstantiationException iae) {
	       	    AppLogger.log("com.att.eptt.PocApplication", "InstantiationException() = " + iae.toString(),new Object[0] );
	       	 } catch (InvocationTargetException ivtre) {
	       	        // The log shows the message of the exception that the library method threw,
	       	        // not the wrapper's.
	       	        AppLogger.log("com.att.eptt.PocApplication", "InvocationTargetException() = " + ivtre.getTargetException().getMessage(),new Object[0] );
	       	 }
	   			AppLogger.log("com.att.eptt.PocApplication", "Exiting changeDRX() method",new Object[0]);
	   			return result;
		}
		else
		{
			return false;
		}
	}
	   
	// Does nothing unless feature 3 is enabled and both imsClass and imsInstance are set. The
	// invoked method's result is only traced, and every reflective failure is logged and
	// swallowed.
	public void removeRoutes()
	   {
			AppLogger.log("com.att.eptt.PocApplication", "Entering removeRoutes() : ",new Object[0]);
			if(!AlarmHandler.getInstance().isFeatureEnabled(3))
			{
				AppLogger.log("com.att.eptt.PocApplication", "Non Supported Package trying  to use IMS API, Not Supported: ",new Object[0]);
				return;
			}
		   try
		   {
			   if(imsClass != null && imsInstance != null)
	   			 {
				   Method removeHost = imsClass.getDeclaredMethod("removeRouteToHostAddress", InetAddress.class);
		   			 if(removeHost != null)
		   			 {
		   				InetAddress noAddress  = null;
		   				AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called removeRouteToHostAddress()");
		   			 Object res = removeHost.invoke(imsInstance,noAddress);
		   				AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned removeRouteToHostAddress() with Result = "+res);
		   			 }
		   			 else
					 {
			       	    AppLogger.log("com.att.eptt.PocApplication", "Couldn't find removeRouteToHostAddress() method",new Object[0] );
			   		 }
				   }
			   else
			   {
		       	    AppLogger.log("com.att.eptt.PocApplication", "Couldn't find IMS class",new Object[0] );
		       	 }
		   } catch (NoSuchMethodException e) 
		     {
				AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
		     } 
		     catch (IllegalAccessException iae) 
		     {
		   	    AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException() = " + iae.toString(),new Object[0] );
		     } 
		     catch (InvocationTargetException ivtre) 
		     {
		   	    AppLogger.log("com.att.eptt.PocApplication", "InvocationTargetException() = " + ivtre.getTargetException().getMessage(),new Object[0] );
		     }
		}
	   public String getImsLocalIp()
	   {
		   String ip = null;
		   if(!AlarmHandler.getInstance().isFeatureEnabled(3))
			{
				AppLogger.log("com.att.eptt.PocApplication", "Non Supported Package trying  to use IMS API, Not Supported: ",new Object[0]);
				return ip;
			}
			try
			{
					if(imsClass != null && imsInstance != null)
						 {
							 Method localIP = imsClass.getDeclaredMethod("getIMSLocalIP");
							 if(localIP != null)
							 {
				   		         AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called getIMSLocalIP()");
				   		         Object result = localIP.invoke(imsInstance);
				   		         if(result == null)
				   		         {
						       	    AppLogger.log("com.att.eptt.PocApplication", "Invoke getIMSLocalIP Function Returned Null",new Object[0] );
				   		         }
				   		         else
				   		         {
				   		        	// The library result is cast to InetAddress before
				   		        	// getHostAddress is used to build the string.
				   		        	InetAddress addrs  = (InetAddress)result;
				   		        	 if(addrs.getHostAddress() != null)
									 {
				   		        		StringBuffer buf = new StringBuffer(addrs.getHostAddress());
										if(buf.charAt(0) == '/')
										     buf.deleteCharAt(0);
				   		        		AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned getIMSLocalIP() with Result = "+buf.toString());
					   		        	ip = buf.toString();
									 }
				   		         }
						   	}
							 else
						  	{
				       	        AppLogger.log("com.att.eptt.PocApplication", "Couldn't find getIMSLocalIP() method",new Object[0] );
				   		 	}
						}
						else
						{
			       	        AppLogger.log("com.att.eptt.PocApplication", "Couldn't find IMS class",new Object[0] );
			       	    }
			 } catch (NoSuchMethodException e) 
		     {
				 AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
		     } 
		     catch (IllegalAccessException iae) 
		     {
				 AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException() = " + iae.toString(),new Object[0] );
		     } 
		     catch (InvocationTargetException ivtre) 
		     {
				 AppLogger.log("com.att.eptt.PocApplication", "InvocationTargetException() = " + ivtre.getTargetException().getMessage(),new Object[0] );
		     }	
			return ip; 
	   }
	   
	// Returns false only when feature 3 is off or address is null. Otherwise it goes through the
	// array and asks the library to route each entry.
	public boolean requestRoutes(String[] address)
	{	
		 boolean isAdded= true;
		 if(!AlarmHandler.getInstance().isFeatureEnabled(3) || address== null)
		 {
			 AppLogger.log("com.att.eptt.PocApplication", "Non Supported Package trying  to use IMS API, Not Supported Or Address may be Null",new Object[0]);
			 return false;
		 }
		 try
		 {
			 if(imsClass != null && imsInstance != null)
			 {
				 Method requestRoute = imsClass.getDeclaredMethod("requestRouteToHostAddress", new Class[] { InetAddress.class});
				 if( requestRoute != null)
				 {
					 // One slot per input entry. An empty array makes no library calls.
					 InetAddress[] inetAddresses = new InetAddress[address.length];
					 for (int i =0;i<inetAddresses.length;i++)
					 {
						try 
						{	
							// getByName parses a literal address directly but may do a DNS lookup
							// for a host name. An UnknownHostException skips only that entry,
							// while any other exception leaves the whole loop through the outer
							// catch.
							inetAddresses[i] = InetAddress.getByName(address[i]);
							AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called requestRouteToHostAddress()--"+inetAddresses[i].toString());
							Object res = requestRoute.invoke(imsInstance,inetAddresses[i]);
							AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned requestRouteToHostAddress() with Result = "+ res);
						}
						catch (UnknownHostException uhe) 
						{
							AppLogger.log("com.att.eptt.PocApplication", "UnknownHostException = " + uhe.toString(),new Object[0] );
						}
					 }
				 }
				 else
				 {
					 AppLogger.log("com.att.eptt.PocApplication", "Couldn't find removeRouteToHostAddress() method",new Object[0] );
				 }
			 }
					   else
					   {
						   AppLogger.log("com.att.eptt.PocApplication", "Couldn't find IMS class",new Object[0] );
					   }
		 } 
		   catch (Exception e) 
		   {
				AppLogger.log("com.att.eptt.PocApplication", "Exception = " + e.toString() ,new Object[0]);
		   }
		   
		   return isAdded;
	   }
	
	    // Both memory callbacks hand the work to AlarmHandler.releaseMemory, whatever the trim
	    // level.
	    @Override
		public void onLowMemory()
		{
			super.onLowMemory();
			AppLogger.log("com.att.eptt.PocApplication", "onLowMemory() = ", new Object[0]);
			AlarmHandler.getInstance().releaseMemory();
		}
		@Override
		public void onTrimMemory (int level)
		{
			super.onTrimMemory(level);
			AppLogger.log("com.att.eptt.PocApplication", "onTrimMemory() = "+level, new Object[0]);
			AlarmHandler.getInstance().releaseMemory();
		}
		
	//Sublcd code starts
		
	    private void loadSubLcdManager()
	    {
		    try{
		    	ClassLoader myClassLoader = null;
		    	AppLogger.log("com.att.eptt.PocApplication", "... Entering in to SubLcdManager class to load and instantion....",new Object[0]);
		    	myClassLoader = ClassLoader.getSystemClassLoader();
		         if(ActivityStateManager.getInstance().isOperator(2))
		         subLcdManagerClass = myClassLoader.loadClass("com.att.sublcd.api.SubLcdManager");
				 else
		        subLcdManagerClass = myClassLoader.loadClass("com.fenmezo.sublcd.api.SubLcdManager");
		    	Class<?>[] argType = {Context.class};
				Constructor<?> contxtConstrctr = subLcdManagerClass.getDeclaredConstructor(argType);
				Object[] args = {getApplicationContext()};
				subLcdManager = contxtConstrctr.newInstance(args);
				AppLogger.log("com.att.eptt.PocApplication", "... Exiting SubLcdManager class loaded and instantiated success....",new Object[0]);
		    }catch(ClassNotFoundException e1) {
		    	AppLogger.debug("PocApplication", "class not found.");
		    }
		    catch(InstantiationException e) {
		    	AppLogger.debug("com.att.eptt.PocApplication", "InstantiationException = " + e.toString());
		    }
		    catch (NoSuchMethodException e)
		    {
		    	AppLogger.debug("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString());
		    }

		    catch (IllegalAccessException iae)
		    {
		    	AppLogger.debug("com.att.eptt.PocApplication", "IllegalAccessException = " + iae.toString());
		    }
		    catch (IllegalArgumentException e)
		    {
		    	AppLogger.debug("com.att.eptt.PocApplication", "IllegalArgumentException = " + e.toString());
		    }
		    catch (InvocationTargetException e)
		    {
		    	AppLogger.debug("com.att.eptt.PocApplication", "InvocationTargetException = " + e.toString());
		    }
			
	    }
		//Sublcd code ends
		/* Returns true if the DRX change succeeded, false otherwise */
		  public boolean setDrxMode(int value, int duration)
		  {
			  AppLogger.log("com.att.eptt.PocApplication", "Entering setDrxMode() value="+value+" duration="+duration ,new Object[0]);
			  AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called setDRXMode value="+value+" Duration="+duration);
			  boolean result = false;
			  if(getDrxSupported() && AppState.getInstance().isDrxFeatureEnabled())
			  {
				try
				{
					if(this.drxWakeupClass != null)
			   		 {
			   			Object obj = null;
			   			if (DeviceInfo.supportsStatusMessage())
			   			  {
			   			    Constructor con = this.drxWakeupClass.getDeclaredConstructor(new Class[] { Context.class });
			   			    obj = con.newInstance(new Object[] { getBaseContext() });
			   			  }
			   			  else
			   			  {
			   			    obj = this.drxWakeupClass.newInstance();
			   			  }
			   			
			   			Method setDRXMode = this.drxWakeupClass.getDeclaredMethod("changeDRX", int.class, int.class);
			   			if(setDRXMode != null)
			   			{
			   				AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called changeDRX value="+value+" Duration="+duration);
			   				// A value of zero or less is replaced by the library default, and then
			   				// by -1 if that is also zero or less. For example value 0 with a
			   				// default of 5 sends 5, and with a default of 0 it sends -1.
			   				if(value <= 0)
				   			{
					   		   value = getDefaultDrxValue();
					   		   if(value <= 0)
					   		   {
					   			   value = -1;
					   		   }
				   			}
			   				int durationNew = 0;
			   				// Durations of zero or less are sent as 0. For example -3 becomes 0,
			   				// while 30 is sent unchanged.
			   				if(duration <= 0)
				   			{
			   					durationNew = 0;
				   			}
			   				else
			   				{
						   		 durationNew = duration;
			   				}
			   				// The result is unboxed to a boolean. Reflective failures are logged
			   				// in the catch blocks below and leave result false.
			   				Object res = setDRXMode.invoke(obj, value,durationNew);
			   				result =((Boolean)res).booleanValue();
			   				AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned changeDRX with Result = "+result);
			   			}
			   			else
			   			{
			   				AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find setDRXMode() method",new Object[0] );
			   			}
		   			}
			   		 else if (Build.MODEL.matches("LEX L10ig") || Build.MODEL.matches("LEX L10i"))
					 {
						result = MotoLexPTTDevices.getInstance().changeDrx(value,duration);
						AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned changeDRX for LEX L10ig/L10i with Result = "+result);
					 }
					 else
					 {
		       	    	AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find mDrxLibCls class",new Object[0] );
		   		 	}
				 } catch (NoSuchMethodException e) 
			     {
					 AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
			     } 
			     catch (IllegalAccessException iae) 
			     {
					 AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException() = " + iae.toString(),new Object[0] );
			     }
				 catch (InstantiationException iae) 
			     {
					 AppLogger.log("com.att.eptt.PocApplication", "InstantiationException() = " + iae.toString(),new Object[0] );
			     }
			     catch (InvocationTargetException ivtre) 
			     {
					 AppLogger.log("com.att.eptt.PocApplication", "InvocationTargetException() = " + ivtre.getTargetException().getMessage(),new Object[0] );
			     }
				AppLogger.log("com.att.eptt.PocApplication", "Exiting setDrxMode() method",new Object[0]);
			  }
			  else
			  {
				  AppLogger.log("com.att.eptt.PocApplication", "setDrxMode: instaDrxSupported macro is disabled || DRX library does not exist || DRXFeatureBit disabled",new Object[0]);
			  }
			  return result;
		  }
		  
		  // Returns 0 when DRX is unavailable or the lookup fails. It builds the library object
		  // the same way as setDrxMode.
		  public int getDefaultDrxValue()
		  {
			  AppLogger.log("com.att.eptt.PocApplication", "Entering getDefaultDrxValue()", new Object[0]);
			  AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called getDefaultDRXValue ");
			  int defaultDrxValue = 0;
			  if(getDrxSupported() && AppState.getInstance().isDrxFeatureEnabled())
			  {
			  try
			  {
				  if(this.drxWakeupClass != null)
			   	  {
				   	  Object obj = null;
		   			  if (DeviceInfo.supportsStatusMessage())
		   			  {
		   			    Constructor con = this.drxWakeupClass.getDeclaredConstructor(new Class[] { Context.class });
		   			    obj = con.newInstance(new Object[] { getBaseContext() });
		   			  }
		   			  else
		   			  {
		   			    obj = this.drxWakeupClass.newInstance();
		   			  }
			   		Method getDefaultDRXValue = this.drxWakeupClass.getDeclaredMethod("getDefaultCycle");
			   		if(getDefaultDRXValue != null)
			   		{
			   			AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceCalled,"Called getDefaultCycle");
			   			// The returned Integer is unboxed here, so a null from the library would
			   			// throw and this method does not catch it.
			   			defaultDrxValue = (Integer) getDefaultDRXValue.invoke(obj);
			   			AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned getDefaultCycle defaultDrxValue = " + defaultDrxValue);
			   		}
			   		else
			   		{
			   			AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find getDefaultDRXValue() method",new Object[0] );
			   		}
			  	  }
				  else if (Build.MODEL.matches("LEX L10ig") || Build.MODEL.matches("LEX L10i"))
				  {
					// Used only when no wakeup class was found on the two listed models. The
					// device manager supplies the default cycle instead of the library.
					defaultDrxValue = MotoLexPTTDevices.getInstance().getDefaultCycle();
					AppLogger.trace(AppLogger.traceCategory, AppLogger.traceModule, AppLogger.traceReturned,"Returned getDefaultCycle for LEX L10ig/L10i defaultDrxValue = " + defaultDrxValue);
				  }
				  else
				  {
	       	    	AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find mDrxLibCls class",new Object[0] );
				  }
			  } catch (NoSuchMethodException e) 
		      {
				 AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
		      } 
		      catch (IllegalAccessException iae) 
		      {
				AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException() = " + iae.toString(),new Object[0] );
		      }
		      catch (InstantiationException iae) 
		      {
				 AppLogger.log("com.att.eptt.PocApplication", "InstantiationException() = " + iae.toString(),new Object[0] );
		      }
		      catch (InvocationTargetException ivtre) 
		      {
				AppLogger.log("com.att.eptt.PocApplication", "InvocationTargetException() = " + ivtre.getTargetException().getMessage(),new Object[0] );
		      }
			  AppLogger.log("com.att.eptt.PocApplication", "Exiting getDefaultDrxValue() method",new Object[0]);
			  }
			  else
			  {
				  AppLogger.log("com.att.eptt.PocApplication", "getDefaultDrxValue: instaDrxSupported macro is disabled || DRX library does not exist || DRXFeatureBit disabled",new Object[0]);  
			  }
			  return defaultDrxValue;
		  }

		  // Returns true only when the class can be built with its no-arg constructor and declares
		  // getDefaultCycle. The test instance is thrown away, and checked reflective failures are
		  // logged and give false.
		  private boolean checkDrxLibrary(Class drxLibCls)
		 {
			 boolean libExist = false;
			 try
			 {
				 if(drxLibCls != null)
				 {
					 drxLibCls.newInstance();
					 Method getDefaultDRXValue = drxLibCls.getDeclaredMethod("getDefaultCycle");
					 if(getDefaultDRXValue != null)
					 {
						 libExist = true;
					 }
					 else
					 {
						 AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find getDefaultCycle() method",new Object[0] );
			   		 }
				 }
				 else
				 {
					 AppLogger.log("com.att.eptt.PocApplication", "couldn't able to find mDrxLibCls class",new Object[0] );
				 }
			 } catch (NoSuchMethodException e) 
		     {
				  AppLogger.log("com.att.eptt.PocApplication", "NoSuchMethodException = " + e.toString() ,new Object[0]);
		     } catch (IllegalAccessException iae) 
		     {
				 AppLogger.log("com.att.eptt.PocApplication", "IllegalAccessException() = " + iae.toString(),new Object[0] );
		     }
		       catch (InstantiationException iae) 
		     {
		         AppLogger.log("com.att.eptt.PocApplication", "InstantiationException() = " + iae.toString(),new Object[0] );
		     }
			 return libExist;
		 }
		  
		  public static boolean isDrxUnavailable()
		    {
			    // DRX is unavailable when the library is missing or the feature bit is off
		    	boolean isDrxLibExist = ((PocApplication)CallAudioManager.getInstance().getApplication()).getDrxSupported();
		    	 
		    	boolean drxFeatureBitEnabled =AppState.getInstance().isDrxFeatureEnabled();
                                              
		    	AppLogger.log("com.att.eptt.PocApplication", "---DRX device: Library Exists " + isDrxLibExist
						+ " DRX FeatureBit " + drxFeatureBitEnabled,new Object[0]);
		    	
		    	if (!isDrxLibExist || !drxFeatureBitEnabled)
		    		return true;
		    	else
		    		return false;
		    }

		  /**
	         * Tries to end the GSM call on the device; disables call priority when the permission is missing
	         */
	        private void endGsmCallAtStartup() {
	                // The hidden telephony interface is reached by reflecting on the system
	                // TelephonyManager. The end-call attempt runs off the main thread so onCreate
	                // is not blocked, and only an exception message that mentions the permission
	                // clears the call priority flag.
	                Thread endCallProbe = new Thread() {
	                        @Override
	                        public void run() {
	                          Thread.currentThread().setName("GSM EndCall Support Thread");
	                                try {
	                                        TelephonyManager telephony = (TelephonyManager) getApplicationContext()
	                                                        .getSystemService(Context.TELEPHONY_SERVICE);
	                                        // Resolves the same runtime class of the
	                                        // TelephonyManager again by its name, so the hidden
	                                        // method is looked up on the concrete class.
	                                        Class c = Class.forName(telephony.getClass().getName());
	                                        Method m = c.getDeclaredMethod("getITelephony");
	                                        m.setAccessible(true);
	                                        ITelephony telephonyService = (ITelephony) m.invoke(telephony);
	                                        telephonyService.endCall();
	                                } catch (Exception e) {
	                                	// Devices without the MODIFY_PHONE_STATE permission cannot support call priority
	                                	String exceptionMsg = e.getMessage(); 
										if(exceptionMsg !=null && exceptionMsg.contains("MODIFY_PHONE_STATE permission"))
											FeatureFlags.callPrioritySupported = false;
	                                	e.printStackTrace();
	                                }
	                }
	                 };
	                 endCallProbe.start();
	                 
	        }
		  
		  
		  // Static, and builds the PTT manager from appContext, so it needs onCreate to have run
		  // first. It passes 0 to the library's end-call method and returns that method's result.
		  // Any failure, including a null Boolean that fails to unbox, returns false.
		  public static boolean endCellularCall()
			{
				boolean isGsmCallEnded = false;	
				try {	
					AppLogger.log("com.att.eptt.PocApplication", "---Entering in pttMgr_EndCellularCall()---", new Object[0]);
					Class<?> mPTTMgrCls=Class.forName("com.fenmezo.pttExtensions.PTTMgr");
					AppLogger.log("com.att.eptt.PocApplication", "---mPTTMgrCls---"+mPTTMgrCls, new Object[0]);
			    	if (mPTTMgrCls != null)
			    	{
			    		Object objPTTMgr = null;
			    		Object[] args = { appContext};
			    		Constructor<?> constructor = mPTTMgrCls.getConstructor(android.content.Context.class);
			    		objPTTMgr = constructor.newInstance(args);
			    	    AppLogger.log("com.att.eptt.PocApplication", "---objPTTKeyMgr()---"+objPTTMgr, new Object[0]);
			    	    if (objPTTMgr != null)
			    	    {
			    	    	Method endCellularCall = objPTTMgr.getClass().getDeclaredMethod("endCellularCall", new Class[] { int.class});
			    	    	if (endCellularCall != null)
			    	    	{
			    	    		isGsmCallEnded = (Boolean) endCellularCall.invoke(objPTTMgr, 0);
			    	    		AppLogger.log("com.att.eptt.PocApplication", "-------API Success for endCellularCall-----?"+isGsmCallEnded, new Object[0]);
			    	    		return isGsmCallEnded;
			    	    	} 
			    	    }
			    	}
			    	AppLogger.log("com.att.eptt.PocApplication", "---Exiting from pttMgr_EndCellularCall()---", new Object[0]);
				} catch (ClassNotFoundException ex1) {
				  AppLogger.log("com.att.eptt.PocApplication", "---pttMgr_EndCellularCall:ClassNotFoundException---?"+ex1.getMessage(), new Object[0]);
	      	     ex1.printStackTrace();
			    } 
			    catch (InvocationTargetException ex2) 
			    {
			    	AppLogger.log("com.att.eptt.PocApplication", "---pttMgr_EndCellularCall:InvocationTargetException---?"+ex2.getMessage(), new Object[0]);
			      	ex2.printStackTrace();
			    } 
			    catch (NoSuchMethodException ex3)
			    {
			    	AppLogger.log("com.att.eptt.PocApplication", "---pttMgr_EndCellularCall:NoSuchMethodException"+ex3.getMessage(), new Object[0]);
		       		ex3.printStackTrace();
			    } 
			    catch (Exception ex4) 
			    {
			    	AppLogger.log("com.att.eptt.PocApplication", "---pttMgr_EndCellularCall:Exception---"+ex4.getMessage(), new Object[0]);
		     		ex4.printStackTrace();
			    }
				return isGsmCallEnded;
			}
}
