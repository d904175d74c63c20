/*
 * Draws a train's route as a timeline, one row per station, with scheduled and actual times,
 * distance, platform and halt. Each row is classed against the moment the adapter was built as
 * departed, currently at the station, or not yet reached, and that class sets the timeline's line
 * width, marker size and marker drawable. Scheduled times of "00:00" mark the origin and terminus,
 * which get Start or Stop labels. Binding the eleventh row may also trigger a one-time
 * interstitial through a shared Constants flag.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.TrainStatusData;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveStatusListAdapter extends RecyclerView.Adapter<LiveStatusListAdapter.ViewHolder> {

    ArrayList<TrainStatusData> data;

    private Activity mContext;
    /**
     * Taken once in the constructor, so row states stay fixed to that moment until a new adapter
     * is built.
     */
    private Date currentDate;

    public LiveStatusListAdapter(Activity mContext, ArrayList<TrainStatusData> data) {
        this.data = data;
        this.mContext = mContext;
        currentDate = new Date();

    }

    @SuppressLint("SimpleDateFormat")
    private  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMM yyyyHH:mm");
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_live_status, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The timeline library picks a row type from the position and total count, letting the
        // first and last rows draw their line ends differently.
        return TimelineView.getTimeLineViewType(position, getItemCount());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.tvScheduleArrivalTime.setText(data.get(position).getSchArrTime());
        holder.tvScheduleDepartureTime.setText(data.get(position).getSchDepTime());
        holder.tvStationName.setText(data.get(position).getStnName());
        holder.tvDistance.setText(data.get(position).getDistance()+" km");
        holder.tvPlatForm.setText("PF# " +data.get(position).getPfNo());
        holder.tvActualArrivalTime.setText(data.get(position).getActArr());
        holder.tvActualDepartureTime.setText(data.get(position).getActDep());
        // The flag is cleared right after, so the interstitial shows at most once per flag reset
        // even though this row can be bound many times while scrolling.
        if(position==10&& Constants.flagNativeAdLiveStatus){
            Utility.showingInterstitial(mContext,1);
            Constants.flagNativeAdLiveStatus=false;
        }

        // Each colour is set in both branches because recycled views would otherwise keep the
        // colour from an earlier row.
        if(data.get(position).getDelayArr() > 0)
            holder.tvActualArrivalTime.setTextColor(mContext.getResources().getColor(R.color.red));
        else
            holder.tvActualArrivalTime.setTextColor(mContext.getResources().getColor(R.color.black));

        if(data.get(position).getDelayDep()> 0)
            holder.tvActualDepartureTime.setTextColor(mContext.getResources().getColor(R.color.red));
        else
            holder.tvActualDepartureTime.setTextColor(mContext.getResources().getColor(R.color.black));

        // A scheduled arrival of "00:00" marks the origin: the start line is drawn in white and
        // both arrival texts read "Start".
        if(data.get(position).getSchArrTime().equalsIgnoreCase("00:00")){
            holder.mTimelineView.setStartLine(mContext.getResources().getColor(R.color.white),1);
            holder.tvScheduleArrivalTime.setText("Start");
            holder.tvActualArrivalTime.setText("Start");
        }else {
            holder.mTimelineView.setStartLine(mContext.getResources().getColor(R.color.colorAccent),0);
        }

        // A scheduled departure of "00:00" marks the terminus; its actual departure is overwritten
        // with the actual arrival so the departure parsed below holds a real time, and this change
        // stays in the data item across rebinds.
        if(data.get(position).getSchDepTime().equalsIgnoreCase("00:00")){
            holder.mTimelineView.setEndLine(mContext.getResources().getColor(R.color.white),1);
            holder.mTimelineView.setStartLine(mContext.getResources().getColor(R.color.colorAccent),0);
            holder.tvScheduleDepartureTime.setText("Stop");
            holder.tvActualDepartureTime.setText("Stop");
            data.get(position).setActDep(data.get(position).getActArr());
        }else {
            holder.mTimelineView.setEndLine(mContext.getResources().getColor(R.color.colorAccent),0);
        }
        boolean stoppingStation=data.get(position).getStoppingStn();
        int min=data.get(position).getHaltMins();
        // Set before the state check; the branches for stations without a stop replace it with "No
        // Halt".
        holder.tvHaltTime.setText("Halt "+min+" min");


        try {
            Date arrivalDate= simpleDateFormat.parse(data.get(position).getActArrDate()+data.get(position).getActArr());
            Date departureDate= simpleDateFormat.parse(data.get(position).getActDepDate()+data.get(position).getActDep());
            // Departed means departure at or before the captured time: line width 12, with the
            // select marker at size 50 for stopping stations and the filled marker at 35
            // otherwise.
            if (departureDate.before(currentDate)||departureDate.equals(currentDate)) {
                if(stoppingStation) {
                    holder.mTimelineView.setLineSize(12);
                    holder.mTimelineView.setMarkerSize(50);
                    holder.mTimelineView.setMarker(mContext.getResources().getDrawable(R.drawable.icon_round_select));
                }else {
                    holder.mTimelineView.setLineSize(12);
                    holder.mTimelineView.setMarkerSize(35);
                    holder.mTimelineView.setMarker(mContext.getResources().getDrawable(R.drawable.icon_round_fill));
                    holder.tvHaltTime.setText("No Halt");
                }
            }else if((arrivalDate.before(currentDate) || arrivalDate.equals(currentDate))&&departureDate.after(currentDate)){
                if (stoppingStation) {
                    holder.mTimelineView.setLineSize(12);
                    holder.mTimelineView.setMarkerSize(50);
                    holder.mTimelineView.setMarker(mContext.getResources().getDrawable(R.drawable.icon_round_fill));
                } else {
                    holder.mTimelineView.setLineSize(6);
                    holder.mTimelineView.setMarkerSize(35);
                    holder.mTimelineView.setMarker(mContext.getResources().getDrawable(R.drawable.icon_round_fill));
                    holder.tvHaltTime.setText("No Halt");
                }
            }else{
                if(stoppingStation) {
                    holder.mTimelineView.setLineSize(6);
                    holder.mTimelineView.setMarkerSize(50);
                    holder.mTimelineView.setMarker(mContext.getResources().getDrawable(R.drawable.icon_round_unselect));
                }else {
                    holder.mTimelineView.setLineSize(6);
                    holder.mTimelineView.setMarkerSize(35);
                    holder.mTimelineView.setMarker(mContext.getResources().getDrawable(R.drawable.icon_round_unselect));
                    holder.tvHaltTime.setText("No Halt");
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvScheduleArrivalTime;

        TextView tvScheduleDepartureTime;

        TextView tvStationName;

        TextView tvDistance;

        TextView tvPlatForm;

        TextView tvHaltTime;

        TextView tvActualArrivalTime;

        TextView tvActualDepartureTime;

        TimelineView mTimelineView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvScheduleArrivalTime = itemView.findViewById(R.id.tvScheduleArrivalTime);
            tvScheduleDepartureTime = itemView.findViewById(R.id.tvScheduleDepartureTime);
            tvStationName = itemView.findViewById(R.id.tvStationName);
            tvDistance = itemView.findViewById(R.id.tvDistance);
            tvPlatForm = itemView.findViewById(R.id.tvPlatForm);
            tvHaltTime = itemView.findViewById(R.id.tvHaltTime);
            tvActualArrivalTime = itemView.findViewById(R.id.tvActualArrivalTime);
            tvActualDepartureTime = itemView.findViewById(R.id.tvActualDepartureTime);
            mTimelineView = itemView.findViewById(R.id.time_marker);

        }

    }
}
