/*
 * Takes a PNR number from the user and fetches its data with two chained asynchronous GET requests
 * before handing off to PNRDetailActivity. The first response is kept in pnrResponse, stripped of
 * any text before its JSON, and the train number of its first journey drives a second request for
 * detailed train info. A loader shown when the first request starts stays up through the second.
 * It is closed in the second handler's onFinish or by onFail. When the train response is not
 * empty, both raw strings go to PNRDetailActivity's static setters, that screen starts and this
 * one finishes.
 */
package com.quavidor.indian.trains.railways.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.NativeAdCustom;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNRInputActivity extends AppCompatActivity {

    EditText etPnr;
    TextView tvGo, tvMessage;

    CustomDialogueClass mView;
    /**
     * Set once in init and read again on every Go tap.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    Activity ctx;
    AsyncHttpClient client;
    /**
     * The PNR number is appended directly to this base when the request is made.
     */
    String urlMain = Constants.PNR_URL;
    /**
     * Shared between the two handlers: the first writes it, and the second passes it on.
     */
    String pnrResponse = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnrstatus);
        ctx = this;
        init();
        FrameLayout nativeAdView = findViewById(R.id.nativeframe);
        new NativeAdCustom(ctx, nativeAdView);
    }

    public void init() {
        ImageView imageView = findViewById(R.id.back_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mView = new CustomDialogueClass(this);
        cd = new ConnectionDetector(PNRInputActivity.this);
        isInternetPresent = cd.isConnectingToInternet();
        tvMessage = findViewById(R.id.tvMessage);
        tvGo = findViewById(R.id.tvGo);
        etPnr = findViewById(R.id.etPnr);
        clickEvent();
    }

    public void clickEvent() {
        tvGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etPnr.getText().length() == 0) {
                    etPnr.requestFocus();
                    etPnr.setError("Please enter PNR Number !!!");
                } else if (etPnr.getText().length() <= 10 && etPnr.getText().length() >= 10) {
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        String pnrNo = etPnr.getText().toString();
                        if (cd.isConnectingToInternet()) {
                            client = new AsyncHttpClient();
                            // 60-second response and connect timeouts, given in milliseconds.
                            client.setResponseTimeout(60 * 1000);
                            client.setConnectTimeout(60 * 1000);
                            client.get(urlMain + pnrNo, new GetPnrStatusResponseHandler1());
                        } else
                            onFail(getResources().getString(R.string.data_connection));
                    } else {
                        Toast.makeText(PNRInputActivity.this, getResources().getString(R.string.data_connection), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    etPnr.requestFocus();
                    etPnr.setError("Please enter valid 10 digit PNR Number !!!");
                }
            }
        });
    }

    /**
     * The loader is cancelled only if it is showing, so this can be called before any request has
     * started.
     */
    private void onFail(String error) {
        if (mView.isShowing())
            mView.cancelDialogue();
        Utility.ToastMassage(PNRInputActivity.this, error);
    }

    public class GetPnrStatusResponseHandler1 extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            mView.showLoader();
        }

        @Override
        public void onFinish() {
            // The loader is not closed here, so it stays visible while the train request from
            // onSuccess runs.
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                pnrResponse = new String(response);
                if (pnrResponse.equalsIgnoreCase("")) {
                    onFail("Try after some time !!!");
                } else {
                    // Strip any prefix before the JSON body
                    if (!pnrResponse.startsWith("{\"")) {
                        // If the body has no "{", indexOf returns -1, substring throws, and the
                        // catch shows "Try again !!!".
                        int jsonStart = pnrResponse.indexOf("{");
                        pnrResponse = pnrResponse.substring(jsonStart);
                    }
                    JSONObject jsonObject = new JSONObject(pnrResponse);
                    // A missing or empty journeyDetails array throws and goes to the same catch.
                    JSONArray jsonArray = jsonObject.getJSONArray("journeyDetails");
                    String trainNo = jsonArray.getJSONObject(0).getString("trainNumber");
                    getTrainListByName(trainNo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onFail("Try again !!!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
            onFail("Fail request, pleaseTry again !!!");
        }
    }

    private class GetTrainDetailsResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after success or failure, closing the loader opened by the first request's
            // handler.
            mView.cancelDialogue();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                String result = new String(response);
                if (!result.equalsIgnoreCase("")) {
                    // Both setters must run before startActivity, because PNRDetailActivity reads
                    // the strings in onCreate.
                    PNRDetailActivity.setDataPNR(pnrResponse);
                    PNRDetailActivity.setDataTrain(result);
                    Intent intent = new Intent(ctx, PNRDetailActivity.class);
                    startActivity(intent);
                    // Finishing here means Back from the detail screen skips this input screen.
                    ctx.finish();
                } else
                    onFail("Try again !!!");
            } catch (Exception e) {
                e.printStackTrace();
                onFail("Try again !!!");
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
            onFail("Try after some time !!!");
        }
    }

    public void getTrainListByName(String trainNo) {
        if (cd.isConnectingToInternet()) {
            // The train number is appended to the detailed-info path, with English as the language
            // code.
            String url = Constants.SEARCH_TRAIN + "api/v2/trains/detailedInfo/" + trainNo + "?languageCode=en";
            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
            // Longer 180-second timeouts for the train request, in milliseconds.
            client.setResponseTimeout(180 * 1000);
            client.setConnectTimeout(180 * 1000);
            client.get(url, new GetTrainDetailsResponseHandler());
        } else
            onFail(ctx.getResources().getString(R.string.data_connection));
    }
}
