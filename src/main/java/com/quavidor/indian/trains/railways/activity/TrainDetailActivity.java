/*
 * Shows the details of one train from a JSON response that a caller hands over through a static
 * setter before it starts the screen. onCreate checks that the response is present, init binds the
 * views and wires the clicks, and parseData fills them in: train info, travel time, average speed,
 * the boarding and leaving stops picked from the schedule list, the distance between them, and
 * running days shifted by the boarding stop's day offset. The click handler passes the same stored
 * response, or values parsed from it, on to the route, live status, seat, fare and booking
 * screens.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainDetailActivity extends AppCompatActivity implements View.OnClickListener {
    Activity activity;
    TextView tvTrainName;
    FontText tvTrainNumber, tvBook, tvDepartureTime, tvArrivalTime, tvDepartureName, tvArrivalName, tvRoute, tvLiveStatus, tvSeatAvailability;
    FontText tvFare, tvDistance, tvTravelTime, tvTrainSpeed;
    ImageView foodIV, foodIVExist, cateringIV, cateringIVExist;
    /**
     * Index 0 to 6 is Monday to Sunday, the same order as the flags from getRunningOnFlag, so flag
     * i colours label i.
     */
    FontText[] tvDays = new FontText[7];
    private String trainNumber = "", trainName = "", startTime = "", endTime = "";
    private String runningOn = "", startCode = "", endCode = "", departureName = "", arrivalName = "";
    /**
     * Station codes that are empty unless which is "list". In that case they come from intent
     * extras and decide which schedule rows become the departure and arrival.
     */
    String from = "", to = "";
    /**
     * Read from the intent and passed unchanged to every follow-up screen except booking.
     */
    String which;
    /**
     * Static, so it outlives this screen and is shared by every instance until the next setter
     * call.
     */
    private static String responseData;

    /**
     * Must be called before the activity starts; if the field is still null, onCreate shows a
     * toast and finishes.
     */
    public static void setResponseData(String responseData) {
        TrainDetailActivity.responseData = responseData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoom_out, R.anim.zoom_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);

        activity = TrainDetailActivity.this;
        // finish only queues the close, so the banner code below still runs on the failure path.
        if (responseData != null)
            init();
        else {
            Utility.ToastMassage(TrainDetailActivity.this, "Train Detail not found, please try again!!!");
            finish();
        }

        if (!AppApplication.getAdRemoved())
            GoogleAds.bannerAds(findViewById(R.id.layout_bannerAds));

    }

    public void init() {
        which = getIntent().getStringExtra("which");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon reports RESULT_OK; the system back path in onBackPressed sets no
                // result.
                setResult(RESULT_OK);
                finish();
            }
        });


        tvTrainNumber = findViewById(R.id.tvTrainNumber);
        tvTrainName = findViewById(R.id.tvTrainName);
        tvBook = findViewById(R.id.tvBook);
        tvDepartureTime = findViewById(R.id.tvDepartureTime);
        tvArrivalTime = findViewById(R.id.tvArrivalTime);
        tvDepartureName = findViewById(R.id.tvDepartureName);
        tvArrivalName = findViewById(R.id.tvArrivalName);

        tvRoute = findViewById(R.id.tvRoute);
        tvLiveStatus = findViewById(R.id.tvLiveStatus);
        tvSeatAvailability = findViewById(R.id.tvSeatAvailability);
        tvFare = findViewById(R.id.tvFare);

        tvDays[0] = findViewById(R.id.tvMon);
        tvDays[1] = findViewById(R.id.tvTue);
        tvDays[2] = findViewById(R.id.tvWed);
        tvDays[3] = findViewById(R.id.tvThur);
        tvDays[4] = findViewById(R.id.tvFri);
        tvDays[5] = findViewById(R.id.tvSat);
        tvDays[6] = findViewById(R.id.tvSun);

        foodIV = findViewById(R.id.ivFood);
        foodIVExist = findViewById(R.id.ivFoodExist);
        cateringIV = findViewById(R.id.ivCatering);
        cateringIVExist = findViewById(R.id.ivCateringExist);


        tvDistance = findViewById(R.id.tvDistance);
        tvTravelTime = findViewById(R.id.tvTravelTime);
        tvTrainSpeed = findViewById(R.id.tvTrainSpeed);

        // Listeners are attached before parseData, which may finish the screen on bad JSON.
        tvBook.setOnClickListener(this);
        tvRoute.setOnClickListener(this);
        tvLiveStatus.setOnClickListener(this);
        tvSeatAvailability.setOnClickListener(this);
        tvFare.setOnClickListener(this);


        // Runs last because parseData writes into every view bound above.
        parseData(responseData);
    }

    @SuppressLint("SetTextI18n")
    private void parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Expects a top-level object whose "data" holds "info" and "schedules"; a missing key
            // or wrong type throws JSONException, which is handled at the end.
            jsonObject = jsonObject.getJSONObject("data");

            JSONObject infoJsonObject = jsonObject.getJSONObject("info");
            trainNumber = infoJsonObject.getString("code");
            trainName = infoJsonObject.getString("localName");
            runningOn = infoJsonObject.getString("doo");
            boolean pantry = infoJsonObject.getBoolean("pantry");
            // Only a true flag swaps the icons; false keeps whatever the layout shows by default.
            if (pantry) {
                foodIV.setVisibility(View.GONE);
                foodIVExist.setVisibility(View.VISIBLE);
            }

            boolean catering = infoJsonObject.getBoolean("catering");
            if (catering) {
                cateringIV.setVisibility(View.GONE);
                cateringIVExist.setVisibility(View.VISIBLE);
            }

            // Presence is tested by searching the serialized text, so the key counts if it appears
            // anywhere in info, even nested.
            if (infoJsonObject.toString().contains("travelDurationInSeconds")) {
                String time = getTravelTime(infoJsonObject.getLong("travelDurationInSeconds"));
                tvTravelTime.setText(time);
            } else
                tvTravelTime.setText("No found");
            // Entry from a list replaces the computed travel time with the "time" extra and loads
            // the from/to codes that the schedule loop matches against.
            if (which.equalsIgnoreCase("list")) {
                from = getIntent().getStringExtra("from");
                to = getIntent().getStringExtra("to");
                String time = getIntent().getStringExtra("time");
                tvTravelTime.setText(time);
            }
            int avgSpeed = infoJsonObject.getInt("avgSpeedInKmph");
            tvTrainSpeed.setText(avgSpeed + " Km/h");

            JSONArray scheduleArray = jsonObject.getJSONArray("schedules");

            // Zero-based day on which the boarding stop is reached; zero means no shift of running
            // days.
            int dayOfArrival = 0;

            // Departure comes from row 0 and is overwritten by any row whose code equals from.
            // Arrival comes from any row matching to, or from every row when to is empty, so the
            // last row wins. Example: with schedule A,B,C,D, from "B" and empty to, the departure
            // is B and the arrival is D.
            for (int i = 0; i < scheduleArray.length(); i++) {
                JSONObject obj = scheduleArray.getJSONObject(i);
                JSONObject destination = obj.getJSONObject("destination");

                if (destination.getString("code").equals(from) || i == 0) {
                    startCode = destination.getString("code");
                    departureName = destination.getString("localName");
                    // If the key is absent, startTime keeps its earlier value, which is empty on
                    // first parse.
                    if (obj.toString().contains("orgDepart"))
                        startTime = Utility.getHHmm(obj.getString("orgDepart"));
                    // The JSON counts days from 1, so the first day gives an offset of 0.
                    dayOfArrival = obj.getInt("dayOfArrival") - 1;
                    startDistance = obj.getInt("distance");
                }
                if (destination.getString("code").equals(to) || to.equalsIgnoreCase("")) {
                    arrivalName = destination.getString("localName");
                    endCode = destination.getString("code");
                    if (obj.toString().contains("dstArrive"))
                        endTime = Utility.getHHmm(obj.getString("dstArrive"));
                    endDistance = obj.getInt("distance");
                }
            }
            // Example: start distance 120 and end distance 450 show "330 Kms".
            int distance = endDistance - startDistance;
            tvDistance.setText(distance + " Kms");
            char[] r = getRunningOnFlag(runningOn);
            // Starts all off, so only days reached by a shift are turned on.
            char[] temp = {'0', '0', '0', '0', '0', '0', '0'};


            // Shift running days forward when the departure station is reached on a later day
            if (dayOfArrival != 0) {
                // Worked example with dayOfArrival 1: a train running Sat and Sun (1000011 would
                // be Mon, Sat, Sun) has Sat at index 5 moved to 6 and Sun at index 6 wrapped to 0.
                // Later offsets wrap the same way.
                for (int i = 0; i < r.length; i++) {
                    if (dayOfArrival == 1 && r[i] == '1') {
                        if ((i + 1) == 7) {
                            temp[0] = '1';
                        } else {
                            temp[(i + 1)] = '1';
                        }
                    } else if (dayOfArrival == 2 && r[i] == '1') {
                        if ((i + 2) == 7)
                            temp[0] = '1';
                        else if ((i + 2) == 8)
                            temp[1] = '1';
                        else
                            temp[(i + 2)] = '1';
                    } else if (dayOfArrival == 3 && r[i] == '1') {
                        if ((i + 3) == 7) {
                            temp[0] = '1';
                        } else if ((i + 3) == 8) {
                            temp[1] = '1';
                        } else if ((i + 3) == 9) {
                            temp[2] = '1';
                        } else {
                            temp[i + 3] = '1';
                        }
                    } else if (r[i] == '1') {
                        // Offsets above 3 wrap with modulo; the explicit branches above give the
                        // same indices as (i + offset) % 7. Example: offset 4 moves Friday (4) to
                        // index 1, Tuesday.
                        temp[(i + dayOfArrival) % 7] = '1';
                    }
                }
                r = temp;
            }

            // All seven labels get a colour, so none keeps a stale one.
            for (int i = 0; i < r.length; i++) {
                if (r[i] == '1') {
                    tvDays[i].setTextColor(getResources().getColor(R.color.green_status));
                } else
                    tvDays[i].setTextColor(getResources().getColor(R.color.dark_gray));
            }
            tvTrainNumber.setText(trainNumber);
            tvTrainName.setText(trainName);
            tvDepartureTime.setText(startTime);
            tvArrivalTime.setText(endTime);
            tvDepartureName.setText(departureName);
            tvArrivalName.setText(arrivalName);
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.ToastMassage(TrainDetailActivity.this, "Retry !!!");
            finish();
        }
    }

    /**
     * Example: 93784 s is 1 day, and its remainder 7384 gives 2 h and then 184 s gives 3 m, so the
     * result is "1d 2h 3m". The days part is left out under one day, so 3600 gives "1h 0m".
     */
    private String getTravelTime(long secs) {
        StringBuilder stringBuilder = new StringBuilder();
        long days = secs / 86400;
        long hours = (secs % 86400) / 3600;
        long minutes = ((secs % 86400) % 3600) / 60;
        if (days > 0) stringBuilder.append(days + "d ");
        if (hours >= 0) stringBuilder.append(hours + "h ");
        if (minutes >= 0) stringBuilder.append(minutes + "m");
        return stringBuilder.toString();
    }

    /**
     * Spaces are removed, the text is split on commas and three-letter day names are matched in
     * any case; other tokens are ignored. Example: "Mon, Wed,SUN" gives 1010001.
     */
    private char[] getRunningOnFlag(String data) {
        data = data.replace(" ", "");
        String[] array = data.split(",");
        char[] r = {'0', '0', '0', '0', '0', '0', '0'};
        for (String s : array) {
            if (s.equalsIgnoreCase("Mon")) r[0] = '1';
            else if (s.equalsIgnoreCase("Tue")) r[1] = '1';
            else if (s.equalsIgnoreCase("Wed")) r[2] = '1';
            else if (s.equalsIgnoreCase("Thu")) r[3] = '1';
            else if (s.equalsIgnoreCase("Fri")) r[4] = '1';
            else if (s.equalsIgnoreCase("Sat")) r[5] = '1';
            else if (s.equalsIgnoreCase("Sun")) r[6] = '1';
        }
        return r;
    }

    @Override
    public void onClick(View v) {
        // If either code is empty, both are replaced by the codes chosen in parseData, so the
        // follow-up screens get a matching pair.
        if (from.equalsIgnoreCase("") || to.equalsIgnoreCase("")) {
            from = startCode;
            to = endCode;
        }
        switch (v.getId()) {
            case R.id.tvBook:
                // The booking screen gets no extras.
                Intent intent = new Intent(activity, IRCTCBookViewActivity.class);
                startActivity(intent);
                break;
            case R.id.tvRoute:
                // Route, seat and fare screens get the whole response through their own static
                // setters before they start, as this screen does.
                TrainRouteActivity.setResponseData(responseData);
                Intent routeIntent = new Intent(activity, TrainRouteActivity.class);
                routeIntent.putExtra("which", which);
                startActivity(routeIntent);
                break;
            case R.id.tvLiveStatus:
                Intent liveStatusIntent = new Intent(activity, RunningLiveStatusActivity.class);
                // Live status needs only the train number and which.
                liveStatusIntent.putExtra("trainNumber", trainNumber);
                liveStatusIntent.putExtra("which", which);
                startActivity(liveStatusIntent);
                break;
            case R.id.tvSeatAvailability:
                SeatAvailabilityActivity.setResponseData(responseData);
                Intent seatAvailabilityIntent = new Intent(activity, SeatAvailabilityActivity.class);
                seatAvailabilityIntent.putExtra("from", from);
                seatAvailabilityIntent.putExtra("to", to);
                seatAvailabilityIntent.putExtra("trainNumber", trainNumber);
                seatAvailabilityIntent.putExtra("startTime", startTime);
                seatAvailabilityIntent.putExtra("endTime", endTime);
                seatAvailabilityIntent.putExtra("which", which);
                startActivity(seatAvailabilityIntent);
                break;
            case R.id.tvFare:
                FareFinderActivityActivity.setResponseData(responseData);
                Intent fareIntent = new Intent(activity, FareFinderActivityActivity.class);
                fareIntent.putExtra("from", from);
                fareIntent.putExtra("to", to);
                fareIntent.putExtra("trainNumber", trainNumber);
                fareIntent.putExtra("startTime", startTime);
                fareIntent.putExtra("endTime", endTime);
                fareIntent.putExtra("which", which);
                startActivity(fareIntent);
                break;
        }
    }

    /**
     * Both default to 0 and are set only by matching schedule rows, so if no row matches to,
     * endDistance stays 0 and the distance can come out negative.
     */
    private int startDistance, endDistance;
}
