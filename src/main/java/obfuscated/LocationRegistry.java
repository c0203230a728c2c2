/*
 * Each location setting is read and written through GlobalSettingsAgent. The singleton is looked
 * up again on every call, so no reference to it is held here. Only the cached fix's constraint
 * marker and level are kept in this object, and they are never passed to the agent.
 */
package obfuscated;

import java.util.List;

/**
 * The location part of the settings agent under another name: the shared provider lists, the
 * cached fix and the displacement settings are GlobalSettingsAgent's. It also keeps the cached
 * fix's constraint values.
 */
public class LocationRegistry {
    private static LocationRegistry instance;
    /**
     * Set by setCachedConstraintMarker; GlobalSettingsAgent does not receive it.
     */
    private boolean cachedConstraintMarker;
    private int cachedConstraintLevel;

    public static synchronized LocationRegistry getInstance() {
        if (instance == null) {
            instance = new LocationRegistry();
        }
        return instance;
    }

    private static GlobalSettingsAgent agent() {
        return GlobalSettingsAgent.getInstance();
    }

    /**
     * The list object is the agent's own, returned as it is.
     */
    public List getGpsProviderList() { return agent().getGpsProviderList(); }
    public List getNetworkProviderList() { return agent().getNetworkProviderList(); }
    public void setCachedLatitude(double latitude) { agent().setCachedLatitude(latitude); }
    public void setCachedLongitude(double longitude) { agent().setCachedLongitude(longitude); }
    public void setCachedTime(long time) { agent().setCachedTime(time); }
    /**
     * Accuracy is taken in whole units, so a float accuracy such as 7.9 must be converted by the
     * caller first; a cast gives 7.
     */
    public void setCachedAccuracy(int accuracy) { agent().setCachedAccuracy(accuracy); }
    public int getRemoteGpsLocDisplacement() { return agent().getRemoteGpsLocDisplacement(); }
    public int getRemoteNetworkLocDisplacement() { return agent().getRemoteNetworkLocDisplacement(); }
    public boolean isPersonDownFeatureBitEnabled() { return agent().isPersonDownFeatureBitEnabled(); }

    /**
     * These two setters only store the values in this singleton and do not forward them.
     */
    public void setCachedConstraintMarker(boolean marker) { cachedConstraintMarker = marker; }
    public void setCachedConstraintLevel(int level) { cachedConstraintLevel = level; }
}
