/*
 * Keeps four string-to-string maps, named use, keep, club_use and club_keep, each saved as one
 * JSON string under its own key in a single shared-preferences file. Every add or remove call
 * first reloads its map from storage into the field, changes it, and writes the whole map back
 * through persistMap, so the fields are only scratch copies and storage holds the real state. Adds
 * never overwrite: a key already present keeps its first value. The load methods can also be
 * called directly and return a fresh map each time.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AppUsageStore {
    private Context context;
    /**
     * Replaced by the map from loadUseMap on each add or remove; the three fields below follow the
     * same rule for their own maps.
     */
    private Map     useMap     = new HashMap<String, String>();
    private Map     keepMap    = new HashMap<String, String>();
    private Map     clubUseMap = new HashMap<String, String>();
    private Map     clubKeepMap= new HashMap<String, String>();
    public AppUsageStore(Context context) {
        this.context = context;
    }

    /**
     * Picks the preference key from type; an unrecognized type writes nothing. JSONObject turns a
     * map such as {a=b} into {"a":"b"}, and that string replaces any earlier one for the key.
     */
    private void persistMap(Map inputMap, String type) {
        if(type.equals("use")) {
            // MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS alone; every method here
            // opens the file with this same mode.
            SharedPreferences prefs = context.getSharedPreferences("Mellevel_app_usage_notification",
                    Context.MODE_PRIVATE
                    + Context.MODE_MULTI_PROCESS
            );
            if(prefs != null) {
                JSONObject jsonObject = new JSONObject(inputMap);
                String       jsonString = jsonObject.toString();
                SharedPreferences.Editor editor     = prefs.edit();
                // The removal is applied on its own before the new value is put and applied, so
                // the key ends up holding only the new JSON.
                editor.remove("Mellevel_app_usage_hashmap")
                        .apply();
                editor.putString("Mellevel_app_usage_hashmap", jsonString);
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // load right after sees the new map.
                editor.apply();
            }
        } else if(type.equals("keep")) {
            SharedPreferences prefs = context.getSharedPreferences("Mellevel_app_usage_notification",
                    Context.MODE_PRIVATE
                    + Context.MODE_MULTI_PROCESS
            );
            if(prefs != null) {
                JSONObject jsonObject = new JSONObject(inputMap);
                String       jsonString = jsonObject.toString();
                SharedPreferences.Editor editor     = prefs.edit();
                editor.remove("Mellevel_app_keep_hashmap")
                        .apply();
                editor.putString("Mellevel_app_keep_hashmap", jsonString);
                editor.apply();
            }
        } else if(type.equals("club_use")) {
            SharedPreferences prefs = context.getSharedPreferences("Mellevel_app_usage_notification",
                    Context.MODE_PRIVATE
                    + Context.MODE_MULTI_PROCESS
            );
            if(prefs != null) {
                JSONObject jsonObject = new JSONObject(inputMap);
                String       jsonString = jsonObject.toString();
                SharedPreferences.Editor editor     = prefs.edit();
                editor.remove("Mellevel_app_club_usage_hashmap")
                        .apply();
                editor.putString("Mellevel_app_club_usage_hashmap", jsonString);
                editor.apply();
            }
        } else if(type.equals("club_keep")) {
            SharedPreferences prefs = context.getSharedPreferences("Mellevel_app_usage_notification",
                    Context.MODE_PRIVATE
                    + Context.MODE_MULTI_PROCESS
            );
            if(prefs != null) {
                JSONObject jsonObject = new JSONObject(inputMap);
                String       jsonString = jsonObject.toString();
                SharedPreferences.Editor editor     = prefs.edit();
                editor.remove("Mellevel_app_club_keep_hashmap")
                        .apply();
                editor.putString("Mellevel_app_club_keep_hashmap", jsonString);
                editor.apply();
            }
        }
    }

    public void addClubKeepEntry(String key, String clubId, String previousStepTime, String startTime, String requiredTime, String timeUnit, String taskId, String appIcon) {
        // The clear only empties the previous scratch map; everything used below comes from the
        // reload.
        clubKeepMap.clear();
        clubKeepMap = loadClubKeepMap();
        // A key already stored is left untouched: calling again with new times does not update it,
        // so removeClubKeepEntry must run first to replace an entry.
        if(!clubKeepMap.containsKey(key)) {
            Log.e("App_icon", appIcon);
            // Value layout is startTime_requiredTime_timeUnit_taskId_previousStepTime_clubId_appIcon,
            // for example "1000_3_DAYS_t9_900_4_icon". Fields are not escaped, so a "_" inside one
            // cannot be told apart from a separator.
            clubKeepMap.put(key, startTime + "_" + requiredTime + "_" + timeUnit + "_" + taskId + "_" + previousStepTime + "_" + clubId + "_" + appIcon);
            persistMap(clubKeepMap, "club_keep");
        }
    }

    public void addClubUseEntry(String key, String clubId, String previousStepTime, String startTime, String requiredTime, String timeUnit, String taskId, String appIcon) {
        clubUseMap.clear();
        clubUseMap = loadClubUseMap();
        // Same rule and value layout as addClubKeepEntry, stored under the club usage key.
        if(!clubUseMap.containsKey(key)) {
            Log.e("App_icon", appIcon);
            clubUseMap.put(key, startTime + "_" + requiredTime + "_" + timeUnit + "_" + taskId + "_" + previousStepTime + "_" + clubId + "_" + appIcon);
            persistMap(clubUseMap, "club_use");
        }
    }

    public void addKeepEntry(String key, String previousStepTime, String startTime, String requiredTime, String timeUnit, String taskId, String appIcon) {
        keepMap.clear();
        keepMap = loadKeepMap();
        // An existing key keeps its stored value; only a new key is written.
        if(!keepMap.containsKey(key)) {
            Log.e("App_icon", appIcon);
            // Same layout without clubId, for example "1000_3_DAYS_t9_900_icon".
            keepMap.put(key, startTime + "_" + requiredTime + "_" + timeUnit + "_" + taskId + "_" + previousStepTime + "_" + appIcon);
            persistMap(keepMap, "keep");
        }
    }

    public void addUseEntry(String key, String previousStepTime, String startTime, String requiredTime, String timeUnit, String taskId, String appIcon) {
        useMap.clear();
        useMap = loadUseMap();
        // Same layout as addKeepEntry, stored under the usage key.
        if(!useMap.containsKey(key)) {
            Log.e("App_icon", appIcon);
            useMap.put(key, startTime + "_" + requiredTime + "_" + timeUnit + "_" + taskId + "_" + previousStepTime + "_" + appIcon);
            persistMap(useMap, "use");
        }
    }

    public void removeClubKeepEntry(String key) {
        clubKeepMap.clear();
        // The removal and write-back use the map just loaded, so entries stored by other instances
        // since their last call are kept.
        clubKeepMap = loadClubKeepMap();
        // Removing a key that is not stored writes nothing back to preferences.
        if(clubKeepMap.containsKey(key)) {
            clubKeepMap.remove(key);
            persistMap(clubKeepMap, "club_keep");
        }
    }

    public void removeClubUseEntry(String key) {
        clubUseMap.clear();
        clubUseMap = loadClubUseMap();
        if(clubUseMap.containsKey(key)) {
            clubUseMap.remove(key);
            persistMap(clubUseMap, "club_use");
        }
    }

    public void removeKeepEntry(String key) {
        keepMap.clear();
        keepMap = loadKeepMap();
        if(keepMap.containsKey(key)) {
            keepMap.remove(key);
            persistMap(keepMap, "keep");
        }
    }

    public void removeUseEntry(String key) {
        useMap.clear();
        useMap = loadUseMap();
        if(useMap.containsKey(key)) {
            useMap.remove(key);
            persistMap(useMap, "use");
        }
    }

    /**
     * With nothing stored yet, the default "{}" parses to an empty object and an empty map is
     * returned. A malformed string or a non-string value throws inside the try; the exception is
     * printed and the entries copied before it are returned, so the map may be partial.
     */
    public Map loadClubKeepMap() {
        Map clubKeepMap = new HashMap<String, String>();
        SharedPreferences prefs = context.getSharedPreferences(
                "Mellevel_app_usage_notification",
                Context.MODE_PRIVATE
                + Context.MODE_MULTI_PROCESS
        );
        if(prefs != null) {
            try {
                JSONObject obtainedFromPrefs = new JSONObject(prefs.getString(
                        "Mellevel_app_club_keep_hashmap", new JSONObject().toString()));

                for(Iterator<String> iter = obtainedFromPrefs.keys(); iter.hasNext(); ) {
                    String key   = iter.next();
                    // The cast throws ClassCastException for a number or nested object, which
                    // leaves the loop through the catch below.
                    String value = (String) obtainedFromPrefs.get(key);
                    clubKeepMap.put(key, value);
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return clubKeepMap;
    }

    /**
     * Same parsing and failure handling as loadClubKeepMap, reading the club usage key.
     */
    public Map loadClubUseMap() {
        Map clubUseMap = new HashMap<String, String>();
        SharedPreferences prefs = context.getSharedPreferences(
                "Mellevel_app_usage_notification",
                Context.MODE_PRIVATE
                + Context.MODE_MULTI_PROCESS
        );
        if(prefs != null) {
            try {
                JSONObject obtainedFromPrefs = new JSONObject(prefs.getString(
                        "Mellevel_app_club_usage_hashmap", new JSONObject().toString()));

                for(Iterator<String> iter = obtainedFromPrefs.keys(); iter.hasNext(); ) {
                    String key   = iter.next();
                    String value = (String) obtainedFromPrefs.get(key);
                    clubUseMap.put(key, value);
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return clubUseMap;
    }

    /**
     * Same handling as loadClubKeepMap, reading the keep key.
     */
    public Map loadKeepMap() {
        Map keepMap = new HashMap<String, String>();
        SharedPreferences prefs = context.getSharedPreferences(
                "Mellevel_app_usage_notification",
                Context.MODE_PRIVATE
                + Context.MODE_MULTI_PROCESS
        );
        if(prefs != null) {
            try {
                JSONObject obtainedFromPrefs = new JSONObject(prefs.getString(
                        "Mellevel_app_keep_hashmap", new JSONObject().toString()));

                for(Iterator<String> iter = obtainedFromPrefs.keys(); iter.hasNext(); ) {
                    String key   = iter.next();
                    String value = (String) obtainedFromPrefs.get(key);
                    keepMap.put(key, value);
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return keepMap;
    }

    /**
     * Same handling as loadClubKeepMap, reading the usage key.
     */
    public Map loadUseMap() {
        Map useMap = new HashMap<String, String>();
        SharedPreferences prefs = context.getSharedPreferences(
                "Mellevel_app_usage_notification",
                Context.MODE_PRIVATE
                + Context.MODE_MULTI_PROCESS
        );
        if(prefs != null) {
            try {
                JSONObject obtainedFromPrefs = new JSONObject(prefs.getString(
                        "Mellevel_app_usage_hashmap", new JSONObject().toString()));

                for(Iterator<String> iter = obtainedFromPrefs.keys(); iter.hasNext(); ) {
                    String key   = iter.next();
                    String value = (String) obtainedFromPrefs.get(key);
                    useMap.put(key, value);
                }

            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return useMap;
    }

}
