/*
 * A FrameLayout that forwards the four standard View constructors to its superclass, so it can be
 * created in code or inflated from XML. The four-argument form requires Android API 21 or later.
 */
package com.almedex.fads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateView extends FrameLayout {

    private float scale = 0;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemplateView(Context context, AttributeSet attrs,
                        int defStyleAttr,
                        int     defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


}
