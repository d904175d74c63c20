/*
 * Shows a train's route: a header with its number, name, first departure and last arrival, and a
 * list of its scheduled stops. The caller stores the raw JSON reply with the static
 * setResponseData before starting this activity. onCreate runs init only when that field is
 * non-null, and init binds the views before calling parseData, which fills them. A parse error or
 * an empty schedule shows a toast and closes the screen.
 */
package com.quavidor.indian.trains.railways.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.TrainRouteAdapter;
import com.quavidor.indian.trains.railways.model.RouteListData;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.SimpleDividerItemDecoration;
import com.quavidor.indian.trains.railways.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainRouteActivity extends AppCompatActivity
{

    /*
     *  VARIABLES
     * */
    private String trainNumber = "";
    private String trainName = "";
    /**
     * Static hand-off from the caller; it is never cleared here, so it holds the last reply that
     * was set.
     */
    private static String responseData;
    /**
     * Header times, formatted by Utility.getHHmm from the first stop's orgDepart and the last
     * stop's dstArrive.
     */
    private String startTime = "";
    private String endTime = "";
    private String startCode = "";
    private String endCode = "";

    /*
     *  UTILITIES
     * */
    LinearLayoutManager mLayoutManager;
    /*
     *  UI
     * */
    FontText tvTrainNumber;
    FontText tvTrainName;
    FontText tvDepartureTime;
    FontText tvArrivalTime;
    FontText tvDepartureCode;
    FontText tvArrivalCode;
    FontText tvLiveStatus;
    RecyclerView routeList;
    /*
     *  ARRAY LIST
     * */
    ArrayList<RouteListData> routeListDataArrayList;
    /*
     *  ADAPTER
     * */
    TrainRouteAdapter trainRouteAdapter;

    public static void setResponseData(String responseData)
    {
        TrainRouteActivity.responseData = responseData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_route_new);
        routeListDataArrayList = new ArrayList<>();
        // Without a reply the views are never bound, and the screen shows only the empty layout
        // and the banner.
        if (responseData != null)
        {
            init();
        }
        /*
         *  Setting Advertisement
         * */
        if (!AppApplication.getAdRemoved())
        {
            RelativeLayout layout_bannerAds = findViewById(R.id.layout_bannerAds);
            GoogleAds.bannerAds(layout_bannerAds);
        }
    }

    private void parseData(String responseData)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(responseData);
            // Expected shape: data.info with code, localName, origin.code and destination.code,
            // plus data.schedules, an array of stops. A missing info, origin, destination or
            // schedules entry, or a missing distance or platform on a stop, throws JSONException
            // and lands in the catch.
            jsonObject = jsonObject.getJSONObject("data");
            JSONObject jsonInfo = jsonObject.getJSONObject("info");
            trainNumber = jsonInfo.getString("code");
            trainName = jsonInfo.getString("localName");
            startCode = jsonInfo.getJSONObject("origin").getString("code");
            endCode = jsonInfo.getJSONObject("destination").getString("code");
            JSONArray jsonArray = jsonObject.getJSONArray("schedules");
            for (int i = 0; i < jsonArray.length(); i++)
            {
                RouteListData model = new RouteListData();
                JSONObject jsonSchedule = jsonArray.getJSONObject(i);
                JSONObject jsonDestination = jsonSchedule.getJSONObject("destination");
                model.setStationCode(jsonDestination.getString("code"));
                model.setStationName(jsonDestination.getString("localName"));

                // The first stop has no arrival, so it reads "Start", and its departure becomes
                // the header start time. With a single stop both this branch and the last-stop
                // branch apply: arrival "Start", departure "Stop", and both header times come from
                // that one entry.
                if (i == 0)
                {
                    model.setArrivalTime("Start");
                    startTime = Utility.getHHmm(jsonSchedule.getString("orgDepart"));
                }
                else
                {
                    model.setArrivalTime(jsonSchedule.getString("dstArrive"));
                }

                if (i == (jsonArray.length() - 1))
                {
                    model.setDepartureTime("Stop");
                    endTime = Utility.getHHmm(jsonSchedule.getString("dstArrive"));
                }
                else
                {
                    // A stop without the key, or with a null value, shows "--:--".
                    if (!jsonSchedule.isNull("orgDepart"))
                    {
                        // Intermediate times are shown as received, unlike the header times, which
                        // go through getHHmm.
                        model.setDepartureTime(jsonSchedule.getString("orgDepart"));
                    }
                    else
                    {
                        model.setDepartureTime("--:--");
                    }
                }
                // getInt throws for a missing or non-numeric value, which aborts the whole parse
                // with the retry toast.
                model.setDistance(jsonSchedule.getInt("distance"));
                model.setPlatForm(jsonSchedule.getInt("platform"));
                routeListDataArrayList.add(model);
            }
            tvTrainNumber.setText(trainNumber);
            tvTrainName.setText(trainName);
            tvDepartureTime.setText(startTime);
            tvArrivalTime.setText(endTime);
            tvDepartureCode.setText(startCode);
            tvArrivalCode.setText(endCode);

            // The header fields are already set at this point, yet an empty schedules array still
            // closes the screen with a toast.
            if (routeListDataArrayList.size() > 0)
            {
                trainRouteAdapter = new TrainRouteAdapter(this, routeListDataArrayList);
                routeList.setAdapter(trainRouteAdapter);
            }
            else
            {
                Utility.ToastMassage(this, "No route found !!!");
                finish();
            }
        }
        catch (JSONException e)
        {
            // Stops collected before the error are never shown, since the screen closes.
            Utility.ToastMassage(this, "Retry !!!");
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Sets the shared flag only for the system back key; the toolbar back arrow finishes
        // without touching it.
        Constants.flagNativeAdTrainRoute = true;
    }

    public void init()
    {
        /*
         *  Back button pressed.
         * */
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Train Details //
        tvTrainNumber = findViewById(R.id.tvTrainNumber);
        tvTrainName = findViewById(R.id.tvTrainName);
        tvDepartureTime = findViewById(R.id.tvDepartureTime);
        tvArrivalTime = findViewById(R.id.tvArrivalTime);
        tvDepartureCode = findViewById(R.id.tvDepartureCode);
        tvArrivalCode = findViewById(R.id.tvArrivalCode);
        tvLiveStatus = findViewById(R.id.tvLiveStatus);

        // Opens live status for the number read from info.code; this activity stays on the stack.
        tvLiveStatus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent mIntent = new Intent(TrainRouteActivity.this, RunningLiveStatusActivity.class);
                mIntent.putExtra("trainNumber", trainNumber);
                startActivity(mIntent);
            }
        });

        // RECYCLER VIEW //
        routeList = findViewById(R.id.routeList);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        routeList.addItemDecoration(new SimpleDividerItemDecoration(this));
        routeList.setLayoutManager(mLayoutManager);
        // parseData writes to the views bound above, so it must run after them.
        parseData(responseData);
    }

}
