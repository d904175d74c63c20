/*
 * Backs an autocomplete field for destination stations. Each row shows a station's code and name,
 * and picking a suggestion puts the station name into the field. On any non-null input, the filter
 * returns a copy of the full station list taken at construction, without narrowing it by the typed
 * text, and publishResults replaces the adapter's items with it. listMain is the same list handed
 * to ArrayAdapter, so the clear() and add() calls there change what getView reads.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.StationWithCode;

import java.util.ArrayList;

public class ToStationAdapter extends ArrayAdapter<StationWithCode>{
    private ArrayList<StationWithCode> listMain;
    private ArrayList<StationWithCode> tempList;

    private ArrayList<StationWithCode> suggestionsList;
    public ToStationAdapter(@NonNull Activity context, ArrayList<StationWithCode> data) {
        super(context, R.layout.autocomplete_station_item, data);
        this.listMain=data;
        // A snapshot of all stations taken before any filtering, so emptying listMain in
        // publishResults never loses the source entries.
        tempList = new ArrayList<>(listMain);
        suggestionsList = new ArrayList<>(listMain);
    }
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_station_item, parent, false);
        }else{
            view = convertView;
        }
        // Any failure while filling the row is ignored, and the view is returned with whatever
        // text it already had.
        try{
            StationWithCode data=listMain.get(position);
            TextView textCode=view.findViewById(R.id.text_code);
            TextView textStation=view.findViewById(R.id.text_station_name);
            textCode.setText(data.getCode());
            textStation.setText(data.getStation());
        }catch (Exception e){}

        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return myFilter;
    }

    private Filter myFilter =new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((StationWithCode) resultValue).getStation();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Null input gives an empty FilterResults with count 0, so publishResults leaves the
            // current items untouched.
            if(constraint!=null){
                // Each run returns a fresh copy as results.values, so a later run on the filter
                // thread never changes a list that publishResults is still reading.
                suggestionsList = new ArrayList<>(tempList);
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestionsList;
                filterResults.count = suggestionsList.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try{
            if(results.count>0){
                ArrayList filterList = (ArrayList) results.values;
                // The adapter is cleared only after a non-empty result arrives, then refilled item
                // by item from the copied list.
                clear();
                if (filterList != null && filterList.size()!=0) {
                    for (StationWithCode object: (ArrayList<StationWithCode>)filterList)
                    {
                       add(object);
                        notifyDataSetChanged();
                    }
                }
            }
            }
            catch (Exception e)
            {

            }
        }
    };
}
