// Stand-in for the clickdrawabletextview library, which no registry here serves (README).
package com.matpag.clickdrawabletextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * A drawable for a text field, sized in dp, shown or hidden.
 */
public class CsDrawable {
    final Drawable drawable;
    boolean visible;

    private CsDrawable(Drawable drawable, boolean visible) {
        this.drawable = drawable;
        this.visible = visible;
    }

    public static class Builder {
        private final Context context;
        private final int drawableRes;
        private int widthDp, heightDp;
        private boolean visible = true;

        public Builder(Context context, int drawableRes) {
            this.context = context;
            this.drawableRes = drawableRes;
        }

        public Builder setDrawableDpSize(int widthDp, int heightDp) {
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            return this;
        }

        public Builder setVisibility(boolean visible) {
            this.visible = visible;
            return this;
        }

        public CsDrawable build() {
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
            float density = context.getResources().getDisplayMetrics().density;
            int width = widthDp > 0 ? Math.round(widthDp * density) : drawable.getIntrinsicWidth();
            int height = heightDp > 0 ? Math.round(heightDp * density) : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, height);
            return new CsDrawable(drawable, visible);
        }
    }
}
