// Stand-in for the clickdrawabletextview library, which no registry here serves (README).
package com.matpag.clickdrawabletextview.interfaces;

import android.view.View;

import com.matpag.clickdrawabletextview.DrawablePosition;

/**
 * Told when a drawable of a ClickDrawableAutoCompleteTextView is tapped.
 */
public interface OnDrawableClickListener {
    void onClick(View target, DrawablePosition position);
}
