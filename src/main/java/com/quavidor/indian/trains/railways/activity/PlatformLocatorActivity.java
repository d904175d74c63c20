/*
 * Lets the user choose a train from an autocomplete list and shows, for each station on its
 * schedule, the platform it usually arrives at. onCreate builds the screen and calls init, which
 * wires the autocomplete field, the close icon and the show button. Train suggestions come from
 * the static Constants.TRAINLIST, filled once from a bundled SQLite database on a background task.
 * Picking a suggestion stores its first five characters as trainNumber, which the show button
 * needs before it requests the schedule. The response handler fills two parallel arrays, station
 * labels and platform numbers, and the spinner's selection listener reads both by the same index.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.NativeAdCustom;
import com.quavidor.indian.trains.railways.utils.SqlLiteDbHelper;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.matpag.clickdrawabletextview.ClickDrawableAutoCompleteTextView;
import com.matpag.clickdrawabletextview.CsDrawable;
import com.matpag.clickdrawabletextview.DrawablePosition;
import com.matpag.clickdrawabletextview.interfaces.OnDrawableClickListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLocatorActivity extends AppCompatActivity {
    Activity activity;
    ClickDrawableAutoCompleteTextView etTrainName;
    FontText tvSowDetail, tvMsg;
    /**
     * Holds the loader dialog; each schedule request replaces it in onStart, so onFinish closes
     * the dialog that request opened.
     */
    CustomDialogueClass mView;
    /**
     * Empty until a suggestion is picked and emptied again by the close icon; typing text alone
     * never sets it.
     */
    String trainNumber = "";
    Spinner stationSpinner;
    /**
     * Parallel arrays filled by the response handler: entry i of the spinner is
     * stationNameCodes[i] and its platform is platformNumbers[i].
     */
    String[] stationNameCodes, platformNumbers;
    ArrayAdapter<String> stationsArrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_locator);
        activity = this;
        FrameLayout frame = findViewById(R.id.nativeframe);
        // Loads a native ad into the frame.
        new NativeAdCustom(activity, frame);
        mView = new CustomDialogueClass(this);
        init();
    }

    public void init() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        etTrainName = findViewById(R.id.etTrainName);
        tvSowDetail = findViewById(R.id.tvSowDetail);
        setAutoCompleteTextview();
        stationSpinner = findViewById(R.id.spinnerStation);
        // Stays hidden until a schedule response has at least one station.
        stationSpinner.setVisibility(View.GONE);
        tvMsg = findViewById(R.id.tvMsg);
        clickEvent();
    }

    public void clickEvent() {
        tvSowDetail.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                stationSpinner.setVisibility(View.GONE);
                tvMsg.setText("");

                // Only a picked suggestion gives a five-character value, so free-typed text always
                // lands here with an error on the field.
                if (trainNumber.equals("") || trainNumber.length() != 5) {
                    etTrainName.setError("Please enter valid train number !!!");
                    etTrainName.requestFocus();
                } else {
                    // When offline, no request is sent and only a toast is shown.
                    Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
                    if (isInternetPresent) {
                        // For train 12345 this gives SEARCH_TRAIN followed by
                        // "trains/v1/info/schedule/12345?languageCode=en&scheduleRequired=true".
                        String getPlatformUrl = Constants.SEARCH_TRAIN + "trains/v1/info/schedule/" + trainNumber + "?languageCode=en&scheduleRequired=true";
                        AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
                        // Both timeouts are 180000 ms, which is three minutes.
                        client.setResponseTimeout(180000);
                        client.setConnectTimeout(180000);
                        client.get(getPlatformUrl, new GetPlatformResponseHandler());
                    } else {
                        Utility.ToastMassage(activity, activity.getResources().getString(R.string.data_connection));
                    }
                }
            }
        });
    }

    public void setAutoCompleteTextview() {
        CsDrawable closeIcon = new CsDrawable.Builder(this, R.drawable.iv_close)
                .setDrawableDpSize(25, 25)
                .setVisibility(false)
                .build();
        etTrainName.addEndCsDrawable(closeIcon);

        // The list is loaded once per process; later openings of this screen reuse the static
        // array and skip the database.
        if (Constants.TRAINLIST == null) {
            new GettingTrainList().execute();
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                    R.layout.spinner_list_item, Constants.TRAINLIST);
            etTrainName.setAdapter(adapter);
        }

        etTrainName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the leading five characters of the chosen entry, so an entry beginning
                // with "12345" gives trainNumber "12345".
                trainNumber = etTrainName.getText().toString().substring(0, 5);
                etTrainName.showEndCsDrawable(true);
                // Locks the field after a choice so the number cannot be edited out of step with
                // trainNumber; only the close icon unlocks it.
                etTrainName.disableFocusOnText(true, true);
            }
        });

        etTrainName.setOnDrawableClickListener(new OnDrawableClickListener() {
            @Override
            public void onClick(View target, DrawablePosition where) {
                // Only an end drawable is added, so END is the one case handled.
                switch (where) {
                    case END:
                        etTrainName.showEndCsDrawable(false);
                        etTrainName.enableFocusOnText(true);
                        // Clearing both the text and trainNumber makes the show button reject
                        // until a new suggestion is picked.
                        etTrainName.setText("");
                        trainNumber = "";
                        break;
                }
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    class GettingTrainList extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loader covers the database copy and query, which run off the main thread.
            mView.showLoader();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SqlLiteDbHelper myDbHelper;
                myDbHelper = new SqlLiteDbHelper(activity);
                // The bundled database must be copied from assets before getTrainList can read it.
                myDbHelper.CopyDataBaseFromAsset();

                Constants.TRAINLIST = myDbHelper.getTrainList();

            } catch (Exception e) {
                // On any failure the list becomes empty rather than null, so the adapter still
                // works with no suggestions and later openings do not retry the load.
                Constants.TRAINLIST = new String[0];
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mView.cancelDialogue();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                    android.R.layout.simple_list_item_1, Constants.TRAINLIST);
            etTrainName.setAdapter(adapter);
        }
    }

    private class GetPlatformResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            // called before request is started
            super.onStart();
            // A fresh dialog per request so the loader shows even after an earlier one was
            // cancelled.
            mView = new CustomDialogueClass(PlatformLocatorActivity.this);
            mView.showLoader();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            mView.cancelDialogue();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                JSONObject jsonObject = new JSONObject(new String(response));
                // Expects a top-level "data" object holding a "schedules" array; a missing key
                // throws JSONException and ends in the toast below.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("schedules");
                stationNameCodes = new String[jsonArray.length()];
                platformNumbers = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    JSONObject destination = json.getJSONObject("destination");
                    // Builds a label such as "Name (CODE)" from the destination's local name and
                    // code.
                    stationNameCodes[i] = destination.getString("localName") + " (" + destination.getString("code") + ")";
                    // A schedule entry without an integer "platform" gets "0", unless its string
                    // form below is given.
                    platformNumbers[i] = String.valueOf(json.optInt("platform"));
                    // Searches the whole entry's JSON text for the key, so a string platform
                    // overrides the integer one whenever it appears.
                    if (json.toString().contains("platformAsString")) {
                        platformNumbers[i] = json.getString("platformAsString");
                    }
                }
                // With an empty schedule the spinner stays hidden and no message is shown.
                if (stationNameCodes.length > 0) {
                    stationSpinner.setVisibility(View.VISIBLE);
                    stationsArrayAdapter = new ArrayAdapter<String>(PlatformLocatorActivity.this,
                            R.layout.spinner_list_item, stationNameCodes);
                    stationSpinner.setAdapter(stationsArrayAdapter);
                    stationSpinner.setSelection(0);
                    stationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Index i matches the adapter order, so the platform shown belongs to
                            // the chosen station.
                            tvMsg.setText("Generally arrives on platfrom no: " + platformNumbers[i]);
                            // A "0", whether from a missing integer platform or an explicit zero,
                            // is replaced by the not-fixed message.
                            if(platformNumbers[i].equalsIgnoreCase("0")){
                                tvMsg.setText("Arrives plaform number not fixed");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed or unexpected JSON only triggers a toast; the spinner stays hidden
                // unless it was already made visible.
                Utility.ToastMassage(activity, "Try after sometime !!!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
            // Covers HTTP error codes and network errors alike; the loader is still closed by
            // onFinish.
            Utility.ToastMassage(activity, "Try after sometime !!!");
        }
    }

}
