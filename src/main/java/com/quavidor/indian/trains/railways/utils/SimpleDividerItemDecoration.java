/*
 * getItemOffsets reserves a divider-high gap below each row, and onDrawOver fills that gap with a
 * dark gray rectangle that spans the list's width inside its left and right padding.
 */
package com.quavidor.indian.trains.railways.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavidor.indian.trains.railways.R;

/**
 * Draws a thin line under each row of a list.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.dark_gray));
        // One density-independent pixel rounded to whole pixels: density 2.625 gives 3, and a
        // density below 0.5 would round to 0, so it is raised to 1 to keep the line visible.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so the line sits at each visible row's bottom edge,
        // inside the gap that getItemOffsets made.
        for (int i = 0; i < parent.getChildCount(); i++) {
            int top = parent.getChildAt(i).getBottom();
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
        }
    }
}
