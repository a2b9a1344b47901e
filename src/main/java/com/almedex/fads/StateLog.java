/*
 * Records SDK state changes as label and result pairs in a lazily created singleton list and
 * serializes them to JSON. Recording is off until setEnabled(true) is called; until then logState
 * returns at once and nothing is stored.
 */
package com.almedex.fads;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class StateLog {
    private static StateLog instance;
    private ArrayList<LogEntry> entries = new ArrayList<>();
    private static boolean enabled = false;

    private StateLog() {
    }

    private static StateLog getInstance() {
        if (instance == null)
            instance = new StateLog();
        return instance;
    }

    /**
     * Recreates the list if it is null, so callers never receive null.
     */
    private ArrayList<LogEntry> getEntries() {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        return entries;
    }

    /**
     * At most 300 entries are kept. Calls made while the list is full are dropped silently, though
     * the debug line is still written.
     */
    protected static void logState(SdkState state, String result) {
        if (!enabled) {
            return;
        }
        if (state == null) {
            return;
        }
        FAdsUtil.debugLog("state: " + state.name()
                + "(" + state.toString() + "): " + result);
        try {
            if (getInstance().getEntries().size() < 300) {
                getInstance().getEntries().add(new LogEntry(state.toString(), result));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Output looks like {"logs":[{"id":"l_b","r":"1"}]}, with each id taken from an SdkState
     * label. Any failure returns a fixed one-entry error JSON.
     */
    protected static String toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray ar = new JSONArray();
        try {
            ArrayList<LogEntry> entries = getInstance().getEntries();
            for (LogEntry entry : entries) {
                JSONObject item = new JSONObject();
                item.put("id", entry.getId());
                item.put("r", entry.getResult());
                ar.put(item);
            }
            jsonObject.put("logs", ar);
            return jsonObject.toString();
        } catch (Exception e) {
            return "{\"logs\":[{\"id\":\"error_creating_json\"}]}";
        }
    }

    protected static void setEnabled(boolean logsEnabled) {
        enabled = logsEnabled;
    }
}
