/*
 * Fills a RecyclerView with station status rows. For each StationStatusData item, the bind step
 * copies the train number and name, the source and destination codes, the platform, and the
 * scheduled, actual and delay values for arrival and departure into their own FontText views. Data
 * flows one way, from the list into the views, and the shown code sets no tap handling on the
 * rows.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.StationStatusData;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.FontText;

import java.util.ArrayList;

public class StationStatusAdapter extends RecyclerView.Adapter<StationStatusAdapter.ViewHolder>{

    /**
     * The caller's list, kept by reference; getItemCount reads its size, so it must not be null,
     * and edits to it show only after the adapter is notified.
     */
    ArrayList<StationStatusData> data;
    Activity mContext;
    private ConnectionDetector cd;
    public StationStatusAdapter(Activity context, ArrayList<StationStatusData> values){

        this.data=values;
        this.mContext=context;
        cd=new ConnectionDetector(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_station_status, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            // Each value is written exactly as the model holds it, with no formatting, trimming or
            // fallback text added here.
            holder.tvTrainNumber.setText(data.get(position).getTrainNumber());
            holder.tvTrainName.setText(data.get(position).getTrainName());
            holder.tvSourceCode.setText(data.get(position).getStartCode());
            holder.tvDestinationCode.setText(data.get(position).getEndCode());
            holder.tvPlatForm.setText(data.get(position).getPlatform());
            holder.tvDelayArr.setText(data.get(position).getDelayInArr());
            holder.tvSchArr.setText(data.get(position).getSchArr());
            // The view named for expected arrival receives the model's actual-arrival value;
            // departure below pairs the same way, with tvExpDep showing getActDep.
            holder.tvExpArr.setText(data.get(position).getActArr());
            holder.tvDelayDep.setText(data.get(position).getDelayInDep());
            holder.tvSchDep.setText(data.get(position).getSchDep());
            holder.tvExpDep.setText(data.get(position).getActDep());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout lout_main;
        FontText tvTrainNumber,tvTrainName,tvSourceCode,tvDestinationCode,tvPlatForm,tvDelayArr,tvSchArr,tvExpArr,tvDelayDep,tvSchDep,tvExpDep;
        /**
         * All views are found once when a row is inflated, so each bind only sets text on cached
         * references instead of searching the layout again.
         */
        public ViewHolder(View view) {
            super(view);
            lout_main=view.findViewById(R.id.lout_main);
            tvTrainNumber=view.findViewById(R.id.tvTrainNumber);
            tvTrainName=view.findViewById(R.id.tvTrainName);
            tvSourceCode=view.findViewById(R.id.tvSourceCode);
            tvDestinationCode=view.findViewById(R.id.tvDestinationCode);
            tvPlatForm=view.findViewById(R.id.tvPlatForm);
            tvDelayArr=view.findViewById(R.id.tvDelayArr);
            tvSchArr=view.findViewById(R.id.tvSchArr);
            tvExpArr=view.findViewById(R.id.tvExpArr);
            tvDelayDep=view.findViewById(R.id.tvDelayDep);
            tvSchDep=view.findViewById(R.id.tvSchDep);
            tvExpDep=view.findViewById(R.id.tvExpDep);
        }
    }
}
