/*
 * Identifies the SDK stages recorded through StateLog. toString returns the short label, which
 * StateLog stores as the entry id, while its debug line also prints the constant name.
 */
package com.almedex.fads;

public enum SdkState {
    INITIALIZATION_CONFIG("in_con"),
    INITIALIZATION_MOPUB("in_mp"),
    INITIALIZATION_THIRDPARTY("in_thrd"),
    INITIALIZATION_BANNER("in_b"),
    INITIALIZATION_INTERSTITIAL("in_i"),
    INITIALIZATION_REWARDED("in_r"),
    WAITING_CONSENT("w_cns"),
    CONSENT_GRANTED("cns_gr"),
    SHOW_BANNER("sh_b"),
    SHOW_INTERSTITIAL("sh_i"),
    SHOW_REWARDED("sh_r"),
    LOAD_BANNER("l_b"),
    LOAD_INTERSTITIAL("l_i"),
    LOAD_REWARDED("l_r"),
    SWITCHING_STATE("state");

    final String label;
    SdkState(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
