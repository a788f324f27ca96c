// Stand-in for the timeline row marker (not served here): a vertical line with a round dot.
package com.alorma.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundTimelineView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int timelineType = 1;

    public RoundTimelineView(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#1A4E8C"));
    }

    public RoundTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1A4E8C"));
    }

    /** 0 = first row (line below the dot only), 1 = middle (line through), 3 = last (line above only). */
    public void setTimelineType(int type) {
        timelineType = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        paint.setStrokeWidth(Math.max(2f, radius / 3f));
        float top = timelineType == 0 ? cy : 0;
        float bottom = timelineType == 3 ? cy : getHeight();
        canvas.drawLine(cx, top, cx, bottom, paint);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
