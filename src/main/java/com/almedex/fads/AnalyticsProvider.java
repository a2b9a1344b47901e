/*
 * Names the analytics services an event can be routed to. toString returns the lowercase label,
 * which the banner code passes to FAdsEvent.
 */
package com.almedex.fads;

public enum AnalyticsProvider {
    FIREBASE("firebase"),
    ADJUST("adjust"),
    FLURRY("flurry"),
    FACEBOOK("facebook");

    final String label;
    AnalyticsProvider(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
