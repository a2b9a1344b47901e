package com.almedex.fads;

import android.app.Activity;

/**
 * Size of a banner: width and height in dp as given, and in pixels for the activity's density.
 */
public class AdSize {
    private final int width;
    private final int height;
    private final int fallbackWidth;
    private final int fallbackHeight;

    public AdSize(Activity activity, int width, int height) {
        this.width = width;
        this.height = height;
        // Pixels for the activity's density: 10 dp gives 20 px at xhdpi (density 2).
        this.fallbackWidth = FAdsUtil.dpToPx(activity, width);
        this.fallbackHeight = FAdsUtil.dpToPx(activity, height);
    }

    /**
     * Width and height stay in dp, as passed to the constructor.
     */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFallbackWidth() {
        return fallbackWidth;
    }

    public int getFallbackHeight() {
        return fallbackHeight;
    }
}
