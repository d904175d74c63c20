/*
 * Exercises the screens reached by train number, namely detail, route, live status, seat
 * availability and fare, against the server that ServerTest starts. Most tests go through the
 * picker screen, whose "which" extra decides which screen a search opens. open picks a train from
 * the bundled list, presses search, waits until an activity has been started and builds that
 * activity from the very same intent, so the target sees exactly the extras the picker set. Other
 * tests build a screen straight from a hand-made intent, bind the live-status adapter to
 * hand-built TrainStatusData, or switch the network off. Weekday-dependent tests take their train
 * or expected date from today's weekday so they pass on any day.
 */
package com.quavidor.indian.trains.railways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;

import com.quavidor.indian.trains.railways.activity.FareFinderActivityActivity;
import com.quavidor.indian.trains.railways.activity.MainActivity;
import com.quavidor.indian.trains.railways.activity.RunningLiveStatusActivity;
import com.quavidor.indian.trains.railways.activity.SeatAvailabilityActivity;
import com.quavidor.indian.trains.railways.activity.TrainDetailActivity;
import com.quavidor.indian.trains.railways.activity.TrainDetailByNumberActivity;
import com.quavidor.indian.trains.railways.activity.TrainRouteActivity;
import com.quavidor.indian.trains.railways.adapter.LiveStatusListAdapter;
import com.quavidor.indian.trains.railways.model.TrainStatusData;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrainByNumberTest extends ServerTest {

    /**
     * The bundled train list reaches the field's adapter asynchronously; returning only once it is
     * set lets callers index it right away.
     */
    private TrainDetailByNumberActivity picker(String which) throws Exception {
        Intent intent = new Intent().putExtra("which", which);
        TrainDetailByNumberActivity picker = Robolectric.buildActivity(TrainDetailByNumberActivity.class, intent).setup().get();
        AutoCompleteTextView field = picker.findViewById(R.id.etTrainName);
        idleUntil(() -> field.getAdapter() != null);
        return picker;
    }

    /**
     * Picks the train from the bundled list, searches, and returns the screen that opens.
     */
    private <T extends Activity> T open(String which, String train, Class<T> screen) throws Exception {
        TrainDetailByNumberActivity picker = picker(which);
        AutoCompleteTextView field = picker.findViewById(R.id.etTrainName);
        chooseTrain(field, train);
        picker.findViewById(R.id.tvSearch).performClick();
        // peek leaves the intent queued, so getNextStartedActivity then takes the same one.
        // Checking the class name makes a wrong "which" fail here rather than later, while the
        // target screen is being built.
        idleUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap sees only what its own
     * click started; it returns null if the click started nothing.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void trainDetailShowsTheWholeTrainAndOpensItsScreens() throws Exception {
        TrainDetailActivity detail = open("TrainDetailHome", "12615", TrainDetailActivity.class);
        View screen = screen(detail);
        assertEquals("Grand Trunk Express", text(screen, R.id.tvTrainName));
        assertEquals("New Delhi", text(screen, R.id.tvDepartureName));
        assertEquals("Nagpur Jn", text(screen, R.id.tvArrivalName));
        assertEquals("16:10", text(screen, R.id.tvDepartureTime));
        assertEquals("09:30", text(screen, R.id.tvArrivalTime));
        assertEquals("1091 Kms", text(screen, R.id.tvDistance));
        // 16:10 to 09:30 the next day is 17h 20m, and 1091 km over 17.33 h is about 62.9 km/h,
        // which shows as 63.
        assertEquals("17h 20m", text(screen, R.id.tvTravelTime));
        assertEquals("63 Km/h", text(screen, R.id.tvTrainSpeed));

        // Each tap takes its own intent off the queue, so the four buttons can be checked one
        // after another on the same screen.
        assertEquals(TrainRouteActivity.class.getName(), tap(detail, R.id.tvRoute).getComponent().getClassName());
        assertEquals("12615", tap(detail, R.id.tvLiveStatus).getStringExtra("trainNumber"));
        Intent seats = tap(detail, R.id.tvSeatAvailability);
        assertEquals(SeatAvailabilityActivity.class.getName(), seats.getComponent().getClassName());
        assertEquals("NDLS", seats.getStringExtra("from"));
        assertEquals("NGP", seats.getStringExtra("to"));
        Intent fare = tap(detail, R.id.tvFare);
        assertEquals(FareFinderActivityActivity.class.getName(), fare.getComponent().getClassName());
        assertEquals("12615", fare.getStringExtra("trainNumber"));
    }

    @Test
    public void routeListsEveryStopFromStartToStop() throws Exception {
        TrainRouteActivity route = open("TrainRouteHome", "12952", TrainRouteActivity.class);
        assertEquals("NDLS", text(screen(route), R.id.tvDepartureCode));
        assertEquals("08:35", text(screen(route), R.id.tvArrivalTime));
        RecyclerView stops = route.findViewById(R.id.routeList);
        assertEquals(4, stops.getAdapter().getItemCount());
        View first = row(stops, 0), kota = row(stops, 1), last = row(stops, 3);
        // The first stop shows "Start" in place of an arrival time and the last shows "Stop" in
        // place of a departure time.
        assertEquals("Start", text(first, R.id.tvArrivalTime));
        assertEquals("16:55", text(first, R.id.tvDepartureTime));
        assertEquals("21:40", text(kota, R.id.tvArrivalTime));
        assertEquals("21:50", text(kota, R.id.tvDepartureTime));
        assertEquals("465 Kms", text(kota, R.id.tvDistance));
        assertEquals("PF# 1", text(kota, R.id.tvPlatForm));
        assertEquals("08:35", text(last, R.id.tvArrivalTime));
        assertEquals("Stop", text(last, R.id.tvDepartureTime));
        assertEquals("(MMCT)", text(last, R.id.tvStationCode));

        assertEquals("12952", tap(route, R.id.tvLiveStatus).getStringExtra("trainNumber"));
    }

    @Test
    public void liveStatusShowsTodayYesterdayAndTomorrow() throws Exception {
        TrainDetailByNumberActivity picker = picker("RunningStatusHome");
        ((AutoCompleteTextView) picker.findViewById(R.id.etTrainName)).setText("12560 Shivganga Express");
        Intent intent = tap(picker, R.id.tvSearch);
        assertEquals("12560", intent.getStringExtra("trainNumber"));
        RunningLiveStatusActivity live = Robolectric.buildActivity(RunningLiveStatusActivity.class, intent).setup().get();
        RecyclerView today = live.findViewById(R.id.liveStatusListToday);
        RecyclerView yesterday = live.findViewById(R.id.liveStatusListYesterday);
        RecyclerView tomorrow = live.findViewById(R.id.liveStatusListTomorrow);
        // The wait is on tomorrow's list; the test then reads today's and yesterday's adapters
        // directly.
        idleUntil(() -> tomorrow.getAdapter() != null);
        assertEquals("Shivganga Express", text(screen(live), R.id.tvTrainName));
        assertEquals(3, today.getAdapter().getItemCount());
        View origin = row(today, 0);
        assertEquals("New Delhi", text(origin, R.id.tvStationName));
        assertEquals("Start", text(origin, R.id.tvScheduleArrivalTime));
        assertEquals("20:05", text(origin, R.id.tvScheduleDepartureTime));
        assertEquals("Stop", text(row(today, 2), R.id.tvScheduleDepartureTime));

        // Each day tab makes its own list visible and hides the others.
        live.findViewById(R.id.tvYesterday).performClick();
        assertEquals(View.VISIBLE, yesterday.getVisibility());
        assertEquals(View.GONE, today.getVisibility());
        assertEquals(3, yesterday.getAdapter().getItemCount());
        live.findViewById(R.id.tvTomorrow).performClick();
        assertEquals(View.VISIBLE, tomorrow.getVisibility());
        // tvNotFound stays blank while the shown day has data.
        assertEquals("", text(screen(live), R.id.tvNotFound));
    }

    @Test
    public void seatAvailabilityListsTheNextRunningDates() throws Exception {
        SeatAvailabilityActivity seats = open("SeatAvailabilityHome", "12001", SeatAvailabilityActivity.class);
        RecyclerView classes = seats.findViewById(R.id.class_list);
        assertEquals(3, classes.getAdapter().getItemCount());
        assertEquals("AC Chair Car", text(row(classes, 0), R.id.textview));
        // a class without a name of its own shows its code
        assertEquals("EC", text(row(classes, 1), R.id.textview));
        assertEquals("General", text(row((RecyclerView) seats.findViewById(R.id.quota_list), 0), R.id.textview));
        seats.findViewById(R.id.tvSeatAvailability).performClick();
        RecyclerView dates = seats.findViewById(R.id.availabilityRecyclerView);
        idleUntil(() -> dates.getAdapter() != null);
        assertEquals(6, dates.getAdapter().getItemCount());
        // 12001 does not run on Sundays
        LocalDate first = LocalDate.now();
        // If today is a Sunday the first listed date moves on to Monday.
        while (first.getDayOfWeek() == DayOfWeek.SUNDAY) {
            first = first.plusDays(1);
        }
        // The date is written as day-month-year with no leading zeros.
        assertEquals(first.getDayOfMonth() + "-" + first.getMonthValue() + "-" + first.getYear(), text(row(dates, 0), R.id.tvDate));
        // The figure varies, so only the form is checked: an available count, an RAC number or a
        // waiting-list number.
        assertTrue(text(row(dates, 0), R.id.tvAvailability).matches("AVAILABLE-\\d+|RAC \\d+|WL \\d+"));
    }

    @Test
    public void fareShowsTheFareOfTheChosenClassQuotaAndAge() throws Exception {
        FareFinderActivityActivity fare = open("FareInquiryHome", "12615", FareFinderActivityActivity.class);
        assertEquals("NDLS", text(screen(fare), R.id.tvDepartureCode));
        fare.findViewById(R.id.tvGetFare).performClick();
        idleUntil(() -> fare.findViewById(R.id.linearFare).getVisibility() == View.VISIBLE);
        // First AC, 1091 km: base 3491, GST 175, reservation 60, superfast 45
        assertEquals("3771", text(screen(fare), R.id.tvFare));
    }

    @Test
    public void trainFieldChecksItsNumber() throws Exception {
        TrainDetailByNumberActivity picker = picker("TrainDetailHome");
        AutoCompleteTextView field = picker.findViewById(R.id.etTrainName);
        View search = picker.findViewById(R.id.tvSearch);
        // Each wrong entry is caught before any request: empty text, a four-digit number, then a
        // name with no number, which also empties the field. No screen is started at any step.
        search.performClick();
        assertEquals("Please enter valid train number/name !!!", field.getError().toString());
        field.setText("1261");
        search.performClick();
        assertEquals("Please enter valid train number !!!", field.getError().toString());
        field.setText("Grand Trunk");
        search.performClick();
        assertEquals("Please select valid train !!!", field.getError().toString());
        assertEquals("", field.getText().toString());
        assertNull(shadowOf(picker).peekNextStartedActivity());
    }

    @Test
    public void liveStatusStopsOnAnEmptyTodayAndGoesOnPastAFailedDay() throws Exception {
        // 11057 runs Mon, Wed, Sat and 12302 Tue, Thu, Fri, Sun: one of them has no run today
        String weekday = new SimpleDateFormat("EEE").format(new Date());
        // 12302 on Monday, Wednesday or Saturday, otherwise 11057, so the chosen train has no run
        // today.
        String train = weekday.matches("Mon|Wed|Sat") ? "12302" : "11057";
        Intent intent = new Intent().putExtra("trainNumber", train);
        RunningLiveStatusActivity idle = Robolectric.buildActivity(RunningLiveStatusActivity.class, intent).setup().get();
        RecyclerView today = idle.findViewById(R.id.liveStatusListToday);
        idleUntil(() -> today.getAdapter() != null);
        // The sleep leaves time for any later answer to arrive and the idle runs it; yesterday's
        // list still has no adapter afterwards, so nothing further was loaded once today came back
        // empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Status not found for today", text(screen(idle), R.id.tvNotFound));
        assertNull(((RecyclerView) idle.findViewById(R.id.liveStatusListYesterday)).getAdapter());

        // no run of this number at all: each failed day asks for the next, then the screen closes
        intent = new Intent().putExtra("trainNumber", "99999");
        RunningLiveStatusActivity none = Robolectric.buildActivity(RunningLiveStatusActivity.class, intent).setup().get();
        // The screen closes itself once the last day has also failed, so the wait is on
        // isFinishing.
        idleUntil(none::isFinishing);
        assertEquals("No live status found !!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void availabilityErrorAndFareOtherThan200ShowTheirToasts() throws Exception {
        // stations the train serves only the other way round
        TrainDetailActivity detail = open("TrainDetailHome", "12001", TrainDetailActivity.class);
        // BPL and NDLS replace the picker's stations so the request asks for the reverse
        // direction.
        Intent intent = tap(detail, R.id.tvSeatAvailability).putExtra("from", "BPL").putExtra("to", "NDLS");
        SeatAvailabilityActivity seats = Robolectric.buildActivity(SeatAvailabilityActivity.class, intent).setup().get();
        seats.findViewById(R.id.tvSeatAvailability).performClick();
        idleUntil(() -> "This train does not run between the chosen stations".equals(ShadowToast.getTextOfLatestToast()));

        // Anubhuti class (EA) has no fare
        FareFinderActivityActivity fare = open("FareInquiryHome", "12001", FareFinderActivityActivity.class);
        // Row 2 of the class list is EA; clicking its text makes it the chosen class before the
        // fare is requested.
        View anubhuti = row((RecyclerView) fare.findViewById(R.id.class_list), 2);
        assertEquals("EA", text(anubhuti, R.id.textview));
        anubhuti.findViewById(R.id.textview).performClick();
        fare.findViewById(R.id.tvGetFare).performClick();
        idleUntil(() -> "Try after sometime !!!".equals(ShadowToast.getTextOfLatestToast()));
        // The fare panel stays hidden when the answer is not 200.
        assertEquals(View.GONE, fare.findViewById(R.id.linearFare).getVisibility());
    }

    @Test
    public void liveStatusOfflineClosesItsLoader() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline: it shows the
        // data-connection toast and its progress dialog is no longer showing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent().putExtra("trainNumber", "12560");
        RunningLiveStatusActivity live = Robolectric.buildActivity(RunningLiveStatusActivity.class, intent).setup().get();
        assertEquals(live.getString(R.string.data_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void liveStatusRowsMarkTheStationOfTheHaltAndResetTheDelayColour() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first row's times are both in the past, with a delay of 5; the second spans now,
        // with no delay.
        long now = System.currentTimeMillis(), minute = 60000;
        ArrayList<TrainStatusData> stations = new ArrayList<>();
        stations.add(station(now - 20 * minute, now - 10 * minute, 5));
        // the train stands here now
        stations.add(station(now - 5 * minute, now + 5 * minute, 0));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.Adapter adapter = new LiveStatusListAdapter(activity, stations);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        TextView arrival = holder.itemView.findViewById(R.id.tvActualArrivalTime);
        assertEquals(activity.getResources().getColor(R.color.red), arrival.getCurrentTextColor());
        assertEquals(R.drawable.icon_round_select, marker(holder.itemView));
        // Rebinding the same holder to the no-delay row must turn the arrival text from red back
        // to black, so a recycled view does not keep the colour of the delayed row.
        adapter.bindViewHolder(holder, 1);
        assertEquals(activity.getResources().getColor(R.color.black), arrival.getCurrentTextColor());
        assertEquals(R.drawable.icon_round_fill, marker(holder.itemView));
    }

    /**
     * Actual dates and times are formatted from the given epoch milliseconds in the default time
     * zone; scheduled times are fixed, and the arrival and departure delays are equal.
     */
    private static TrainStatusData station(long arrival, long departure, int delay) {
        SimpleDateFormat date = new SimpleDateFormat("d MMM yyyy"), time = new SimpleDateFormat("HH:mm");
        TrainStatusData station = new TrainStatusData();
        station.setStnName("Agra Cantt");
        station.setSchArrTime("10:00");
        station.setSchDepTime("10:10");
        station.setStoppingStn(true);
        station.setActArrDate(date.format(new Date(arrival)));
        station.setActArr(time.format(new Date(arrival)));
        station.setActDepDate(date.format(new Date(departure)));
        station.setActDep(time.format(new Date(departure)));
        station.setDelayArr(delay);
        station.setDelayDep(delay);
        return station;
    }

    /**
     * The resource of the marker that the row's timeline draws.
     */
    private static int marker(View row) throws Exception {
        // marker is a private field of TimelineView, read by reflection; the shadow maps the
        // drawable back to the resource it was made from. getDeclaredField throws
        // NoSuchFieldException if no field of that name exists.
        Field marker = TimelineView.class.getDeclaredField("marker");
        marker.setAccessible(true);
        return shadowOf((Drawable) marker.get(row.findViewById(R.id.time_marker))).getCreatedFromResId();
    }
}
