package com.peltera.watchface.brushedmetal.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView whose bottom fading edge can be turned off; the top one always stays. The layout
 * turns the vertical fading edges on.
 */
public class TopFadeScrollView extends ScrollView {

    private boolean showBottomFade = true;

    public TopFadeScrollView(Context context) {
        super(context);
    }

    public TopFadeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopFadeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowbottomFade(boolean showBottomFade) {
        this.showBottomFade = showBottomFade;
        invalidate();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        if (showBottomFade) {
            return super.getBottomFadingEdgeStrength();
        }
        return 0.0f;
    }
}
