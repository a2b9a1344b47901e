/*
 * Starts the AdColony, Vungle and Verizon SDKs from a map of per-network string maps. It then ends
 * the caller's wait through an OnInitFinishedListener. A network is started only when its map
 * holds the ids it needs, and each start is wrapped so a failure or a missing SDK class is only
 * logged. Once any network has been started in this process, the listener fires after timeInMillis
 * on the main looper. Each path reports true, so the listener marks the end of the wait rather
 * than success.
 */
package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.SmaatoAdapterConfiguration;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

final class NetworkInitializer {

    /**
     * Static and never reset, so after any call starts a network, later calls take the timer path
     * even if they start nothing.
     */
    private static boolean initialized = false;

    public static void initializeNetworks(Activity activity,
                                          HashMap<String, Map<String, String>> networks,
                                          long timeInMillis,
                                          OnInitFinishedListener finishedListener) {
        // With no networks configured, or none of them started, the listener fires at once.
        if (!networks.isEmpty()) {

            if (networks.containsKey("adcolony")) {
                try {
                    Map<String, String> adcolony = networks.get("adcolony");
                    if (adcolony != null) {
                        String appId = null;
                        String[] zoneIds = null;

                        if (adcolony.containsKey("appId")) {
                            appId = adcolony.get("appId");
                        }

                        if (adcolony.containsKey("allZoneIds")) {
                            // The value is a JSON array literal, e.g. "[\"z1\",\"z2\"]" gives two
                            // zone ids. A blank value becomes null here, which parseStringArray
                            // turns into an empty array that still passes the null check below.
                            String value = getNonEmptyValue("allZoneIds", adcolony);
                            zoneIds = FAdsUtil.parseStringArray(value);
                        }

                        if (!TextUtils.isEmpty(appId) && zoneIds != null) {
                            AdColony.configure(activity, appId, zoneIds);
                            markInitialized();
                            FAdsUtil.debugLog("AdColony initializeNetwork ");
                        }
                    }
                } catch (NoClassDefFoundError ne) {
                    // An Error, not an Exception, so it needs its own catch; it is thrown when the
                    // AdColony classes are absent at runtime.
                    FAdsUtil.debugLog("AdColony initializeNetwork NoClassDefFoundError error " + ne.getLocalizedMessage());
                } catch (Exception e) {
                    FAdsUtil.debugLog("AdColony initializeNetwork error " + e.getLocalizedMessage());
                }
            }

            if (networks.containsKey("vungle")) {
                try {
                    Map<String, String> vungle = networks.get("vungle");
                    if (vungle != null) {
                        String appId = null;
                        if (vungle.containsKey("appId")) {
                            appId = vungle.get("appId");
                        }

                        if (!TextUtils.isEmpty(appId)) {
                            // Counted as started as soon as Vungle.init is called; the callbacks
                            // only log and do not affect the timer.
                            Vungle.init(appId, activity.getApplication(), new InitCallback() {
                                @Override
                                public void onSuccess() {
                                    FAdsUtil.debugLog("Vungle bidding initialization onSuccess ");
                                }

                                @Override
                                public void onError(VungleException exception) {
                                    FAdsUtil.debugLog("Vungle bidding initialization exception " + exception);
                                }

                                @Override
                                public void onAutoCacheAdAvailable(String placementId) {
                                    FAdsUtil.debugLog("Vungle bidding initialization onAutoCacheAdAvailable " + placementId);
                                }
                            });
                            markInitialized();
                            FAdsUtil.debugLog("Vungle initializeNetwork ");
                        }
                    }
                } catch (Exception e) {
                    FAdsUtil.debugLog("Vungle initializeNetwork error " + e.getLocalizedMessage());
                }
            }

            if (networks.containsKey("verizon")) {
                try {
                    Map<String, String> verizon = networks.get("verizon");
                    if (verizon != null) {
                        String siteId = null;
                        if (verizon.containsKey("siteId")) {
                            siteId = verizon.get("siteId");
                        }

                        if (!TextUtils.isEmpty(siteId)) {
                            com.verizon.ads.edition.StandardEdition.initialize(activity.getApplication(), siteId);
                            markInitialized();
                        }
                    }
                }catch (NoClassDefFoundError ne) {
                    FAdsUtil.debugLog("Verizon initializeNetwork NoClassDefFoundError error " + ne.getLocalizedMessage());
                }  catch (Exception e) {
                    FAdsUtil.debugLog("Verizon initializeNetwork error " + e.getLocalizedMessage());
                }
                FAdsUtil.debugLog("Verizon initializeNetwork ");
            }

            // The timer gives the started SDKs timeInMillis to finish their own setup before the
            // listener fires.
            if (isInitialized()) {
                startTimeoutTimer(activity, timeInMillis, finishedListener);
            } else {
                finishedListener.onFinished(true);
            }

        } else {
            finishedListener.onFinished(true);
        }
    }

    /**
     * Registers the Smaato adapter class name with the MoPub configuration builder. If the adapter
     * class is absent, the Error is caught and the builder is left as it was.
     */
    public static void initializeSmaato(SdkConfiguration.Builder configBuilder) {
        try {
           configBuilder.withAdditionalNetwork(SmaatoAdapterConfiguration.class.getName());
        }catch (NoClassDefFoundError ne){
            FAdsUtil.debugLog("Smaato initializeNetwork NoClassDefFoundError error " + ne.getLocalizedMessage());
        } catch (Exception e){
            FAdsUtil.debugLog("Smaato initializeNetwork error " + e.getLocalizedMessage());
        }
    }

    /**
     * Returns null for a null map, a missing key or an empty value, so callers need a single
     * check.
     */
    private static String getNonEmptyValue(String key, Map<String, String> map) {
        if (map == null) return null;

        return (!map.containsKey(key) || TextUtils.isEmpty(map.get(key)))
                ? null
                : map.get(key);
    }

    private static void startTimeoutTimer(Activity activity,
                                          long timeInMillis,
                                          OnInitFinishedListener finishedListener) {
        try {
            // Bound to the activity's main looper, so the listener runs on the main thread after
            // the delay, e.g. 3000 ms.
            Handler handler = new Handler(activity.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   finishedListener.onFinished(true);
                }
            }, timeInMillis);
            FAdsUtil.debugLog("startTimerTimeOutInitialization " + timeInMillis);
        } catch (Exception e) {
            // If posting fails, the listener is called at once so the wait still ends.
            if (finishedListener != null) {
                finishedListener.onFinished(true);
            }
            FAdsUtil.debugLog("startTimerTimeOutInitialization error " + e.getLocalizedMessage());
        }
    }

    private static void markInitialized() {
        initialized = true;
    }

    private static boolean isInitialized() {
        return initialized;
    }
}
