/*
 * Lets the user choose a source and destination station through server-backed autocomplete and,
 * optionally, a journey date. It then fetches the trains running between them and opens
 * SearchedTrainListActivity with the results. onCreate restores the last searched pair from this
 * activity's private preferences, init binds the views, and setAutoCompleteTextview and clickEvent
 * attach every listener. The station codes, the selected StationWithCode objects and the year,
 * month and day strings are shared state: listeners write them and the search button reads them to
 * build the request URL. Typing in either field fires a lookup whose handler refills that field's
 * suggestions, and the search response handler turns trains and fares into TrainsBetweenStation
 * objects before handing them over.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.admodule.caller.GoogleAds;
import com.google.gson.Gson;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.FromStationAdapter;
import com.quavidor.indian.trains.railways.adapter.ToStationAdapter;
import com.quavidor.indian.trains.railways.model.StationWithCode;
import com.quavidor.indian.trains.railways.model.trainsbtwstations.Attributes;
import com.quavidor.indian.trains.railways.model.trainsbtwstations.Fares;
import com.quavidor.indian.trains.railways.model.trainsbtwstations.TrainsBetweenStation;
import com.quavidor.indian.trains.railways.utils.AppApplication;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.quavidor.indian.trains.railways.views.AwesomeToggle;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.matpag.clickdrawabletextview.ClickDrawableAutoCompleteTextView;
import com.matpag.clickdrawabletextview.CsDrawable;
import com.matpag.clickdrawabletextview.DrawablePosition;
import com.matpag.clickdrawabletextview.interfaces.OnDrawableClickListener;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields because the anonymous listeners and the inner response handlers all read
 * and write the same selection, date and result values.
 */
public class SearchTrainActivity extends AppCompatActivity {
    /**
     * isInternetPresent is read again right before each search, so the value stored in init only
     * reflects the moment the screen opened.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    ClickDrawableAutoCompleteTextView etSourceStation, etDestiStation;

    ImageView swapImageView;
    FontText etDate, tvShowTrain;
    AwesomeToggle awesomeToggle;

    SharedPreferences sharedPreferences;
    /**
     * Preference keys under which the selected source and destination StationWithCode objects are
     * stored as Gson JSON; they are written on each search and read in onCreate.
     */
    String fromObjStr = "fromObj";
    String toObjStr = "toObj";

    /**
     * An empty code means no station is chosen, and both the search button and the swap button
     * test for it. The clear icon resets the code to empty. The names are only used to prefill the
     * fields in init.
     */
    String fromStationCode = "", toStationCode = "", fromStationName = "", toStationName = "";


    CustomDialogueClass mView;

    /**
     * Each field has its own client, so cancelling stale lookups while typing in one field leaves
     * the other field's pending lookup running.
     */
    AsyncHttpClient sourceAsyncHttpClient = new AsyncHttpClient();
    AsyncHttpClient destinationAsyncHttpClient = new AsyncHttpClient();

    /**
     * month holds the two-digit month number and day the unpadded day, both filled by the date
     * picker or the toggle and joined into the request date as year-month-day.
     */
    String month = "", monthStr, day = "", year = "";
    /**
     * Indexed by DatePicker's zero-based month, so index 6 gives "July" while every other entry
     * has three letters.
     */
    String[] monthArrStr = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * calSelected holds the chosen journey date and seeds the picker. calMax is rebuilt each time
     * the picker opens.
     */
    Calendar calSelected, calMax;

    /**
     * These lists are cleared and refilled in place by the lookup handlers, and a new adapter is
     * built around them after each response.
     */
    ArrayList<StationWithCode> fromStationWithCodes = new ArrayList<>();
    ArrayList<StationWithCode> toStationWithCodes = new ArrayList<>();

    FromStationAdapter fromStationAdapter;
    ToStationAdapter toStationAdapter;

    /**
     * The full station objects behind the current selections; these are what the search button
     * persists and what the swap button exchanges.
     */
    StationWithCode fromStationWithCodeTemp, toStationWithCodeTemp;


