/*
 * Shows the station-by-station running history of one train, whose number comes from the intent
 * extra "trainNumber", for yesterday, today and tomorrow, each in its own list behind a tab. The
 * requests run as a chain: init asks for today; a today response with stations, or any today
 * failure or parse error, then asks for yesterday; any yesterday outcome then asks for tomorrow.
 * The response handler fills the list picked by its day value, records the index of the current
 * station for scrolling, and writes header times and codes into shared fields. If tomorrow's
 * request fails or cannot be parsed while all three lists are empty, the screen closes with a
 * toast.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.quavidor.indian.trains.railways.adapter.LiveStatusListAdapter;
import com.quavidor.indian.trains.railways.model.TrainStatusData;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningLiveStatusActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used as the context for the loader, the connection
     * check, the adapters and the toasts.
     */
    Activity activity;
    RecyclerView yesterdayRecyclerView, todayRecyclerView, tomorrowRecyclerView;
    FontText tvTrainNumber, tvTrainName, tvDepartureTime, tvArrivalTime, tvDepartureCode, tvArrivalCode,
            tvYesterday, tvToday, tvTomorrow, tvNotFound;
    RelativeLayout headerLinearLayout;
    LiveStatusListAdapter liveStatusListAdapterYesterday,liveStatusListAdapterToday,liveStatusListAdapterTomorrow;
    LinearLayoutManager mLayoutManagerYesterday,mLayoutManagerToday,mLayoutManagerTomorrow;
    /**
     * Loader dialog. init shows it before the first request. It is closed by the handler's
     * onFinish when a request ends, or by getLiveStatus when there is no connection.
     */
    CustomDialogueClass mView;
    /**
     * One list per day. The handler appends to them and no shown code clears them, so each list is
     * filled by at most one response, since each day is requested at most once per chain.
     */
    ArrayList<TrainStatusData> yesterdayTrainStatusDataArrayList,todayTrainStatusDataArrayList,tomorrowTrainStatusDataArrayList;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyy");
    private String trainNumber;
    /**
     * Index, in each day's list, of the station whose code matches the response's current-station
     * code. A tab click scrolls to it, and it stays 0 when no station matches.
     */
    private int yesterdayPosition=0,todayPosition=0,tomorrowPosition=0;
    /**
     * Header values taken from the origin and terminal stations of a parsed response. They start
     * empty, and a response that has no matching station leaves the previous values in place.
     */
    private String startTime = "",
            endTime = "",
            startCode = "",
            endCode = "";
    /**
     * Day code for today. The handler uses -1 for yesterday and 1 for tomorrow, and compares its
     * day against this field.
     */
    private int today=0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Raises the shared flag only when the screen is left with the system back button; the
        // toolbar back icon in onClick does not set it.
        Constants.flagNativeAdLiveStatus = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_status);
        activity = RunningLiveStatusActivity.this;
        // Created before init, because init shows it right away.
        mView = new CustomDialogueClass(activity);
        // The lists must exist before init starts the first request, since the handler appends to
        // them.
        yesterdayTrainStatusDataArrayList = new ArrayList<>();
        todayTrainStatusDataArrayList = new ArrayList<>();
        tomorrowTrainStatusDataArrayList = new ArrayList<>();
        init();
        if (!AppApplication.getAdRemoved()) {
            GoogleAds.bannerAds(findViewById(R.id.layout_bannerAds));
        }
    }

    public void init() {
        ImageView mBack_iv = findViewById(R.id.back_iv);
        tvTrainNumber = findViewById(R.id.tvTrainNumber);
        tvTrainName = findViewById(R.id.tvTrainName);
        tvDepartureTime = findViewById(R.id.tvDepartureTime);
        tvArrivalTime = findViewById(R.id.tvArrivalTime);
        tvDepartureCode = findViewById(R.id.tvDepartureCode);
        tvArrivalCode = findViewById(R.id.tvArrivalCode);
        tvYesterday = findViewById(R.id.tvYesterday);
        tvToday = findViewById(R.id.tvToday);
        tvTomorrow = findViewById(R.id.tvTomorrow);
        headerLinearLayout = findViewById(R.id.headerLinearLayout);
        tvNotFound = findViewById(R.id.tvNotFound);
        // Read once here; every request in the chain puts this value in its query string.
        trainNumber = getIntent().getStringExtra("trainNumber");

        mLayoutManagerYesterday = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        yesterdayRecyclerView = findViewById(R.id.liveStatusListYesterday);
        yesterdayRecyclerView.setLayoutManager(mLayoutManagerYesterday);

        mLayoutManagerToday = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        todayRecyclerView = findViewById(R.id.liveStatusListToday);
        todayRecyclerView.setLayoutManager(mLayoutManagerToday);

        mLayoutManagerTomorrow = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        tomorrowRecyclerView = findViewById(R.id.liveStatusListTomorrow);
        tomorrowRecyclerView.setLayoutManager(mLayoutManagerTomorrow);

        mBack_iv.setOnClickListener(this);
        tvYesterday.setOnClickListener(this);
        tvToday.setOnClickListener(this);
        tvTomorrow.setOnClickListener(this);

        mView.showLoader();
        // Starts the chain with today's date. The yesterday and tomorrow requests are started only
        // from the handler.
        getLiveStatus(today,simpleDateFormat.format(new Date()));
    }

    /**
     * day selects which list the response fills, and date is in ddMMyy form. With no connection,
     * the loader is closed, a toast is shown and no request is made, so the chain of days ends
     * here.
     */
    private void getLiveStatus(int day,String date) {
        ConnectionDetector detect = new ConnectionDetector(activity);
        if (detect.isConnectingToInternet()) {
            String endPoint = Constants.SEARCH_TRAIN + "api/v3/trains/running/history?trainNumber=" + trainNumber + "&date=" + date;
            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
            // 180 seconds is converted to 180000 milliseconds and cast to int for the client's
            // timeout setters.
            client.setResponseTimeout((int) TimeUnit.SECONDS.toMillis(180));
            client.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(180));
            // The handler keeps day so that the response fills the matching list and picks the
            // next request in the chain.
            client.get(endPoint, new getLiveStatusResponseHandler(day));
        } else {
            mView.cancelDialogue();
            Utility.ToastMassage(activity, activity.getResources().getString(R.string.data_connection));
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab case highlights its own tab and shows only its own list. It then either scrolls
        // to that day's saved station index, or, when the list is empty, shows a not-found message
        // and hides the header.
        switch (view.getId()) {
            case R.id.back_iv:
                // The toolbar back icon returns RESULT_OK before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tvYesterday:
                tvYesterday.setBackground(getResources().getDrawable(R.drawable.button_primary_drawable));
                tvToday.setBackground(getResources().getDrawable(R.drawable.button_gray_drawable));
                tvTomorrow.setBackground(getResources().getDrawable(R.drawable.button_gray_drawable));
                yesterdayRecyclerView.setVisibility(View.VISIBLE);
                todayRecyclerView.setVisibility(View.GONE);
                tomorrowRecyclerView.setVisibility(View.GONE);
                // An empty list can mean the request failed, the response had no stations, the
                // request was never made because today was empty, or the response has not arrived
                // yet.
                if (yesterdayTrainStatusDataArrayList.size() != 0) {
                    yesterdayRecyclerView.scrollToPosition(yesterdayPosition);
                    tvNotFound.setText("");
                    headerLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    tvNotFound.setText("Status not found for yesterday");
                    headerLinearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tvToday:
                tvYesterday.setBackground(getResources().getDrawable(R.drawable.button_gray_drawable));
                tvToday.setBackground(getResources().getDrawable(R.drawable.button_primary_drawable));
                tvTomorrow.setBackground(getResources().getDrawable(R.drawable.button_gray_drawable));
                yesterdayRecyclerView.setVisibility(View.GONE);
                todayRecyclerView.setVisibility(View.VISIBLE);
                tomorrowRecyclerView.setVisibility(View.GONE);
                if (todayTrainStatusDataArrayList.size() != 0) {
                    todayRecyclerView.scrollToPosition(todayPosition);
                    tvNotFound.setText("");
                    headerLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    tvNotFound.setText("Status not found for today");
                    headerLinearLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tvTomorrow:
                tvYesterday.setBackground(getResources().getDrawable(R.drawable.button_gray_drawable));
                tvToday.setBackground(getResources().getDrawable(R.drawable.button_gray_drawable));
                tvTomorrow.setBackground(getResources().getDrawable(R.drawable.button_primary_drawable));
                yesterdayRecyclerView.setVisibility(View.GONE);
                todayRecyclerView.setVisibility(View.GONE);
                tomorrowRecyclerView.setVisibility(View.VISIBLE);
                if (tomorrowTrainStatusDataArrayList.size() != 0) {
                    tomorrowRecyclerView.scrollToPosition(tomorrowPosition);
                    tvNotFound.setText("");
                    headerLinearLayout.setVisibility(View.VISIBLE);
                } else {
                    tvNotFound.setText("Status not found for tomorrow");
                    headerLinearLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Handles one request. Its day value fixes which list it fills and which request comes next.
     * The handler's own yesterday (-1) and tomorrow (1) values pair with the activity's today
     * field (0).
     */
    public class getLiveStatusResponseHandler extends AsyncHttpResponseHandler {

        int yesterday=-1,tomorrow=1,day;

        getLiveStatusResponseHandler(int day) {
            this.day = day;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            // The client calls onFinish after onSuccess or onFailure, so the loader is closed when
            // each request ends, even while the next request in the chain is in flight.
            super.onFinish();
            if (mView != null) {
                if (mView.isShowing()) {
                    mView.cancelDialogue();
                }
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String trainName, currentStation;
                JSONArray jsonArray;
                JSONObject jsonObject,jsonResponse;
                // The body is decoded with the platform default charset. Any JSON error or missing
                // required key jumps to the catch block, which carries on the chain the way a
                // failed request does.
                String response = new String(responseBody);
                jsonResponse = new JSONObject(response);
                jsonObject = jsonResponse.getJSONObject("data");
                trainName = jsonObject.getString("trainName");
                currentStation = jsonObject.getString("curStn");
                jsonArray = jsonObject.getJSONArray("stations");
                for (int i = 0; i < jsonArray.length(); i++) {
                    TrainStatusData trainStatusData;
                    JSONObject jsonStation;
                    jsonStation = jsonArray.getJSONObject(i);
                    trainStatusData = new TrainStatusData();
                    trainStatusData.setStnCode(jsonStation.getString("stnCode"));
                    trainStatusData.setStnName(jsonStation.getString("stnName"));
                    trainStatusData.setSchArrTime(jsonStation.getString("schArrTime"));
                    // A station with scheduled arrival "00:00" is taken as the origin, and its
                    // departure time and code go to the header. If several stations match, the
                    // last one wins.
                    if (trainStatusData.getSchArrTime().equalsIgnoreCase("00:00")) {
                        startTime = jsonStation.getString("schDepTime");
                        startCode = jsonStation.getString("stnCode");
                    }
                    trainStatusData.setSchDepTime(jsonStation.getString("schDepTime"));
                    // In the same way, a station with scheduled departure "00:00" is taken as the
                    // terminal, and its arrival time and code are recorded.
                    if (trainStatusData.getSchDepTime().equalsIgnoreCase("00:00")) {
                        endTime = jsonStation.getString("schArrTime");
                        endCode = jsonStation.getString("stnCode");
                    }
                    trainStatusData.setDistance(jsonStation.getInt("distance"));
                    trainStatusData.setPfNo(jsonStation.getInt("pfNo"));
                    // The check searches the station's whole JSON text, so "haltMins" appearing
                    // anywhere in it triggers the lookup. Otherwise the halt is set to 0.
                    if (jsonStation.toString().contains("haltMins")) {
                        trainStatusData.setHaltMins(jsonStation.getInt("haltMins"));
                    } else {
                        trainStatusData.setHaltMins(0);
                    }
                    trainStatusData.setStoppingStn(jsonStation.getBoolean("stoppingStn"));
                    trainStatusData.setActArr(jsonStation.getString("actArr"));
                    trainStatusData.setActDep(jsonStation.getString("actDep"));
                    trainStatusData.setActArrDate(jsonStation.getString("actArrDate"));
                    // When actDepDate is missing, the arrival date is used as the departure date.
                    if (jsonStation.toString().contains("actDepDate")) {
                        trainStatusData.setActDepDate(jsonStation.getString("actDepDate"));
                    } else {
                        trainStatusData.setActDepDate(jsonStation.getString("actArrDate"));
                    }
                    trainStatusData.setDelayArr(jsonStation.getInt("delayArr"));
                    trainStatusData.setDelayDep(jsonStation.getInt("delayDep"));
                    trainStatusData.setArr(jsonStation.getBoolean("arr"));
                    trainStatusData.setDep(jsonStation.getBoolean("dep"));
                    // Each station is added to the current day's list. The loop index is saved as
                    // the scroll position when the station code equals curStn, ignoring case; if
                    // several stations match, the last one wins.
                    if (day==yesterday) {
                        if (currentStation.equalsIgnoreCase(trainStatusData.getStnCode())) {
                            yesterdayPosition = i;
                        }
                        yesterdayTrainStatusDataArrayList.add(trainStatusData);
                    }else if (day==today) {
                        if (currentStation.equalsIgnoreCase(trainStatusData.getStnCode())) {
                            todayPosition = i;
                        }
                        todayTrainStatusDataArrayList.add(trainStatusData);
                    }else {
                        if (currentStation.equalsIgnoreCase(trainStatusData.getStnCode())) {
                            tomorrowPosition = i;
                        }
                        tomorrowTrainStatusDataArrayList.add(trainStatusData);
                    }
                }

                // Every successful response rewrites the header, so after the chain it shows the
                // values from the most recent response that was parsed.
                tvTrainNumber.setText(trainNumber);
                tvTrainName.setText(trainName);
                tvDepartureTime.setText(startTime);
                tvArrivalTime.setText(endTime);
                tvDepartureCode.setText(startCode);
                tvArrivalCode.setText(endCode);

                if (day==yesterday) {
                    liveStatusListAdapterYesterday = new LiveStatusListAdapter(activity, yesterdayTrainStatusDataArrayList);
                    yesterdayRecyclerView.setAdapter(liveStatusListAdapterYesterday);
                    liveStatusListAdapterYesterday.notifyDataSetChanged();
                    // Yesterday leads on to tomorrow, with data or without, as a failed
                    // yesterday does.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1);
                    Date tomorrowDate = cal.getTime();
                    getLiveStatus(tomorrow, simpleDateFormat.format(tomorrowDate));
                }else if (day==today){
                    liveStatusListAdapterToday = new LiveStatusListAdapter(activity, todayTrainStatusDataArrayList);
                    todayRecyclerView.setAdapter(liveStatusListAdapterToday);
                    liveStatusListAdapterToday.notifyDataSetChanged();
                    // A today response with no stations ends the chain here: yesterday and
                    // tomorrow are never requested and their lists stay empty.
                    if (todayTrainStatusDataArrayList.size()!=0) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -1);
                        Date yesterdayDate = cal.getTime();
                        getLiveStatus(yesterday, simpleDateFormat.format(yesterdayDate));
                    }else {
                        tvNotFound.setText("Status not found for today");
                        headerLinearLayout.setVisibility(View.GONE);
                    }
                }else {
                    // Tomorrow is the last request in the chain, so the loader is closed here.
                    if (mView != null) {
                        if (mView.isShowing()) {
                            mView.cancelDialogue();
                        }
                    }
                    liveStatusListAdapterTomorrow = new LiveStatusListAdapter(activity, tomorrowTrainStatusDataArrayList);
                    tomorrowRecyclerView.setAdapter(liveStatusListAdapterTomorrow);
                    liveStatusListAdapterTomorrow.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A parse error for yesterday still moves the chain on to tomorrow.
                if (day==yesterday) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1);
                    Date tomorrowDate = cal.getTime();
                    getLiveStatus(tomorrow, simpleDateFormat.format(tomorrowDate));
                }else if (day==today){
                    // A parse error for today still requests yesterday. The not-found message
                    // depends on the today list, which may already hold the stations added before
                    // the error.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    Date yesterdayDate = cal.getTime();
                    getLiveStatus(yesterday, simpleDateFormat.format(yesterdayDate));
                    if (todayTrainStatusDataArrayList.size()!=0) {
                        tvNotFound.setText("");
                        headerLinearLayout.setVisibility(View.VISIBLE);
                    }else {
                        tvNotFound.setText("Status not found for today");
                        headerLinearLayout.setVisibility(View.GONE);
                    }
                }else {
                    if (mView != null) {
                        if (mView.isShowing()) {
                            mView.cancelDialogue();
                        }
                    }
                    // The screen closes only when no day has any stations. Otherwise it stays open
                    // with whatever lists were filled.
                    if (yesterdayTrainStatusDataArrayList.size()==0&&todayTrainStatusDataArrayList.size()==0&&tomorrowTrainStatusDataArrayList.size()==0){
                        Utility.ToastMassage(RunningLiveStatusActivity.this, "No live status found !!!");
                        finish();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Follows the same steps as the catch block, except that in the tomorrow case the
            // loader is left for onFinish to close.
            if (day==yesterday) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, 1);
                Date tomorrowDate = cal.getTime();
                getLiveStatus(tomorrow, simpleDateFormat.format(tomorrowDate));
            }else if (day==today){
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                Date yesterdayDate = cal.getTime();
                getLiveStatus(yesterday, simpleDateFormat.format(yesterdayDate));
                if (todayTrainStatusDataArrayList.size()!=0) {
                    tvNotFound.setText("");
                    headerLinearLayout.setVisibility(View.VISIBLE);
                }else {
                    tvNotFound.setText("Status not found for today");
                    headerLinearLayout.setVisibility(View.GONE);
                }
            }else {
                if (yesterdayTrainStatusDataArrayList.size()==0&&todayTrainStatusDataArrayList.size()==0&&tomorrowTrainStatusDataArrayList.size()==0){
                    Utility.ToastMassage(RunningLiveStatusActivity.this, "No live status found !!!");
                    finish();
                }
            }
        }
    }
}
