// Stand-in for the Verizon ads SDK's standard edition: it keeps the site id it was last started
// with.
package com.verizon.ads.edition;

import android.app.Application;

public class StandardEdition {
    public static String siteId;

    public static void initialize(Application application, String siteId) {
        StandardEdition.siteId = siteId;
    }
}
