/*
 * Lets the user pick an origin and a destination station from autocomplete fields fed by a remote
 * station search, then fetches the trains due at the origin and lists them. The lookup is a chain
 * of three POSTs to urlMain. The first sends the chosen stations, and each reply names a page URL,
 * which is fetched with Ion and wrapped in a HAR-style response object. That object is posted back
 * with routeToken SCRAP_HOME_PAGE and then RESULT, and the last reply becomes the list rows. Item
 * clicks set the picked stations and codes, and clear icons reset them; the loader opens in the
 * first handler and closes in the third or in onFail.
 */
package com.quavidor.indian.trains.railways.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.FromStationAdapter;
import com.quavidor.indian.trains.railways.adapter.StationStatusAdapter;
import com.quavidor.indian.trains.railways.adapter.ToStationAdapter;
import com.quavidor.indian.trains.railways.model.StationStatusData;
import com.quavidor.indian.trains.railways.model.StationWithCode;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.NativeAdCustom;
import com.quavidor.indian.trains.railways.utils.SimpleDividerItemDecoration;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.matpag.clickdrawabletextview.ClickDrawableAutoCompleteTextView;
import com.matpag.clickdrawabletextview.CsDrawable;
import com.matpag.clickdrawabletextview.DrawablePosition;
import com.matpag.clickdrawabletextview.interfaces.OnDrawableClickListener;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationStatusActivity extends AppCompatActivity {

    /**
     * Built in init; the SCRAP_HOME_PAGE and RESULT callbacks use it to check connectivity again
     * before each follow-up POST.
     */
    ConnectionDetector cd;
    /**
     * Each holds only the latest search response for its field; a new list is made per response,
     * so old suggestions are never merged in.
     */
    ArrayList<StationWithCode> fromStationWithCodes, toStationWithCodes;
    FromStationAdapter fromStationAdapter;
    ToStationAdapter toStationAdapter;
    ClickDrawableAutoCompleteTextView etSourceStation, etDestinationStation;
    RecyclerView StationStatusList;
    LinearLayoutManager mLayoutManager;
    /**
     * An empty string means no station has been picked. Item clicks set these, and the clear icons
     * and resetfield set them back to empty; a search is refused while startCode is empty.
     */
    String startCode = "", endCode = "";
    /**
     * All three POSTs of the station-status chain go to this one endpoint; the routeToken in the
     * body tells the steps apart.
     */
    String urlMain = Constants.STATION_STATUS_URL;
    String TAG = "StationStatus";
    Context ctx;
    /**
     * Loader dialog shown when the first POST starts and closed by the third handler's onFinish or
     * by onFail.
     */
    CustomDialogueClass mView;
    FrameLayout nativeframe;
    /**
     * These start as empty placeholders, so the request builder has an object to read before any
     * station is picked.
     */
    StationWithCode fromStationWithCode = new StationWithCode("", "", "");
    StationWithCode toStationWithCode = new StationWithCode("", "", "");
    FontText tvDetail,tvStationStatus;
    View view_line;
    /**
     * Only a snapshot taken in init; the search button makes its own fresh check on each tap.
     */
    Boolean isInternetPresent = false;
    StationStatusAdapter stationStatusAdapter;
    /**
     * The one list the results adapter is built over. It is cleared and refilled in place for each
     * search rather than replaced.
     */
    ArrayList<StationStatusData> statusDataArrayList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_status);
        ctx = this;
        mView = new CustomDialogueClass(this);

        // init looks views up by id, so it has to run after setContentView.
        init();
    }

    public void init() {

        mView = new CustomDialogueClass(this);

        cd = new ConnectionDetector(getApplicationContext());
        // Read once at start-up and not refreshed later.
        isInternetPresent = cd.isConnectingToInternet();

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen with RESULT_OK; the system back button goes through
                // onBackPressed and sets no result.
                setResult(RESULT_OK);
                finish();
            }
        });
        view_line = findViewById(R.id.view_line);
        // The divider stays hidden until a search returns at least one train, and the third
        // handler then shows it.
        view_line.setVisibility(View.GONE);
        tvDetail = findViewById(R.id.tvDetail);
        tvStationStatus= findViewById(R.id.tvStationStatus);
        nativeframe = findViewById(R.id.nativeframe);
        // An ad is loaded into this frame, which is hidden once results are shown.
        new NativeAdCustom(ctx, nativeframe);

        etSourceStation = findViewById(R.id.etSourceStation);
        etDestinationStation = findViewById(R.id.etDestinationStation);

        // The font file name comes from a string resource and is loaded from the app assets.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_light));
        etSourceStation.setTypeface(custom_font);
        etDestinationStation.setTypeface(custom_font);

        // Both calls need the fields and the button found above; the list itself is only wired
        // afterwards because neither call touches it.
        setAutoCompleteTextview();
        clickEvent();

        StationStatusList = findViewById(R.id.StationStatusList);
        // A vertical, non-reversed list; the adapter is attached only when results arrive.
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        StationStatusList.addItemDecoration(new SimpleDividerItemDecoration(this));
        StationStatusList.setLayoutManager(mLayoutManager);
    }

    public void clickEvent() {
        tvStationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks connectivity anew on every tap instead of trusting the snapshot from
                // init.
                boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
                if (isInternetPresent) {

                    // Only the origin is required. An empty endCode still goes out, with whatever
                    // name toStationWithCode holds.
                    if (startCode.equalsIgnoreCase("")) {
                        etSourceStation.setError("Select valid station !!!");
                    } else {

                        JSONObject data = new JSONObject();
                        try {
                            // Removes the "(CODE)" suffix from the display text. For example, "Foo
                            // Junction (FJ)" with code FJ becomes "Foo Junction".
                            data.put("orgStationName", fromStationWithCode.getStation().replace("(" + startCode + ")", "").trim());
                            data.put("orgStationCode", startCode);
                            data.put("destStationName", toStationWithCode.getStation().replace("(" + endCode + ")", "").trim());
                            data.put("destStationCode", endCode);
                            // The time window is always sent as the string "4".
                            data.put("noOfHours", "4");

                            JSONObject jsonObject = new JSONObject();
                            // The server expects the station fields nested under a "params" key.
                            jsonObject.put("params", data);

                            StringEntity stringEntity = new StringEntity(jsonObject.toString());
                            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
                            client.addHeader("Content-Type", "application/json");
                            // Both the connect and response timeouts are 60 seconds, and every
                            // POST in the chain uses the same settings.
                            client.setResponseTimeout(60000);
                            client.setConnectTimeout(60000);
                            // Starts the chain; GetStationStatusResponseHandler1 shows the loader
                            // in its onStart.
                            client.post(getApplicationContext(), urlMain, stringEntity, "application/json", new GetStationStatusResponseHandler1());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utility.ToastMassage(getApplicationContext(), "Retry !!!");
                        } catch (UnsupportedEncodingException e) {
                            Utility.ToastMassage(getApplicationContext(), "Retry !!!");
                        }
                    }

                } else {
                    Utility.ToastMassage(getApplicationContext(), getResources().getString(R.string.data_connection));
                }
            }
        });
    }

    /**
     * Every error path in the chain ends here. The loader is dismissed only if it is showing,
     * because some failures happen after it has already closed.
     */
    private void onFail(String msg) {
        if (mView.isShowing())
            mView.cancelDialogue();
        Utility.ToastMassage(getApplicationContext(), msg);
    }

    //**************Autocomplete textview
    public void setAutoCompleteTextview() {
        // The clear icon starts hidden and appears only once a suggestion has been picked.
        CsDrawable csDrawable = new CsDrawable.Builder(getApplicationContext(), R.drawable.iv_close)
                .setDrawableDpSize(25, 25)
                .setVisibility(false)
                .build();
        etSourceStation.addEndCsDrawable(csDrawable);

        etSourceStation.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    // One client for the field, so each lookup cancels the one before it.
                    AsyncHttpClient client_json = new AsyncHttpClient();

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // Skips empty text, so clearing a field by code or by the icon sends no
                        // lookup.
                        if (!s.toString().equalsIgnoreCase("")) {
                            RequestParams params = new RequestParams();
                            params.put("searchFor", "trainstations");
                            params.put("anchor", "false");
                            params.put("value", s.toString());

                            // Cancelling here drops the earlier in-flight lookup, so a slow older
                            // reply cannot replace the suggestions for newer text.
                            client_json.cancelAllRequests(true);
                            // The query string is built by hand, so the value is only as escaped
                            // as RequestParams.toString makes it.
                            client_json.get(Constants.SEARCH_TRAIN + "action/content/trainstation?" + params.toString(), new getSourceStationsResponseHandler());
                        }
                    }
                });
        etSourceStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {
                // The whole item is kept so the request can later send its display name as well as
                // its code.
                fromStationWithCode = fromStationAdapter.getItem(position);

                startCode = fromStationAdapter.getItem(position).getApiCode();

                // Shows the clear icon and disables focus on the text; the clear-icon handler
                // below undoes both.
                etSourceStation.showEndCsDrawable(true);
                etSourceStation.disableFocusOnText(true, true);

            }
        });
        etSourceStation.setOnDrawableClickListener(new OnDrawableClickListener() {
            @Override
            public void onClick(View target, DrawablePosition drawablePosition) {
                //Returns the target view and the drawable's position
                switch (drawablePosition) {
                    case END:
                        // Restores the field for typing. fromStationWithCode keeps the old pick,
                        // but with startCode empty the search button refuses to send.
                        etSourceStation.showEndCsDrawable(false);
                        etSourceStation.enableFocusOnText(true);
                        etSourceStation.setText("");
                        startCode = "";
                        break;
                }
            }
        });

        CsDrawable endCsDrawable = new CsDrawable.Builder(getApplicationContext(), R.drawable.iv_close)
                .setDrawableDpSize(25, 25)
                .setVisibility(false)
                .build();
        etDestinationStation.addEndCsDrawable(endCsDrawable);


        etDestinationStation.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    // A separate client from the source field's, so typing in one field never
                    // cancels the other field's lookup.
                    AsyncHttpClient client_json = new AsyncHttpClient();

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (!s.toString().equalsIgnoreCase("")) {
                            RequestParams params = new RequestParams();
                            params.put("searchFor", "trainstations");
                            params.put("anchor", "false");
                            params.put("value", s.toString());

                            client_json.cancelAllRequests(true);
                            // Same query as the source field, but the reply goes to the
                            // destination handler and adapter.
                            client_json.get(Constants.SEARCH_TRAIN + "action/content/trainstation?" + params.toString(), new getDestinationStationsResponseHandler());
                        }
                    }
                });
        etDestinationStation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                    long arg3) {
                toStationWithCode = toStationAdapter.getItem(position);
                // An empty endCode means no destination; it is sent as an empty code rather than
                // blocking the search.
                endCode = toStationAdapter.getItem(position).getApiCode();

                etDestinationStation.showEndCsDrawable(true);
                etDestinationStation.disableFocusOnText(true, true);

            }
        });
        etDestinationStation.setOnDrawableClickListener(new OnDrawableClickListener() {
            @Override
            public void onClick(View target, DrawablePosition drawablePosition) {
                //Returns the target view and the drawable's position
                switch (drawablePosition) {
                    case END:
                        etDestinationStation.showEndCsDrawable(false);
                        etDestinationStation.enableFocusOnText(true);
                        etDestinationStation.setText("");
                        endCode = "";
                        // The item is reset as well as the code, so a later search sends an empty
                        // destination name instead of the cleared one.
                        toStationWithCode = new StationWithCode("", "", "");
                        break;
                }
            }
        });
    }


    /**
     * Turns a search reply, a JSON array of objects with "e" and "c" keys, into origin
     * suggestions. The adapter is replaced only when at least one usable station was found.
     */
    public class getSourceStationsResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decodes the body with the platform default charset.
            String string = new String(bytes);
            try {
                JSONArray jsonArray = new JSONArray(string);

                fromStationWithCodes = new ArrayList<StationWithCode>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject c = jsonArray.getJSONObject(j);

                    String e = c.getString("e");
                    String city = c.getString("c");
                    // Entries whose "e" text contains "stations" or no "(CODE)" are left out. A
                    // missing "e" or "c" key throws, so the whole list for that response is
                    // dropped and the adapter is left unchanged.
                    if (city.equalsIgnoreCase(null) || e.contains("stations") || e.indexOf(")") <= e.indexOf("(")) {
                    } else {
                        // Takes the text between the first "(" and the first ")". For "Foo
                        // Junction (FJ)", indexOf("(") is 13 and indexOf(")") is 16, so
                        // substring(14, 16) gives "FJ".
                        String code = e.substring(e.indexOf("(") + 1, e.indexOf(")"));
                        // The extracted code fills both the first and third constructor arguments,
                        // and the full text "e" is kept for display and later trimming.
                        StationWithCode m = new StationWithCode(code, e, code);
                        fromStationWithCodes.add(m);
                    }
                }

                // An empty result keeps the previous adapter and its suggestions, and the user
                // gets a toast.
                if (fromStationWithCodes.size() > 0) {
                    fromStationAdapter = new FromStationAdapter(StationStatusActivity.this, fromStationWithCodes);
                    etSourceStation.setAdapter(fromStationAdapter);
                } else
                    Utility.ToastMassage(StationStatusActivity.this, "No found train!!!");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Failed or dropped lookups are ignored, so the field simply keeps its last suggestions.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    }

    /**
     * Mirror of the source handler. It fills toStationWithCodes and the destination field, using
     * the same filtering and code extraction.
     */
    public class getDestinationStationsResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String string = new String(bytes);
            try {
                JSONArray jsonArray = new JSONArray(string);

                toStationWithCodes = new ArrayList<StationWithCode>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject c = jsonArray.getJSONObject(j);

                    String e = c.getString("e");
                    String city = c.getString("c");

                    if (city.equalsIgnoreCase(null) || e.contains("stations") || e.indexOf(")") <= e.indexOf("(")) {
                    } else {
                        String code = e.substring(e.indexOf("(") + 1, e.indexOf(")"));
                        StationWithCode m = new StationWithCode(code, e, code);
                        toStationWithCodes.add(m);
                    }
                }

                if (toStationWithCodes.size() > 0) {
                    toStationAdapter = new ToStationAdapter(StationStatusActivity.this, toStationWithCodes);
                    etDestinationStation.setAdapter(toStationAdapter);
                } else
                    Utility.ToastMassage(StationStatusActivity.this, "No found train!!!");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    }

    /**
     * Clears both fields, empties both codes and restores the clear icons and focus. It does not
     * reset the saved StationWithCode items.
     */
    public void resetfield() {
        startCode = "";
        etSourceStation.setText("");
        etSourceStation.showEndCsDrawable(false);
        etSourceStation.enableFocusOnText(true);
        endCode = "";
        etDestinationStation.setText("");
        etDestinationStation.showEndCsDrawable(false);
        etDestinationStation.enableFocusOnText(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


    /**
     * First step of the chain. It opens the loader and leaves it open in onFinish because two more
     * requests follow; a parseable reply goes on to SCRAP_HOME_PAGE.
     */
    public class GetStationStatusResponseHandler1 extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            mView.showLoader();
        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // Any error in decoding or in the synchronous part of SCRAP_HOME_PAGE lands in the
            // catch below and ends the chain with a toast.
            String response = new String(responseBody);
            try {
                JSONObject jsonObject = new JSONObject(response);
                SCRAP_HOME_PAGE(jsonObject);

            } catch (Exception ex) {
                ex.printStackTrace();
                onFail("Try again !!!");

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onFail("Fail request, please try again !!!");
        }
    }

    /**
     * Needs the reply to hold data.harRequest.url and data.params. It fetches that URL as text and
     * wraps it as a HAR-style response, then posts the page and the echoed params back under
     * routeToken SCRAP_HOME_PAGE. Missing keys end the chain through onFail.
     */
    private void SCRAP_HOME_PAGE(final JSONObject responseHelper) {
        try {
            final JSONObject jsonObjectRequest = new JSONObject();
            // Declared final and filled partly before the fetch and partly inside the callback,
            // once the page text is known.
            final JSONObject harResponseJsonObject = new JSONObject();
            final JSONObject contentJsonObject = new JSONObject();
            harResponseJsonObject.put("bodySize", 0);
            contentJsonObject.put("comment", "");
            contentJsonObject.put("mimeType", "text/html;charset=UTF-8");
            // bodySize 0 and size -1 are always sent, whatever the page length.
            contentJsonObject.put("size", -1);

            // Holds the single fetched page, so its text can be placed into the content object
            // inside the callback.
            final StringBuilder stringBuilder = new StringBuilder();
            Ion.with(getApplicationContext()).
                    load(responseHelper.getJSONObject("data").getJSONObject("harRequest").getString("url")).
                    asString().
                    setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            // A null exception means the fetch succeeded; any fetch error ends the
                            // chain with a retry toast.
                            if (e == null) {
                                stringBuilder.append(result);

                                try {
                                    contentJsonObject.put("text", stringBuilder.toString());
                                    harResponseJsonObject.put("content", contentJsonObject);

                                    harResponseJsonObject.put("headers", new JSONArray());

                                    harResponseJsonObject.put("headersSize", 0);
                                    // Status 200 and "OK" are always reported, whatever status the
                                    // page fetch actually returned.
                                    harResponseJsonObject.put("status", 200);
                                    harResponseJsonObject.put("statusText", "OK");

                                    jsonObjectRequest.put("harResponse", harResponseJsonObject);
                                    // The params object is passed back unchanged from the server's
                                    // reply, so the next step keeps the server's own state.
                                    jsonObjectRequest.put("params", responseHelper.getJSONObject("data").getJSONObject("params"));
                                    jsonObjectRequest.put("routeToken", "SCRAP_HOME_PAGE");

                                    // JSONObject.toString escapes "/" as "\/"; this turns them
                                    // back into plain slashes in the page text and URLs before
                                    // posting. RESULT sends its body without this step.
                                    String jsonObjectString = jsonObjectRequest.toString().replace("\\/", "/");
                                    // Checked again because the page fetch may take long enough
                                    // for the connection to drop.
                                    if (cd.isConnectingToInternet()) {
                                        try {

                                            // Unlike the first request, this body is encoded
                                            // explicitly as UTF-8.
                                            StringEntity stringEntity = new StringEntity(jsonObjectString, "application/json", "UTF-8");
                                            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
                                            client.addHeader("Content-Type", "application/json");
                                            client.setResponseTimeout(60000);
                                            client.setConnectTimeout(60000);
                                            client.post(getApplicationContext(), urlMain, stringEntity, "application/json", new GetStationStatusResponseHandler2());

                                        } catch (UnsupportedEncodingException e1) {
                                            onFail("Try again !!!");
                                        }
                                    } else {
                                        onFail(getResources().getString(R.string.data_connection));
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    onFail("Try again !!!");
                                }
                            } else {
                                onFail("Try again !!!");
                            }
                        }
                    });

        } catch (JSONException e) {
            onFail("Try again !!!");
        }
    }

    /**
     * Middle step of the chain. It neither opens nor closes the loader, which stays up from step
     * one; a parseable reply goes on to RESULT.
     */
    class GetStationStatusResponseHandler2 extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            String response = new String(responseBody);
            try {
                JSONObject jsonObject = new JSONObject(response);
                RESULT(jsonObject);

            } catch (Exception ex) {
                ex.printStackTrace();
                onFail("Try again !!!");

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            onFail("Fail request, please try again !!!");
        }
    }

    /**
     * Same page fetch and HAR-style wrapping as SCRAP_HOME_PAGE, but tagged with routeToken
     * RESULT. The body is sent without unescaping slashes, and the reply goes to the final
     * handler.
     */
    private void RESULT(final JSONObject responseHelper) {
        try {
            final JSONObject jsonObjectRequest = new JSONObject();
            final JSONObject harResponseJsonObject = new JSONObject();
            final JSONObject contentJsonObject = new JSONObject();
            harResponseJsonObject.put("bodySize", 0);
            contentJsonObject.put("comment", "");
            contentJsonObject.put("mimeType", "text/html;charset=UTF-8");
            contentJsonObject.put("size", -1);

            final StringBuilder stringBuilder = new StringBuilder();
            Ion.with(getApplicationContext()).
                    load(responseHelper.getJSONObject("data").getJSONObject("harRequest").getString("url")).
                    asString().
                    setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            if (e == null) {
                                stringBuilder.append(result);

                                try {
                                    contentJsonObject.put("text", stringBuilder.toString());
                                    harResponseJsonObject.put("content", contentJsonObject);

                                    harResponseJsonObject.put("headers", new JSONArray());

                                    harResponseJsonObject.put("headersSize", 0);
                                    harResponseJsonObject.put("status", 200);
                                    harResponseJsonObject.put("statusText", "OK");

                                    jsonObjectRequest.put("harResponse", harResponseJsonObject);
                                    jsonObjectRequest.put("params", responseHelper.getJSONObject("data").getJSONObject("params"));
                                    jsonObjectRequest.put("routeToken", "RESULT");

                                    // Connectivity is checked again here; when it fails, onFail
                                    // closes the loader and the chain stops.
                                    if (cd.isConnectingToInternet()) {
                                        try {

                                            StringEntity stringEntity = new StringEntity(jsonObjectRequest.toString(), "application/json", "UTF-8");
                                            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
                                            client.addHeader("Content-Type", "application/json");
                                            client.setResponseTimeout(60000);
                                            client.setConnectTimeout(60000);
                                            client.post(getApplicationContext(), urlMain, stringEntity, "application/json", new GetStationStatusResponseHandler3());

                                        } catch (UnsupportedEncodingException e1) {
                                            onFail("Try again !!!");
                                        }
                                    } else {
                                        onFail(getResources().getString(R.string.data_connection));
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    onFail("Try again !!!");
                                }
                            } else {
                                onFail("Try again !!!");
                            }
                        }
                    });

        } catch (JSONException e) {
            onFail("Try again !!!");
        }
    }


    /**
     * Last step of the chain. It turns the reply into train rows and closes the loader in
     * onFinish, which runs after both success and failure.
     */
    class GetStationStatusResponseHandler3 extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after onSuccess or onFailure. onFail checks isShowing first, so closing twice
            // is avoided when onFail has already run.
            mView.cancelDialogue();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


            String response = new String(responseBody);
            try {
                // The list is emptied before parsing, and the shown rows with it, so a failed parse
                // leaves no rows from an earlier search.
                statusDataArrayList.clear();
                if (stationStatusAdapter != null)
                    stationStatusAdapter.notifyDataSetChanged();
                JSONObject object = new JSONObject(response);
                JSONObject dataObj = object.getJSONObject("data");
                // The server's message is shown above the list even when no trains follow.
                tvDetail.setText(dataObj.getString("message"));
                JSONArray dataArr = dataObj.getJSONArray("trainDataList");
                for (int i = 0; i < dataArr.length(); i++) {
                    JSONObject dataObj1 = dataArr.getJSONObject(i);
                    StationStatusData status = new StationStatusData();
                    status.setTrainNumber(dataObj1.getString("trainNumber"));
                    status.setTrainName(dataObj1.getString("trainName"));
                    status.setStartCode(dataObj1.getString("trainSrc"));
                    status.setEndCode(dataObj1.getString("trainDstn"));
                    // The platform label is prefixed here. A "-" value becomes "Expected platform:
                    // 0" instead of "Expected platform: -".
                    status.setPlatform("Expected platform: "+dataObj1.getString("platformNumber"));
                    if (dataObj1.getString("platformNumber").equalsIgnoreCase("-"))
                        status.setPlatform("Expected platform: 0");
                    // Delay, scheduled and actual times are stored exactly as the server sends
                    // them, with no parsing.
                    status.setDelayInArr(dataObj1.getString("delayInArr"));
                    status.setSchArr(dataObj1.getString("schArr"));
                    status.setActArr(dataObj1.getString("actArr"));
                    status.setDelayInDep(dataObj1.getString("delayInDep"));
                    status.setSchDep(dataObj1.getString("schDep"));
                    status.setActDep(dataObj1.getString("actDep"));
                    statusDataArrayList.add(status);
                }
                // When no trains come back, the list stays empty, the ad frame is left as it was,
                // and a toast is shown.
                if (statusDataArrayList.size() > 0){
                    // The ad frame is hidden only when there are rows to show, and a new adapter
                    // is built each time over the same shared list.
                    nativeframe.setVisibility(View.GONE);
                    view_line.setVisibility(View.VISIBLE);
                    stationStatusAdapter = new StationStatusAdapter(StationStatusActivity.this, statusDataArrayList);
                    StationStatusList.setAdapter(stationStatusAdapter);
                }else
                    Utility.ToastMassage(StationStatusActivity.this,"No data found !!!");
            } catch (Exception ex) {
                ex.printStackTrace();
                // Drops any rows added before the error, so the list holds nothing from a
                // half-parsed reply.
                statusDataArrayList.clear();
                onFail("Try again !!!");

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // An HTTP failure ends the chain with a toast, and onFinish still closes the loader.
            onFail("Fail request, please try again !!!");
        }
    }
}
