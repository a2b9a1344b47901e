// Stand-in for the Ogury SDK's consent manager: there is no consent screen here, so asking
// answers on the main looper that no answer was given; CCPA does not apply.
package com.ogury.cm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OguryChoiceManager {
    public enum Answer {
        NO_ANSWER
    }

    public static void ask(Activity activity, final OguryConsentListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(Answer.NO_ANSWER));
    }

    public static boolean ccpaApplies() {
        return false;
    }
}
