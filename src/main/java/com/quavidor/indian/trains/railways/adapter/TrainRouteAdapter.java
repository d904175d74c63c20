/*
 * Shows each stop of a train's route as one list row. The constructor copies the given stops into
 * its own list, so the row count and contents come from that copy. onCreateViewHolder inflates a
 * row and its ViewHolder looks up the six text fields once; onBindViewHolder then fills them from
 * the stop at that position. Binding also reads and clears the static
 * Constants.flagNativeAdTrainRoute flag, which is shared with any other code that uses it.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.RouteListData;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.Utility;

import java.util.ArrayList;

public class TrainRouteAdapter extends RecyclerView.Adapter<TrainRouteAdapter.ViewHolder> {
    private ArrayList<RouteListData> routeList;
    private Activity mContext;

    public TrainRouteAdapter(Activity mContext, ArrayList<RouteListData> stationLists) {
        // Adding or removing items in the caller's list later does not change what this adapter
        // shows.
        this.routeList = new ArrayList<>(stationLists);
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_route_new, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Show an interstitial once, when the 12th row is first bound
        if (position == 11 && Constants.flagNativeAdTrainRoute) {
            Utility.showingInterstitial(mContext, 1);
            // The flag is static, so clearing it keeps the interstitial from showing again when
            // row 11 is rebound, even from a new adapter instance, until something sets it back to
            // true.
            Constants.flagNativeAdTrainRoute = false;
        }
        RouteListData routeListData = routeList.get(position);

        // The literal Start, in any case, is shown whole; any other value is cut to its first five
        // characters, so 10:35:00 shows as 10:35. A value shorter than five characters makes
        // substring throw.
        if (routeListData.getArrivalTime().equalsIgnoreCase("Start")) {
            holder.tvArrivalTime.setText(routeListData.getArrivalTime());
        } else {
            String arivalTime = routeListData.getArrivalTime().substring(0, 5);
            holder.tvArrivalTime.setText(arivalTime);
        }

        // The same rule applies to departure: Stop is shown whole, and other values are cut to
        // five characters.
        if (routeListData.getDepartureTime().equalsIgnoreCase("Stop")) {
            holder.tvDepartureTime.setText(routeListData.getDepartureTime());
        } else {
            String depTime = routeListData.getDepartureTime().substring(0, 5);
            holder.tvDepartureTime.setText(depTime);
        }

        holder.tvStationName.setText(routeListData.getStationName());
        // A code of ABC is shown as (ABC).
        holder.tvStationCode.setText("(" + routeListData.getStationCode() + ")");
        // A distance of 120 is shown as 120 Kms, and a platform of 3 as PF# 3.
        holder.tvDistance.setText(routeListData.getDistance() + " Kms");
        holder.tvPlatForm.setText("PF# " + routeListData.getPlatForm());
    }

    @Override
    public int getItemCount() {
        return routeList.size();
    }

    /**
     * Each row's view references are cached once here, so binding does no repeated view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvArrivalTime, tvDepartureTime, tvStationName, tvStationCode, tvDistance, tvPlatForm;

        public ViewHolder(View itemView) {
            super(itemView);
            tvArrivalTime = itemView.findViewById(R.id.tvArrivalTime);
            tvDepartureTime = itemView.findViewById(R.id.tvDepartureTime);
            tvStationName = itemView.findViewById(R.id.tvStationName);
            tvStationCode = itemView.findViewById(R.id.tvStationCode);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            tvPlatForm = itemView.findViewById(R.id.tvPlatForm);
        }
    }
}
