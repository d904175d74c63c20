/*
 * Static helpers shared across the app: a raised long toast, a timed interstitial-ad prompt, a
 * rating dialog, a drawable tint, a set of HTTP request headers, and text formatting for time
 * spans, clock times and ordinal dates. The methods keep no state of their own. The only shared
 * state involved is Constants.android_id, which settingHeaders may overwrite, and the ad objects
 * reached through AppApplication and AdManager.
 */
package com.quavidor.indian.trains.railways.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.quavidor.indian.trains.railways.R;
import com.loopj.android.http.AsyncHttpClient;

import dmax.dialog.SpotsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class Utility {


    public static void ToastMassage(Context context, String message) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Lifts the toast one fifth of the screen height above the bottom edge, so a
        // 1920-pixel-tall display gives a 384-pixel offset.
        int yOffset = metrics.heightPixels / 5;
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, yOffset);
        toast.show();
    }

    /**
     * Does nothing once ads are removed. Otherwise val sets the chance of an ad. A val of 1 always
     * shows one, and a larger val shows one when nextInt(val) returns 1, which is 1 in 3 for val
     * 3. Random.nextInt throws for a val of zero or below.
     */
    public static void showingInterstitial(final Activity activity, int val) {
        if (!AppApplication.getAdRemoved()) {
            final AlertDialog dialog = new SpotsDialog.Builder().setContext(activity).build();
            int tmp;
            if (val == 1)
                tmp = val;
            else
                tmp = new Random().nextInt(val);

            if (tmp == 1) {
                dialog.setMessage("Showing Ads...");
                dialog.show();
                // Makes the progress dialog non-cancelable so it stays up through the whole wait
                // and is closed only by the delayed task.
                dialog.setCancelable(false);
                // A Handler created without arguments binds to the calling thread's Looper, so
                // this method must be called from a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdManager adManager = AdManager.getInstance();
                        InterstitialAd mInterstitialAd = adManager.getAd();
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (final Exception e) {

                            }
                        } else {
                            // When no ad is ready, asks AdManager to build one so a later call can
                            // show it. The dialog is dismissed on both branches, so it never stays
                            // on screen.
                            adManager.createAd(activity);
                            try {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (final Exception e) {

                            }
                        }

                    }
                }, 2000);

            }
        }

    }

    public static void displayRatingDialogue(final Activity activity, int val) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lout_rate);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Declining closes the dialog and also finishes the calling activity.
        dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                activity.finish();
            }
        });

        dialog.findViewById(R.id.rate_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Builds the store listing address from the app's own package name, so it always
                // points at the installed app.
                String url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            }
        });

        dialog.show();
    }

    /**
     * Works out whole days, then hours, then minutes by successive division and remainder,
     * dropping any seconds. For example, a gap of 26.5 hours gives "1d 2h 30m", and a gap of 2.5
     * hours gives "2h 30m" because zero days are left out.
     */
    public static String dateDifference(Date startDate, Date endDate) {


        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;

        StringBuilder time = new StringBuilder();
        if (elapsedDays > 0)
            time.append(elapsedDays + "d ");

        // Hours and minutes are kept even when zero, so equal dates give "0h 0m".
        if (elapsedHours >= 0) {
            time.append(elapsedHours + "h ");
        }
        if (elapsedMinutes >= 0) {
            time.append(elapsedMinutes + "m");
        }
        return time.toString();
    }


    /**
     * The color argument is a color resource id, which is resolved through the context before the
     * SRC_ATOP filter tints the drawable in place.
     */
    public static void setColorToImage(Context context, int color, Drawable imageView) {
        imageView.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP);
    }

    public static AsyncHttpClient settingHeaders(AsyncHttpClient client) {

        // Writes the fallback into the shared Constants.android_id, so every later request also
        // sends it.
        if (Constants.android_id.equalsIgnoreCase("")) {
            Constants.android_id = "YOUR_DEVICE_ID";
        }
        // Adds the headers to the given client and returns that same instance, so the call can be
        // chained.
        client.addHeader("ixiSrc", "YOUR_CLIENT_ID");
        client.addHeader("clientId", "YOUR_CLIENT_ID");
        client.addHeader("apiKey", "YOUR_API_KEY");
        client.addHeader("appVersion", "416");
        client.addHeader("deviceId", Constants.android_id);
        client.addHeader("uuid", "YOUR_UUID");
        client.addHeader("Accept-Language", "en");

        return client;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getHHmm(String apartureTime) {

        String inputPattern = "HH:mm:ss";
        String outputPattern = "HH:mm";

        Date date = null;
        String str = apartureTime;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);


        try {
            date = inputFormat.parse(str);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            str = apartureTime;
        }
        return str;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDateStr(Calendar calendar, String monthStr) {
        String suffix = "th";
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        // The days 11 through 13 take "th" even though they end in 1, 2 or 3. So 12 gives "th"
        // while 22 gives "nd".
        if (date >= 11 && date <= 13) {
            suffix = "th";
        } else {
            switch (date % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
                default:
                    suffix = "th";
            }
        }

        int year = calendar.get(Calendar.YEAR);
        // Builds HTML, so it needs an HTML-aware view. For example, 22 gives
        // "22<sup>nd</sup>&nbsp;  " followed by the month and year.
        return date + "<sup>" + suffix + "</sup>&nbsp;  " + monthStr + ", " + year;
    }
}
