package obfuscated;

import android.content.Context;

import com.fenmezo.PocApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The PTT settings menu of the LED display models: the handlers the LED key handling calls, and the menu's
 * screens on the LED display ({@link LedManager}). The first-level list is level 1; a list or text screen opened
 * from it is level 2.
 */
public abstract class PttSettingsBase {
    private static final String TAG = "PttSettingsBase";
    /** The screens of the open menu, level 1 first. */
    private final List<JSONObject> levels = new ArrayList<>();

    public abstract void onPttOptionsSelect(Context context)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException;

    public abstract void onPttChannelSelect(String secondLvlSettingID)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException;

    public abstract void onPttNetworkToneSelect(String secondLvlSettingID)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException;

    public abstract void onPttTransmitReportSelect(String secondLvlSettingID)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException;

    public abstract void onPttSelectionToggle(String secondLvlSettingID) throws JSONException;

    public abstract void onPttSelectionText(String secondLvlSettingID) throws JSONException;

    public abstract void onPttSelectionUpdate(String secondLvlSettingID)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException;

    /** A JSON file of the app's assets. */
    public JSONObject loadJsonAsset(String fileName) throws JSONException {
        try (InputStream in = PocApplication.appContext.getAssets().open(fileName)) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            throw new JSONException("asset " + fileName + " unreadable: " + e);
        }
    }

    /** Shows a list, whose entries are in "values". */
    public void displaySettings(JSONObject list) {
        show(list);
    }

    /** Shows the first {@code lines} of header, content and extra, with or without the back key. */
    public void showTextScreen(String header, String content, String extra, boolean showBack, int lines)
            throws JSONException {
        String[] text = {header, content, extra};
        JSONObject screen = new JSONObject().put("back", showBack);
        for (int i = 0; i < lines && i < text.length; i++) {
            screen.put("line" + (i + 1), text[i]);
        }
        show(screen);
    }

    /** Goes back to a level of the open menu, dropping the screens above it. */
    public void showLevel(int level) {
        if (level < 1 || level > levels.size()) {
            AppLogger.log(TAG, "no menu level " + level);
            return;
        }
        levels.subList(level, levels.size()).clear();
        LedManager.getInstance().showMenu(levels.get(level - 1));
    }

    /** The position of the entry with this id in the list shown, or -1. */
    public int getIndexOfId(String id) {
        JSONArray values = levels.isEmpty() ? null : levels.get(levels.size() - 1).optJSONArray("values");
        for (int i = 0; values != null && i < values.length(); i++) {
            if (id.equals(values.optJSONObject(i).optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    /** While the LED shows the menu, a screen opens one level up; otherwise it opens the menu at level 1. */
    private void show(JSONObject screen) {
        LedManager led = LedManager.getInstance();
        if (levels.isEmpty() || led.getDisplayed() != levels.get(levels.size() - 1)) {
            levels.clear();
        }
        levels.add(screen);
        led.showMenu(screen);
    }
}
