/*
 * Supplies station suggestions for an autocomplete field, each row showing a station code and
 * name. The filter ignores the typed text: every run with a non-null constraint returns a full
 * copy of the list captured at construction, and publishResults clears the adapter and re-adds
 * those entries. Picking a suggestion puts the station name, not the code, into the field.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.StationWithCode;

import java.util.ArrayList;

public class FromStationAdapter extends ArrayAdapter<StationWithCode> {
    /**
     * The list handed to the superclass; getView reads rows from it directly instead of through
     * getItem.
     */
    private ArrayList<StationWithCode> listMain;
    /**
     * Snapshot taken at construction, so later clear and add calls on the adapter do not change
     * what the filter returns.
     */
    private ArrayList<StationWithCode> tempList;
    private ArrayList<StationWithCode> suggestionsList;

    public FromStationAdapter(@NonNull Activity context, ArrayList<StationWithCode> list) {
        super(context, R.layout.autocomplete_station_item, list);
        this.listMain = list;
        this.tempList = new ArrayList<>(list);
        suggestionsList = new ArrayList<>(list);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.autocomplete_station_item, parent, false);
        }
        // Any failure while filling the row, such as a position past the list end, is swallowed
        // and the view is returned with whatever text it already had.
        try {
            StationWithCode stationWithCode = listMain.get(position);
            TextView code = convertView.findViewById(R.id.text_code);
            code.setText(stationWithCode.getCode());

            TextView stationName = convertView.findViewById(R.id.text_station_name);
            stationName.setText(stationWithCode.getStation());

        } catch (Exception e) {

        }
        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return myFilter;
    }

    private Filter myFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Returns the station name, which the autocomplete field shows once a suggestion is
            // chosen.
            return ((StationWithCode) resultValue).getStation();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Any non-null constraint returns a fresh copy of the whole snapshot, so a later run
            // never changes a list still being published; the typed text does not narrow it here.
            if (constraint != null) {
                suggestionsList = new ArrayList<>(tempList);
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestionsList;
                filterResults.count = suggestionsList.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with count 0, which publishResults treats
                // as no change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                // Skipping empty results keeps the current suggestions instead of clearing them.
                if (results.count > 0) {
                    ArrayList<StationWithCode> filterList = (ArrayList<StationWithCode>) results.values;
                    // Clearing first keeps entries from doubling, since each result is the full
                    // list again.
                    clear();
                    for (StationWithCode stationWithCode : filterList) {
                        add(stationWithCode);
                        notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
            }
        }
    };
}
