/*
 * Callback telling the caller that an initialization wait has ended.
 */
package com.almedex.fads;

@FunctionalInterface
interface OnInitFinishedListener {
    void onFinished(boolean success);
}
