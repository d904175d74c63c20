package com.quavidor.indian.trains.railways.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored reminders, kept as one JSON list in the app's preferences.
 */
public class PrefUtils {
    public static final String PREFS_NAME = "reminders";
    private static final String KEY_REMINDER_LIST = "reminderList";

    /**
     * The stored JSON list, or "" when none was ever stored.
     */
    public static String getReminderListInfo(Context context) {
        return preferences(context).getString(KEY_REMINDER_LIST, "");
    }

    public static void setReminderListInfo(Context context, String reminderList) {
        preferences(context).edit().putString(KEY_REMINDER_LIST, reminderList).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
