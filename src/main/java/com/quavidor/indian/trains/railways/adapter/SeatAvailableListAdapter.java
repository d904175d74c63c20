/*
 * Shows seat availability in a RecyclerView, one row per SeatAvailableData item with its date and
 * availability text. The adapter keeps the caller's list rather than a copy, so getItemCount and
 * binding always read its current contents, and changes appear once the adapter is notified.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.SeatAvailableData;

import java.util.ArrayList;

public class SeatAvailableListAdapter extends RecyclerView.Adapter<SeatAvailableListAdapter.ViewHolder>{

    /**
     * Must not be null, since getItemCount calls size() on it directly.
     */
    ArrayList<SeatAvailableData> data;
    Activity ctx;

    public SeatAvailableListAdapter(Activity activity, ArrayList<SeatAvailableData> data){
        this.ctx=activity;
        this.data=data;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_seat_available,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            // Both lookups use the same position, which RecyclerView keeps within 0 to size-1 as
            // reported by getItemCount.
            holder.tvDate.setText(data.get(position).getDate());
            holder.tvAvailability.setText(data.get(position).getAvailable());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvDate,tvAvailability;
        /**
         * Finds both text views once per inflated row, so each bind only sets text on cached
         * references.
         */
        public ViewHolder(View view) {
            super(view);
            tvDate=view.findViewById(R.id.tvDate);
            tvAvailability=view.findViewById(R.id.tvAvailability);
        }
    }
}
