package com.quavidor.indian.trains.railways.utils;

import com.quavidor.indian.trains.railways.R;

/**
 * Shared settings, lookup tables and process-wide state.
 */
public class Constants {

    /**
     * Addresses of the outside services. They are settings: by default they point at the stand-in
     * server of stubs/server on this machine (README), and tests point them at their own port.
     */
    public static String SEARCH_TRAIN = "http://localhost:8080/";
    public static String PNR_URL = "http://localhost:8080/webService1.asmx/GetPNR?PNRNO=";
    public static String STATION_STATUS_URL = "http://localhost:8080/train/station-status";
    public static String FARE_URL = "http://localhost:8080/v2/fare/";

    /**
     * Set when the user backs out of a list, so the next list shows its interstitial again.
     */
    public static boolean flagNativeAdTrainList = true;
    public static boolean flagNativeAdTrainRoute = true;
    public static boolean flagNativeAdLiveStatus = true;

    /**
     * The bundled train list as "NNNNN Train Name", loaded once from the database.
     */
    public static String[] TRAINLIST;

    /**
     * Parallel arrays: a code and the name shown for it. The first entry starts selected.
     */
    public static String[] quotaCode = {"GN", "TQ", "LD", "SS"};
    public static String[] quota = {"General", "Tatkal", "Ladies", "Senior Citizen"};
    public static String[] ageCode = {"30", "8", "65"};
    public static String[] age = {"Adult", "Child", "Senior"};

    /**
     * Coach layouts and their images, in the same order.
     */
    public static String[] seatMap = {"First AC (1A)", "Second AC (2A)", "Third AC (3A)",
            "Sleeper Class (SL)", "AC Chair Car (CC)", "Second Seating (2S)"};
    public static int[] SeatImg = {R.drawable.seat_1a, R.drawable.seat_2a, R.drawable.seat_3a,
            R.drawable.seat_sl, R.drawable.seat_cc, R.drawable.seat_2s};

    /**
     * Sent as the deviceId header; Utility.settingHeaders fills in a placeholder while it is empty.
     */
    public static String android_id = "";
}
