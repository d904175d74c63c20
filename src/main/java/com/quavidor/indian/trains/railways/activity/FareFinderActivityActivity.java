/*
 * Shows a fare lookup form for one train: it reads a train-details JSON string stored through the
 * static setResponseData before launch, fills the header with train number, name, stations and
 * times, and builds three horizontal single-choice lists for class, quota and age. onCreate calls
 * init, which wires the views and then hands the stored JSON to parseData; when the train has at
 * least one class, parseData calls getTrainClass, getQuotas and getAges, which label the items,
 * preselect the first of each list and attach the adapters. Tapping the get-fare button reads the
 * selected codes and the chosen date and calls getFare, which requests the fare over HTTP with Ion
 * and shows the number in linearFare. The three inner adapters read and write the activity's lists
 * directly, so selection state lives in the model objects rather than in the row views.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admodule.caller.GoogleAds;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.Ages;
import com.quavidor.indian.trains.railways.model.Classes;
import com.quavidor.indian.trains.railways.model.Quotas;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the back icon and both date views, while the get-fare
 * button and every list row use their own anonymous listeners.
 */
@SuppressLint("SimpleDateFormat")
public class FareFinderActivityActivity extends AppCompatActivity implements View.OnClickListener {

    TextView tvTrainNumber, tvTrainName, tvDepartureTime, tvArrivalTime, tvDepartureCode, tvArrivalCode;
    /**
     * trainNumber, from and to start as intent extras and parseData may overwrite them; classCode,
     * quotaCode and ageCode start empty and are set only by the get-fare click, where an empty
     * value produces a "Please select" toast instead of a request.
     */
    String from = "", to = "", trainNumber = "", classCode = "", quotaCode = "", ageCode = "", apiDateStr;
    FontText tvDate, tvGetFare, tvFare;
    Activity activity;
    /**
     * currentCalendar holds the chosen travel date and starts at the current moment; maxCalendar
     * is the current moment plus four months and is used only as the date picker's upper bound.
     */
    private Calendar currentCalendar, maxCalendar;
    /**
     * Set once in init; getFare asks cd again at request time, so this stored value does not
     * decide whether a request is made.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    /**
     * Static, so a previous screen can store the train JSON before starting this activity; the
     * value outlives any one instance and is read once by init.
     */
    private static String responseData;
    LinearLayout linearFare;
    /**
     * Produces a two-digit day, a two-digit month and a four-digit year joined by hyphens, the
     * form placed in the date segment of the fare URL.
     */
    SimpleDateFormat apiSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Indexed by Calendar.MONTH, which is zero-based, so index 0 is January and index 11 is
     * December.
     */
    String[] monthstring = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    ImageView editDate;
    CustomDialogueClass mView;
    RecyclerView classesRecyclerView, quotaRecyclerView, ageRecyclerView;
    ClassListGridAdapter classListGridAdapter;
    QuotaListGridAdapter quotaListGridAdapter;
    AgeListGridAdapter ageListGridAdapter;
    List<Classes> classesList = new ArrayList<>();
    List<Quotas> quotaList = new ArrayList<>();
    List<Ages> ageList = new ArrayList<>();
    /**
     * Holds the "which" extra; the value "FareInquiryHome", compared ignoring case, makes
     * parseData take stations and times from the schedule JSON instead of from the intent.
     */
    String which;

    /**
     * Has to be called before the activity is created, because init reads the value only once; a
     * null value makes the screen toast and close after one second.
     */
    public static void setResponseData(String responseData) {
        FareFinderActivityActivity.responseData = responseData;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_finder);
        activity = this;

        // The banner is shown only while ads have not been removed.
        if (!AppApplication.getAdRemoved()) {
            // Banner Ads
            RelativeLayout adContainer = this.findViewById(R.id.layout_bannerAds);
            GoogleAds.bannerAds(adContainer);
            // End Banner Ads
        }

