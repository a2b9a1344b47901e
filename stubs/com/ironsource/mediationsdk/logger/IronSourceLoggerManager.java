// Stand-in for the IronSource SDK's logger: it keeps the last debug level it was given.
package com.ironsource.mediationsdk.logger;

public class IronSourceLoggerManager {
    public static Integer debugLevel;

    public static IronSourceLoggerManager getLogger() {
        return new IronSourceLoggerManager();
    }

    public void setDebugLevel(int level) {
        debugLevel = level;
    }
}
