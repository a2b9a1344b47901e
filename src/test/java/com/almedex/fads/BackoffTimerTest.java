/*
 * Checks BackoffTimer's delay sequence: steps below 5000 ms are raised to 5000, the last step
 * repeats, and reset() restarts from the first. With null steps, the timeout itself is returned.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BackoffTimerTest {
    @Test
    public void stepsAreRaisedToFiveSecondsAndStayOnTheLast() {
        BackoffTimer timer = new BackoffTimer(0, new long[]{1000, 8000, 12000});
        assertEquals(5000, timer.nextDelay());
        assertEquals(8000, timer.nextDelay());
        assertEquals(12000, timer.nextDelay());
        assertEquals(12000, timer.nextDelay());
        timer.reset();
        assertEquals(5000, timer.nextDelay());
    }

    @Test
    public void withoutStepsGivesTheTimeout() {
        assertEquals(7000, new BackoffTimer(7000, null).nextDelay());
        assertEquals(5000, new BackoffTimer(1000, new long[0]).nextDelay());
    }
}
