/*
 * Shows the saved reminders as a list and lets the user delete one. onBindViewHolder fills each
 * row from an AddReminderData entry, turning its day-month-year date string into weekday and month
 * names, and wires the delete icon to a confirmation dialog. Confirming reloads the full reminder
 * list from PrefUtils as JSON, cancels the alarm by the entry's id, removes the entry from both
 * the row list and the stored list, writes the JSON back and refreshes every row. The row list and
 * the stored list are separate, so both must change together for a deletion to hold.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.AddReminderData;
import com.quavidor.indian.trains.railways.service.AlarmReceiver;
import com.quavidor.indian.trains.railways.utils.PrefUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmHistoryListAdapter extends RecyclerView.Adapter<AlarmHistoryListAdapter.ViewHolder> {

    /**
     * Rows shown by the adapter; the constructor keeps the caller's list itself, so deletions here
     * also shrink that list.
     */
    ArrayList<AddReminderData> data;
    /**
     * Replaced with a fresh parse of the stored JSON on each confirmed deletion; it may hold
     * reminders that data does not show.
     */
    ArrayList<AddReminderData> addReminderDatas;
    Activity mContext;
    AlarmReceiver alarmReceiver;
    /**
     * Gson needs this token to rebuild a List of AddReminderData, since a plain class literal
     * loses the element type.
     */
    final Type type = new TypeToken<List<AddReminderData>>(){}.getType();
    /**
     * Indexed by month number minus one, so a stored month part of "1" maps to index 0.
     */
    String[] monthstring={"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    String[] daystring={"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};


    public AlarmHistoryListAdapter(Activity mContext, ArrayList<AddReminderData> data) {
        this.data = data;
        this.mContext = mContext;
        alarmReceiver = new AlarmReceiver();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_alarm_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tvTrainName.setText(data.get(position).getPnrData().getTrainName());

        // Stored dates carry no zero padding, such as "5-3-" followed by the year, and this
        // pattern still parses them because the numeric fields are separated by dashes.
        SimpleDateFormat simpleFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date reminderDate = null;
        try {
            reminderDate = simpleFormat.parse(data.get(position).getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parsed date is used only for the weekday; the shown day, month and year come from
        // splitting the raw string.
        Calendar cal = Calendar.getInstance();
        cal.setTime(reminderDate);
        System.out.println("day of week: "  + cal.get(Calendar.DAY_OF_WEEK));

        String month=data.get(position).getDate().split("-")[1];
        // Example: with DAY_OF_WEEK 2 and stored parts "5" and "3", the text starts "Monday 5 -
        // March - ", then the year part and the stored time.
        holder.tvAlarmTime.setText(daystring[cal.get(Calendar.DAY_OF_WEEK)-1] + " "+ data.get(position).getDate().split("-")[0] + " - " + monthstring[Integer.parseInt(month.trim())-1]+" - "+data.get(position).getDate().split("-")[2]+ " " +data.get(position).getTime());
        holder.tvTrainpnr.setText("PNR # " +data.get(position).getPnrData().getPnr());
        holder.tvSoureStation.setText(data.get(position).getPnrData().getBoardingName());
        holder.tvDestinationStation.setText(data.get(position).getPnrData().getDestinationName());
        holder.tvSoureCode.setText(data.get(position).getPnrData().getFromStation());
        holder.tvDestinationCode.setText(data.get(position).getPnrData().getToStation());
        holder.tvSoureDate.setText(data.get(position).getPnrData().getBoardingDate()+" "+data.get(position).getPnrData().getBoardingTime());
        holder.tvDestinationDate.setText(data.get(position).getPnrData().getArrivalDate()+" "+data.get(position).getPnrData().getArrivalTime());

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setMessage("Are you sure?");

                // Deletion waits for confirmation; back or a touch outside just closes the dialog.
                builder.setCancelable(true);

                builder.setPositiveButton(
                        "Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // With nothing stored there is nothing to delete, so the click
                                // does nothing and the row stays.
                                if (!PrefUtils.getReminderListInfo(mContext).equals("")) {
                                    AlarmReceiver alarmReceiver = new AlarmReceiver();
                                    addReminderDatas = new Gson().fromJson(PrefUtils.getReminderListInfo(mContext), type);
                                    // The row's id is the same number passed to setAlarm when the
                                    // reminder was created, so cancelling by it reaches that
                                    // alarm.
                                    alarmReceiver.cancelAlarm(mContext, data.get(position).getId());
                                    // The stored list holds the reminders of every PNR, so the
                                    // entry equal to the deleted row (same id and PNR) is removed.
                                    addReminderDatas.remove(data.remove(position));
                                    // Writing back the reduced list makes the deletion last;
                                    // without it the entry would return the next time the list is
                                    // loaded.
                                    PrefUtils.setReminderListInfo(mContext, new Gson().toJson(addReminderDatas));
                                    // A full refresh rebinds every row, so each delete listener
                                    // captures its row's new position after the shift.
                                    notifyDataSetChanged();
                                }
                            }
                        });

                builder.setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so binding needs no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTrainName;

        TextView tvSoureStation;

        TextView tvDestinationStation;

        TextView tvSoureCode;

        TextView tvDestinationCode;

        TextView tvSoureDate;

        TextView tvDestinationDate;

        TextView tvAlarmTime;

        TextView tvTrainpnr;

        ImageView ivDelete;
        LinearLayout lout_main;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTrainName = itemView.findViewById(R.id.tvTrainName);
            tvSoureStation = itemView.findViewById(R.id.tvSoureStation);
            tvDestinationStation = itemView.findViewById(R.id.tvDestinationStation);
            tvSoureCode = itemView.findViewById(R.id.tvSoureCode);
            tvDestinationCode = itemView.findViewById(R.id.tvDestinationCode);
            tvSoureDate = itemView.findViewById(R.id.tvSoureDate);
            tvDestinationDate = itemView.findViewById(R.id.tvDestinationDate);
            tvAlarmTime = itemView.findViewById(R.id.tvAlarmTime);
            tvTrainpnr = itemView.findViewById(R.id.tvTrainpnr);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            lout_main = itemView.findViewById(R.id.lout_main);
        }
    }
}
