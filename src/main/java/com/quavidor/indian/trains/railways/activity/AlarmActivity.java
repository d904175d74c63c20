/*
 * Shows the selectable reminder lead times for one PNR in a RecyclerView, and below them an
 * AlarmHistoryFragment in alarmHistoryContainer. The PNR held in the static field goes to both the
 * adapter and AlarmHistoryFragment.setData. The activity listens to the app's shared preferences
 * file and rebuilds the history fragment on each change. It registers that listener in onCreate
 * and unregisters it in onDestroy, so the listener is held only while the activity exists.
 */
package com.quavidor.indian.trains.railways.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.RemiderListAdapter;
import com.quavidor.indian.trains.railways.fragment.AlarmHistoryFragment;
import com.quavidor.indian.trains.railways.model.PNRData;
import com.quavidor.indian.trains.railways.utils.PrefUtils;

/**
 * Reminders for one PNR: the lead times to pick from, and below them the PNR's stored reminders,
 * shown again whenever the stored list changes.
 */
public class AlarmActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Static, so it is shared by every instance and outlives any one activity; it stays null if
     * setData was never called.
     */
    private static PNRData pnrData;
    private SharedPreferences preferences;

    /**
     * Must be called before this activity starts.
     */
    public static void setData(PNRData data) {
        pnrData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView reminderList = findViewById(R.id.reminderList);
        reminderList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        reminderList.setAdapter(new RemiderListAdapter(this, getResources().getStringArray(R.array.reminder_options), pnrData));
        // The fragment gets the PNR through its own static setter, so this must run before
        // showHistory creates the fragment.
        AlarmHistoryFragment.setData(pnrData);
        showHistory();
        // Any key written to this preferences file triggers onSharedPreferenceChanged, not only
        // reminder keys, so each write rebuilds the history.
        preferences = getSharedPreferences(PrefUtils.PREFS_NAME, MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        showHistory();
    }

    private void showHistory() {
        // A new fragment replaces the old one each time so that it reloads the stored reminders.
        // commitAllowingStateLoss lets this run after the activity state has been saved, for
        // example when a preference changes while the activity is in the background.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.alarmHistoryContainer, new AlarmHistoryFragment())
                .commitAllowingStateLoss();
    }
}
