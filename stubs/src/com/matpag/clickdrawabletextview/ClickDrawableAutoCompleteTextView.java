// Stand-in for the clickdrawabletextview library, which no registry here serves (README).
package com.matpag.clickdrawabletextview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.matpag.clickdrawabletextview.interfaces.OnDrawableClickListener;

/**
 * An AutoCompleteTextView with an end drawable that can be shown, hidden and tapped, and whose
 * text can be locked against editing.
 */
public class ClickDrawableAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    private CsDrawable endDrawable;
    private OnDrawableClickListener onDrawableClickListener;

    public ClickDrawableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEndCsDrawable(CsDrawable csDrawable) {
        endDrawable = csDrawable;
        showEndCsDrawable(csDrawable.visible);
    }

    public void showEndCsDrawable(boolean show) {
        if (endDrawable == null) {
            return;
        }
        endDrawable.visible = show;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], show ? endDrawable.drawable : null, drawables[3]);
    }

    public void setOnDrawableClickListener(OnDrawableClickListener listener) {
        onDrawableClickListener = listener;
    }

    /**
     * Locks the text: it no longer takes focus, optionally gives up the focus it has, and
     * optionally hides the keyboard.
     */
    public void disableFocusOnText(boolean clearFocus, boolean hideKeyboard) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        if (clearFocus) {
            clearFocus();
        }
        if (hideKeyboard) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    /**
     * Unlocks the text, optionally taking the focus.
     */
    public void enableFocusOnText(boolean requestFocus) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        if (requestFocus) {
            requestFocus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (endDrawable != null && endDrawable.visible && onDrawableClickListener != null
                && event.getX() >= getWidth() - getPaddingRight() - endDrawable.drawable.getBounds().width()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onDrawableClickListener.onClick(this, DrawablePosition.END);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
