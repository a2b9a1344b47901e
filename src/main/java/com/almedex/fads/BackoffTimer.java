/*
 * Hands out successive retry delays from a fixed list and stays on the last entry once it is
 * reached, until reset returns to the first. Each delay and the fallback timeout are raised to at
 * least 5000 ms.
 */
package com.almedex.fads;

public class BackoffTimer {
    private  long[] delays;
    private  int index = 0;
    private long timeoutMs = 10000;

    protected BackoffTimer(long timeoutMs, long[] delays) {
        this.timeoutMs = Math.max(timeoutMs, 5000);
        this.delays = delays;
    }

    protected long nextDelay() {
        if(delays == null || delays.length == 0) {
            // With no list, every call returns the constructor timeout, so a timeout of 3000 gives
            // 5000.
            return timeoutMs;
        }
        if (index < 0) {
            index = 0;
        }
        if (index >= delays.length) {
            index = delays.length - 1;
        }
        long delay = Math.max(delays[index], 5000);
        advance();
        return delay;
    }

    public void reset() {
        index = 0;
    }

    private void advance() {
        index++;
        if (index >= delays.length) {
            index = delays.length - 1;
        }
    }
}
