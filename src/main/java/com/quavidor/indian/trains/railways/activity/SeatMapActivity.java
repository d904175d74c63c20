/*
 * Lists the seat layouts held in Constants.seatMap through SeatMapListAdapter, in a vertical list
 * with dividers. An interstitial is shown on opening unless ads were removed. The back button sets
 * RESULT_OK and closes the screen.
 */
package com.quavidor.indian.trains.railways.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.SeatMapListAdapter;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.SimpleDividerItemDecoration;

public class SeatMapActivity extends AppCompatActivity {
    RecyclerView seatList;
    SeatMapListAdapter seatMapListAdapter;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seatmap);
        init();
        // The ad is requested after init, so the list is already built.
        if (!AppApplication.getAdRemoved()){
            GoogleAds.interstitialAds(1);
        }
    }

    public void init() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                SeatMapActivity.this.finish();
            }
        });
        seatList = findViewById(R.id.seatList);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        seatList.addItemDecoration(new SimpleDividerItemDecoration(this));
        seatList.setLayoutManager(mLayoutManager);
        // The adapter reads the shared static Constants.seatMap.
        seatMapListAdapter = new SeatMapListAdapter(this, Constants.seatMap);
        seatList.setAdapter(seatMapListAdapter);
    }
}