    /**
     * Shared between the search handler, which clears it in onStart and fills it in onSuccess, and
     * SearchedTrainListActivity, which receives it through setDataNew.
     */
    ArrayList<TrainsBetweenStation> trainsBetweenStationArrayList = new ArrayList<>();

    /**
     * The banner ad is shown only while AppApplication reports ads as not removed. The stored
     * stations are restored before init runs so that init can prefill the fields with their names.
     */
    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_train);
        if (!AppApplication.getAdRemoved()) {
            GoogleAds.bannerAds(findViewById(R.id.layout_bannerAds));
        }
        // getPreferences gives a preferences file private to this activity, so the saved pair is
        // seen only by this screen.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        Gson gson = new Gson();

        try {
            // With nothing stored, the default "" reaches Gson, which returns null for empty
            // input, so the code and name stay "" and the user must pick a station. A malformed
            // value throws, the exception is ignored, and the result is the same.
            String json = sharedPreferences.getString(fromObjStr, "");
            fromStationWithCodeTemp = gson.fromJson(json, StationWithCode.class);
            fromStationCode = (fromStationWithCodeTemp != null) ? fromStationWithCodeTemp.getApiCode() : "";
            fromStationName = (fromStationWithCodeTemp != null) ? fromStationWithCodeTemp.getStation() : "";
        } catch (Exception e) {

        }

        try {
            String jsonTo = sharedPreferences.getString(toObjStr, "");
            toStationWithCodeTemp = gson.fromJson(jsonTo, StationWithCode.class);
            toStationCode = (toStationWithCodeTemp != null) ? toStationWithCodeTemp.getApiCode() : "";
            toStationName = (toStationWithCodeTemp != null) ? toStationWithCodeTemp.getStation() : "";


        } catch (Exception e) {

        }
        init();
    }

    public void init() {
        cd = new ConnectionDetector(this);
        isInternetPresent = cd.isConnectingToInternet();

        // The loader dialog must exist before any search starts, because the search handler shows
        // and hides it.
        mView = new CustomDialogueClass(this);

        // Both calendars start at the current time, so without a pick the toggle and the result
        // extras use today.
        calSelected = Calendar.getInstance();
        calMax = Calendar.getInstance();


        // Back returns RESULT_OK to the caller before finishing.
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                SearchTrainActivity.this.finish();
            }
        });
        etSourceStation = findViewById(R.id.etSourceStation);
        // The text is set here, before setAutoCompleteTextview attaches the TextWatchers, so
        // restoring the names sends no station lookup.
        etSourceStation.setText(fromStationName);
        etDestiStation = findViewById(R.id.etDestiStation);
        etDestiStation.setText(toStationName);
        swapImageView = findViewById(R.id.swap_values);

        awesomeToggle = findViewById(R.id.awesomeToggle);
        // The toggle is checked before its change listener is attached in setAutoCompleteTextview,
        // so this does not fill the date. The field stays empty until a date is picked or the
        // toggle is switched off and on again.
        awesomeToggle.setChecked(true);

        tvShowTrain = findViewById(R.id.tvShowTrain);
        etDate = findViewById(R.id.etDate);


        this.setAutoCompleteTextview();

        clickEvent();
    }

    public void clickEvent() {
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on calSelected, so it shows the last chosen date, or today on
                // first use.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SearchTrainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                                // For dayOfMonth 5 and month index 2 the field reads "5-Mar-"
                                // followed by the year.
                                etDate.setText(dayOfMonth + "-" + monthArrStr[month] + "-" + year);

                                monthStr = monthArrStr[month];
                                // Prefixing "0" and keeping the last two characters pads the
                                // month: index 2 gives "03", and index 11 gives "012", which is
                                // cut to "12". The day is not padded.
                                SearchTrainActivity.this.month = "0" + String.valueOf(month + 1);
                                SearchTrainActivity.this.month = SearchTrainActivity.this.month.substring(SearchTrainActivity.this.month.length() - 2);
                                day = String.valueOf(dayOfMonth);
                                SearchTrainActivity.this.year = String.valueOf(year);
                                // Keeps calSelected in step with the picker, so the toggle, the
                                // next picker opening and the result extras all use this date.
                                calSelected.set(year, month, dayOfMonth);
                            }
                        }, calSelected.get(Calendar.YEAR), calSelected.get(Calendar.MONTH),
                        calSelected.get(Calendar.DAY_OF_MONTH));

                // Today is the earliest selectable date.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());

                // Latest selectable date is four months from today
                calMax = Calendar.getInstance();
                calMax.add(Calendar.MONTH, 4);
                datePickerDialog.getDatePicker().setMaxDate(calMax.getTimeInMillis());

                datePickerDialog.show();
            }
        });
        /** Search button **/

        tvShowTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in the order source, destination, date. The first failure focuses
                // that field, shows its error and sends no request.
                if (fromStationCode.equals("")) {
                    etSourceStation.requestFocus();
                    etSourceStation.setError("Please input source station");
                    // The keyboard is forced open so the user can type into the focused field at
                    // once.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                } else if (toStationCode.equals("")) {
                    etDestiStation.requestFocus();
                    etDestiStation.setError("Please input destination station");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                } else if (etDate.getText().length() == 0 && awesomeToggle.isChecked()) {
                    Utility.ToastMassage(SearchTrainActivity.this, "Please select Date !!!");

                } else {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        String url;
                        // Built from the fields set by the picker or the toggle: a year with "03"
                        // and "5" gives the year followed by "-03-5".
                        String journeyDate = year + "-" + month + "-" + day;
                        AsyncHttpClient client = new AsyncHttpClient();

                        if (!awesomeToggle.isChecked()) {
                            url = Constants.SEARCH_TRAIN + "trains/v1/search/between/" + fromStationCode + "/"
                                    + toStationCode + "?languageCode=en";
                        } else {
                            url = Constants.SEARCH_TRAIN + "trains/v1/search/between/" + fromStationCode + "/"
                                    + toStationCode + "?languageCode=en&date=" + journeyDate;
                        }

                        // The chosen pair is saved before the request is sent, so it is restored
                        // on the next launch whether or not the search returns trains.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        Gson gson = new Gson();
                        String json = gson.toJson(fromStationWithCodeTemp);
                        editor.putString(fromObjStr, json);

                        String jsonTo = gson.toJson(toStationWithCodeTemp);
                        editor.putString(toObjStr, jsonTo);
                        editor.apply();

                        // Each search uses a new client, so tapping the button again does not
                        // cancel an earlier search.
                        client.get(url, new GetTrainListResponseHandler());
                    } else {
                        // Without a connection the user sees the data_connection string, and
                        // nothing is saved or sent.
                        Utility.ToastMassage(SearchTrainActivity.this, getResources().getString(R.string.data_connection));
                    }
                }
            }
        });
    }


    /**
     * Adds a hidden clear icon to each station field. It then wires four behaviours: lookups while
     * typing, selection from the suggestions, clearing a field, and swapping the stations. It also
     * wires the date toggle.
     */
    public void setAutoCompleteTextview() {

        CsDrawable sourceCloseIcon = new CsDrawable.Builder(this, R.drawable.iv_close)
                .setDrawableDpSize(25, 25)
                .setVisibility(false)
                .build();

        CsDrawable destinationCloseIcon = new CsDrawable.Builder(this, R.drawable.iv_close)
                .setDrawableDpSize(25, 25)
                .setVisibility(false)
                .build();

        etSourceStation.addEndCsDrawable(sourceCloseIcon);
        etDestiStation.addEndCsDrawable(destinationCloseIcon);
        // The clear icon is shown at start only for a field whose name was restored in onCreate.
        if (!fromStationName.equalsIgnoreCase("")) {
            etSourceStation.showEndCsDrawable(true);
        }
        if (!toStationName.equalsIgnoreCase("")) {
            etDestiStation.showEndCsDrawable(true);
        }

        etSourceStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change cancels the field's last lookup and sends a new one.
                // Clearing the text sends none and keeps the previous suggestions.
                if (!s.toString().equalsIgnoreCase("")) {
                    RequestParams params = new RequestParams();
                    // The query string built by RequestParams is appended to the lookup path,
                    // carrying the typed text as "value".
                    params.put("searchFor", "trainstations");
                    params.put("anchor", "false");
                    params.put("value", s.toString());

                    // Cancels this field's pending lookup so an older, slower response cannot
                    // overwrite the suggestions for the newer text.
                    sourceAsyncHttpClient.cancelAllRequests(true);
                    String url = Constants.SEARCH_TRAIN + "action/content/trainstation?" + params.toString();
                    sourceAsyncHttpClient.get(url, new getSourceStationsResponseHandler());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etDestiStation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the source field's lookup, using the destination client and the
                // destination handler.
                if (!s.toString().equalsIgnoreCase("")) {
                    RequestParams params = new RequestParams();
                    params.put("searchFor", "trainstations");
                    params.put("anchor", "false");
                    params.put("value", s.toString());

                    destinationAsyncHttpClient.cancelAllRequests(true);
                    String url = Constants.SEARCH_TRAIN + "action/content/trainstation?" + params.toString();
                    destinationAsyncHttpClient.get(url, new getDestinationStationsResponseHandler());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        etSourceStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion sets the station object, its API code and its name
                // together. Focus then moves on to the destination field.
                fromStationWithCodeTemp = fromStationAdapter.getItem(position);
                fromStationCode = fromStationAdapter.getItem(position).getApiCode();
                fromStationName = fromStationAdapter.getItem(position).getStation();

                etSourceStation.showEndCsDrawable(true);
                etSourceStation.disableFocusOnText(true, false);
                etDestiStation.requestFocus();

            }
        });

        etDestiStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toStationWithCodeTemp = toStationAdapter.getItem(position);
                toStationCode = toStationAdapter.getItem(position).getApiCode();
                toStationName = toStationAdapter.getItem(position).getStation();
                etDestiStation.showEndCsDrawable(true);
                etDestiStation.disableFocusOnText(true, true);
            }
        });


        // Tapping the end icon clears the text and the code, which blocks search and swap until a
        // new pick. The stored StationWithCode object and the name stay as they were. The empty
        // setText fires the TextWatcher but sends no lookup.
        etSourceStation.setOnDrawableClickListener(new OnDrawableClickListener() {
            @Override
            public void onClick(View target, DrawablePosition drawablePosition) {
                switch (drawablePosition) {
                    case END:
                        etSourceStation.showEndCsDrawable(false);
                        etSourceStation.enableFocusOnText(true);
                        etSourceStation.setText("");
                        fromStationCode = "";
                        break;
                    default:
                        break;
                }
            }
        });

        etDestiStation.setOnDrawableClickListener(new OnDrawableClickListener() {
            @Override
            public void onClick(View target, DrawablePosition drawablePosition) {
                switch (drawablePosition) {
                    case END:
                        etDestiStation.showEndCsDrawable(false);
                        etDestiStation.enableFocusOnText(true);
                        etDestiStation.setText("");
                        toStationCode = "";
                        break;
                    default:
                        break;
                }
            }
        });

        swapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping needs both codes and both objects. A restored pair or a pick from the
                // suggestions sets them together.
                if (fromStationCode.equals("") || toStationCode.equals("") ||
                        fromStationWithCodeTemp == null || toStationWithCodeTemp == null) {
                    Utility.ToastMassage(SearchTrainActivity.this, "Please select both value");
                } else {
                    StationWithCode tempSwap = fromStationWithCodeTemp;
                    fromStationWithCodeTemp = toStationWithCodeTemp;
                    toStationWithCodeTemp = tempSwap;
                    // Only the objects and the codes are exchanged; the name fields keep their
                    // values. The setText calls below fire both TextWatchers, so a lookup is sent
                    // for each swapped name.
                    fromStationCode = fromStationWithCodeTemp.getApiCode();
                    toStationCode = toStationWithCodeTemp.getApiCode();
                    etSourceStation.setText(fromStationWithCodeTemp.getStation());
                    etDestiStation.setText(toStationWithCodeTemp.getStation());
                }
            }
        });


        awesomeToggle.setOnCheckedChangeListner(new AwesomeToggle.OnCheckedChangeListner() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onChecked(boolean isCheked) {
                // Switching on fills year, month and day from calSelected and shows the date as
                // "dd-MMM-yyyy", so day 5 of month index 2 shows "05-Mar-" plus the year.
                // Switching off clears and disables the date field, so the search sends no date.
                if (isCheked) {
                    SearchTrainActivity.this.year = String.valueOf(calSelected.get(Calendar.YEAR));
                    SearchTrainActivity.this.month = "0" + String.valueOf(calSelected.get(Calendar.MONTH) + 1);
                    SearchTrainActivity.this.month = SearchTrainActivity.this.month.substring(SearchTrainActivity.this.month.length() - 2);
                    SearchTrainActivity.this.day = String.valueOf(calSelected.get(Calendar.DAY_OF_MONTH));

                    SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
                    etDate.setText(df.format(calSelected.getTime()));
                    etDate.setEnabled(true);
                } else {
                    etDate.setText("");
                    etDate.setEnabled(false);
                }
            }
        });
    }


    /**
     * Turns a lookup response, a JSON array of objects, into the source suggestion list. The name
     * comes from "e" and the code from the text inside its parentheses, so "Foo Junction (FJ)"
     * gives code and apiCode "FJ". A JSON error stops the parsing, and the adapter is not set for
     * that response.
     */
    public class getSourceStationsResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            try {
                JSONArray jsonArray = new JSONArray(response);
                fromStationWithCodes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("e");
                    String apiCode;
                    String code;
                    if (jsonObject.getString("c").equalsIgnoreCase(null) || jsonObject.getString("e").contains("stations")
                            || name.indexOf(")") <= name.indexOf("(")) {
                        // A group entry such as "New Foo stations", or any entry without a
                        // "(CODE)", becomes apiCode "NewFoo", with code "All".
                        apiCode = name.replace("stations", "").replace(" ", "");
                        code = "All";
                    } else {
                        int start = name.indexOf("(");
                        int end = name.indexOf(")");
                        // Takes the text between the first "(" and the first ")"; the condition
                        // above has already sent entries where ")" does not come after "(" to the
                        // group branch.
                        code = name.substring(start + 1, end);
                        apiCode = code;
                    }
                    // The StationWithCode receives the short code, the full display name and the
                    // code used in URLs. For group entries only the URL code differs from "All".
                    StationWithCode stationWithCode = new StationWithCode(code, name, apiCode);
                    fromStationWithCodes.add(stationWithCode);
                }
                // Only a non-empty result replaces the field's adapter; an empty one shows a toast
                // instead.
                if (fromStationWithCodes.size() > 0) {
                    // AutoCompleteAdapter
                    fromStationAdapter = new FromStationAdapter(SearchTrainActivity.this, fromStationWithCodes);
                    etSourceStation.setAdapter(fromStationAdapter); //setting the adapter data into the AutoCompleteTextView
                } else {
                    Utility.ToastMassage(SearchTrainActivity.this, "No found train!!!");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed lookup is ignored, leaving the current suggestions in place.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }

    }

    /**
     * Parses the destination lookup the same way, filling toStationWithCodes and building
     * toStationAdapter.
     */
    public class getDestinationStationsResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            try {
                JSONArray jsonArray = new JSONArray(response);
                toStationWithCodes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("e");
                    String apiCode;
                    String code;

                    if (jsonObject.getString("c").equalsIgnoreCase(null) || jsonObject.getString("e").contains("stations")
                            || name.indexOf(")") <= name.indexOf("(")) {
                        apiCode = name.replace("stations", "").replace(" ", "");
                        code = "All";
                    } else {
                        int start = name.indexOf("(");
                        int end = name.indexOf(")");
                        code = name.substring(start + 1, end);
                        apiCode = code;
                    }
                    StationWithCode stationWithCode = new StationWithCode(code, name, apiCode);
                    toStationWithCodes.add(stationWithCode);
                }

                if (toStationWithCodes.size() > 0) {
                    toStationAdapter = new ToStationAdapter(SearchTrainActivity.this, toStationWithCodes);
                    etDestiStation.setAdapter(toStationAdapter); //setting the adapter data into the AutoCompleteTextView
                } else {
                    Utility.ToastMassage(SearchTrainActivity.this, "No found train!!!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed lookup is ignored, leaving the current suggestions in place.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }


    /*** API HITTING  ****/

    public class GetTrainListResponseHandler extends AsyncHttpResponseHandler {
        /**
         * Runs before the request: shows the loader and empties the previous results so a new
         * search never appends to old trains.
         */
        @Override
        public void onStart() {
            super.onStart();
            mView.showLoader();
            if (trainsBetweenStationArrayList != null) trainsBetweenStationArrayList.clear();
        }

        /**
         * Hides the loader once the request has ended, whether it succeeded or failed.
         */
        @Override
        public void onFinish() {
            mView.cancelDialogue();
            super.onFinish();
        }

        /**
         * Reads data.trainsBetweenStations into TrainsBetweenStation objects with their Attributes
         * and Fares, then hands the list to SearchedTrainListActivity. Any exception, such as a
         * missing key or an unparsable time, stops the loop. The trains already added are still
         * passed on, and only an empty list produces the not-found toast.
         */
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
            try {
                String responses = new String(bytes);
                JSONObject jsonObject = new JSONObject(responses);


                // Expects a top-level "data" object holding the "trainsBetweenStations" array. If
                // either is missing nothing is parsed, and the catch shows the not-found toast.
                JSONObject jsonData = jsonObject.getJSONObject("data");

                JSONArray jsonArray = jsonData.getJSONArray("trainsBetweenStations");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonTrain = jsonArray.getJSONObject(i);
                    TrainsBetweenStation trainsBetweenStation = new TrainsBetweenStation();
                    trainsBetweenStation.setBoard(jsonTrain.getString("board"));
                    trainsBetweenStation.setBoardStation(jsonTrain.getString("boardStation"));
                    trainsBetweenStation.setDeboard(jsonTrain.getString("deboard"));
                    trainsBetweenStation.setDeboardStation(jsonTrain.getString("deboardStation"));
                    trainsBetweenStation.setDepartDate(jsonTrain.getString("departDate"));
                    trainsBetweenStation.setArrivalDate(jsonTrain.getString("arrivalDate"));
                    trainsBetweenStation.setDistance(jsonTrain.getInt("distance"));

                    JSONObject jsonAttributes = jsonTrain.getJSONObject("attributes");

                    Attributes attributes = new Attributes();
                    attributes.setNumber(jsonAttributes.getString("number"));
                    attributes.setLocalName(jsonAttributes.getString("localName"));
                    attributes.setType(jsonAttributes.getString("type"));

                    attributes.setDepartTime(jsonAttributes.getString("departTime"));
                    attributes.setArrivalTime(jsonAttributes.getString("arrivalTime"));
                    attributes.setDayOfJourney(jsonAttributes.getInt("dayOfJourney"));
                    attributes.setDaysOfOperation(jsonAttributes.getString("daysOfOperation"));
                    attributes.setBookable(jsonAttributes.getBoolean("bookable"));
                    trainsBetweenStation.setAttributes(attributes);

                    // The departure time becomes a sort key: "07:45:00" is parsed, reformatted as
                    // "07:45" and read as 7.45f. Because minutes stay below 60, a later time
                    // always gives a larger value.
                    Date date = new SimpleDateFormat("HH:mm:ss").parse(jsonAttributes.getString("departTime"));
                    float fl = Float.valueOf((new SimpleDateFormat("HH:mm").format(date)).replace(":", "."));
                    trainsBetweenStation.setSortBy(fl);

                    // fareClasses lists the class names, and each becomes a Fares with only its
                    // type set.
                    JSONArray fareClassesArray = jsonAttributes.getJSONArray("fareClasses");

                    List<Fares> faresList1 = new ArrayList<>();
                    List<Fares> faresList = new ArrayList<>();
                    for (int i1 = 0; i1 < fareClassesArray.length(); i1++) {
                        Fares fares = new Fares();
                        fares.setType(fareClassesArray.get(i1).toString());
                        faresList1.add(fares);
                    }

                    for (Fares model : faresList1) {
                        String key = model.getType();
                        // A class is kept only if its name occurs anywhere in the text of the
                        // train's "fares" object. Classes with no fare entry are dropped from the
                        // list.
                        JSONObject jsonObjectFare = jsonTrain.getJSONObject("fares");
                        if (jsonObjectFare.toString().contains(key)) {
                            JSONObject jsonFare = jsonObjectFare.getJSONObject(key);
                            model.setBaseFare(jsonFare.getInt("baseFare"));
                            model.setServiceCharge(jsonFare.getInt("serviceCharge"));
                            model.setRailwayCharges(jsonFare.getInt("railwayCharges"));
                            model.setCateringCharges(jsonFare.getInt("cateringCharges"));
                            model.setOtherCharges(jsonFare.getInt("otherCharges"));
                            // The total is the sum of the five parts: 100 base, 10 service, 5
                            // railway, 0 catering and 2 other give 117.
                            model.setTotal(model.getBaseFare() + model.getServiceCharge() + model.getRailwayCharges() + model.getCateringCharges() + model.getOtherCharges());
                            faresList.add(model);
                        }
                    }

                    trainsBetweenStation.setFares(faresList);
                    trainsBetweenStationArrayList.add(trainsBetweenStation);
                }

                Intent intent = new Intent(SearchTrainActivity.this, SearchedTrainListActivity.class);
                if (trainsBetweenStationArrayList.size() > 0) {

                    // The list goes to SearchedTrainListActivity through its static setDataNew
                    // rather than through the intent.
                    SearchedTrainListActivity.setDataNew(trainsBetweenStationArrayList);
                    // The extras carry the date from calSelected with an unpadded one-based month,
                    // even when the toggle is off. They also carry both codes and the board and
                    // deboard station names of the first train.
                    intent.putExtra("day", String.valueOf(calSelected.get(Calendar.DAY_OF_MONTH)));
                    intent.putExtra("month", String.valueOf(calSelected.get(Calendar.MONTH) + 1));
                    intent.putExtra("year", String.valueOf(calSelected.get(Calendar.YEAR)));
                    intent.putExtra("from", fromStationCode);
                    intent.putExtra("fromname", trainsBetweenStationArrayList.get(0).getBoardStation());
                    intent.putExtra("to", toStationCode);
                    intent.putExtra("toname", trainsBetweenStationArrayList.get(0).getDeboardStation());

                    // Started with request code 1.
                    SearchTrainActivity.this.startActivityForResult(intent, 1);
                } else {
                    Utility.ToastMassage(SearchTrainActivity.this, "Not found train !!!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The catch repeats the hand-off, so trains parsed before the error are still
                // shown.
                Intent intent = new Intent(SearchTrainActivity.this, SearchedTrainListActivity.class);
                if (trainsBetweenStationArrayList.size() > 0) {

                    SearchedTrainListActivity.setDataNew(trainsBetweenStationArrayList);
                    intent.putExtra("day", String.valueOf(calSelected.get(Calendar.DAY_OF_MONTH)));
                    intent.putExtra("month", String.valueOf(calSelected.get(Calendar.MONTH) + 1));
                    intent.putExtra("year", String.valueOf(calSelected.get(Calendar.YEAR)));
                    intent.putExtra("from", fromStationCode);
                    intent.putExtra("fromname", trainsBetweenStationArrayList.get(0).getBoardStation());
                    intent.putExtra("to", toStationCode);
                    intent.putExtra("toname", trainsBetweenStationArrayList.get(0).getDeboardStation());

                    SearchTrainActivity.this.startActivityForResult(intent, 1);
                } else {
                    Utility.ToastMassage(SearchTrainActivity.this, "Not found train !!!");
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
            // Hides the loader here as well and shows a generic server error. The list stays empty
            // after onStart, so nothing is opened.
            mView.cancelDialogue();

            Utility.ToastMassage(SearchTrainActivity.this,
                    "Internal server error, Please after some time");
        }
    }


}
