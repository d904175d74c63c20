/*
 * A text view that loads the light font asset when the first instance is built and keeps that
 * Typeface in a static field, so every later instance reuses it.
 */
package com.quavidor.indian.trains.railways.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavidor.indian.trains.railways.R;

/**
 * A TextView in the app's light font, the asset named by R.string.font_light.
 */
public class FontText extends AppCompatTextView {
    private static Typeface typeface;

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The asset is read once per process; each later view only applies the cached face.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_light));
        }
        setTypeface(typeface);
    }
}
