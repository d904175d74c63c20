/*
 * Shows one drawable, whose resource ID arrives in the "img" extra, as the whole screen in a
 * TouchImageView that zooms up to four times.
 */
package com.quavidor.indian.trains.railways.activity;

import android.app.Activity;
import android.os.Bundle;

import com.quavidor.indian.trains.railways.utils.TouchImageView;

public class SeatMapImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int drawable = getIntent().getIntExtra("img", 0);
        TouchImageView img = new TouchImageView(this);
        img.setImageResource(drawable);
        img.setMaxZoom(4f);
        setContentView(img);

    }

}
