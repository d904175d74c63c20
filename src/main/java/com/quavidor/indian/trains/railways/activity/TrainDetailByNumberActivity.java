/*
 * Lets the user pick or type a train, fetches that train's detailed info from a web service, and
 * hands the raw reply to the screen that the "which" extra names. onCreate reads "which", builds
 * the shared loader dialog and calls init. init sets the heading and fills the autocomplete from
 * the static Constants.TRAINLIST, loading that list from a bundled SQLite database first when it
 * is still null. It also wires the clear icon and the search button. The search button takes the
 * first five characters as the train number and either opens live status directly or calls
 * getTrainListByName, whose response handler passes the reply on through a static setter of the
 * target activity.
 */
package com.quavidor.indian.trains.railways.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

public class TrainDetailByNumberActivity extends AppCompatActivity
{

    /*
     *  UI
     * */
    TextView tvSearch;
    /**
     * Autocomplete field whose suggestions come from Constants.TRAINLIST; only its first five
     * characters are used as the train number when searching.
     */
    ClickDrawableAutoCompleteTextView etTrainName;
    /*
     *  UTILITIES
     * */
    ConnectionDetector cd;
    /**
     * One loader dialog shared by the database load and the HTTP request; each shows it when it
     * starts and cancels it when it is done.
     */
    CustomDialogueClass mView;
    /*
     *  ACTIVITY
     * */
    Activity ctx;
    /*
     *  VARIABLES
     * */
    String which;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_by_name);
        /*
         *  Getting intent to select from which module request you're coming.
         * */
        which = getIntent().getStringExtra("which");
        // Kept as a field so the inner response handler and AsyncTask can start activities and
        // show toasts against this activity.
        ctx = TrainDetailByNumberActivity.this;
        mView = new CustomDialogueClass(ctx);
        /*
         *  Initializing Views
         * */
        init();
        /*
         *  Setting native Advertisement
         * */
        FrameLayout frameLayout = findViewById(R.id.nativeframe);
        // Fills the nativeframe container with a native ad; the created object is not kept.
        new NativeAdCustom(ctx, frameLayout);
    }

    public void init()
    {
        /*
         *  UTILITIES
         * */
        cd = new ConnectionDetector(getApplicationContext());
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

        /*
         *  Heading
         * */
        FontText title = findViewById(R.id.title);

        // which is compared case-insensitively; a value that matches none of these five leaves the
        // layout's own heading. The same strings later decide which screen receives the search
        // result.
        if (which.equalsIgnoreCase("TrainDetailHome"))
        {
            title.setText("Train Detail");
        }
        else if (which.equalsIgnoreCase("RunningStatusHome"))
        {
            title.setText("Live Running Status");
        }
        else if (which.equalsIgnoreCase("SeatAvailabilityHome"))
        {
            title.setText("Seat Availability");
        }
        else if (which.equalsIgnoreCase("TrainRouteHome"))
        {
            title.setText("Train Route");
        }
        else if (which.equalsIgnoreCase("FareInquiryHome"))
        {
            title.setText("Fare Inquiry");
        }

        /*
         *  Views
         * */
        etTrainName = findViewById(R.id.etTrainName);
        tvSearch = findViewById(R.id.tvSearch);
        /*
         *  Train Name
         * */
        if (Constants.TRAINLIST == null)
        {
            // The list is cached in a static field, so only the first visit pays for copying and
            // reading the database; the AsyncTask binds the adapter itself when it finishes.
            new GettingTrainList().execute();
        }
        else
        {
            // Already loaded earlier, so the cached names are bound straight away.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, Constants.TRAINLIST);
            etTrainName.setAdapter(adapter);
        }

        setAutoCompleteTextview();

        clickEvent();
    }

    public void clickEvent()
    {
        tvSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String trainName = etTrainName.getText().toString();
                // An empty field shows the error and forces the soft keyboard open so the user can
                // type at once.
                if (trainName.equals(""))
                {
                    etTrainName.setError("Please enter valid train number/name !!!");
                    etTrainName.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                    {
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    }
                }
                else
                {
                    String trainNumber;
                    try
                    {
                        // substring throws for text shorter than five characters, so "123" falls
                        // to the outer catch with the train-number error; for longer text it
                        // returns exactly five characters, so "12951 Mumbai Rajdhani" gives
                        // "12951".
                        trainNumber = trainName.substring(0, 5);
                        if (trainNumber.length() != 5)
                        {
                            etTrainName.setError("Please enter valid train number/name !!!");
                            etTrainName.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null)
                            {
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        }
                        else
                        {
                            try
                            {
                                // Only checks that the first five characters are a number
                                Integer.valueOf(trainNumber);
                                // Live running status needs only the number, so it opens
                                // RunningLiveStatusActivity without a network check or HTTP
                                // request and closes this picker.
                                if (which.equalsIgnoreCase("RunningStatusHome"))
                                {
                                    Intent mIntent = new Intent(TrainDetailByNumberActivity.this, RunningLiveStatusActivity.class);
                                    mIntent.putExtra("trainNumber", trainNumber);
                                    startActivity(mIntent);
                                    finish();
                                }
                                else
                                {
                                    // Every other mode fetches the train's detailed info first;
                                    // the response handler then chooses the screen from which.
                                    if (cd.isConnectingToInternet())
                                    {
                                        getTrainListByName(trainNumber);
                                    }
                                    else
                                    {
                                        Utility.ToastMassage(getApplicationContext(), getResources().getString(R.string.data_connection));
                                    }
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                // Text whose first five characters are not an integer, such as
                                // "Rajdhani Express" giving "Rajdh", is cleared so the user must
                                // pick or retype a train.
                                etTrainName.setError("Please select valid train !!!");
                                etTrainName.setText("");
                                etTrainName.requestFocus();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        etTrainName.setError("Please enter valid train number !!!");
                        etTrainName.requestFocus();
                    }
                }
            }
        });
    }

    public void setAutoCompleteTextview()
    {
        // Clear icon, 25x25 dp, hidden until a suggestion is picked.
        CsDrawable closeIcon = new CsDrawable.Builder(this, R.drawable.iv_close)
                .setDrawableDpSize(25, 25)
                .setVisibility(false)
                .build();

        etTrainName.addEndCsDrawable(closeIcon);
        etTrainName.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picking a suggestion shows the clear icon and disables focus on the text; the
                // drawable click handler below undoes both.
                etTrainName.showEndCsDrawable(true);
                etTrainName.disableFocusOnText(true, true);
            }
        });

        etTrainName.setOnDrawableClickListener(new OnDrawableClickListener()
        {
            @Override
            public void onClick(View button, DrawablePosition position)
            {
                // Only the END drawable is added; clicking it clears the text, re-enables focus
                // and hides the icon again, returning the field to its state before a suggestion
                // was picked.
                switch (position)
                {
                    case END:
                        etTrainName.setText("");
                        etTrainName.enableFocusOnText(true);
                        etTrainName.showEndCsDrawable(false);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    public void getTrainListByName(String trainNumber)
    {
        // Connectivity is checked again here, so the method can also be called on its own and
        // still shows the data-connection toast when offline.
        if (cd.isConnectingToInternet())
        {
            // For example, trainNumber "12951" gives SEARCH_TRAIN +
            // "api/v2/trains/detailedInfo/12951?languageCode=en".
            String url = Constants.SEARCH_TRAIN + "api/v2/trains/detailedInfo/" + trainNumber + "?languageCode=en";
            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
            // 3 * 60 * 1000 = 180000 ms, so the connect and the response each wait up to three
            // minutes before onFailure runs.
            client.setResponseTimeout(3 * 60 * 1000);
            client.setConnectTimeout(3 * 60 * 1000);
            client.get(url, new GetTrainDetailsResponseHandler());
        }
        else
        {
            Utility.ToastMassage(ctx, ctx.getResources().getString(R.string.data_connection));
        }
    }

    /*--------------------------- GET TRAIN DETAILS ----------------------*/
    private class GetTrainDetailsResponseHandler extends AsyncHttpResponseHandler
    {
        /**
         * onStart and onFinish bracket the request with the shared loader; onFinish cancels it
         * even though onSuccess and onFailure already did.
         */
        @Override
        public void onStart()
        {
            super.onStart();
            mView.showLoader();
        }

        @Override
        public void onFinish()
        {
            mView.cancelDialogue();
            super.onFinish();
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] response)
        {
            try
            {
                mView.cancelDialogue();
                // new String(byte[]) decodes with the platform default charset. The text is passed
                // on unparsed; each target activity reads it from the static field filled by
                // setResponseData, so the setter must run before startActivity.
                String responseData = new String(response);
                // Only four modes reach here, because RunningStatusHome leaves before any request;
                // a which that matches none of them does nothing beyond dismissing the loader.
                if (which.equalsIgnoreCase("TrainDetailHome"))
                {
                    if (!responseData.equalsIgnoreCase(""))
                    {
                        TrainDetailActivity.setResponseData(responseData);
                        Intent mIntent = new Intent(ctx, TrainDetailActivity.class);
                        mIntent.putExtra("which", which);
                        ctx.startActivity(mIntent);
                        ctx.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                    }
                    else
                    {
                        Utility.ToastMassage(ctx, "No detail found !!!");
                    }
                }
                else if (which.equalsIgnoreCase("SeatAvailabilityHome"))
                {
                    if (!responseData.equalsIgnoreCase(""))
                    {
                        SeatAvailabilityActivity.setResponseData(responseData);
                        Intent mIntent = new Intent(ctx, SeatAvailabilityActivity.class);
                        mIntent.putExtra("which", which);
                        startActivity(mIntent);
                    }
                    else
                    {
                        Utility.ToastMassage(ctx, "No data found !!!");
                    }
                }
                else if (which.equalsIgnoreCase("TrainRouteHome"))
                {
                    if (!responseData.equalsIgnoreCase(""))
                    {
                        TrainRouteActivity.setResponseData(responseData);
                        Intent mIntent = new Intent(ctx, TrainRouteActivity.class);
                        startActivity(mIntent);
                    }
                    else
                    {
                        Utility.ToastMassage(ctx, "No route found !!!");
                    }
                }
                else if (which.equalsIgnoreCase("FareInquiryHome"))
                {
                    if (!responseData.equalsIgnoreCase(""))
                    {
                        FareFinderActivityActivity.setResponseData(responseData);
                        Intent mIntent = new Intent(ctx, FareFinderActivityActivity.class);
                        mIntent.putExtra("which", which);
                        startActivity(mIntent);
                        // Only the fare screen closes this picker; after the other three, going
                        // back returns here.
                        finish();
                    }
                    else
                    {
                        Utility.ToastMassage(ctx, "No route found !!!");
                    }
                }
            }
            catch (Exception e)
            {
                // The loader has already been dismissed above.
                e.printStackTrace();
                Utility.ToastMassage(ctx, "Please try after sometime !!!");
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable)
        {
            // Runs for a failed status, a timeout or a connection error, and shows the same
            // generic retry toast in each case.
            mView.cancelDialogue();
            Utility.ToastMassage(ctx, "Please try after sometime !!!");
        }
    }

    /**
     * Loads train names off the UI thread: the loader shows in onPreExecute, the database work
     * runs in doInBackground, and the adapter is set in onPostExecute, which runs on the UI thread
     * where views may be touched.
     */
    @SuppressLint("StaticFieldLeak")
    class GettingTrainList extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mView.showLoader();
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                // The database is copied from the app's assets first and then read; the result
                // goes into the static cache, so init skips this task on later visits.
                SqlLiteDbHelper sqLiteDbHelper = new SqlLiteDbHelper(ctx);
                sqLiteDbHelper.CopyDataBaseFromAsset();
                Constants.TRAINLIST = sqLiteDbHelper.getTrainList();
            }
            catch (Exception e)
            {
                // On any failure the cache becomes an empty array rather than null, so the adapter
                // below gets a valid list and later visits do not try the load again.
                Constants.TRAINLIST = new String[0];
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            mView.cancelDialogue();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, Constants.TRAINLIST);
            etTrainName.setAdapter(adapter);
        }
    }

}
