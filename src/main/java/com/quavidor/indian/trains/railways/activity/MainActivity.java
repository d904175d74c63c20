/*
 * Attaches one click handler to each view listed in ENTRIES, and that handler chooses the screen
 * to open from the view id. Five entries share TrainDetailByNumberActivity and differ only in the
 * "which" extra they pass on. The remaining entries open their own activities. Back goes to
 * Utility.displayRatingDialogue instead of the default finish.
 */
package com.quavidor.indian.trains.railways.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.utils.Utility;

/**
 * The start screen: one entry for each enquiry. Backing out of it asks for a rating first.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every id here must exist in activity_main, because findViewById returns null for a missing
     * id and setOnClickListener would then throw. An id left out of this list gets no listener.
     */
    private static final int[] ENTRIES = {R.id.tvSearchTrain, R.id.tvPnrStatus, R.id.tvTrainDetail, R.id.tvLiveStatus,
            R.id.tvSeatAvailability, R.id.tvRoute, R.id.tvFare, R.id.tvStationStatus, R.id.tvPlatformLocator,
            R.id.tvSeatMap, R.id.tvHelpline};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : ENTRIES) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog closes this screen when the user declines.
        Utility.displayRatingDialogue(this, 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Ids are matched against R.id constants. tvHelpline has no case of its own, so it falls
        // to the default branch and opens HelpActivity, as does any other id.
        switch (v.getId()) {
            case R.id.tvSearchTrain:
                intent = new Intent(this, SearchTrainActivity.class);
                break;
            case R.id.tvPnrStatus:
                intent = new Intent(this, PNRInputActivity.class);
                break;
            case R.id.tvTrainDetail:
                intent = byTrainNumber("TrainDetailHome");
                break;
            case R.id.tvLiveStatus:
                intent = byTrainNumber("RunningStatusHome");
                break;
            case R.id.tvSeatAvailability:
                intent = byTrainNumber("SeatAvailabilityHome");
                break;
            case R.id.tvRoute:
                intent = byTrainNumber("TrainRouteHome");
                break;
            case R.id.tvFare:
                intent = byTrainNumber("FareInquiryHome");
                break;
            case R.id.tvStationStatus:
                intent = new Intent(this, StationStatusActivity.class);
                break;
            case R.id.tvPlatformLocator:
                intent = new Intent(this, PlatformLocatorActivity.class);
                break;
            case R.id.tvSeatMap:
                intent = new Intent(this, SeatMapActivity.class);
                break;
            default:
                intent = new Intent(this, HelpActivity.class);
                break;
        }
        startActivity(intent);
    }

    /**
     * The train picker, which hands the chosen train on to the screen that which names.
     */
    private Intent byTrainNumber(String which) {
        // The key is the literal string "which", and the receiving activity has to read that same
        // key.
        Intent intent = new Intent(this, TrainDetailByNumberActivity.class);
        intent.putExtra("which", which);
        return intent;
    }
}
