/*
 * Builds, once per process, a registry that maps each InterfaceType key to a service object, so
 * callers can fetch services by enum key instead of referring to their classes. The first
 * getInstance call runs the constructor. The constructor stores six services taken from direct
 * getInstance calls, then tries to load the rest by class name through reflection, grouped in try
 * blocks. A failed reflective load is logged and leaves both its field and its map entry empty, so
 * getInterface returns null for that key.
 */
package obfuscated;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AppInterfaceFactory {
    public static String TAG = "com.fenmezo.api.AppInterfaceFactory";
    /**
     * Fields filled by the constructor keep null when their load fails, which matches a missing
     * key in interfaces.
     */
    public GroupsInterface groupsInterface=null;
    public ContactsInterface contactsInterface=null;
    public FavoritesInterface favoritesInterface=null;
    public CallsInterface callsInterface=null;
    public CdeInterface cdeInterface=null;
    public TransportInterface transportInterface=null;
    public CouchBaseLiteInterface couchBaseInterface=null;
    public GeoLocationInterface geoLocationInterface=null;
    public CouchbaseAuthInterface couchBaseAuthInterface=null;
    public CameraInterface cameraInterface=null;
    public CameraInterface extCameraInterface=null;
    public ColorDbHelperInterface colorDbHelper=null;
    public  ExtraInterface extraInterface;
    public ColorCacheHelperInterface colorCacheHelper=null;

    /**
     * These fully qualified names are resolved with Class.forName at run time. A missing class
     * raises ClassNotFoundException, which the constructor's catch blocks log.
     */
    public String couchBaseManagerClassName = "com.fenmezo.couchbase.CouchBaseLiteManager";
    public String geoLocationManagerClassName = "com.fenmezo.geolocation.KnGeoLocationManager";
    public String couchBaseAuthManagerClassName = "com.fenmezo.couchbase.CouchbaseAuthSSLManager";
    public String couchHandlerClassName = "com.fenmezo.MultimediaOpearations.CouchHandler";
    public String kodCameraClassName = "com.fenmezo.mcvideo.KodCamera2";
    public String extCameraClassName = "com.fenmezo.mcvideo.KodExtCamera";
    public String acraEventHandlerClassName = "com.fenmezo.acra.AcraEventHandler";
    public String encryptionHandlerClassName="com.fenmezo.ui.util.Encrypt.EncryptionHandler";
    public String sendEmailHandlerClassName="com.fenmezo.sendMail.SendEmailEventHandler";
    public String imageColorDbHelperClassName = "com.fenmezo.ui.db.ImageColorDBHelper";
    public String imageColorCacheHelperClassName = "com.fenmezo.ui.util.ImageColorCacheHelper";
    public String eeiEventHandlerClassName = "com.fenmezo.kap.accessory.EEIEventHandler";
    public String ageVerificationHandlerClassName = "com.fenmezo.agesignals.UserAgeVerificationHandler";
    /**
     * volatile makes the unlocked read in getInstance see a fully built instance. Without it, a
     * thread could see the reference before the constructor's writes.
     */
    public static volatile AppInterfaceFactory sInstance = null;

    /**
     * A failed reflective load adds no key. Example: couch services load, geolocation fails, video
     * is disabled and both color helpers load, so the size logged at the end is 6 + 2 + 2 = 10.
     */
    public HashMap interfaces;
    public AppInterfaceFactory(){

        Logger.log(TAG, "AppInterfaceFactory Constructor called");

        interfaces = new HashMap<InterfaceType, Object>();

        // These six calls are not inside any try, so an exception from one escapes the constructor
        // and getInstance leaves sInstance null.
        groupsInterface = GroupsInterface.getInstance();
        interfaces.put(InterfaceType.ENUM_GROUPS_INTERFACE, groupsInterface);

        contactsInterface = ContactsInterface.getInstance();
        interfaces.put(InterfaceType.ENUM_CONTACTS_INTERFACE, contactsInterface);

        favoritesInterface = FavoritesManager.getInstance();
        interfaces.put(InterfaceType.ENUM_FAVORITES_INTERFACE, favoritesInterface);

        callsInterface = CallsManager.getInstance();
        interfaces.put(InterfaceType.ENUM_CALLS_INTERFACE, callsInterface);

        cdeInterface = CdeManager.getInstance();
        interfaces.put(InterfaceType.ENUM_CDE_INTERFACE, cdeInterface);

        transportInterface = TransportManager.getInstance();
        interfaces.put(InterfaceType.ENUM_TRANSPORT_INTERFACE, transportInterface);

        // Both couch services come from one handler class inside a single try. If the first
        // lookup, call or cast fails, the auth service is never attempted.
        try{
            Class<?> couchHandlerCls = Class.forName(couchHandlerClassName);
            Method instance_method = couchHandlerCls.getMethod("couchBaseInstance");
            // The Class object is passed as the receiver, which Method.invoke ignores for a static
            // method. A result of the wrong type throws ClassCastException, which the catch also
            // handles.
            couchBaseInterface = (CouchBaseLiteInterface) instance_method.invoke(couchHandlerCls);

            interfaces.put(InterfaceType.ENUM_CBLITE_INTERFACE, couchBaseInterface);

            couchHandlerCls = Class.forName(couchHandlerClassName);
            instance_method = couchHandlerCls.getMethod("couchbaseAuthInstance");
            couchBaseAuthInterface = (CouchbaseAuthInterface) instance_method.invoke(couchHandlerCls);

            interfaces.put(InterfaceType.ENUM_CBAUTH_INTERFACE, couchBaseAuthInterface);
        }catch(Exception e){
            Logger.log(TAG, "---------Error in AppInterfaceFactory while loading couchBaseInstance :  " +e.getMessage());
            e.printStackTrace();
        }

        // Geolocation loads in its own try, so its failure does not touch the couch services above
        // or the helpers below.
        try{
            Class<?> loadclass = Class.forName(geoLocationManagerClassName);
            Method method = loadclass.getMethod("getInstance");
            geoLocationInterface = (GeoLocationInterface)method.invoke(loadclass);

            interfaces.put(InterfaceType.ENUM_GEOLOCATION_INTERFACE, geoLocationInterface);
        }catch(Exception e){
            Logger.log(TAG, "---------Error in AppInterfaceFactory GeoLocation " +e.getMessage());
            e.printStackTrace();
        }

        // Cameras load only if Config.mcVideoEnabled is true when the single instance is built.
        // Changing the flag afterwards does not affect this instance.
        if(Config.mcVideoEnabled){
            try{
                // Both classes are resolved before either instance is fetched, so a missing
                // external camera class leaves the primary camera unregistered too. A failure
                // after the first put keeps the primary entry but adds no external one.
                Class<?> loadcameraclass1 = Class.forName(kodCameraClassName);
                Class<?> loadcameraclass2 = Class.forName(extCameraClassName);

                Method cammethod = loadcameraclass1.getMethod("getInstance");
                cameraInterface = (CameraInterface)cammethod.invoke(loadcameraclass1);
                interfaces.put(InterfaceType.ENUM_CAMERA_INTERFACE, cameraInterface);

                Method extCammethod = loadcameraclass2.getMethod("getInstance");
                extCameraInterface = (CameraInterface)extCammethod.invoke(loadcameraclass2);
                interfaces.put(InterfaceType.ENUM_EXT_CAMERA_INTERFACE, extCameraInterface);
            }catch(Exception e){
                Logger.log(TAG, "---------Error in AppInterfaceFactory while loading KodCamera2/KodExtCamera : " +e.getMessage());
            }
        }

        // Each color helper is fetched through getSingletonObject in its own try, so either one
        // can load without the other.
        try{
            Class<?> sdCardload = Class.forName(imageColorDbHelperClassName);
            Method sdCardMethod = sdCardload.getMethod("getSingletonObject");
            colorDbHelper = (ColorDbHelperInterface) sdCardMethod.invoke(sdCardload);
            interfaces.put(InterfaceType.ENUM_COLOR_DB_HELPER, colorDbHelper);
        } catch (Exception e) {
            Logger.log(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }

        try{
            Class<?> sdCardload = Class.forName(imageColorCacheHelperClassName);
            Method sdCardMethod = sdCardload.getMethod("getSingletonObject");
            colorCacheHelper = (ColorCacheHelperInterface) sdCardMethod.invoke(sdCardload);
            interfaces.put(InterfaceType.ENUM_COLOR_CACHE_HELPER, colorCacheHelper);
        } catch (Exception e) {
            Logger.log(TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
        }

        Logger.log(TAG, "AppInterfaceFactory Constructor completed. Interfaces Loaded: "+interfaces.size());
    }

    //Singleton Mechanism
    public static AppInterfaceFactory getInstance() {
        // This fast path takes no lock once the instance exists. The null check is repeated inside
        // the lock because two threads can both pass this check before either builds the instance.
        if (sInstance!=null) {
            return sInstance;
        }else {
            synchronized(AppInterfaceFactory.class) {
                if (sInstance==null) {

                    sInstance = new AppInterfaceFactory();
                    Logger.log(TAG, "AppInterfaceFactory Constructor completed loading all interfaces");
                }
                return sInstance;
            }
        }
    }

    /**
     * Returns null both for a key that never loaded and for a key mapped to null, and callers
     * cannot tell these apart. The result must be cast to the expected interface.
     */
    public Object getInterface(InterfaceType interfaceName){
        Object returnObject = null;
        if (interfaces!=null) {
            returnObject = interfaces.get(interfaceName);
        }
        return returnObject;
    }

    /** The same lookup keyed by a ServiceId, which names InterfaceType's constants. */
    public Object getInterface(ServiceId interfaceName) {
        // Enum.valueOf throws IllegalArgumentException when no InterfaceType constant has the
        // ServiceId's name. A null argument fails at name() with NullPointerException, so neither
        // case returns null.
        return getInterface(InterfaceType.valueOf(interfaceName.name()));
    }
}
