package com.almedex.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almedex.fads.FAdsObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: builds ExampleActivity under Robolectric, lets the formats load, then shows
 * the interstitial and the rewarded ad. Run with `mvn -q -Pexample test`.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() {
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Robolectric runs posted and delayed tasks only when the main looper is idled. Loads
        // scheduled after enabling need this time to pass.
        runFor(5);
        System.out.println("interstitialReadyStatus: " + FAdsObject.interstitialReadyStatus());
        FAdsObject.interstitialShow("example", "level_end");
        runFor(5);
        System.out.println("rewardedReadyStatus: " + FAdsObject.rewardedReadyStatus());
        FAdsObject.rewardedShow("example", "bonus");
        runFor(5);
    }

    private static void runFor(int seconds) {
        // Advances the main looper's clock and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
