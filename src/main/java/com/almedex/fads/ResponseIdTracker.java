/*
 * Holds ad response ids in static state shared by the whole process: a bounded queue of recent
 * ids, plus single banner and secondary slots that default to empty strings. Ids are appended with
 * addResponseId, and the newest is read back through getLastResponseId.
 */
package com.almedex.fads;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * Keeps the most recent ad response ids, plus one id for the banner and one secondary id.
 */
public class ResponseIdTracker {

    /**
     * Capacity 10. addLast throws IllegalStateException when the deque is full instead of dropping
     * the oldest, so room comes only from removeResponseId or clearAll.
     */
    private static LinkedBlockingDeque<String> responseIds = new LinkedBlockingDeque<>(10);

    private static String bannerResponseId = "";
    private static String secondaryResponseId = "";

    public static void addResponseId(String id) {
        responseIds.addLast(id);
    }

    public static String getLastResponseId() {
        String lastId = null;
        try {
            // Returns null when the deque is empty. If another thread empties it after the check,
            // getLast throws, which the catch covers.
            if (!responseIds.isEmpty()) {
                lastId = responseIds.getLast();
            }
        } catch (Exception e) {
            FAdsUtil.debugLog("banner getBannerResponseId error: " + e.getLocalizedMessage());
        }
        return lastId;
    }

    public static void removeResponseId(String id) {
        // Removes only the first matching occurrence; an unknown id is ignored.
        responseIds.remove(id);
    }

    public static void setBannerResponseId(String bannerResponseId) {
        ResponseIdTracker.bannerResponseId = bannerResponseId;
    }

    public static void clearBannerResponseId() {
        ResponseIdTracker.bannerResponseId = "";
    }

    public static String getBannerResponseId() {
        return bannerResponseId;
    }

    public static void setSecondaryResponseId(String secondaryResponseId) {
        ResponseIdTracker.secondaryResponseId = secondaryResponseId;
    }

    public static String getSecondaryResponseId() {
        return secondaryResponseId;
    }

    public static void clearSecondaryResponseId() {
        ResponseIdTracker.secondaryResponseId = "";
    }

    /**
     * An instance method, but it resets the static state seen by every caller.
     */
    public void clearAll(){
        responseIds.clear();
        bannerResponseId = "";
        secondaryResponseId = "";
    }

}
