/*
 * Offers reminder lead times for one PNR as labels whose first word is a number followed by
 * minutes, hours or days. Tapping a row loads the stored reminder list, builds an entry whose id
 * is the row position, and if no equal entry is stored subtracts the lead time from the boarding
 * date and time. The list is saved as JSON and an alarm set only when that moment is still in the
 * future. AlarmHistoryListAdapter later reads the same stored list and cancels alarms by that id.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.model.AddReminderData;
import com.quavidor.indian.trains.railways.model.PNRData;
import com.quavidor.indian.trains.railways.service.AlarmReceiver;
import com.quavidor.indian.trains.railways.utils.PrefUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RemiderListAdapter extends RecyclerView.Adapter<RemiderListAdapter.ViewHolder> {

    /**
     * Lead-time labels; the first space-separated word must be an integer and the rest must
     * contain minutes, hour or day.
     */
    String[] data;
    PNRData pnrData;
    Activity mContext;
    AlarmReceiver alarmReceiver;
    ArrayList<AddReminderData> addReminderDatas;
    /**
     * Lets Gson rebuild the stored JSON as a typed list of AddReminderData.
     */
    final Type type = new TypeToken<List<AddReminderData>>(){}.getType();



    public RemiderListAdapter(Activity mContext, String[] data, PNRData pnrData) {
        this.data = data;
        this.pnrData = pnrData;
        this.mContext = mContext;
        alarmReceiver = new AlarmReceiver();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_reminder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.title.setText(data[position]);

        holder.lout_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty stored string means no reminders yet, so a new empty list is used
                // instead of parsing.
                if(!PrefUtils.getReminderListInfo(mContext).equals("")) {
                    addReminderDatas = new Gson().fromJson(PrefUtils.getReminderListInfo(mContext), type);
                }else {
                    addReminderDatas = new ArrayList<>();
                }

                AddReminderData addReminderData=new AddReminderData();
                // The row position serves as both the reminder id and the number later given to
                // setAlarm, which the history screen uses to cancel the alarm.
                addReminderData.setId(position);
                addReminderData.setPnr1(pnrData.getPnr());

                // A tap on a label that already has an equal stored entry does nothing.
                if(!addReminderDatas.contains(addReminderData)){
                    DateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Date date = null;
                    try {
                        // Boarding date and time must match "dd-MM-yyyy HH:mm"; otherwise the
                        // ParseException is caught and no reminder is made.
                        date = simpleDateFormat.parse(pnrData.getBoardingDate() + " " + pnrData.getBoardingTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    String[] time = data[position].split(" ");
                    // "minutes" is tested before "hour" and "day", and a label matching none
                    // leaves the reminder at boarding time. Example: boarding at 00:15 with a "30
                    // minutes" label rolls back to 23:45 on the previous day.
                    if (data[position].contains("minutes"))
                        calendar.add(Calendar.MINUTE, -Integer.parseInt(time[0]));
                    else if (data[position].contains("hour")||data[position].contains("hours"))
                        calendar.add(Calendar.HOUR_OF_DAY, -Integer.parseInt(time[0]));
                    else if (data[position].contains("day")||data[position].contains("days"))
                        calendar.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(time[0]));

                    // Date and time are written without zero padding, so 8:05 becomes "8:5"; the
                    // history list splits and parses these strings.
                    addReminderData.setDate(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "-" + (String.valueOf((calendar.get(Calendar.MONTH)) + 1)) + "-" + String.valueOf(calendar.get(Calendar.YEAR)));
                    addReminderData.setOnOff(true);
                    addReminderData.setTime(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.valueOf(calendar.get(Calendar.MINUTE)));
                    addReminderData.setPnrData(pnrData);

                    // The entry joins the in-memory list before the future check, but the list is
                    // written back only when the check passes, so a reminder already in the past
                    // is dropped.
                    addReminderDatas.add(addReminderData);
                        Calendar now = Calendar.getInstance();
                        // Only reminders that are still in the future are stored and scheduled
                        if (calendar.getTimeInMillis() > now.getTimeInMillis()) {
                            PrefUtils.setReminderListInfo(mContext, new Gson().toJson(addReminderDatas));
                            alarmReceiver.setAlarm(mContext, calendar, pnrData.getPnr(), position);
                            Toast.makeText(mContext, "Reminder created.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        LinearLayout lout_reminder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            lout_reminder = itemView.findViewById(R.id.lout_reminder);

        }
    }
}
