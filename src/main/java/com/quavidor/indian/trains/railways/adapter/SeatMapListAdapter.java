/*
 * Lists seat map names from a string array. When a row is tapped, it opens SeatMapImageActivity
 * and passes the entry of Constants.SeatImg at the same index as the "img" extra. The row count
 * comes from data alone, so the two arrays are matched purely by position.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.activity.SeatMapImageActivity;
import com.quavidor.indian.trains.railways.utils.Constants;

public class SeatMapListAdapter extends RecyclerView.Adapter<SeatMapListAdapter.ViewHolder>{
String[] data;
    Activity mContext;
    public SeatMapListAdapter(Activity context,String[] data){

        this.data=data;
        this.mContext=context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_seat_map, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
    holder.tvSeat.setText(data[position]);
        // A new listener is set on every bind, replacing the one a recycled holder had. It
        // captures this bind's position, so the tap opens the image for the row now shown.
        holder.lout_seat_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, SeatMapImageActivity.class);
                // Constants.SeatImg needs an entry for every index of data, because the same
                // position selects from both arrays.
                intent.putExtra("img", Constants.SeatImg[position]);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSeat;
        RelativeLayout lout_seat_map;

        public ViewHolder(View view) {
            super(view);
            tvSeat=view.findViewById(R.id.tvSeat);
            lout_seat_map=view.findViewById(R.id.lout_seat_map);
        }
    }

}
