/*
 * Gathers the helpers the ad layer shares: debug logging gated by the FAds instance's debug mode,
 * caching and reading the remote config file, applying that config's JSON to an AdConfig,
 * shared-preference accessors, screen-density conversion and impression-revenue extraction. Config
 * data moves in three steps. writeConfigFile keeps one top-level section and XOR-encodes it into
 * the private file. readConfigFile reads that file or the bundled asset and passes the text to
 * loadConfigJson. applyRemoteConfig then parses the resulting plain JSON. Boolean preferences live
 * in the storageName file through the cached static prefs, while string and int preferences use
 * the default shared preferences, so a key written through one family is not seen by the other.
 */
package com.almedex.fads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mopub.network.ImpressionData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Contains methods of different usage
 */
class FAdsUtil {

    /**
     * Set lazily from the first Activity passed to a boolean-preference helper and then reused; it
     * opens the storageName file, not the default preferences.
     */
    static SharedPreferences prefs;

    /**
     * Name of the private preferences file that prefs opens.
     */
    protected static String storageName = "fads_storage";
    protected static String grantConsentKey = "fads_grant_consent";

    /**
     * prints log to debug level
     *
     * @param msg text to print
     */
    static void debugLog(String msg) {
        // Checked on every call, so messages appear only while the instance reports debug mode.
        if (FAdsObject.getFAdsInstance().isDebugMode()) {
            Log.d("MoPub[F]", msg);
        }
    }

    /**
     * Prints log to debug level no matter if full log is required
     *
     * @param msg text to print
     */
    static void log(String msg) {
        // Unlike debugLog, writes under the same tag whatever the debug mode.
        Log.d("MoPub[F]", msg);
    }

    /**
     * prints log to debug level
     *
     * @param text   text to print
     * @param params params to print
     */
    static void logWithParams(String text, HashMap<String, String> params) {
        if (!FAdsObject.getFAdsInstance().isDebugMode()) return;
        // A null or empty map prints the bare text instead of a trailing "with params" followed by
        // "{}".
        if (params == null || params.size() <= 0) {
            Log.d("MoPub[F]", text);
            return;
        }
        Log.d("MoPub[F]", text + ". with params:\n" + params.toString());
    }

    /**
     * invokes 'post' method of handler
     *
     * @param handler  handler
     * @param runnable runnable
     */
    static void postToHandler(Handler handler, Runnable runnable) {
        // The runnable runs later on the handler's looper thread, not inside this call.
        handler.post(runnable);
    }

