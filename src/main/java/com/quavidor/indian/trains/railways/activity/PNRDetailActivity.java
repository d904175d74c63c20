/*
 * Shows the details of one PNR by parsing two raw JSON strings that another screen hands over
 * through static setters before this activity starts: a PNR record and a train schedule. onCreate
 * runs init only when both strings are set. init binds the views and calls parsePNRData, which
 * fills the header fields and the passenger list. Only if that succeeds does it call
 * parseTrainData, which needs the station codes and boarding date stored along the way. The four
 * action labels then reuse the parsed fields and the stored strings to open the train detail,
 * route, live status or reminder screens; the reminder screen receives a filled PNRData.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.PNRData;
import com.quavidor.indian.trains.railways.model.PNRStatusData;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PNRDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the strings set by another screen stay until overwritten; onCreate, both parse
     * methods and onClick all read them.
     */
    public static String pnrData, trainData;
    FontText tvPNRNumber, tvTrainDetail, tvRoute, tvLiveStatus, tvReminder;
    FontText tvTrainNumber, tvTrainName, tvClass;
    FontText tvSourceName, tvSourceCode, tvSourceTime, tvSourcePlatForm, tvDestinationName;
    FontText tvDepartureCode, tvDepartureTime, tvDestinationPlatForm, tvFare, tvChart;
    /**
     * Full date-times of departure from the boarding stop and arrival at the destination stop.
     * They stay null when no schedule stop matches the boarding or destination code, and onClick
     * then writes "NA".
     */
    Date startTime, endTime;
    RecyclerView recyclerView;
    Context ctx;
    CustomDialogueClass mView;
    /**
     * Set by parseTrainData once both stops are found, then passed to the train detail screen; it
     * stays empty if either stop is missing.
     */
    String travelTime = "";
    String pnrNumber = "";
    String trainNumber = "";
    String trainName = "";
    String classStr = "";
    String fromCode = "";
    String toCode = "";
    Date journeyDate;
    /**
     * Backing list for PNRStatusAdapter, one entry per passenger; only parsePNRData appends to it.
     */
    ArrayList<PNRStatusData> pnrStatusDatas = new ArrayList<>();

    public static void setDataPNR(String data) {
        pnrData = data;
    }

    public static void setDataTrain(String data) {
        trainData = data;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnr_detail);
        ctx = this;
        // Without both strings init is skipped, so no views are bound, no click listeners are set
        // and the layout shows as inflated.
        if (pnrData != null && trainData != null)
            init();
        // Ads are loaded whether or not the PNR data was present.
        if (!AppApplication.getAdRemoved()) {
            GoogleAds.interstitialAds(1);
            GoogleAds.bannerAds(findViewById(R.id.layout_bannerAds));
        }
    }

    public void init() {
        mView = new CustomDialogueClass(this);

        ImageView imageView = findViewById(R.id.back_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        tvPNRNumber = findViewById(R.id.tvPNRNumber);
        tvTrainDetail = findViewById(R.id.tvTrainDetail);
        tvRoute = findViewById(R.id.tvRoute);
        tvLiveStatus = findViewById(R.id.tvLiveStatus);
        tvReminder = findViewById(R.id.tvReminder);
        // All four labels go through this activity's onClick, which switches on the view id.
        tvTrainDetail.setOnClickListener(this);
        tvRoute.setOnClickListener(this);
        tvLiveStatus.setOnClickListener(this);
        tvReminder.setOnClickListener(this);

        tvTrainNumber = findViewById(R.id.tvTrainNumber);
        tvTrainName = findViewById(R.id.tvTrainName);
        tvClass = findViewById(R.id.tvClass);

        tvSourceName = findViewById(R.id.tvSourceName);
        tvSourceCode = findViewById(R.id.tvSourceCode);
        tvSourceTime = findViewById(R.id.tvSourceTime);
        tvSourcePlatForm = findViewById(R.id.tvSourcePlatForm);

        tvDestinationName = findViewById(R.id.tvDestinationName);
        tvDepartureCode = findViewById(R.id.tvDepartureCode);
        tvDepartureTime = findViewById(R.id.tvDepartureTime);
        tvDestinationPlatForm = findViewById(R.id.tvDestinationPlatForm);

        tvFare = findViewById(R.id.tvFare);
        tvChart = findViewById(R.id.tvChart);

        recyclerView = findViewById(R.id.recyclerView);
        // Vertical, non-reversed list holding one row per passenger.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Must run after the views above are bound, because parsing writes straight into them.
        parsePNRData();
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void parsePNRData() {
        try {
            JSONObject object = new JSONObject(pnrData);
            pnrNumber = object.getString("pnr");
            // Only the first journeyDetails entry is read; an empty array throws JSONException and
            // lands in the error branch below.
            JSONArray jsonArray = object.getJSONArray("journeyDetails");
            trainNumber = jsonArray.getJSONObject(0).getString("trainNumber");
            trainName = jsonArray.getJSONObject(0).getString("trainName");
            classStr = jsonArray.getJSONObject(0).getString("class");
            fromCode = jsonArray.getJSONObject(0).getString("from");
            toCode = jsonArray.getJSONObject(0).getString("to");

            String dateStr = jsonArray.getJSONObject(0).getString("boardingDate");
            // The boarding date must be day-month-year with dashes; any other format raises
            // ParseException, which is handled like a JSON error.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            journeyDate = simpleDateFormat.parse(dateStr);

            tvPNRNumber.setText(pnrNumber);
            tvTrainNumber.setText(trainNumber);
            tvTrainName.setText(trainName);
            tvClass.setText(classStr);
            tvSourceCode.setText(fromCode);
            tvDepartureCode.setText(toCode);

            JSONArray jsonOtherArray = object.getJSONArray("otherDetails");
            // The rupee sign is prefixed to the fare string exactly as sent.
            tvFare.setText("₹ " + jsonOtherArray.getJSONObject(0).getString("totalFare"));
            tvChart.setText(jsonOtherArray.getJSONObject(0).getString("chartingStatus"));

            JSONArray jsonPassenger = object.getJSONArray("psgnDetails");
            // A missing bookingStatus or currentStatus in any passenger aborts the whole parse,
            // and rows built so far are never shown because the adapter is set only after the
            // loop.
            for (int i = 0; i < jsonPassenger.length(); i++) {
                JSONObject obj = jsonPassenger.getJSONObject(i);
                PNRStatusData pnrStatusData = new PNRStatusData();
                String bookingStatus = obj.getString("bookingStatus");
                String currentStatus = obj.getString("currentStatus");
                // Required field; a missing berth aborts parsing
                obj.getString("berth");
                // For example, "a/b/c/d/e" splits into five parts and is shown as booking "a/b/c"
                // with berth "d", dropping "e". A status with no slash gives one part, so it is
                // shown unchanged with berth "-".
                String bookingStatusParts[] = bookingStatus.split("/");
                // Only a five-part status carries a berth; any other is shown whole.
                if (bookingStatusParts.length != 5) {
                    pnrStatusData.setBookingStatus(bookingStatus);
                    pnrStatusData.setBerth("-");
                } else {
                    pnrStatusData.setBookingStatus(bookingStatusParts[0] + "/" + bookingStatusParts[1] + "/" + bookingStatusParts[2]);
                    pnrStatusData.setBerth(bookingStatusParts[3]);
                }
                pnrStatusData.setStatus(currentStatus);
                pnrStatusDatas.add(pnrStatusData);
            }
            PNRStatusAdapter pnrStatusAdapter = new PNRStatusAdapter();
            recyclerView.setAdapter(pnrStatusAdapter);

            // Runs only when everything above succeeded, since it matches stops against fromCode
            // and toCode and dates them from journeyDate.
            parseTrainData();
        } catch (JSONException | ParseException e) {
            // Reparses pnrData to show its top-level "error" message. If pnrData is not JSON or
            // has no such key, a generic toast is shown instead. Views and passengers filled
            // before the failure stay as they are.
            try {
                JSONObject object = new JSONObject(pnrData);
                Utility.ToastMassage(getApplicationContext(), object.getString("error"));
            } catch (JSONException e1) {
                e1.printStackTrace();
                Utility.ToastMassage(getApplicationContext(), "Try after some time !!!");
            }
        }
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void parseTrainData() {
        try {
            JSONObject jsonObject = new JSONObject(trainData);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONArray jsonArray = jsonData.getJSONArray("schedules");
            // Stops are scanned in order, and each stop's "destination" object holds the station
            // code that is compared with both PNR codes. If a code appears at more than one stop,
            // the last match overwrites the earlier ones.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject objSource = obj.getJSONObject("destination");
                if (objSource.getString("code").equals(fromCode)) {
                    tvSourceName.setText(objSource.getString("localName"));

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    // Only hours and minutes are parsed here; the calendar date is combined below.
                    startTime = simpleDateFormat.parse(obj.getString("orgDepart"));
                    int day = obj.getInt("dayOfArrival");
                    Calendar calendarTime = Calendar.getInstance();
                    calendarTime.setTime(startTime);
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(journeyDate);
                    // Shifts the boarding date by dayOfArrival minus one. For example,
                    // dayOfArrival 2 with orgDepart "22:15" gives the boarding date plus one day
                    // at 22:15; dayOfArrival 1 keeps the same day.
                    calendarDate.add(Calendar.DAY_OF_MONTH, day - 1);
                    // Keeps the shifted date and replaces the time of day with the parsed hour and
                    // minute.
                    calendarDate.set(calendarDate.get(Calendar.YEAR), calendarDate.get(Calendar.MONTH), calendarDate.get(Calendar.DAY_OF_MONTH),
                            calendarTime.get(Calendar.HOUR_OF_DAY), calendarTime.get(Calendar.MINUTE));
                    startTime = calendarDate.getTime();
                    simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                    tvSourceTime.setText(simpleDateFormat.format(startTime));

                    String platForm = obj.getString("platform");
                    tvSourcePlatForm.setText("Platform no: " + platForm);
                    // A platform of "0" replaces the numbered label with a no-fixed-platform
                    // message.
                    if (platForm.equalsIgnoreCase("0"))
                        tvSourcePlatForm.setText("No fixed platform");
                }
                // A separate if rather than else, so a stop whose code equals both PNR codes fills
                // both sides.
                if (objSource.getString("code").equals(toCode)) {
                    tvDestinationName.setText(objSource.getString("localName"));

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    // The destination side uses the arrival time "dstArrive", then applies the
                    // same day shift and time merge as the boarding side.
                    endTime = simpleDateFormat.parse(obj.getString("dstArrive"));
                    int day = obj.getInt("dayOfArrival");
                    Calendar calendarTime = Calendar.getInstance();
                    calendarTime.setTime(endTime);
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(journeyDate);
                    calendarDate.add(Calendar.DAY_OF_MONTH, day - 1);
                    calendarDate.set(calendarDate.get(Calendar.YEAR), calendarDate.get(Calendar.MONTH), calendarDate.get(Calendar.DAY_OF_MONTH),
                            calendarTime.get(Calendar.HOUR_OF_DAY), calendarTime.get(Calendar.MINUTE));
                    endTime = calendarDate.getTime();
                    simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
                    tvDepartureTime.setText(simpleDateFormat.format(endTime));

                    String platForm = obj.getString("platform");
                    tvDestinationPlatForm.setText("Platform no: " + platForm);
                    if (platForm.equalsIgnoreCase("0"))
                        tvDestinationPlatForm.setText("No fixed platform");
                }
                // Checked on every iteration, so travelTime is first computed as soon as both
                // times exist and is recomputed after any later match.
                if (startTime != null && endTime != null)
                    travelTime = Utility.dateDifference(startTime, endTime);
            }
        } catch (JSONException | ParseException e) {
            // Failures here are only logged. Views not yet reached keep their layout text, and
            // startTime or endTime may stay null.
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTrainDetail:
                // The train JSON goes through a static setter before launch; the extras carry the
                // station codes, the travel time and a "which" value of "list".
                TrainDetailActivity.setResponseData(trainData);
                Intent trainDetailIntent = new Intent(getApplicationContext(), TrainDetailActivity.class);
                trainDetailIntent.putExtra("which", "list");
                trainDetailIntent.putExtra("from", fromCode);
                trainDetailIntent.putExtra("to", toCode);
                trainDetailIntent.putExtra("time", travelTime);
                startActivity(trainDetailIntent);
                // The zoom_in animation is used for both the entering and the exiting screen.
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                break;

            case R.id.tvRoute:
                TrainRouteActivity.setResponseData(trainData);
                Intent routeIntent = new Intent(getApplicationContext(), TrainRouteActivity.class);
                startActivity(routeIntent);
                break;

            case R.id.tvLiveStatus:
                Intent liveStatusIntent = new Intent(getApplicationContext(), RunningLiveStatusActivity.class);
                liveStatusIntent.putExtra("trainNumber", trainNumber);
                startActivity(liveStatusIntent);
                break;

            case R.id.tvReminder:
                Intent alarmIntent = new Intent(this, AlarmActivity.class);
                PNRData data = new PNRData();
                data.setPnr(pnrNumber);
                data.setNumber(trainNumber);
                data.setTrainName(trainName);
                // Boarding date-time is written as "dd-MM-yyyy HH:mm", or "NA" when no schedule
                // stop matched the boarding code.
                data.setDate(startTime != null ? new SimpleDateFormat("dd-MM-yyyy HH:mm").format(startTime) : "NA");
                // Station names come from the view text, so they hold whatever parseTrainData set,
                // or the layout default if it never matched.
                data.setFromStation(tvSourceName.getText().toString());
                data.setToStation(tvDestinationName.getText().toString());
                data.setClasss(classStr);
                data.setClassName(classStr);
                data.setChartPrepair(tvChart.getText().toString());
                data.setBoardingCode(fromCode);
                data.setBoardingName(tvSourceName.getText().toString());
                if (startTime != null) {
                    data.setBoardingDate(new SimpleDateFormat("dd-MM-yyyy").format(startTime));
                    data.setBoardingTime(new SimpleDateFormat("HH:mm").format(startTime));
                } else {
                    data.setBoardingDate("NA");
                    data.setBoardingTime("NA");
                }
                data.setDepartureHaltTime("");
                data.setDeparturePlatform(tvSourcePlatForm.getText().toString());
                data.setDestinationCode(toCode);
                data.setDestinationName(tvDestinationName.getText().toString());
                if (endTime != null) {
                    data.setArrivalDate(new SimpleDateFormat("dd-MM-yyyy").format(endTime));
                    data.setArrivalTime(new SimpleDateFormat("HH:mm").format(endTime));
                } else {
                    data.setArrivalDate("NA");
                    data.setArrivalTime("NA");
                }
                data.setArrivalHaltTime("");
                data.setArrivalPlatform(tvDestinationPlatForm.getText().toString());
                data.setCoachPosition("");
                data.setTotalFare(tvFare.getText().toString());
                // The filled PNRData reaches AlarmActivity through a static setter, which must be
                // called before the activity starts.
                AlarmActivity.setData(data);
                startActivity(alarmIntent);
                break;

            default:
                break;
        }
    }

    /**
     * An inner, non-static class so it can read the activity's pnrStatusDatas and resources
     * directly.
     */
    public class PNRStatusAdapter extends RecyclerView.Adapter<PNRStatusAdapter.MyViewHolder> {
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvBookingStatus, tvCurrentStatus, tvBerth;

            public MyViewHolder(View view) {
                super(view);
                tvBookingStatus = view.findViewById(R.id.tvBookingStatus);
                tvCurrentStatus = view.findViewById(R.id.tvCurrentStatus);
                tvBerth = view.findViewById(R.id.tvBerth);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pnr_status, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            PNRStatusData data = pnrStatusDatas.get(position);
            holder.tvBookingStatus.setText(data.getBookingStatus());
            holder.tvCurrentStatus.setText(data.getStatus());
            holder.tvBerth.setText(data.getBerth());
            // Colour by current status, compared case-insensitively: "CAN" is red, "CNF" is green
            // and anything else is blue. Every branch sets a colour, so a recycled row never keeps
            // the previous row's colour.
            if (data.getStatus().equalsIgnoreCase("CAN"))
                holder.tvCurrentStatus.setTextColor(getResources().getColor(R.color.red));
            else if (data.getStatus().equalsIgnoreCase("CNF"))
                holder.tvCurrentStatus.setTextColor(getResources().getColor(R.color.green_status));
            else
                holder.tvCurrentStatus.setTextColor(getResources().getColor(R.color.blue));
        }

        @Override
        public int getItemCount() {
            return pnrStatusDatas.size();
        }
    }
}