        // init looks up views by id, so it has to run after setContentView.
        init();
    }

    /**
     * Expects an object whose "data" holds "info" (with "code", "localName" and a
     * "trainClassTypes" array of class code strings) and a "schedules" array; a missing key, or an
     * empty schedules array, throws JSONException, which toasts "Retry" and closes the screen.
     */
    private void parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONObject info = dataObject.getJSONObject("info");
            trainNumber = info.getString("code");
            String trainName = info.getString("localName");
            JSONArray schedules = dataObject.getJSONArray("schedules");
            // The first and last schedule entries stand for the start and end of the run; with a
            // one-entry array both refer to the same entry.
            JSONObject scheduleStart = schedules.getJSONObject(0);
            JSONObject scheduleEnd = schedules.getJSONObject(schedules.length() - 1);
            // A fresh list is made so the class adapter sees only this train's classes.
            classesList = new ArrayList<>();
            JSONArray trainClasses = info.getJSONArray("trainClassTypes");
            for (int i = 0; i < trainClasses.length(); i++) {
                Classes classes = new Classes();
                classes.setCode(trainClasses.getString(i));
                classesList.add(classes);
            }
            String departureTime;
            String arrivalTime;
            tvTrainNumber.setText(trainNumber);
            tvTrainName.setText(trainName);
            // The which extra is dereferenced here, so it has to be present in the launching
            // intent.
            if (which.equalsIgnoreCase("FareInquiryHome")) {
                // Both ends use the "destination" code of their own schedule entry, so the first
                // entry's destination is taken as the starting station.
                from = scheduleStart.getJSONObject("destination").getString("code");
                to = scheduleEnd.getJSONObject("destination").getString("code");
                // Departure comes from the first entry's "orgDepart" and arrival from the last
                // entry's "dstArrive", both passed through Utility.getHHmm.
                departureTime = Utility.getHHmm(scheduleStart.getString("orgDepart"));
                arrivalTime = Utility.getHHmm(scheduleEnd.getString("dstArrive"));
            } else {
                from = getIntent().getStringExtra("from");
                to = getIntent().getStringExtra("to");
                departureTime = getIntent().getStringExtra("startTime");
                arrivalTime = getIntent().getStringExtra("endTime");
            }
            tvDepartureTime.setText(departureTime);
            tvArrivalTime.setText(arrivalTime);
            tvDepartureCode.setText(from);
            tvArrivalCode.setText(to);

            // The form is built only when the train has at least one class; otherwise no fare can
            // be asked for, so the screen closes with a message.
            if (classesList != null && classesList.size() > 0) {
                getTrainClass();
                getQuotas();
                getAges();
            } else {
                Utility.ToastMassage(FareFinderActivityActivity.this, "Reservation not available !!!");
                finish();
            }
        } catch (JSONException e) {
            Utility.ToastMassage(FareFinderActivityActivity.this, "Retry !!!");
            finish();
        }
    }

    @SuppressLint("SetTextI18n")
    public void init() {
        // These extras are read first; parseData may later replace trainNumber, from and to with
        // values from the JSON.
        which = getIntent().getStringExtra("which");
        trainNumber = getIntent().getStringExtra("trainNumber");
        from = getIntent().getStringExtra("from");
        to = getIntent().getStringExtra("to");

        mView = new CustomDialogueClass(FareFinderActivityActivity.this);
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        currentCalendar = Calendar.getInstance();
        // Maximum Calendar
        maxCalendar = Calendar.getInstance();
        // Calendar.add carries into the year, so a current month of November gives a maximum in
        // March of the next year.
        maxCalendar.add(Calendar.MONTH, 4);

        ImageView iv = findViewById(R.id.back_iv);
        iv.setOnClickListener(this);
        tvTrainNumber = findViewById(R.id.tvTrainNumber);
        tvTrainName = findViewById(R.id.tvTrainName);
        tvDepartureTime = findViewById(R.id.tvDepartureTime);
        tvArrivalTime = findViewById(R.id.tvArrivalTime);
        tvDepartureCode = findViewById(R.id.tvDepartureCode);
        tvArrivalCode = findViewById(R.id.tvArrivalCode);

        // Date
        editDate = findViewById(R.id.editDate);
        editDate.setOnClickListener(this);
        tvDate = findViewById(R.id.etDate);
        // Shows the starting date, with the month abbreviation looked up in monthstring by its
        // zero-based month index.
        tvDate.setText(Html.fromHtml(Utility.getDateStr(currentCalendar, monthstring[currentCalendar.get(Calendar.MONTH)])));
        tvDate.setOnClickListener(this);

        // Each RecyclerView gets its own horizontal LinearLayoutManager, because a layout manager
        // can be attached to only one RecyclerView.
        LinearLayoutManager classLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        classesRecyclerView = findViewById(R.id.class_list);
        classesRecyclerView.setLayoutManager(classLayoutManager);

        LinearLayoutManager quotaLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        quotaRecyclerView = findViewById(R.id.quota_list);
        quotaRecyclerView.setLayoutManager(quotaLayoutManager);

        LinearLayoutManager ageLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        ageRecyclerView = findViewById(R.id.age_list);
        ageRecyclerView.setLayoutManager(ageLayoutManager);

        tvGetFare = findViewById(R.id.tvGetFare);
        tvGetFare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date is read at click time, so any change made through the picker is
                // included.
                Date formatDate = currentCalendar.getTime();
                apiDateStr = apiSimpleDateFormat.format(formatDate);
                // Each loop keeps the code of the last selected item; the adapters keep exactly
                // one item selected, so this is the single choice, and if nothing is selected the
                // code from an earlier click stays.
                for (int i = 0; i < classesList.size(); i++) {
                    if (classesList.get(i).isSelected()) {
                        classCode = classesList.get(i).getCode();
                    }
                }
                for (int i = 0; i < quotaList.size(); i++) {
                    if (quotaList.get(i).isSelected()) {
                        quotaCode = quotaList.get(i).getCode();
                    }
                }
                for (int i = 0; i < ageList.size(); i++) {
                    if (ageList.get(i).isSelected()) {
                        ageCode = ageList.get(i).getCode();
                    }
                }
                // Checks run in the order class, quota, age; only the first empty code is reported
                // and getFare is not called until all three are set.
                if (classCode.equalsIgnoreCase(""))
                    Utility.ToastMassage(getApplicationContext(), "Please select class !!!");
                else if (quotaCode.equalsIgnoreCase(""))
                    Utility.ToastMassage(getApplicationContext(), "Please select quota !!!");
                else if (ageCode.equalsIgnoreCase(""))
                    Utility.ToastMassage(getApplicationContext(), "Please select age !!!");
                else {
                    getFare();
                }
            }
        });
        linearFare = findViewById(R.id.linearFare);
        linearFare.setVisibility(View.GONE);
        tvFare = findViewById(R.id.tvFare);

        // With no stored JSON, a Handler on the main thread toasts and closes the screen one
        // second later instead of parsing.
        if (responseData != null) {
            parseData(responseData);
        } else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utility.ToastMassage(FareFinderActivityActivity.this, "Retry !!!");
                    finish();
                }
            }, 1000);
    }

    /**
     * Calling this resets the class selection to the first item, labels each code and replaces the
     * adapter, so the list shows only the current classesList.
     */
    public void getTrainClass() {
        // An unknown code is shown as the code itself
        String className = "";
        // className is assigned in every branch of the switch, so no label carries over from the
        // previous item.
        for (int i = 0; i < classesList.size(); i++) {
            if (i == 0)
                classesList.get(i).setSelected(true);
            else
                classesList.get(i).setSelected(false);
            // A switch on String compares with equals, so case matters: a code of "sl" falls to
            // the default and shows as "sl".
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
                case "2S":
                    className = "Second Seating";
                    break;
                case "CC":
                    className = "AC Chair Car";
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

    /**
     * Builds the quota items from the parallel arrays Constants.quotaCode and Constants.quota; the
     * loop is bounded by quotaCode, so quota needs at least as many entries, and items are
     * appended to the existing quotaList.
     */
    private void getQuotas() {
        for (int i = 0; i < Constants.quotaCode.length; i++) {
            Quotas quotas = new Quotas();
            quotas.setCode(Constants.quotaCode[i]);
            quotas.setName(Constants.quota[i]);
            if (i == 0)
                quotas.setSelected(true);
            else
                quotas.setSelected(false);
            quotaList.add(quotas);
        }
        quotaListGridAdapter = new QuotaListGridAdapter();
        quotaRecyclerView.setAdapter(quotaListGridAdapter);
    }

    /**
     * Builds the age items from Constants.age and Constants.ageCode; the loop is bounded by age,
     * so ageCode needs at least as many entries, and items are appended to the existing ageList.
     */
    private void getAges() {
        for (int i = 0; i < Constants.age.length; i++) {
            Ages ages = new Ages();
            ages.setCode(Constants.ageCode[i]);
            ages.setName(Constants.age[i]);
            if (i == 0)
                ages.setSelected(true);
            else
                ages.setSelected(false);
            ageList.add(ages);
        }
        ageListGridAdapter = new AgeListGridAdapter();
        ageRecyclerView.setAdapter(ageListGridAdapter);
    }

    /**
     * Depends on apiDateStr and the three codes set by the get-fare click; connectivity is checked
     * again here, and a previously shown fare is hidden while the new request runs.
     */
    public void getFare() {
        if (cd.isConnectingToInternet()) {
            linearFare.setVisibility(View.GONE);
            // The URL is a chain of path segments after Constants.FARE_URL: train, source, dest,
            // age, pref (the class code), quota, date and apikey, e.g. train 12345 from AAA to BBB
            // gives "train/12345/source/AAA/dest/BBB/age/...".
            String url = Constants.FARE_URL + "train/" + trainNumber + "/source/" + from + "/dest/" + to + "/age/" + ageCode
                    + "/pref/" + classCode + "/quota/" + quotaCode + "/date/" + apiDateStr + "/apikey/" + "YOUR_API_KEY";
            // The loader is shown before the request and cancelled first in the callback, so it is
            // closed on success and on every failure path.
            mView.showLoader();
            Ion.with(activity)
                    .load(url)
                    .setTimeout(3 * 60000) // timeout
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        @SuppressLint("SetTextI18n")
                        public void onCompleted(Exception e, String result) {
                            mView.cancelDialogue();
                            // A non-null exception means the request itself failed, for example on
                            // a timeout or network error.
                            if (e == null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String response_code = jsonObject.getString("response_code");
                                    // response_code is read as a string; any value other than
                                    // "200" shows the retry toast and leaves the fare area hidden.
                                    if (response_code.equalsIgnoreCase("200")) {
                                        // getInt throws when "fare" is missing or not numeric;
                                        // that is caught below and shown as the retry toast.
                                        int fare = jsonObject.getInt("fare");
                                        tvFare.setText(fare + "");
                                        tvFare.setTextColor(getResources().getColor(R.color.black));
                                        linearFare.setVisibility(View.VISIBLE);

                                        // The interstitial is shown only for this one combination
                                        // of quota, class and age codes, and only while ads have
                                        // not been removed.
                                        if (quotaCode.equalsIgnoreCase("GN") && classCode.equalsIgnoreCase("3A")
                                                && ageCode.equalsIgnoreCase("30")) {
                                            // Intertial Ads
                                            if (!AppApplication.getAdRemoved()) {
                                                GoogleAds.interstitialAds(1);
                                            }
                                        }
                                    } else
                                        Utility.ToastMassage(getApplicationContext(), "Try after sometime !!!");
                                } catch (Exception e1) {
                                    // Catches any exception, including a JSON parse failure of the
                                    // result, and shows the same retry message.
                                    e1.printStackTrace();
                                    Utility.ToastMassage(getApplicationContext(), "Try after sometime !!!");
                                }
                            } else {
                                // Same message as a bad response, so the user sees no difference
                                // between a network failure and a server error.
                                Utility.ToastMassage(getApplicationContext(), "Try after sometime !!!");
                            }
                        }
                    });
        } else {
            // Offline: no request is made and the message comes from the data_connection string
            // resource.
            Utility.ToastMassage(getApplicationContext(),
                    getResources().getString(R.string.data_connection));
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back icon and both date views; the get-fare button has its own listener set
        // in init.
        switch (v.getId()) {
            case R.id.back_iv:
                // Returns RESULT_OK to the caller when leaving through the back icon.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.editDate:
            case R.id.etDate:
                // The picker opens on the date currently held in currentCalendar.
                DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {
                        // set day of month , month and year value in the edit text
                        currentCalendar.set(selectedYear, selectedMonth, selectedDay);
                        // selectedMonth is zero-based like Calendar.MONTH, so it indexes
                        // monthstring directly.
                        tvDate.setText(Html.fromHtml(Utility.getDateStr(currentCalendar, monthstring[selectedMonth])));

                        // An interstitial follows each date change unless ads have been removed.
                        if (!AppApplication.getAdRemoved()) {
                            // Intertial Ads
                            GoogleAds.interstitialAds(1);
                        }
                    }
                }, currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH),
                    currentCalendar.get(Calendar.DAY_OF_MONTH));
                // Disabled all dates before current date
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                // Non Selectable all dates after 4 months
                datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
                // Selectable dates run from the current time up to maxCalendar, four months ahead.
                datePickerDialog.show();
                break;
        }
    }


    /**
     * Binds classesList to rows; tapping a row marks only that item selected and rebinds every
     * row, so the old and new choice are both repainted.
     */
    class ClassListGridAdapter extends RecyclerView.Adapter<ClassListGridAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_class, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // position is captured by the click listener; since every tap calls
            // notifyDataSetChanged, all rows are rebound and the captured positions are refreshed.
            holder.textView.setText(classesList.get(position).getName());
            if (classesList.get(position).isSelected()) {
                // The selected drawable with white text marks the chosen class; every other row
                // gets the shared not_selected drawable with black text.
                holder.textView.setBackground(getResources().getDrawable(R.drawable.selected_class));
                holder.textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.not_selected));
                holder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps exactly one selection: tapping position 2 of four items sets item 2
                    // true and items 0, 1 and 3 false.
                    for (int i = 0; i < classesList.size(); i++) {
                        if (i == position)
                            classesList.get(i).setSelected(true);
                        else
                            classesList.get(i).setSelected(false);
                    }
                    // notifyDataSetChanged rebinds all rows, which is how the previously selected
                    // row loses its highlight.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            classListGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the live list, so a replaced or grown classesList shows up on the
            // next rebind.
            return classesList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // Each item layout has to contain a TextView with the id textview.
                textView = itemView.findViewById(R.id.textview);
            }
        }
    }

    /**
     * Same pattern as the class adapter but over quotaList, inflating item_quota and using the
     * selected_quota drawable.
     */
    class QuotaListGridAdapter extends RecyclerView.Adapter<QuotaListGridAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_quota, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.textView.setText(quotaList.get(position).getName());
            if (quotaList.get(position).isSelected()) {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.selected_quota));
                holder.textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.not_selected));
                holder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly one quota stays selected after a tap; the get-fare click reads that
                    // item's code.
                    for (int i = 0; i < quotaList.size(); i++) {
                        if (i == position)
                            quotaList.get(i).setSelected(true);
                        else
                            quotaList.get(i).setSelected(false);
                    }
                    runOnUiThread(new Runnable() {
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
            // Grows whenever getQuotas appends to quotaList.
            return quotaList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textview);
            }
        }
    }

    /**
     * Same pattern as the class adapter but over ageList, inflating item_ages and using the
     * selected_age drawable.
     */
    class AgeListGridAdapter extends RecyclerView.Adapter<AgeListGridAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ages, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.textView.setText(ageList.get(position).getName());
            if (ageList.get(position).isSelected()) {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.selected_age));
                holder.textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.textView.setBackground(getResources().getDrawable(R.drawable.not_selected));
                holder.textView.setTextColor(getResources().getColor(R.color.black));
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly one age stays selected after a tap; the get-fare click reads that
                    // item's code.
                    for (int i = 0; i < ageList.size(); i++) {
                        if (i == position)
                            ageList.get(i).setSelected(true);
                        else
                            ageList.get(i).setSelected(false);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ageListGridAdapter.notifyDataSetChanged();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Grows whenever getAges appends to ageList.
            return ageList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The item_ages layout has to contain a TextView with the id textview.
                textView = itemView.findViewById(R.id.textview);
            }
        }
    }
}
