/*
 * Gathers cell tower readings from the telephony service and a stored location into a JSON array.
 * getInstance builds one shared instance and calls initTelephony, which fetches the
 * TelephonyManager and creates a LocationPlugin; getCellTowerInfoJson dereferences both. That
 * method refreshes the plugin and passes each CellInfo through parseCellInfo. parseCellInfo maps
 * the radio type onto a CellRecord and numbers neighbour cells through the shared neigborCount.
 * getCellTowerInfoJson then appends one object per cell plus a closing Location object. Latitude,
 * longitude and accuracy are strings written through the setters and read back only when the array
 * is built.
 */
package obfuscated;

import android.content.Context;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellTowerAndLocation {

    /**
     * Log tag passed to every DebugLog call in this class.
     */
    private static final String TAG = "com.fenmezo.platform.CellTowerAndLocation";

    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    public static CellTowerAndLocation instance = null;
    /**
     * Assigned in getInstance before initTelephony runs, because initTelephony reads it to look up
     * the telephony service.
     */
    public static Context appContext;
    /**
     * Must be non-null whenever getAccuracyText runs, since that method calls equals on this
     * field; during getCellTowerInfoJson a null ends in the catch-all handler before the Location
     * object is added.
     */
    public String accuracy;
    /**
     * Written to the Location object unchanged; with org.json, putting a null value leaves the key
     * out.
     */
    public String latitude;
    public String longitude;

    /**
     * Both this and mLocPlugin are set by initTelephony. If either is null, getCellTowerInfoJson
     * throws a NullPointerException into its catch-all handler: a null plugin returns null, a null
     * manager returns an empty array.
     */
    public TelephonyManager mTelephonyMgr = null;
    public LocationPlugin mLocPlugin = null;
    /**
     * Numbers unregistered cells across parseCellInfo calls. Only getCellTowerInfoJson resets it,
     * before and after its loop over the cell list.
     */
    public int neigborCount = 0;

    /**
     * Synchronized, so concurrent first callers still create a single instance. The order matters:
     * appContext is set before initTelephony, which reads it.
     */
    public static synchronized CellTowerAndLocation getInstance() {
        if (instance == null) {
            instance = new CellTowerAndLocation();
            appContext = Platform.getAppContext();
            instance.initTelephony();
        }
        return instance;
    }

    /**
     * For accuracy "12.5" this returns "12.5 meters"; the strings "", "0", "0.0" and the text
     * "null" all give "NA". Other zero spellings such as "0.00" pass through as "0.00 meters".
     */
    public final String getAccuracyText() {
        if (!accuracy.equals("") && !accuracy.equals("0") && !accuracy.equals("0.0") && !accuracy.equals("null"))
            return (accuracy + " meters");
        return "NA";
    }

    /**
     * Dispatches on the runtime type, testing NR, LTE, GSM, WCDMA and CDMA in that order; any
     * other subclass returns null without touching neigborCount. Registered cells get a Serving
     * label, and each unregistered one first increments neigborCount. Starting from 0, the first
     * LTE neighbour is labelled "Neighbour Cell #1 (LTE)" and the next neighbour of any type gets
     * #2. Callers tell serving from neighbour only by searching the label for "Serving".
     */
    public final CellRecord parseCellInfo(CellInfo cellinfo) {
        CellRecord serving = null;
        if (cellinfo instanceof CellInfoNr) {
            DebugLog.log(TAG, "-------- CellInfoNr ------- ");
            CellInfoNr cellInfoNr = (CellInfoNr) cellinfo;
            // CellInfoNr returns the base CellSignalStrength and CellIdentity types, so these
            // casts are needed; the other branches get typed objects directly.
            CellSignalStrengthNr nrSignalStrength = (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength();
            CellIdentityNr nrCellidentity = (CellIdentityNr) cellInfoNr.getCellIdentity();
            serving = new CellRecord();
            if (cellinfo.isRegistered()) {
                serving.setSetType("Serving Cell (5G NR)");
            } else {
                neigborCount++;
                serving.setSetType("Neighbour Cell #" + neigborCount + " (5G NR)");
            }
            // parseInt throws NumberFormatException for a null or non-numeric string. The
            // exception is only logged, and a bad MNC also skips the MCC parse, while the fields
            // set after the try still get filled.
            try {
                serving.setMnc(Integer.parseInt(nrCellidentity.getMncString()));
                serving.setMcc(Integer.parseInt(nrCellidentity.getMccString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                DebugLog.logError(TAG, "Exception While BindStation" + e.getMessage());
            }
            // NR records get no Cid, unlike the LTE, GSM and WCDMA branches.
            serving.setTac(nrCellidentity.getTac());
            serving.setPci(nrCellidentity.getPci());
            if (cellInfoNr.getCellSignalStrength() != null) {
                serving.setAsu(nrSignalStrength.getAsuLevel());
                // The NR SS-RSRP and SS-RSRQ readings share the Rsrp and Rsrq slots with LTE.
                serving.setRsrp(nrSignalStrength.getSsRsrp());
                serving.setRsrq(nrSignalStrength.getSsRsrq());
            }
        } else if (cellinfo instanceof CellInfoLte) {
            DebugLog.log(TAG, "-------- CellInfoLte ------- ");
            CellInfoLte cellInfoLte = (CellInfoLte) cellinfo;
            CellSignalStrengthLte lteSignalStrength = cellInfoLte.getCellSignalStrength();
            CellIdentityLte cellidentitylte = cellInfoLte.getCellIdentity();
            serving = new CellRecord();
            if (cellinfo.isRegistered()) {
                serving.setSetType("Serving Cell (LTE)");
            } else {
                neigborCount++;
                serving.setSetType("Neighbour Cell #" + neigborCount + " (LTE)");
            }
            serving.setCid(cellidentitylte.getCi());
            try {
                serving.setMnc(Integer.parseInt(cellidentitylte.getMncString()));
                serving.setMcc(Integer.parseInt(cellidentitylte.getMccString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                DebugLog.logError(TAG, "Exception While BindStation" + e.getMessage());
            }
            serving.setTac(cellidentitylte.getTac());
            serving.setPci(cellidentitylte.getPci());
            if (cellInfoLte.getCellSignalStrength() != null) {
                serving.setAsu(lteSignalStrength.getAsuLevel());
                serving.setRsrp(lteSignalStrength.getRsrp());
                serving.setRsrq(lteSignalStrength.getRsrq());
            }
        } else if (cellinfo instanceof CellInfoGsm) {
            DebugLog.log(TAG, "-------- CellInfoGsm ------- ");
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellinfo;
            CellSignalStrengthGsm gsmSignalStrength = cellInfoGsm.getCellSignalStrength();
            CellIdentityGsm cellidentitygsm = cellInfoGsm.getCellIdentity();
            serving = new CellRecord();
            if (cellinfo.isRegistered()) {
                serving.setSetType("Serving Cell (GSM)");
            } else {
                neigborCount++;
                serving.setSetType("Neighbour Cell #" + neigborCount + " (GSM)");
            }
            serving.setCid(cellidentitygsm.getCid());
            try {
                serving.setMnc(Integer.parseInt(cellidentitygsm.getMncString()));
                serving.setMcc(Integer.parseInt(cellidentitygsm.getMccString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                DebugLog.logError(TAG, "Exception While BindStation" + e.getMessage());
            }
            // GSM reuses the same fields: LAC goes into Tac, BSIC into Pci, and the single dBm
            // reading fills both Rsrp and Rsrq.
            serving.setTac(cellidentitygsm.getLac());
            serving.setPci(cellidentitygsm.getBsic());
            if (cellInfoGsm.getCellSignalStrength() != null) {
                serving.setAsu(gsmSignalStrength.getAsuLevel());
                serving.setRsrp(gsmSignalStrength.getDbm());
                serving.setRsrq(gsmSignalStrength.getDbm());
            }
        } else if (cellinfo instanceof CellInfoWcdma) {
            DebugLog.log(TAG, "-------- CellInfoWcdma ------- ");
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellinfo;
            CellSignalStrengthWcdma wcdmaSignalStrength = cellInfoWcdma.getCellSignalStrength();
            CellIdentityWcdma cellidentitywcdma = cellInfoWcdma.getCellIdentity();
            serving = new CellRecord();
            if (cellinfo.isRegistered()) {
                serving.setSetType("Serving Cell (WCdma)");
            } else {
                neigborCount++;
                serving.setSetType("Neighbour Cell #" + neigborCount + " (WCDMA)");
            }
            serving.setCid(cellidentitywcdma.getCid());
            try {
                serving.setMnc(Integer.parseInt(cellidentitywcdma.getMncString()));
                serving.setMcc(Integer.parseInt(cellidentitywcdma.getMccString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                DebugLog.logError(TAG, "Exception While BindStation" + e.getMessage());
            }
            // WCDMA follows the GSM layout, with PSC in Pci and dBm again in both Rsrp and Rsrq.
            serving.setTac(cellidentitywcdma.getLac());
            serving.setPci(cellidentitywcdma.getPsc());
            if (cellInfoWcdma.getCellSignalStrength() != null) {
                serving.setAsu(wcdmaSignalStrength.getAsuLevel());
                serving.setRsrp(wcdmaSignalStrength.getDbm());
                serving.setRsrq(wcdmaSignalStrength.getDbm());
            }
        } else if (cellinfo instanceof CellInfoCdma) {
            DebugLog.log(TAG, "-------- CellInfoCdma ------- ");
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellinfo;
            DebugLog.log(TAG, "-------- CellInfoCdma ------- " + cellInfoCdma);
            CellSignalStrengthCdma cdmaSignalStrength = cellInfoCdma.getCellSignalStrength();
            CellIdentityCdma cellidentitycdma = cellInfoCdma.getCellIdentity();
            serving = new CellRecord();
            if (cellinfo.isRegistered()) {
                serving.setSetType("Serving Cell (Cdma)");
            } else {
                neigborCount++;
                serving.setSetType("Neighbour Cell #" + neigborCount + " (CDMA)");
            }
            // CDMA has no MCC or MNC parse: the network id is stored as Mcc and the system id as
            // Cid, and Mnc, Tac and Pci are not set here.
            serving.setMcc(cellidentitycdma.getNetworkId());
            serving.setCid(cellidentitycdma.getSystemId());
            if (cellInfoCdma.getCellSignalStrength() != null) {
                serving.setAsu(cdmaSignalStrength.getAsuLevel());
                serving.setRsrp(cdmaSignalStrength.getDbm());
                serving.setRsrq(cdmaSignalStrength.getDbm());
            }
        } else {
            DebugLog.log(TAG, "Other CellInfo................................................");
        }
        return serving;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public final String getLatitude(){
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public final String getLongitude() {
        return  longitude;
    }

    // Creates the telephony manager and the location plugin on first use
    public final void initTelephony() {

        if (mTelephonyMgr == null) {
            mTelephonyMgr = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            DebugLog.log(TAG, "--- mTelephonyMgr instance --- " + mTelephonyMgr);
        }
        if (mLocPlugin == null) {
            // Created with the INSTANCE_CELLTOWERANDLOCATION type; getCellTowerInfoJson calls
            // refresh and then reset on it before each telephony read.
            mLocPlugin = new LocationPlugin(LocationPlugin.InstanceType.INSTANCE_CELLTOWERANDLOCATION);
            DebugLog.log(TAG, "--- LocationPlugin INSTANCE_CELLTOWERANDLOCATION --- ");
        }
    }

    /**
     * Builds per-cell objects followed by a Location object. A missing SIM or a null cell list
     * yields only the Location object. An empty list yields a placeholder first, carrying
     * AppContext's MCC and MNC and a fresh CellRecord's values, with no SetType key. A
     * SecurityException appends that placeholder and a Location object after whatever was already
     * added. Any other exception returns the array as far as it got, or null if the failure came
     * before the array was created.
     */
    public JSONArray getCellTowerInfoJson() {
        JSONArray jsonCellTowerInfo = null;
        try {
            DebugLog.log(TAG, "---Entering showCellTowerAndLocationInfo()---");
            mLocPlugin.refresh();
            mLocPlugin.reset();
            jsonCellTowerInfo = new JSONArray();

            List<CellInfo> allCellInfo = mTelephonyMgr.getAllCellInfo();

            // An absent SIM discards the list even when getAllCellInfo returned cells, so no cell
            // objects are produced.
            if (mTelephonyMgr.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                DebugLog.log(TAG, "SIM is absent in the device");
                allCellInfo = null;
            }

            if (allCellInfo == null) {

                DebugLog.log(TAG, "getAllCellInfo() is NULL");

            } else if (allCellInfo.size() == 0) {

                DebugLog.log(TAG, "getAllCellInfo() size is 0");
                JSONObject serving = new JSONObject();
                serving.put("Mcc", AppContext.getInstance().getMcc());
                serving.put("Mnc", AppContext.getInstance().getMnc());
                CellRecord blankCell = new CellRecord();
                serving.put("Cid", blankCell.getCid());
                serving.put("Pci", blankCell.getPci());
                serving.put("TAC", blankCell.getTac());
                serving.put("Rsrp", blankCell.getRsrp());
                serving.put("Asu", blankCell.getAsu());
                serving.put("Rsrq", blankCell.getRsrq());
                jsonCellTowerInfo.put(serving);

            } else {

                int cellInfoListSize = allCellInfo.size();

                // Parsed only for the log line; the count it advanced is undone before the loop
                // parses the cell again.
                CellRecord firstCell = parseCellInfo(allCellInfo.get(0));
                // A null first record, from an unhandled cell type, skips only this log line.
                if (firstCell != null)
                    DebugLog.log(TAG, "cellInfoListSize " + cellInfoListSize + "  " + firstCell.toString());
                neigborCount = 0;

                for (CellInfo cellinfo : allCellInfo) {
                    CellRecord cell = parseCellInfo(cellinfo);
                    // Cell types that are not handled have no record
                    if (cell == null) {
                        continue;
                    }
                    JSONObject jsonCellInfoOb = new JSONObject();
                    jsonCellInfoOb.put("SetType", cell.getSetType());
                    // Only labels containing Serving carry Mcc and Mnc; neighbour objects omit
                    // both keys.
                    if (cell.getSetType().contains("Serving")) {
                        jsonCellInfoOb.put("Mcc", cell.getMcc());
                        jsonCellInfoOb.put("Mnc", cell.getMnc());
                    }
                    jsonCellInfoOb.put("Cid", cell.getCid());
                    jsonCellInfoOb.put("Pci", cell.getPci());
                    jsonCellInfoOb.put("TAC", cell.getTac());
                    jsonCellInfoOb.put("Rsrp", cell.getRsrp());
                    jsonCellInfoOb.put("Asu", cell.getAsu());
                    jsonCellInfoOb.put("Rsrq", cell.getRsrq());
                    jsonCellTowerInfo.put(jsonCellInfoOb);
                    // Logs the whole array so far after each cell, not just the new object.
                    DebugLog.log(TAG, "Network information=> " + jsonCellTowerInfo.toString());
                }
                neigborCount = 0;
            }
            // Location Info
            JSONObject jsonLocationOb = new JSONObject();
            jsonLocationOb.put("SetType", "Location");
            jsonLocationOb.put("Longitude", getLongitude());
            jsonLocationOb.put("Latitude", getLatitude());
            // A null accuracy throws here, so the catch-all handler returns the array without this
            // Location object.
            jsonLocationOb.put("Accuracy", getAccuracyText());

            jsonCellTowerInfo.put(jsonLocationOb);
            DebugLog.log(TAG, " Location information=> " + jsonCellTowerInfo.toString());

        } catch (SecurityException e) {
            e.printStackTrace();
            DebugLog.log(TAG, "---SecurityException while showCellTowerAndLocationInfo()---" + e.getMessage());
            try {
                JSONObject serving = new JSONObject();
                serving.put("Mcc", AppContext.getInstance().getMcc());
                serving.put("Mnc", AppContext.getInstance().getMnc());
                CellRecord blankCell = new CellRecord();
                serving.put("Cid", blankCell.getCid());
                serving.put("Pci", blankCell.getPci());
                serving.put("TAC", blankCell.getTac());
                serving.put("Rsrp", blankCell.getRsrp());
                serving.put("Asu", blankCell.getAsu());
                serving.put("Rsrq", blankCell.getRsrq());
                jsonCellTowerInfo.put(serving);

                JSONObject jsonLocationOb = new JSONObject();
                jsonLocationOb.put("SetType", "Location");
                jsonLocationOb.put("Longitude", getLongitude());
                jsonLocationOb.put("Latitude", getLatitude());
                jsonLocationOb.put("Accuracy", getAccuracyText());
                jsonCellTowerInfo.put(jsonLocationOb);
                DebugLog.log(TAG, " Location information=> " + jsonCellTowerInfo.toString());

            } catch (JSONException e1) {
                e1.printStackTrace();
                DebugLog.log(TAG, "---JSONException while showCellTowerAndLocationInfo()---" + e.getMessage());
            }
        } catch (Exception e) {
            DebugLog.log(TAG, "---Error while showCellTowerAndLocationInfo()---" + e.getMessage());
            e.printStackTrace();
        }
        return jsonCellTowerInfo;
    }

}
