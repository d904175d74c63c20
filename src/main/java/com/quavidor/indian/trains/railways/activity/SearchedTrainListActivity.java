/*
 * Lists the trains found between two stations, using a list that a caller stores through the
 * static setDataNew before this screen starts. onCreate builds the list screen only when that list
 * is set. The station codes and display names come from intent extras; the names fill the header,
 * and the codes go to the adapter.
 */
package com.quavidor.indian.trains.railways.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.TrainListAdapter;
import com.quavidor.indian.trains.railways.model.trainsbtwstations.TrainsBetweenStation;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.Constants;

import java.util.ArrayList;

public class SearchedTrainListActivity extends AppCompatActivity {

    RecyclerView trainList;
    LinearLayoutManager mLayoutManager;
    TrainListAdapter trainListAdapter;
    /**
     * Static, so it is not tied to one screen instance and holds the last set given to setDataNew
     * until that method replaces it.
     */
    public static ArrayList<TrainsBetweenStation> trainsBetweenStationArrayList;
    String from, to, fromName, toName;

    public static void setDataNew(ArrayList<TrainsBetweenStation> dataSetToShow) {
        // A new list is built from the given elements, so later changes to the caller's list do
        // not change it, though the element objects are shared. A null argument throws.
        trainsBetweenStationArrayList = new ArrayList<>(dataSetToShow);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searched_list);
        // With no list set, init is skipped, so the header, the back icon and the list are never
        // bound; the banner still loads.
        if (trainsBetweenStationArrayList != null) {
            init();
        }
        if (!AppApplication.getAdRemoved()) {
            GoogleAds.bannerAds(findViewById(R.id.layout_bannerAds));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the shared flag only for the system back button; the toolbar back icon in init does
        // not set it.
        Constants.flagNativeAdTrainList = true;
    }

    public void init() {
        this.from = getIntent().getStringExtra("from");
        this.to = getIntent().getStringExtra("to");
        this.fromName = getIntent().getStringExtra("fromname");
        this.toName = getIntent().getStringExtra("toname");
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        TextView fromTextView = findViewById(R.id.from);
        TextView toTextView = findViewById(R.id.to);
        fromTextView.setText(fromName);
        toTextView.setText(toName);
        this.trainList = findViewById(R.id.trainList);
        this.mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        this.trainList.setLayoutManager(this.mLayoutManager);
        // The adapter gets the station codes along with the shared static list.
        this.trainListAdapter = new TrainListAdapter(this, trainsBetweenStationArrayList, this.from, this.to);
        this.trainList.setAdapter(this.trainListAdapter);
    }
}
