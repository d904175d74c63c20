/*
 * Taps each home-screen entry in turn and checks the intent it starts, both its target activity
 * and its "which" extra, then builds that activity from the same intent to confirm the screen
 * opens.
 */
package com.quavidor.indian.trains.railways;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quavidor.indian.trains.railways.activity.HelpActivity;
import com.quavidor.indian.trains.railways.activity.MainActivity;
import com.quavidor.indian.trains.railways.activity.PNRInputActivity;
import com.quavidor.indian.trains.railways.activity.PlatformLocatorActivity;
import com.quavidor.indian.trains.railways.activity.SearchTrainActivity;
import com.quavidor.indian.trains.railways.activity.SeatMapActivity;
import com.quavidor.indian.trains.railways.activity.StationStatusActivity;
import com.quavidor.indian.trains.railways.activity.TrainDetailByNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachEntryStartsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds a view id, the expected activity class and the expected "which" extra.
        // Null means no extra, because getStringExtra returns null when the key is absent. The
        // five TrainDetailByNumberActivity entries differ only in that extra.
        Object[][] entries = {
                {R.id.tvSearchTrain, SearchTrainActivity.class, null},
                {R.id.tvPnrStatus, PNRInputActivity.class, null},
                {R.id.tvTrainDetail, TrainDetailByNumberActivity.class, "TrainDetailHome"},
                {R.id.tvLiveStatus, TrainDetailByNumberActivity.class, "RunningStatusHome"},
                {R.id.tvSeatAvailability, TrainDetailByNumberActivity.class, "SeatAvailabilityHome"},
                {R.id.tvRoute, TrainDetailByNumberActivity.class, "TrainRouteHome"},
                {R.id.tvFare, TrainDetailByNumberActivity.class, "FareInquiryHome"},
                {R.id.tvStationStatus, StationStatusActivity.class, null},
                {R.id.tvPlatformLocator, PlatformLocatorActivity.class, null},
                {R.id.tvSeatMap, SeatMapActivity.class, null},
                {R.id.tvHelpline, HelpActivity.class, null},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // getNextStartedActivity takes the intent off Robolectric's queue, so each loop pass
            // sees only the intent that its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
            assertEquals(entry[2], started.getStringExtra("which"));
            // the screen opens from that intent without a crash
            Robolectric.buildActivity((Class) entry[1], started).setup();
        }
    }
}
