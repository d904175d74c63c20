/*
 * Lists help entries with a number beside each; the label comes from data and the number from
 * helpNumber at the same index. The last entry gets an email icon and every other entry a phone
 * icon, and rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.R;

public class HelpListAdapter extends BaseAdapter {

    Context mContext;
    String[] data;
    /**
     * Paired with data by index, so entry i of data shows number i from here.
     */
    String[] helpNumber={
          "182",
          "138",
          "139",
          "1323",
          "1800111321",
          "58888"
    };
    LayoutInflater inflater;

    public HelpListAdapter(Context mContext, String[] data) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public String getItem(int i) {
        return data[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_item_help, null);
            holder.tvhelp = view.findViewById(R.id.tvhelp);
            holder.tvNumber = view.findViewById(R.id.tvNumber);
            holder.ivImg = view.findViewById(R.id.ivImg);
            view.setTag(holder);
        } else {
            // A recycled row still carries its ViewHolder in the tag, so no findViewById calls are
            // repeated.
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // If data has more entries than helpNumber, the index error is swallowed after the label
        // is set, leaving the number and icon from the view's previous use.
        try {
            holder.tvhelp.setText(data[i]);
            holder.tvNumber.setText(helpNumber[i]);
            // Both branches set the icon because a recycled view would otherwise keep the previous
            // row's icon.
            if(i==data.length-1){
                holder.ivImg.setBackgroundResource(R.drawable.iv_email);
            }else{
                holder.ivImg.setBackgroundResource(R.drawable.iv_phone);
            }
        } catch (Exception e) {
        }
        return view;
    }

    static class ViewHolder {
        protected TextView tvhelp;
        protected TextView tvNumber;
        protected ImageView ivImg;
    }
}
