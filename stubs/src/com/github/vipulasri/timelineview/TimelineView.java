// Stand-in for the timelineview library, which no registry here serves (README).
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A timeline row: a marker in the middle with a line above it (start line) and below it (end
 * line). A line set with a line type other than NORMAL is not drawn.
 */
public class TimelineView extends View {
    public static final int NORMAL = 0;
    public static final int START = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

    private final Paint startPaint = new Paint();
    private final Paint endPaint = new Paint();
    private boolean startVisible = true, endVisible = true;
    private int lineSize = 4;
    private int markerSize = 30;
    private Drawable marker;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The line type of a row: START for the first, END for the last, ONLYONE for a single row.
     */
    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) {
            return ONLYONE;
        } else if (position == 0) {
            return START;
        } else if (position == totalSize - 1) {
            return END;
        }
        return NORMAL;
    }

    public void setStartLine(int color, int lineType) {
        startPaint.setColor(color);
        startVisible = lineType == NORMAL;
        invalidate();
    }

    public void setEndLine(int color, int lineType) {
        endPaint.setColor(color);
        endVisible = lineType == NORMAL;
        invalidate();
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        invalidate();
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int half = markerSize / 2;
        if (startVisible) {
            canvas.drawRect(centerX - lineSize / 2f, 0, centerX + lineSize / 2f, centerY - half, startPaint);
        }
        if (endVisible) {
            canvas.drawRect(centerX - lineSize / 2f, centerY + half, centerX + lineSize / 2f, getHeight(), endPaint);
        }
        if (marker != null) {
            marker.setBounds(centerX - half, centerY - half, centerX + half, centerY + half);
            marker.draw(canvas);
        }
    }
}
