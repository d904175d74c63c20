/*
 * Shows the helpline entries in a ListView through HelpListAdapter, fed from the help_titles
 * string array, with a back icon that closes the screen.
 */
package com.quavidor.indian.trains.railways.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.HelpListAdapter;

/**
 * The railway helpline numbers.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Finishing returns to whichever screen launched this one.
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView helpList = findViewById(R.id.helpList);
        helpList.setAdapter(new HelpListAdapter(this, getResources().getStringArray(R.array.help_titles)));
    }
}
