/*
 * Lists trains ordered by each item's sort-by value, with times, stations, running days, travel
 * time, distance and a horizontal strip of fare classes per row. Tapping a row copies that train's
 * board and deboard codes into from and to, then requests the train's detailed info through
 * getDetails. GetTrainDetailsResponseHandler shows the shared mView loader and hands a non-empty
 * response to TrainDetailActivity via its static setResponseData. It then starts that activity
 * with from, to and journey time extras. Binding position 5 may also show a one-time interstitial
 * governed by a static flag in Constants.
 */
package com.quavidor.indian.trains.railways.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quavidor.indian.trains.railways.R;
import com.quavidor.indian.trains.railways.activity.TrainDetailActivity;
import com.quavidor.indian.trains.railways.model.trainsbtwstations.Fares;
import com.quavidor.indian.trains.railways.model.trainsbtwstations.TrainsBetweenStation;
import com.quavidor.indian.trains.railways.utils.ConnectionDetector;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.CustomDialogueClass;
import com.quavidor.indian.trains.railways.utils.FontText;
import com.quavidor.indian.trains.railways.utils.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.ViewHolder>{

    /**
     * Sorted in place in the constructor, so the caller's list is reordered too, and rows are
     * bound in that sorted order.
     */
    ArrayList<TrainsBetweenStation> data;
    private Activity ctx;
    /**
     * The pattern has no separator between date and time because the bind step parses a date
     * string followed directly by a time string in HH:mm:ss form.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
    /**
     * Formats a parsed instant as 24-hour hours and minutes for the departure and arrival labels.
     */
    private SimpleDateFormat simpleDateFormatSet = new SimpleDateFormat("HH:mm");
    private ConnectionDetector cd;
    private CustomDialogueClass mView;
    /**
     * These start as the constructor's values and are overwritten on each tap with the tapped
     * train's board and deboard codes. The response handler reads them when the response arrives,
     * not when the tap happened.
     */
    private String from,to;
    public TrainListAdapter(Activity activity, ArrayList<TrainsBetweenStation> data, String from, String to){
        this.ctx=activity;
        // Orders trains ascending by sort-by value compared as floats, so the lowest value is
        // listed first.
        Collections.sort(data, new Comparator<TrainsBetweenStation>() {
            @Override
            public int compare(TrainsBetweenStation o1, TrainsBetweenStation o2) {
                return Float.valueOf(o1.getSortBy()).compareTo(Float.valueOf(o2.getSortBy()));
            }
        });
        this.data=data;
        this.from=from;
        this.to=to;
        cd= new ConnectionDetector(ctx);
        mView=new CustomDialogueClass(ctx);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_train_list,parent,false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // When position 5 is bound and Constants.flagNativeAdTrainList is true, an interstitial is
        // shown and the flag is cleared. Later binds of that position, even after scrolling back,
        // show nothing more until the flag is set true again.
        if(position==5) {
            if (Constants.flagNativeAdTrainList){
                Utility.showingInterstitial(ctx, 1);
                Constants.flagNativeAdTrainList = false;
            }
        }
       // Any exception stops binding the rest of this row and is only printed. Views not yet set
       // keep what the recycled holder last showed, but a tap opens nothing.
       try{
           holder.tvTrainNumber.setText(data.get(position).getAttributes().getNumber());
           holder.tvTrainName.setText(data.get(position).getAttributes().getLocalName());
           // Date and time strings are concatenated to match simpleDateFormat; a string that does
           // not parse throws ParseException into the catch below.
           Date startDate=simpleDateFormat.parse(data.get(position).getDepartDate()+data.get(position).getAttributes().getDepartTime());
           Date endDate=simpleDateFormat.parse(data.get(position).getArrivalDate()+data.get(position).getAttributes().getArrivalTime());
           holder.tvDepartureTime.setText(simpleDateFormatSet.format(startDate));
           holder.tvDepartureName.setText(data.get(position).getBoardStation());
           holder.tvArrivalTime.setText(simpleDateFormatSet.format(endDate));
           holder.tvArrivalName.setText(data.get(position).getDeboardStation());
           // One flag per weekday, Monday first; shifted by the days spent travelling
           char[] runningDays=data.get(position).getAttributes().getDaysOfOperation().toCharArray();
           // Starts with no running days, so only flags moved from runningDays end up set.
           char[] arr={'0','0','0','0','0','0','0'};
           // A day of journey of 1 keeps the source flags. A value of 2, 3, 4 or more moves each
           // flag 1, 2, 3 or more days later, wrapping past Sunday. For example, with a value of 3,
           // Saturday (index 5) moves to 5+2=7, which wraps to 0, Monday.
           int days=data.get(position).getAttributes().getDayOfJourney();
           if(days!=1) {
               for (int i = 0; i < runningDays.length; i++) {
                   if(days==2){
                       if (runningDays[i] == '1') {
                           int place = i + 1;
                           if(place==7){
                               place=0;
                           }
                           arr[place] = '1';
                       }
                   }
                   else if(days==3){
                        if (runningDays[i] == '1') {
                           int place = i + 2;
                           if(place==7){
                                   place=0;
                           }else if(place==8){
                               place=1;
                           }
                           arr[place] = '1';
                       }
                   }
                   else if(days==4){
                       if (runningDays[i] == '1') {
                           int place = i + 3;
                           if(place==7){
                               place=0;
                           }else if(place==8){
                               place=1;
                           }else if(place==9){
                               place=2;
                           }
                           arr[place] = '1';
                       }
                   }
                   else if (runningDays[i] == '1') {
                       // Days of journey of 5 and above use this general formula, and the explicit
                       // branches for 2, 3 and 4 give the same indexes. For example, with 6,
                       // Friday (index 4) moves to (4+5)%7=2, Wednesday.
                       arr[(i + days - 1) % 7] = '1';
                   }
               }
                runningDays=arr;
           }
           // Colours each weekday label green when that day's flag is set and dark gray otherwise.
           // tvDays has seven entries, so runningDays is expected to hold exactly seven flags.
           for (int i=0;i<runningDays.length;i++){
               if (runningDays[i]=='1'){
                   holder.tvDays[i].setTextColor(ctx.getResources().getColor(R.color.green_status));
               }else{
                   holder.tvDays[i].setTextColor(ctx.getResources().getColor(R.color.dark_gray));
               }
           }
           // A new layout manager and ClassesAdapter are set on every bind, since a recycled
           // holder's inner list would otherwise keep the previous train's fares.
           LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
           holder.class_list.setLayoutManager(mLayoutManager);
           List<Fares> faresArrayList=data.get(position).getFares();
           ClassesAdapter classesAdapter=new ClassesAdapter(faresArrayList);
           holder.class_list.setAdapter(classesAdapter);

           // Travel time is the text Utility.dateDifference builds from the full departure and
           // arrival instants, dates included.
           String dateDiff=Utility.dateDifference(startDate,endDate);

           holder.tvTravelTime.setText(dateDiff);
           holder.tvTravelDistance.setText(data.get(position).getDistance()+" Kms");
           // The listener captures this bind's position and parsed dates, and recomputes the
           // journey time from them when tapped.
           holder.lout_main.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   from=data.get(position).getBoard();
                   to=data.get(position).getDeboard();
                       getDetails(2, data.get(position), Utility.dateDifference(startDate,endDate));
               }
           });
       }catch (Exception e){
           e.printStackTrace();
           holder.lout_main.setOnClickListener(null);
       }
    }
    /**
     * Renders one train's fares as a horizontal list; each item shows the class code, a readable
     * class name where the code is listed below, and the padded total.
     */
    class ClassesAdapter extends RecyclerView.Adapter<ClassesAdapter.ViewHolderClasses>{

        List<Fares> faresArrayList;
        ClassesAdapter(List<Fares> faresArrayList){
            this.faresArrayList=faresArrayList;
        }
        @NonNull
        @Override
        public ViewHolderClasses onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classes_list,parent,false);
            return new ViewHolderClasses(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolderClasses holder, int position) {
            String type="";
            // Listed class codes add a readable suffix; an unlisted code keeps the empty suffix,
            // so only the code itself is shown.
            switch (faresArrayList.get(position).getType()){
                case "1A":
                    type=" - FIRST AC";
                    break;
                case "2A":
                    type=" - SECOND AC";
                    break;
                case "3A":
                    type=" - THIRD AC";
                    break;
                case "SL":
                    type=" - SLEEPER CLASS";
                    break;
                case "2S":
                    type=" - SECOND SEATING";
                    break;
                case "CC":
                    type=" - AC CHAIR CAR";
                    break;
                case "FC":
                    type=" - FIRST CLASS";
                    break;
            }
            holder.className.setText(faresArrayList.get(position).getType()+type);
            // Left-pads the total to four characters. For example, 455 becomes " 455" and 85
            // becomes "  85", so prices line up; 12345 stays whole.
            String p="   "+faresArrayList.get(position).getTotal();
            p=p.substring(Math.min(3,p.length()-4),p.length());
            holder.price.setText("₹ "+p);
        }

        @Override
        public int getItemCount() {
            return faresArrayList.size();
        }

        class ViewHolderClasses extends RecyclerView.ViewHolder{
            FontText className,price;
            ViewHolderClasses(View itemView){
                super(itemView);
                className=itemView.findViewById(R.id.class_name);
                price=itemView.findViewById(R.id.price);
            }
        }
    }
    /**
     * Requests detailed info for the given train only when a connection is reported; otherwise it
     * shows the data-connection message and sends nothing. The URL is built from
     * Constants.SEARCH_TRAIN and the train number, and the handler receives called and the journey
     * time.
     */
    private void getDetails(int called,TrainsBetweenStation data, String journeyTime){
        if(cd.isConnectingToInternet()) {
            String url = Constants.SEARCH_TRAIN + "api/v2/trains/detailedInfo/" + data.getAttributes().getNumber() + "?languageCode=en";
            AsyncHttpClient client = Utility.settingHeaders(new AsyncHttpClient());
            // Both timeouts are 180 s, as the values are in milliseconds: 180*1000 = 180000.
            client.setResponseTimeout(180*1000);
            client.setConnectTimeout(180*1000);
            client.get(url, new GetTrainDetailsResponseHandler(called,journeyTime));
        }else{
            Utility.ToastMassage(ctx,ctx.getResources().getString(R.string.data_connection));
        }
    }

    /**
     * Ties the loader dialog to the request's lifetime and turns a successful response into
     * navigation to TrainDetailActivity.
     */
    public class GetTrainDetailsResponseHandler extends AsyncHttpResponseHandler {
        private int called;
        private String time;
        GetTrainDetailsResponseHandler(int called,String time) {
            this.called=called;
            this.time=time;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Shown when the request starts; onFinish cancels it whether the request succeeded or
            // failed.
            mView.showLoader();
        }

        @Override
        public void onFinish() {
            mView.cancelDialogue();

            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {

                // The body is decoded with the platform default charset.
                String response=new String(responseBody);
                // An empty body counts as no route. Any other body is stored statically on
                // TrainDetailActivity before the activity starts, so the new activity can read it
                // once created.
                if (!response.equalsIgnoreCase("")) {
                    TrainDetailActivity.setResponseData(response);

                        Intent i = new Intent(ctx, TrainDetailActivity.class);
                        i.putExtra("which", "list");
                        i.putExtra("from", from);
                        i.putExtra("to", to);
                        i.putExtra("time",time);
                        ctx.startActivity(i);
                        // The same zoom_in animation is used for both the entering and the leaving
                        // activity.
                        ctx.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);


                } else {
                    Utility.ToastMassage(ctx, "No route found !!!");
                }
            } catch (Exception je) {
               // Any exception here, including one from starting the activity, is only printed,
               // and the user sees no toast.
               je.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The loader is cancelled here and again by onFinish, which the library also calls
            // after a failure.
            mView.cancelDialogue();
            Utility.ToastMassage(ctx,"Something went wrong, Please try after sometime!!!");
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of calling size() on it.
        return data==null?0:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

            FontText tvTrainNumber,tvTrainName,tvDepartureTime,tvDepartureName,tvTravelTime,tvTravelDistance,tvArrivalTime,tvArrivalName;
            /**
             * Indexed Monday to Sunday, the same order as the daysOfOperation flags that colour
             * them.
             */
            FontText[] tvDays=new FontText[7];
            RelativeLayout lout_main;
            RecyclerView class_list;

        public ViewHolder(View view) {
            super(view);
            tvTrainNumber=view.findViewById(R.id.tvTrainNumber);
            tvTrainName=view.findViewById(R.id.tvTrainName);
            tvDepartureTime=view.findViewById(R.id.tvDepartureTime);
            tvDepartureName=view.findViewById(R.id.tvDepartureName);
            tvTravelTime=view.findViewById(R.id.tvTravelTime);
            tvTravelDistance=view.findViewById(R.id.tvTravelDistance);
            tvArrivalTime=view.findViewById(R.id.tvArrivalTime);
            tvArrivalName=view.findViewById(R.id.tvArrivalName);
            tvDays[0]=view.findViewById(R.id.tvMon);
            tvDays[1]=view.findViewById(R.id.tvTue);
            tvDays[2]=view.findViewById(R.id.tvWed);
            tvDays[3]=view.findViewById(R.id.tvThur);
            tvDays[4]=view.findViewById(R.id.tvFri);
            tvDays[5]=view.findViewById(R.id.tvSat);
            tvDays[6]=view.findViewById(R.id.tvSun);
            lout_main=view.findViewById(R.id.lout_main);
            class_list=view.findViewById(R.id.class_list);
        }
    }
}
