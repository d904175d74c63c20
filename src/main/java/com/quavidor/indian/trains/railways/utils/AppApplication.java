package com.quavidor.indian.trains.railways.utils;

import android.app.Application;

/**
 * The application object named in the manifest.
 */
public class AppApplication extends Application {

    /**
     * Ads are removed only by a purchase, and this app has no purchase flow, so ads stay on.
     */
    public static boolean getAdRemoved() {
        return false;
    }
}
