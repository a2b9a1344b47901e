package com.almedex.fads;

/**
 * One entry of the {@link StateLog}: a state label and its result.
 */
class LogEntry {
    /**
     * Both values are set only in the constructor and never change.
     */
    private final String id;
    private final String result;

    LogEntry(String id, String result) {
        this.id = id;
        this.result = result;
    }

    String getId() {
        return id;
    }

    String getResult() {
        return result;
    }
}