    /**
     * parse provided configuration json and applies to config object
     *
     * @param config config object to modify
     * @param json   parsed cached config json
     * @param key    is a key by which config json will take parsed data
     * @return input config object with all parsed data
     */
    static FAdsModule.AdConfig applyRemoteConfig(FAdsModule.AdConfig config, String json, String key) {
        // Works in place on config and returns the same object. Durations in the JSON are seconds
        // and become milliseconds. An absent key leaves its field at the current value. A wrongly
        // typed value outside the inner try blocks throws to the outer catch. That returns early:
        // fields already set stay changed, but setValid is never called. Failures inside the inner
        // try blocks are swallowed and parsing goes on. A null or empty key selects the "android"
        // section.
        if (key == null || key.isEmpty()) key = "android";
        try {
            JSONObject jObj = new JSONObject(json);
            // Throws if the key is absent, which the outer catch turns into returning the config
            // unchanged and not marked valid.
            JSONObject jObjMain = jObj.getJSONObject(key);

            // The chosen section may itself wrap an "android" object, whose contents then hold the
            // settings, e.g. key "app" with {"app":{"android":{...}}}.
            if (jObjMain.has("android")) {
                jObjMain = jObjMain.getJSONObject("android");
            }
            if (jObjMain == null) {
                config.setValid(true);
                return config;
            }
            //setting new values
            if (jObjMain.has("log")) {
                // ORed with the current value, so the remote "log" key can switch debug output on
                // but never off.
                config.debugMode = config.debugMode || jObjMain.getInt("log") == 1;
            }
            // Own try block, so a non-integer logging_state does not stop the rest of the parse.
            try {
                if (jObjMain.has("logging_state")) {
                    StateLog.setEnabled(jObjMain.getInt("logging_state") == 1);
                }
            }catch (Exception e){
            }

            // These thresholds are stored as the float given, without the seconds-to-milliseconds
            // scaling used for the delay and time keys below.
            if (jObjMain.has("banner_delay_longwaterfall")) {
                config.waterfallBannerThreshold = (float) jObjMain.getDouble("banner_delay_longwaterfall");
            }
            if (jObjMain.has("interstitial_delay_longwaterfall")) {
                config.waterfallInterstitialThreshold = (float) jObjMain.getDouble("interstitial_delay_longwaterfall");
            }
            if (jObjMain.has("rewarded_delay_longwaterfall")) {
                config.waterfallRewardedThreshold = (float) jObjMain.getDouble("rewarded_delay_longwaterfall");
            }
            if (jObjMain.has("banner_delay_longrequest")) {
                config.requestBannerThreshold = (float) jObjMain.getDouble("banner_delay_longrequest");
            }
            if (jObjMain.has("interstitial_delay_longrequest")) {
                config.requestInterstitialThreshold = (float) jObjMain.getDouble("interstitial_delay_longrequest");
            }
            if (jObjMain.has("rewarded_delay_longrequest")) {
                config.requestRewardedThreshold = (float) jObjMain.getDouble("rewarded_delay_longrequest");
            }
            if (jObjMain.has("banner_delay_load")) {
                // Scaled, then truncated by the cast, e.g. 1.2345 s becomes 1234 ms.
                config.bannerLoadTimeoutMs = (long) (jObjMain.getDouble("banner_delay_load") * 1000.0);
            }
            if (jObjMain.has("banner_time_show")) {
                config.bannerShowTimeoutMs = (long) (jObjMain.getDouble("banner_time_show") * 1000.0);
            }
            if (jObjMain.has("banner_time_show_ext")) {
                // Only the integer 1 enables it; any other number turns it off.
                config.useServerShowTime = jObjMain.getInt("banner_time_show_ext") == 1;
            }

            if (jObjMain.has("delay_interstitial_interstitial")) {
                config.interstitialDelayMs = (long) (jObjMain.getDouble("delay_interstitial_interstitial") * 1000.0);
            }
            if (jObjMain.has("delay_rewarded_interstitial")) {
                config.rewardedDelayMs = (long) (jObjMain.getDouble("delay_rewarded_interstitial") * 1000.0);
            }
            if (jObjMain.has("pubNativeAppId")) {
                config.pubNativeAppId = jObjMain.getString("pubNativeAppId");
            }
            if (jObjMain.has("innerActiveAppId")) {
                config.inneractiveAppId = jObjMain.getString("innerActiveAppId");
            }
            if (jObjMain.has("oguryAppId")) {
                config.oguryAssetKey = jObjMain.getString("oguryAppId");
            }

            // init_delay_sdk is in seconds, like the other delays.
            if (jObjMain.has("configuration_preinitialization")) {
                JSONObject jObjPre = jObjMain.getJSONObject("configuration_preinitialization");
                if (jObjPre.has("init_delay_sdk")) {
                    config.initDelayMs = (long) (jObjPre.getDouble("init_delay_sdk") * 1000.0);
                }

                if (jObjPre.has("networks")) {
                    // Built separately and swapped in at the end, so networkParams changes only
                    // after every entry has parsed. Entries without a "name" are skipped.
                    HashMap<String, Map<String, String>> map = new HashMap<>();
                    JSONArray networks = jObjPre.getJSONArray("networks");
                    if (networks != null) {
                        for (int i = 0; i < networks.length(); i++) {
                            JSONObject objectNetwork = networks.getJSONObject(i);
                            if (objectNetwork.has("name")) {
                                // A network entry without "params" throws here and aborts the
                                // whole networks block, so networkParams stays as it was.
                                map.put(objectNetwork.getString("name"), FAdsUtil.jsonToStringMap(objectNetwork.getJSONObject("params")));
                            }
                        }
                    }
                    // Clearing and refilling keeps the same map object, so any reference already
                    // held to config.networkParams sees the new entries.
                    config.networkParams.clear();
                    config.networkParams.putAll(map);
                }
            }

            // Swallowed, so a bad amazonLimitRequest does not stop the waterfall and ad unit
            // parsing that follows.
            try {
                if (jObjMain.has("amazonLimitRequest")) {
                    config.amazonRequestLimitMs = (long) (jObjMain.getDouble("amazonLimitRequest") * 1000.0);
                }
            } catch (Exception e) {
            }

            try {
                // Each array lists waterfall steps in seconds and becomes a long[] in
                // milliseconds, e.g. [1, 2.5] gives {1000, 2500}.
                if (jObjMain.has("waterfalls_delays")) {
                    JSONObject jObjWaterfallsDelays = jObjMain.getJSONObject("waterfalls_delays");
                    if (jObjWaterfallsDelays.has("banner_delay")){

                        // Banner steps have their own try, so a bad banner array still lets the
                        // other two arrays parse. A failure in the interstitial array skips the
                        // rewarded one, because both share the enclosing try.
                        try {
                            JSONArray jArray = jObjWaterfallsDelays.getJSONArray("banner_delay");
                            if (jArray != null) {
                                long[] array = new long[jArray.length()];
                                for (int i=0; i < jArray.length();i++){
                                    array[i] = (long) (jArray.getDouble(i) * 1000);
                                }
                                config.bannerLoadingSteps = array;
                            }
                        } catch (Exception e) {
                            if (e.getMessage() != null) {
                            }
                        }
                    }

                    if (jObjWaterfallsDelays.has("interstitial_delay")){
                        JSONArray jArray = jObjWaterfallsDelays.getJSONArray("interstitial_delay");
                        if (jArray != null) {
                            long[] array = new long[jArray.length()];
                            for (int i=0; i < jArray.length();i++){
                                array[i] = (long) (jArray.getDouble(i) * 1000);
                            }
                            config.interstitialLoadingSteps = array;
                        }
                    }

                    if (jObjWaterfallsDelays.has("rewarded_delay")){
                        JSONArray jArray = jObjWaterfallsDelays.getJSONArray("rewarded_delay");
                        if (jArray != null) {
                            long[] array = new long[jArray.length()];
                            for (int i=0; i < jArray.length();i++){
                                array[i] = (long) (jArray.getDouble(i) * 1000);
                            }
                            config.rewardedLoadingSteps = array;
                        }
                    }
                }
            }catch (Exception e){
            }

            JSONObject jObjIds = null;
            // tabletMode must already be set on config before this call, since it decides which id
            // block is read.
            if (config.tabletMode) {
                // A missing device section gives null, so the ad unit ids stay empty and parsing
                // goes on to filter_events.
                jObjIds = jObjMain.optJSONObject("tablet");
            } else {
                jObjIds = jObjMain.optJSONObject("phone");
            }
            if (jObjIds != null) {
                if (jObjIds.has("banner_adunit")) {
                    config.adUnitBanner = jObjIds.getString("banner_adunit");
                }
                if (jObjIds.has("interstitial_adunit")) {
                    config.adUnitInterstitial = jObjIds.getString("interstitial_adunit");
                }
                if (jObjIds.has("rewarded_adunit")) {
                    config.adUnitRewarded = jObjIds.getString("rewarded_adunit");
                }
                // The Amazon ids share one try. The first wrongly typed one leaves the later
                // Amazon fields unchanged, while the ad unit ids above stay applied.
                try {
                    if (jObjIds.has("amazonAppKey")) {
                        config.amazonAppId = jObjIds.getString("amazonAppKey");
                    }
                    if (jObjIds.has("amazonBannerSlotUUID")) {
                        config.amazonBannerSlotUuid = jObjIds.getString("amazonBannerSlotUUID");
                    }
                    if (jObjIds.has("amazonInterstitialSlotUUID")) {
                        config.amazonInterstitialSlotUuid = jObjIds.getString("amazonInterstitialSlotUUID");
                    }
                    if (jObjIds.has("amazonInterstitialIsStatic")) {
                        config.amazonInterstitialIsStatic = jObjIds.getInt("amazonInterstitialIsStatic") == 1;
                    }
                    if (jObjIds.has("amazonTest")) {
                        config.amazonTesting = jObjIds.getInt("amazonTest") == 1;
                    }
                } catch (Exception e) {
                }
            }
            try {
                if (jObjMain.has("filter_events")) {
                    JSONArray filterEvents = jObjMain.getJSONArray("filter_events");
                    // The rules go into ServiceMaskFilter's static state rather than into config.
                    ServiceMaskFilter.parseRules(filterEvents);
                }
            } catch (Exception e) {
            }
        } catch (Exception e) {
            // An empty or malformed json string also lands here, since the JSONObject constructor
            // throws on it.
            debugLog("error parsing file: " + e.getMessage());
            return config;
        }

        // Reached only when parsing finished without an uncaught error; the valid flag marks
        // that the remote values were applied.
        config.setValid(true);
        return config;
    }

