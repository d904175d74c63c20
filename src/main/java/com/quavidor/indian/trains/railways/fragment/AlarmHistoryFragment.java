/*
 * Lists the saved reminders that belong to one PNR. The static pnrData must be set through setData
 * before the view is created; if it is still null, init is skipped and the inflated layout is
 * returned with an empty list. init reads the saved reminders as a JSON string from PrefUtils and
 * parses it with Gson into AddReminderData objects. It keeps those whose getPnr1 equals the PNR's
 * getPnr and passes them to an AlarmHistoryListAdapter.
 */
package com.quavidor.indian.trains.railways.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.adapter.AlarmHistoryListAdapter;
import com.quavidor.indian.trains.railways.model.AddReminderData;
import com.quavidor.indian.trains.railways.model.PNRData;
import com.quavidor.indian.trains.railways.utils.PrefUtils;
import com.quavidor.indian.trains.railways.utils.SimpleDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AlarmHistoryFragment extends Fragment {
    LinearLayoutManager mLayoutManager;
    RecyclerView alarmHistory;
    AlarmHistoryListAdapter remiderListAdapter;
    ArrayList<AddReminderData> addReminderDatas,remindersForPnr;
    View view;
    public static PNRData pnrData;
    /**
     * The field is static, so a value set here is shared by every instance of this fragment and
     * stays until it is replaced.
     */
    public static void setData(PNRData pnrData1){
        pnrData = pnrData1;
    }
    /**
     * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * AddReminderData objects rather than untyped maps.
     */
    final Type type = new TypeToken<List<AddReminderData>>() {
    }.getType();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alarm_history, container, false);
        if (pnrData!=null)
        init();
        return view;
    }

    public void init() {
        remindersForPnr = new ArrayList<>();
        // An empty saved string means no reminders, so parsing is skipped and an empty list is
        // used.
        if(!PrefUtils.getReminderListInfo(getActivity()).equals(""))
            addReminderDatas=new Gson().fromJson(PrefUtils.getReminderListInfo(getActivity()), type);
        else addReminderDatas=new ArrayList<>();

        // With no saved reminders, the RecyclerView is given no layout manager or adapter, so
        // nothing is listed.
        if (addReminderDatas.size()>0) {

            // Keep only the reminders that belong to the current PNR
            for (int i=0;i<addReminderDatas.size();i++){
                // Each reminder's getPnr1 must be non-null, because equals is called on it.
                if (addReminderDatas.get(i).getPnr1().equals(pnrData.getPnr()))
                    remindersForPnr.add(addReminderDatas.get(i));
            }
            alarmHistory = view.findViewById(R.id.alarmHistory);
            mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // The divider is added once per call; init runs only on a freshly inflated view, so
            // dividers don't stack.
            alarmHistory.addItemDecoration(new SimpleDividerItemDecoration(
                    getActivity()
            ));

            alarmHistory.setLayoutManager(mLayoutManager);
            // The adapter can receive an empty list when reminders exist but none match this PNR.
            remiderListAdapter = new AlarmHistoryListAdapter(getActivity(),remindersForPnr);
            alarmHistory.setAdapter(remiderListAdapter);
        }
    }
}
