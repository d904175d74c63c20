/*
 * Shows seat availability for one train. The train details come from a JSON response placed in a
 * static field before launch, and they fill the header and the class and quota choice lists. The
 * user picks a travel date (today up to four months ahead), a class and a quota. The check button
 * reads those choices and posts them, with the train and station codes, to the booking
 * availability endpoint. GetSeatAvailableResponseHandler turns the reply into SeatAvailableData
 * rows for SeatAvailableListAdapter. The two inner adapters keep one selected entry each by
 * writing flags onto the shared Classes and Quotas lists, which the check button later scans.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.SeatAvailableListAdapter;
import com.quavidor.indian.trains.railways.model.Classes;
import com.quavidor.indian.trains.railways.model.Quotas;
import com.quavidor.indian.trains.railways.model.SeatAvailableData;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.NativeAdCustom;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SeatAvailabilityActivity extends AppCompatActivity implements View.OnClickListener{
    FrameLayout frameLayout;
    RecyclerView classesRecyclerView, quotaRecyclerView;
    FontText tvTrainName, tvTrainNumber, tvDepartureTime, tvArrivalTime, tvDepartureCode, tvArrivalCode,
            tvSeatAvailability;
    FontText tvDate;
    ImageView editDate;
    CustomDialogueClass mView;
    ConnectionDetector cd;
    /**
     * Station, train, class and quota codes start empty. The check button's "Please select" toasts
     * depend on classCode and quotaCode staying empty until a selected entry is found.
     */
    String from = "", to = "", trainNumber = "", classCode = "", quotaCode = "";
    /**
     * currentCalendar holds the chosen travel date and starts as now. maxCalendar is the latest
     * date the picker allows.
     */
    private Calendar currentCalendar, maxCalendar;
    Boolean isInternetPresent = false;
    /**
     * Formats the travel date for the request body as a four-digit year, a two-digit month and a
     * two-digit day joined by hyphens.
     */
    SimpleDateFormat apiSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Indexed by the zero-based Calendar.MONTH, so month 0 gives "Jan" and month 11 gives "Dec".
     */
    String[] monthstring = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    String apiDateStr, which;
    List<Classes> classesList = new ArrayList<>();
    ArrayList<SeatAvailableData> seatAvailableDataArrayList = new ArrayList<>();
    ClassListGridAdapter classListGridAdapter;
    QuotaListGridAdapter quotaListGridAdapter;
    List<Quotas> quotaList = new ArrayList<>();
    RecyclerView seatAvailableRecyclerView;
    LinearLayout dividerAboveList;
    Activity activity;
    /**
     * Train details JSON handed over by the launching screen through setResponseData. Being
     * static, it must be set before this activity starts, and it keeps its value after the
     * activity ends until it is replaced.
     */
    private static String responseData;

    public static void setResponseData(String responseData) {
        SeatAvailabilityActivity.responseData = responseData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_available);
        // Tells parseData whether station codes and times come from the schedule or from intent
        // extras.
        which = getIntent().getStringExtra("which");
        activity = SeatAvailabilityActivity.this;
        frameLayout = findViewById(R.id.nativeframe);
        // Loads a native ad into the frame; the frame is hidden once availability results arrive.
        new NativeAdCustom(activity, frameLayout);
        // init must run after setContentView, because it looks up views and ends by parsing
        // responseData into them.
        init();
    }

    /**
     * Reads the train code, local name, class codes and the first and last schedule stops, fills
     * the header, then builds the class and quota lists. Any missing key lands in the catch, which
     * closes the screen.
     */
    private void parseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonData = jsonObject.getJSONObject("data");
            JSONObject info = jsonData.getJSONObject("info");
            trainNumber = info.getString("code");
            String trainName = info.getString("localName");
            JSONArray schedules = jsonData.getJSONArray("schedules");
            // The first and last schedule entries are the journey's ends; with five stops these
            // are indices 0 and 4.
            JSONObject source = schedules.getJSONObject(0);
            JSONObject destination = schedules.getJSONObject(schedules.length()-1);
            classesList = new ArrayList<>();
            JSONArray trainClassTypes = info.getJSONArray("trainClassTypes");
            for (int i=0; i<trainClassTypes.length(); i++){
                Classes classes = new Classes();
                classes.setCode(trainClassTypes.getString(i));
                classesList.add(classes);
            }
            tvTrainNumber.setText(trainNumber);
            tvTrainName.setText(trainName);
            String departureTime, arrivalTime;
            // Opened from the home screen, the ends of the schedule give the stations and times.
            // For any other caller they come from intent extras, which replace the codes read in
            // init.
            if (which.equalsIgnoreCase("SeatAvailabilityHome")) {
                from = source.getJSONObject("destination").getString("code");
                to = destination.getJSONObject("destination").getString("code");
                departureTime = Utility.getHHmm(source.getString("orgDepart"));
                arrivalTime = Utility.getHHmm(destination.getString("dstArrive"));
            }else{
                from = getIntent().getStringExtra("from");
                to = getIntent().getStringExtra("to");
                departureTime = getIntent().getStringExtra("startTime");
                arrivalTime = getIntent().getStringExtra("endTime");
            }
            tvDepartureTime.setText(departureTime);
            tvArrivalTime.setText(arrivalTime);
            tvDepartureCode.setText(from);
            tvArrivalCode.setText(to);
            // With no classes there is nothing to query, so the screen closes.
            if (classesList!=null&&classesList.size()>0){
                getTrainClass();
                getQuotas();
            }else{
                Utility.ToastMassage(this, "Reservation not available !!!");
                finish();
            }
        } catch (JSONException e) {
            Utility.ToastMassage(activity, "Retry !!!");
            finish();
        }
    }

    /**
     * Builds one Quotas entry per index, taking the code from Constants.quotaCode and the display
     * name from Constants.quota at the same index.
     */
    private void getQuotas() {
        for (int i=0; i< Constants.quotaCode.length; i++){
            Quotas quotas = new Quotas();
            quotas.setCode(Constants.quotaCode[i]);
            quotas.setName(Constants.quota[i]);
            // Preselecting the first quota lets a check run without touching the quota list.
            if (i==0){
                quotas.setSelected(true);
            }else{
                quotas.setSelected(false);
            }
            quotaList.add(quotas);
        }
        quotaListGridAdapter = new QuotaListGridAdapter();
        quotaRecyclerView.setAdapter(quotaListGridAdapter);
    }

    @SuppressLint("SetTextI18n")
    public void init() {
        // These extras are read before parseData, which may overwrite from and to.
        trainNumber = getIntent().getStringExtra("trainNumber");
        from = getIntent().getStringExtra("from");
        to = getIntent().getStringExtra("to");
        mView = new CustomDialogueClass(activity);
        cd = new ConnectionDetector(this);
        // Captured once here; getSeatAvailableList checks the connection again when the request is
        // made.
        isInternetPresent = cd.isConnectingToInternet();
        currentCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // Upper bound for the date picker: opened on the 10th of a month, the last day that can be
        // picked is the 10th four months later.
        maxCalendar.add(Calendar.MONTH,+4);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                SeatAvailabilityActivity.this.finish();
            }
        });
        tvTrainNumber = findViewById(R.id.tvTrainNumber);
        tvTrainName = findViewById(R.id.tvTrainName);
        tvDepartureTime = findViewById(R.id.tvDepartureTime);
        tvArrivalTime = findViewById(R.id.tvArrivalTime);
        tvDepartureCode = findViewById(R.id.tvDepartureCode);
        tvArrivalCode = findViewById(R.id.tvArrivalCode);
        editDate = findViewById(R.id.editDate);
        editDate.setOnClickListener(this);
        tvDate = findViewById(R.id.etDate);
        // Utility.getDateStr builds HTML from the calendar and the month abbreviation, hence
        // Html.fromHtml; the first label shows today.
        tvDate.setText(Html.fromHtml(Utility.getDateStr(currentCalendar, monthstring[currentCalendar.get(Calendar.MONTH)])));
        tvDate.setOnClickListener(this);
        LinearLayoutManager classLayoutManager = new LinearLayoutManager(SeatAvailabilityActivity.this, LinearLayoutManager.HORIZONTAL, false);
        classesRecyclerView = findViewById(R.id.class_list);
        classesRecyclerView.setLayoutManager(classLayoutManager);
        LinearLayoutManager quotaLayoutManager = new LinearLayoutManager(SeatAvailabilityActivity.this, LinearLayoutManager.HORIZONTAL, false);
        quotaRecyclerView = findViewById(R.id.quota_list);
        quotaRecyclerView.setLayoutManager(quotaLayoutManager);
        tvSeatAvailability = findViewById(R.id.tvSeatAvailability);
        tvSeatAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apiDateStr is computed at press time so it reflects the last date picked.
                Date date = currentCalendar.getTime();
                apiDateStr = apiSimpleDateFormat.format(date);
                // Keeps the code of the last selected entry. The adapters leave only one entry
                // selected, so this is that entry.
                for (int i=0; i<classesList.size(); i++){
                    if (classesList.get(i).isSelected()){
                        classCode = classesList.get(i).getCode();
                    }
                }
                for (int i=0; i<quotaList.size(); i++){
                    if (quotaList.get(i).isSelected()){
                        quotaCode = quotaList.get(i).getCode();
                    }
                }
                // Stays empty only if no entry in that list is selected.
                if (classCode.equalsIgnoreCase("")){
                    Utility.ToastMassage(SeatAvailabilityActivity.this, "Please select class !!!");
                }else if (quotaCode.equalsIgnoreCase("")){
                    Utility.ToastMassage(SeatAvailabilityActivity.this, "Please select quota !!!");
                }else{
                    getSeatAvailableList();
                }
            }
        });
        dividerAboveList = findViewById(R.id.dividerAboveList);
        // The divider stays hidden until a reply yields at least one row.
        dividerAboveList.setVisibility(View.GONE);
        seatAvailableRecyclerView = findViewById(R.id.availabilityRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SeatAvailabilityActivity.this, LinearLayoutManager.VERTICAL, false);
        seatAvailableRecyclerView.setLayoutManager(mLayoutManager);
        // Without train data there is nothing to show, so the screen closes.
        if (responseData!=null){
            parseData(responseData);
        }else{
            Utility.ToastMassage(activity, "Retry !!!");
            finish();
        }
    }

    /**
     * Preselects the first class, gives each code a display name, then binds the class adapter.
     * Only parseData calls it, and only when the list is non-empty.
     */
    public void getTrainClass() {
        // An unknown class code is shown as the code itself
        String className = "";
        for (int i = 0; i < classesList.size(); i++) {
            if (i == 0) {
                classesList.get(i).setSelected(true);
            } else {
                classesList.get(i).setSelected(false);
            }
            switch (classesList.get(i).getCode()) {
                case "1A":
                    className = "First AC";
                    break;

                case "2A":
                    className = "Second AC";
                    break;

                case "3A":
                    className = "Third AC";
                    break;

                case "SL":
                    className = "Sleeper Class";
                    break;

                case "CC":
                    className = "AC Chair Car";
                    break;

                case "2S":
                    className = "Second Seating";
                    break;

                case "FC":
                    className = "First Class";
                    break;

                default:
                    className = classesList.get(i).getCode();
            }
            classesList.get(i).setName(className);
        }
        classListGridAdapter = new ClassListGridAdapter();
        classesRecyclerView.setAdapter(classListGridAdapter);

    }

    public void getSeatAvailableList() {
        if (cd.isConnectingToInternet()) {
            // The path is appended to the base address in Constants.SEARCH_TRAIN.
            String url = Constants.SEARCH_TRAIN + "trains/v1/booking/availability";
            JSONObject jsonObjectFinal = new JSONObject();
            try {
                // apiDateStr, classCode and quotaCode are set by the check button just before this
                // call.
                jsonObjectFinal.put("travelDate", apiDateStr);
                jsonObjectFinal.put("trainCode", trainNumber);
                jsonObjectFinal.put("srcCode", from);
                jsonObjectFinal.put("destCode", to);
                jsonObjectFinal.put("reservationClass", classCode);
                jsonObjectFinal.put("quota", quotaCode);
                // If building the JSON or the entity throws, the catch only logs the error and no
                // request is sent.
                StringEntity entity = new StringEntity(jsonObjectFinal.toString());
                AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
                client.addHeader("Content-Type", "application/json");
                // Both timeouts are 1000 × 60 × 3 = 180000 ms, which is three minutes.
                client.setResponseTimeout(1000 * 60 * 3);
                client.setConnectTimeout(1000 * 60 * 3);
                client.post(this, url, entity, "application/json", new GetSeatAvailableResponseHandler());
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            Utility.ToastMassage(this, getResources().getString(R.string.data_connection));
        }
    }

    @Override
    public void onClick(View v) {
        // The calendar icon and the date text both open the same picker.
        switch (v.getId()) {
            case R.id.editDate:
            case R.id.etDate:

                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only currentCalendar changes here; nothing is requested until the check
                        // button is pressed.
                        currentCalendar.set(year, monthOfYear, dayOfMonth);
                        // monthOfYear is zero-based like Calendar.MONTH, so it indexes monthstring
                        // directly.
                        tvDate.setText(Html.fromHtml(Utility.getDateStr(currentCalendar, monthstring[monthOfYear])));
                        if (!AppApplication.getAdRemoved()){
                            GoogleAds.interstitialAds(1);
                        }
                    }
                }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH));
                // Past days cannot be picked, and the range ends at maxCalendar.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                datePickerDialog.show();

                break;
        }
    }

    /**
     * onStart shows the loader and onFinish hides it, so the loader covers the whole request;
     * onFailure hides it too.
     */
    public class GetSeatAvailableResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            mView.showLoader();
        }

        @Override
        public void onFinish() {
            mView.cancelDialogue();
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                // Cleared before parsing, with the shown rows, so results from an earlier search
                // are never mixed in. If parsing then fails, the list stays empty.
                seatAvailableDataArrayList.clear();
                if (seatAvailableRecyclerView.getAdapter() != null)
                    seatAvailableRecyclerView.getAdapter().notifyDataSetChanged();
                // Decodes the bytes with the platform default charset.
                String response = new String(responseBody);
                JSONObject jsonObjectFinal = new JSONObject(response);
                // Only a top-level "errors" object counts as an error answer.
                if (jsonObjectFinal.has("errors")){
                    Utility.ToastMassage(SeatAvailabilityActivity.this, jsonObjectFinal.getJSONObject("errors").getString("message"));
                }else{
                    // On success the rows sit under data.availabilityClassList[0].availabilities,
                    // each holding a date and a status string.
                    JSONObject jsonObjectData = jsonObjectFinal.getJSONObject("data");
                    JSONArray availabilityClassList = jsonObjectData.getJSONArray("availabilityClassList");
                    // Only the first class block is read, matching the single class sent in the
                    // request.
                    JSONObject classList = availabilityClassList.getJSONObject(0);
                    JSONArray availabilities = classList.getJSONArray("availabilities");
                    for (int i=0; i<availabilities.length(); i++){
                        SeatAvailableData seatAvailableData = new SeatAvailableData();
                        seatAvailableData.setDate(availabilities.getJSONObject(i).getString("date"));
                        seatAvailableData.setAvailable(availabilities.getJSONObject(i).getString("status"));
                        seatAvailableDataArrayList.add(seatAvailableData);
                    }
                    if (seatAvailableDataArrayList.size()>0){
                        dividerAboveList.setVisibility(View.VISIBLE);
                        // A new adapter is bound on each successful search.
                        SeatAvailableListAdapter seatAvailableListAdapter = new SeatAvailableListAdapter(activity, seatAvailableDataArrayList);
                        seatAvailableRecyclerView.setAdapter(seatAvailableListAdapter);
                        // The results take the place of the native ad.
                        frameLayout.setVisibility(View.GONE);
                        // The interstitial appears only for quota "GN" with class "3A", and only
                        // when ads are not removed.
                        if (quotaCode.equalsIgnoreCase("GN") && classCode.equalsIgnoreCase("3A")){
                            if (!AppApplication.getAdRemoved()){
                                GoogleAds.interstitialAds(1);
                            }
                        }
                    }else{
                        // No rows came back, so the divider is hidden again.
                        dividerAboveList.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                seatAvailableDataArrayList.clear();
                Utility.ToastMassage(SeatAvailabilityActivity.this, "Try after sometime !!!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            mView.cancelDialogue();
            Utility.ToastMassage(SeatAvailabilityActivity.this, "Try after sometime !!!");
        }
    }

    /**
     * Horizontal list of classes read straight from the activity's classesList. The selected flag
     * on each Classes item decides which style a row gets, and a tap moves that flag.
     */
    class ClassListGridAdapter extends RecyclerView.Adapter<ClassListGridAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View v) {
                super(v);
                textView = v.findViewById(R.id.textview);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_class, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            viewHolder.textView.setText(classesList.get(position).getName());
            // The selected entry gets the highlighted drawable with white text; the others get the
            // plain drawable with black text.
            if (classesList.get(position).isSelected()) {
                viewHolder.textView.setBackground(getResources().getDrawable(R.drawable.selected_class));
                viewHolder.textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.textView.setBackground(getResources().getDrawable(R.drawable.not_selected));
                viewHolder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects the tapped row and clears every other one, so one class stays
                    // selected.
                    for (int i = 0; i < classesList.size(); i++) {
                        if (i == position) {
                            classesList.get(i).setSelected(true);
                        } else {
                            classesList.get(i).setSelected(false);
                        }
                    }
                    SeatAvailabilityActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws all rows so the previous highlight goes away.
                            classListGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count follows any change once notifyDataSetChanged
            // runs.
            return classesList.size();
        }
    }

    /**
     * Same selection scheme as ClassListGridAdapter, but over quotaList.
     */
    class QuotaListGridAdapter extends RecyclerView.Adapter<QuotaListGridAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View v) {
                super(v);
                textView = v.findViewById(R.id.textview);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quota, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            viewHolder.textView.setText(quotaList.get(position).getName());
            if (quotaList.get(position).isSelected()) {
                viewHolder.textView.setBackground(getResources().getDrawable(R.drawable.selected_quota));
                viewHolder.textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.textView.setBackground(getResources().getDrawable(R.drawable.not_selected));
                viewHolder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection across quotas, as for classes.
                    for (int i = 0; i < quotaList.size(); i++) {
                        if (i == position) {
                            quotaList.get(i).setSelected(true);
                        } else {
                            quotaList.get(i).setSelected(false);
                        }
                    }
                    SeatAvailabilityActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            quotaListGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return quotaList.size();
        }
    }

}
