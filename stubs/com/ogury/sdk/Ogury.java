// Stand-in for the Ogury SDK's entry point: it keeps the configuration it was last started with.
package com.ogury.sdk;

public class Ogury {
    public static OguryConfiguration configuration;

    public static void start(OguryConfiguration oguryConfiguration) {
        configuration = oguryConfiguration;
    }
}
