// Stand-in for the Smaato ad SDK's logger: writes to the Android log, tagged with the domain.
package com.smaato.sdk.core.log;

import android.util.Log;

public class Logger {
    public void error(LogDomain domain, String format, Object... args) {
        Log.e(domain.name(), String.format(format, args));
    }
}
