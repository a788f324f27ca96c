// Stand-in for AdvanceDrawerLayout of drawer-behavior (not served here): a plain DrawerLayout that
// keeps the scale and corner radius asked for each drawer side; it draws no scaled content.
package com.infideap.drawerbehavior;

import android.content.Context;
import android.util.AttributeSet;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

public class AdvanceDrawerLayout extends DrawerLayout {

    private final Map<Integer, Float> viewScales = new HashMap<>();
    private final Map<Integer, Float> radii = new HashMap<>();

    public AdvanceDrawerLayout(Context context) {
        super(context);
    }

    public AdvanceDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewScale(int gravity, float percentage) {
        viewScales.put(gravity, percentage);
    }

    public void setRadius(int gravity, float radius) {
        radii.put(gravity, radius);
    }
}
