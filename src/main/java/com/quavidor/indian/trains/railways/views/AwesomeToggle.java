/*
 * A clickable, centered text view that holds one boolean and redraws its label and background from
 * it; performClick flips the value through setChecked, which also notifies the listener.
 */
package com.quavidor.indian.trains.railways.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.quavidor.indian.trains.railways.R;

/**
 * An on/off switch. A tap flips it; every change, by tap or by setChecked, is reported to the
 * listener once one is set.
 */
public class AwesomeToggle extends AppCompatTextView {
    /**
     * Starts false, so a new toggle shows OFF on the gray background.
     */
    private boolean checked;
    private OnCheckedChangeListner listener;

    public interface OnCheckedChangeListner {
        void onChecked(boolean isChecked);
    }

    public AwesomeToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        show();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        show();
        // The listener is called even when setChecked leaves the value unchanged, and changes made
        // before a listener is set are not replayed to it.
        if (listener != null) {
            listener.onChecked(checked);
        }
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListner(OnCheckedChangeListner listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The value is flipped before super.performClick, so any click listener already sees the
        // new state.
        setChecked(!checked);
        return super.performClick();
    }

    private void show() {
        setText(checked ? "ON" : "OFF");
        setBackgroundResource(checked ? R.drawable.button_primary_drawable : R.drawable.button_gray_drawable);
        setTextColor(ContextCompat.getColor(getContext(), R.color.black));
    }
}
