package com.quavidor.indian.trains.railways.utils;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The native ad of a screen, shown in its frame. The ad service is not part of this app (README),
 * so the frame stays empty.
 */
public class NativeAdCustom {

    public NativeAdCustom(Context context, FrameLayout frameLayout) {
    }
}