    /**
     * @param jsonBody json object to be converted
     * @return map of key & values parsed
     * @throws JSONException
     */
    public static Map<String, String> jsonToStringMap(JSONObject jsonBody) throws JSONException {
        // Each value is flattened to its String.valueOf form. {"a":1,"b":true} gives "1" and
        // "true", a nested array [1,2] gives "[1, 2]", and JSON null gives "null". Key order
        // follows the HashMap, not the JSON.
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonBody.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = String.valueOf(unwrapJson(jsonBody.get(key)));
            map.put(key, value);
        }

        return map;
    }

    /** converts a json value into plain java objects (maps, lists, values) */
    private static Object unwrapJson(Object obj) throws JSONException {
        // JSONObject.NULL is a sentinel, so it is matched by identity and turned into a Java null.
        if (obj == JSONObject.NULL) {
            return null;
        }
        if (obj instanceof JSONObject) {
            // Recursing through jsonToStringMap and jsonArrayToList handles nesting of any depth.
            return jsonToStringMap((JSONObject) obj);
        }
        if (obj instanceof JSONArray) {
            return jsonArrayToList((JSONArray) obj);
        }
        return obj;
    }

    /** converts a json array into a list of plain java objects */
    public static List jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(unwrapJson(jsonArray.get(i)));
        }
        return list;
    }

    /** parses a json array literal into a string array, empty on error */
    public static String[] parseStringArray(String in) {
        // Wrapping the literal as an object member lets one nextValue call parse it, e.g.
        // ["a","b"] is read as {key:["a","b"]} and yields {"a","b"}. Null input becomes
        // {key:null}, which getJSONArray rejects, so an empty array is returned.
        String json = "{key:" + in + "}";
        try {
            JSONObject jsonObject =  (JSONObject) new JSONTokener(json).nextValue();
            JSONArray jsonArray = jsonObject.getJSONArray("key");
            String[] arr = new String[jsonArray.length()];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = jsonArray.getString(i);
            }
            return arr;
        } catch (JSONException je) {
            return new String[0];
        }
    }

    /**
     * reads content of config file from internal storage, falling back to assets folder
     */
    static String readConfigFile(Context context) {
        // Prefers the copy cached by writeConfigFile. When openFileInput throws, for example
        // because no cached file exists yet, the bundled FAdsConfig asset is read instead.
        InputStream inputStream = null;
        BufferedReader bReader = null;
        StringBuilder buf = new StringBuilder();
        String json = "";
        try {
            try {
                inputStream = context.openFileInput("FAdsConfig");
            } catch (Exception e) {
                inputStream = context.getAssets().open("FAdsConfig");
            }

            if (inputStream == null) return json;

            bReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            // Lines are joined without separators, which keeps Base64 text from writeConfigFile
            // decodable. A read error partway through leaves the partial text, which still goes on
            // to loadConfigJson.
            while ((line = bReader.readLine()) != null) {
                buf.append(line);
            }

        } catch (Exception e) {
        } finally {
            try {
                // Closing the reader also closes the underlying stream.
                if (bReader != null) bReader.close();
            } catch (IOException e) {
            }
        }
        json = buf.toString();

        // The cached text is encoded and the asset text may be plain; loadConfigJson tells the two
        // apart.
        return loadConfigJson(context, json);
    }

    /**
     * With a key, only that top-level section is cached, wrapped as {key: section}, so
     * applyRemoteConfig can later select it with the same key; without a key the full text is
     * stored. A missing key makes getJSONObject throw, which is logged. Any existing file is then
     * left untouched, because the file is opened only after encoding.
     */
    static void writeConfigFile(Context context, String fullJson, String key) {
        String cacheString = fullJson;
        try {
            if (key != null && !key.isEmpty()) {
                JSONObject object = new JSONObject(fullJson);
                if (object != null){
                    object = object.getJSONObject(key);
                    if (object != null) {
                        cacheString = new JSONObject().put(key, object).toString();
                    }
                }
            }

            // XORed with the package name as key, the same key loadConfigJson uses to decode it.
            String encrypted = XorCodec.encrypt(cacheString, context.getPackageName());
            // MODE_PRIVATE replaces any previous cache content.
            FileOutputStream outputStream = context.openFileOutput("FAdsConfig", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            outputStreamWriter.write(encrypted);
            outputStreamWriter.close();
        } catch (Exception e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Text starting with '{' is taken as plain JSON and returned as is. Anything else, including
     * null or empty text, goes through XorCodec.decrypt with the package name. Any exception there
     * gives an empty string.
     */
    static String loadConfigJson(Context context, String json) {
        if (json != null && !json.isEmpty() && json.charAt(0) == '{') {
            return json;
        }
        String result = "";
        try {
            result = XorCodec.decrypt(json, context.getPackageName());
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * checks if it's a first run of activity and returns and sets true in config
     * @param activity activity
     * @return true if first run, otherwise false
     */
    protected static boolean isFirstInit(Activity activity){
        // Returns true only on the first call after install or after resetInitFlag, and sets the
        // flag in the same call, so a second call returns false.
        if (prefs == null){
            prefs = activity.getSharedPreferences(storageName,Context.MODE_PRIVATE);
        }
        boolean out = !prefs.getBoolean("FAds_init", false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FAds_init", true);
        // apply writes to disk later, but the in-memory value changes at once, so a next call in
        // the same process already sees true.
        editor.apply();
        return out;
    }
    /** stores value in shared preferences */
    protected static void putBooleanPref(Activity activity, String key, boolean val) {
        // Exceptions, such as a null activity while prefs is still unset, are swallowed.
        try {
            if (prefs == null) {
                prefs = activity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, val);
            editor.apply();
        } catch (Exception e) {
        }
    }
    /** retrieves value from shared preferences by key */
    protected static boolean getBooleanPref(Activity activity, String key) {
        // False both for a missing key and on any error.
        boolean out = false;
        try {
            if (prefs == null) {
                prefs = activity.getSharedPreferences(storageName, Context.MODE_PRIVATE);
            }
            out = prefs.getBoolean(key, false);
        } catch (Exception e) {
        }
        return out;
    }
    /* gets string value from default shared preferences*/
    protected static String getStringPref(Activity activity, String key){
        // Returns an empty string for a missing key or on error, so callers cannot tell these
        // apart from a stored empty value.
        String out = "";
        try {
            out = PreferenceManager.getDefaultSharedPreferences(activity).getString(key,"");
        } catch (Exception e){
            debugLog("readString " + e.getLocalizedMessage());
        }
        return out;
    }

    /* stores string value to default shared preferences*/
    protected static void putStringPref(Activity activity, String key, String val){
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString(key,val);
            editor.apply();
        } catch (Exception e){
            debugLog("putString " + e.getLocalizedMessage());
        }
    }
    /** resets the first init flag */
    protected static void resetInitFlag(Activity activity) {
        try {
            if (prefs == null){
                prefs = activity.getSharedPreferences(storageName,Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FAds_init", false);
            // commit writes synchronously, unlike the apply calls elsewhere, so the reset is on
            // disk before this returns.
            editor.commit();
        } catch (Exception e){
        }
    }
    /* stores string value to default shared preferences without logging errors*/
    protected static void putStringSilently(Activity activity, String key, String val){
        // Same as putStringPref, except that failures are not logged.
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString(key, val);
            editor.apply();
        } catch (Exception e){
        }
    }

    /**
     * stores integer value to shared preferences
     * @param activity activity
     * @param key key to store value
     * @param value value to store
     */
    protected static void putIntPref(Activity activity, String key, int value){
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e){
        }
    }
    /**
     * removes value from shared preferences
     * @param activity activity
     * @param key key to be removed
     */
    protected static void removePref(Activity activity, String key){
        try {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e){
        }
    }

    /**
     * deletes config file from cache
     * @param context context
     */
    static boolean clearConfigFile(Context context) {
        try {
            // Removes only the cached copy in internal storage, so the next readConfigFile falls
            // back to the asset. Returns false when no file exists or deletion fails.
            File file = new File(context.getFilesDir(), "FAdsConfig");
            if (file.exists() && !file.isDirectory()) {
                boolean result = file.delete();
                if (result) debugLog("cache cleared");
                return result;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Zero means not yet measured. After the first measurement the value is kept for every later
     * call, whichever Activity is passed.
     */
    private static float cachedDensity;

    /**
     * returns density of screen in float unit
     * @param activity activity
     * @return density as float
     */
    protected static float getScreenDensity (Activity activity){
        if (cachedDensity != 0 ) return cachedDensity;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        cachedDensity = density;
        return density;
    }

    /**
     * converts DP to PX on device
     * @param activity activity
     * @param dpValue DP value
     * @return int value in px
     */
    protected static int dpToPx(Activity activity, int dpValue){
        // Rounds rather than truncates, e.g. density 2.75 and 50 dp give 137.5, so 138 px.
        return Math.round(FAdsUtil.getScreenDensity(activity) * dpValue);
    }

    /**
     * logs impression data, passes it to callback, returns revenue
     * @param callback callback to send data to
     * @param impressionData impression data object
     * @param adId ad id string
     */
    protected static String sendImpressionData(FAdsListener callback, ImpressionData impressionData, String adId){
        // Revenue is returned as a decimal string built with BigDecimal.valueOf, e.g. 0.0012 gives
        // "0.0012". Any failure, including a null publisher revenue, yields "0". A real zero
        // revenue gives "0.0", so only the fallback string triggers the error event below.
        String revenue="0";
        if (impressionData==null){
            debugLog("imp list: impression data not available for adUnitId= " + adId);
            return "0";
        }
        String impTxt = null;
        try {
            // Indented by 2 for the log; the catch path falls back to the compact form for the
            // callback.
            impTxt = impressionData.getJsonRepresentation().toString(2);
            debugLog("imp list: impression data adUnitId= " + adId + ":\n" + impTxt);

            Double revDouble = impressionData.getPublisherRevenue().doubleValue();
            BigDecimal bg = BigDecimal.valueOf(revDouble);

            revenue = bg.toString();
            FAdsUtil.debugLog("imp list: sendImpressionData revenue= " + revenue);
        }catch (Exception e) {
            FAdsUtil.debugLog("imp list: Error, impression data adUnitId= " + adId + ":\n" + impTxt + ":\n" + e.getLocalizedMessage());
            impTxt = impressionData.getJsonRepresentation().toString();
            revenue = "0";
        }
        if (callback != null) {
            // The callback receives the impression JSON even when revenue parsing failed.
            callback.onImpressionCallbackReceived(impTxt);
            if (revenue.equals("0")){
                HashMap<String,String> map = new HashMap<>();
                map.put("error", "error parsing revenue value");
                callback.FAdsEvent("ads_error", map, AnalyticsProvider.FIREBASE.toString());
            }
        }
        return revenue;
    }

    /**
     * parses provided server response to get refresh timer

     * @param response server response
     * @return refresh time as long, 0 by default
     */
    public static long parseRefreshTime(Map<String, String> response){
        // The server value is in seconds, e.g. "30" gives 30000 ms. A missing or empty value, a
        // non-integer such as "1.5", or a null response all give 0.
        long out = 0;
        try {
            if (response.containsKey("fads_refresh_time")) {
                String refreshTimeString = response.get("fads_refresh_time");
                if (!TextUtils.isEmpty(refreshTimeString)) {
                    out = Long.parseLong(refreshTimeString) * 1000;
                }
            }
        } catch (Exception e) {
        }
        return out;
    }

    public static void removeLegacyConsent(Activity activity) {
        // The removal runs at most once. The almedex_ub_con_removed flag lives in the storageName
        // file, while the consent string lives in default preferences, where an absent string
        // reads as empty. The flag is set only when the string is "1" or empty, and writing null
        // through putString removes the key. Any other stored value leaves the flag unset, so the
        // check repeats on later calls.
        String consentString = FAdsUtil.getStringPref(activity, "IABConsent_ConsentString");

        boolean removalDone = FAdsUtil.getBooleanPref(activity,"almedex_ub_con_removed");
        if (!removalDone && (consentString.equals("1") || consentString.equals(""))) {
            FAdsUtil.putStringPref(activity, "IABConsent_ConsentString", null);
            FAdsUtil.putBooleanPref(activity, "almedex_ub_con_removed", true);
        }
    }

    /** simple algorithm to encrypt/decrypt any data */
    static class XorCodec {
        /**
         * Message bytes are UTF-8 and key bytes use the platform default charset. The XOR result
         * is Base64-encoded with DEFAULT flags, which insert line breaks. Any error returns an
         * empty string.
         */
        static String encrypt(String message, String key) {
            byte[] message_bytes;
            try {
                message_bytes = message.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                message_bytes = message.getBytes();//UTF-8 NOT SUPPORTED;
            }
            try {
                byte[] rawKey = key.getBytes();
                byte[] result = xorBytes(message_bytes, rawKey);
                return new String(Base64.encode(result, Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Reverses encrypt: Base64-decodes, then XORs with the same key bytes, which undoes the
         * earlier XOR. Undecodable Base64 becomes an empty byte array, so the result is empty. The
         * bytes are turned into a String with the platform default charset.
         */
        static String decrypt(String message, String key) {
            byte[] message_bytes;
            try {
                message_bytes = message.getBytes("UTF-8");
            } catch (Exception e) {
                message_bytes = message.getBytes();//UTF-8 NOT SUPPORTED;
            }
            byte[] decoded;
            try {
                decoded = Base64.decode(message_bytes, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
                decoded = new byte[0];// decoding failed
            }
            try {
                byte[] rawKey = key.getBytes();
                byte[] result = xorBytes(decoded, rawKey);
                return new String(result);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        private static byte[] xorBytes(byte[] a, byte[] b) {
            byte[] out = new byte[a.length];
            for (int i = 0; i < a.length; i++) {
                // The key repeats cyclically, e.g. with a 3-byte key, message byte 4 is XORed with
                // key byte 1; the output is as long as the message.
                out[i] = (byte) (a[i] ^ b[i % b.length]);

            }
            return out;
        }
    }
}
