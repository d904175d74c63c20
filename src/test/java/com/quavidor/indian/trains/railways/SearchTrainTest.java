/*
 * Drives the train search form: stations are picked in suggestion fields, a date or the all-days
 * toggle is chosen, and Show Trains starts the results list. Its rows, class prices and running
 * days are checked, along with the detail and booking screens they open. search() fills the form
 * and waits for the started intent, results() builds the list from that intent, and days() reads
 * running days back from text colours. The last two tests call the suggestion handlers and the
 * station adapter's filter directly.
 */
package com.quavidor.indian.trains.railways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Filter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.matpag.clickdrawabletextview.ClickDrawableAutoCompleteTextView;
import com.quavidor.indian.trains.railways.activity.IRCTCBookViewActivity;
import com.quavidor.indian.trains.railways.activity.SearchTrainActivity;
import com.quavidor.indian.trains.railways.activity.SearchedTrainListActivity;
import com.quavidor.indian.trains.railways.activity.TrainDetailActivity;
import com.quavidor.indian.trains.railways.adapter.ToStationAdapter;
import com.quavidor.indian.trains.railways.model.StationWithCode;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.views.AwesomeToggle;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTrainTest extends ServerTest {
    /**
     * The text colour of a day on which the train runs; days() reads any other colour as not
     * running.
     */
    private static final int GREEN = 0xFF2E7D32;

    private SearchTrainActivity open() {
        return Robolectric.buildActivity(SearchTrainActivity.class).setup().get();
    }

    private static ClickDrawableAutoCompleteTextView field(SearchTrainActivity search, int id) {
        return search.findViewById(id);
    }

    /**
     * Picks the two stations, searches (on the given date, or undated when null) and returns what
     * the search started.
     */
    private Intent search(SearchTrainActivity search, String from, int fromPosition, String to, int toPosition,
                          LocalDate date) throws Exception {
        // For a name such as "Delhi", position 0 is the group entry listed first (see the dated
        // test), which is why New Delhi itself is picked at position 1.
        pick(field(search, R.id.etSourceStation), from, fromPosition);
        pick(field(search, R.id.etDestiStation), to, toPosition);
        // A null date clicks the all-days toggle instead of using the date picker.
        if (date == null) {
            ((AwesomeToggle) search.findViewById(R.id.awesomeToggle)).performClick();
        } else {
            search.findViewById(R.id.etDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0, so LocalDate's month, which runs from 1 to 12, is
            // lowered by one.
            picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the date-set callback, so the field is filled before Show Trains is
            // tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        search.findViewById(R.id.tvShowTrain).performClick();
        // The results screen starts only after the search answer arrives, so the test waits for a
        // queued intent.
        idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        return shadowOf(search).getNextStartedActivity();
    }

    private RecyclerView results(Intent intent) {
        return Robolectric.buildActivity(SearchedTrainListActivity.class, intent).setup().get().findViewById(R.id.trainList);
    }

    private static String days(View parent) {
        StringBuilder flags = new StringBuilder();
        // Reads Monday through Sunday into seven 0/1 characters; for example, "1111110" means
        // every day except Sunday.
        for (int id : new int[]{R.id.tvMon, R.id.tvTue, R.id.tvWed, R.id.tvThur, R.id.tvFri, R.id.tvSat, R.id.tvSun}) {
            flags.append(((TextView) parent.findViewById(id)).getCurrentTextColor() == GREEN ? '1' : '0');
        }
        return flags.toString();
    }

    @Test
    public void searchOpensResultsAndTheLastPairComesBack() throws Exception {
        // Runs an undated search from New Delhi to Bhopal. The intent carries the station codes
        // and full names, and a freshly opened form is prefilled with that pair as "Name (CODE)".
        Intent intent = search(open(), "New Delhi", 1, "Bhopal", 0, null);
        assertEquals(SearchedTrainListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("NDLS", intent.getStringExtra("from"));
        assertEquals("BPL", intent.getStringExtra("to"));
        assertEquals("New Delhi", intent.getStringExtra("fromname"));
        assertEquals("Bhopal Jn", intent.getStringExtra("toname"));

        SearchTrainActivity again = open();
        assertEquals("New Delhi (NDLS)", field(again, R.id.etSourceStation).getText().toString());
        assertEquals("Bhopal Jn (BPL)", field(again, R.id.etDestiStation).getText().toString());
    }

    @Test
    public void resultsShowEachTrainByDepartureWithItsPricedClasses() throws Exception {
        // Two trains are expected, ordered by departure: 12001 at 06:00 comes before 12615.
        RecyclerView trains = results(search(open(), "New Delhi", 1, "Bhopal", 0, null));
        assertEquals(2, trains.getAdapter().getItemCount());
        View first = row(trains, 0);
        assertEquals("12001", text(first, R.id.tvTrainNumber));
        assertEquals("Bhopal Shatabdi Express", text(first, R.id.tvTrainName));
        assertEquals("06:00", text(first, R.id.tvDepartureTime));
        assertEquals("14:25", text(first, R.id.tvArrivalTime));
        assertEquals("8h 25m", text(first, R.id.tvTravelTime));
        assertEquals("701 Kms", text(first, R.id.tvTravelDistance));
        // 12001 runs every day except Sunday.
        assertEquals("1111110", days(first));
        // the answer lists CC, EC and EA, but prices only CC and EC
        RecyclerView classes = first.findViewById(R.id.class_list);
        assertEquals(2, classes.getAdapter().getItemCount());
        assertEquals("CC - AC CHAIR CAR", text(row(classes, 0), R.id.class_name));
        assertEquals("₹  995", text(row(classes, 0), R.id.price));
        // After the stored fare changes, reading the row again must show the new total. The total
        // is right-aligned in four places: 995 gets one pad space, while 12345 gets none.
        SearchedTrainListActivity.trainsBetweenStationArrayList.get(0).getFares().get(0).setTotal(12345);
        assertEquals("₹ 12345", text(row(classes, 0), R.id.price));
        // The second priced class, EC, is shown by its code alone, without a long name.
        assertEquals("EC", text(row(classes, 1), R.id.class_name));
        View second = row(trains, 1);
        assertEquals("12615", text(second, R.id.tvTrainNumber));
        assertEquals("10h 30m", text(second, R.id.tvTravelTime));
    }

    @Test
    public void tappedResultOpensItsSegmentAndBookOpensTheSite() throws Exception {
        // From Agra, 12615 is the third row. Tapping it opens a detail screen for the Agra Cantt
        // to Bhopal Jn segment, with that segment's times, distance and duration.
        RecyclerView trains = results(search(open(), "Agra", 0, "Bhopal", 0, null));
        View grandTrunk = row(trains, 2);
        assertEquals("12615", text(grandTrunk, R.id.tvTrainNumber));
        grandTrunk.findViewById(R.id.lout_main).performClick();
        SearchedTrainListActivity list = (SearchedTrainListActivity) trains.getContext();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = shadowOf(list).getNextStartedActivity();
        TrainDetailActivity detail = Robolectric.buildActivity(TrainDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Grand Trunk Express", text(screen, R.id.tvTrainName));
        assertEquals("Agra Cantt", text(screen, R.id.tvDepartureName));
        assertEquals("Bhopal Jn", text(screen, R.id.tvArrivalName));
        assertEquals("19:10", text(screen, R.id.tvDepartureTime));
        assertEquals("02:40", text(screen, R.id.tvArrivalTime));
        assertEquals("506 Kms", text(screen, R.id.tvDistance));
        assertEquals("7h 30m", text(screen, R.id.tvTravelTime));
        assertEquals("63 Km/h", text(screen, R.id.tvTrainSpeed));
        assertEquals("1111111", days(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivFoodExist).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivCatering).getVisibility());

        // Book starts a WebView screen that is expected to load the booking site's train-search
        // page.
        screen.findViewById(R.id.tvBook).performClick();
        Intent book = shadowOf(detail).getNextStartedActivity();
        IRCTCBookViewActivity site = Robolectric.buildActivity(IRCTCBookViewActivity.class, book).setup().get();
        WebView webView = site.findViewById(R.id.webView);
        assertEquals("https://www.irctc.co.in/nget/train-search", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void runningDaysShiftByTheDayTheTrainReachesTheBoardingStation() throws Exception {
        // 12302 leaves its origin Tue, Thu, Fri and Sun and reaches Dhanbad the next day
        RecyclerView trains = results(search(open(), "Dhanbad", 0, "Howrah", 0, null));
        View row = row(trains, 0);
        // Shifted by one day, origin days Tue, Thu, Fri and Sun become Wed, Fri, Sat and Mon at
        // Dhanbad, which reads Monday first as 1010110.
        assertEquals("1010110", days(row));
        row.findViewById(R.id.lout_main).performClick();
        SearchedTrainListActivity list = (SearchedTrainListActivity) trains.getContext();
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        TrainDetailActivity detail = Robolectric.buildActivity(TrainDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The detail screen must show the same shifted days as the list row.
        assertEquals("1010110", days(detail.getWindow().getDecorView()));
    }

    @Test
    public void datedSearchKeepsTrainsRunningThatDayAndGroupsCoverTheirStations() throws Exception {
        // 12001 does not run on Sundays
        LocalDate sunday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SUNDAY));
        // A dated search for next Sunday drops 12001, leaving only 12615.
        RecyclerView dated = results(search(open(), "New Delhi", 1, "Bhopal", 0, sunday));
        assertEquals(1, dated.getAdapter().getItemCount());
        assertEquals("12615", text(row(dated, 0), R.id.tvTrainNumber));

        // "Delhi stations" covers New Delhi and Hazrat Nizamuddin
        SearchTrainActivity search = open();
        ClickDrawableAutoCompleteTextView from = field(search, R.id.etSourceStation);
        // Position 0 for "Delhi" is the group entry; it fills the field as "Delhi stations" and is
        // sent as from="Delhi" instead of a station code.
        pick(from, "Delhi", 0);
        assertEquals("Delhi stations", from.getText().toString());
        Intent intent = search(search, "Delhi", 0, "Bhopal", 0, null);
        assertEquals("Delhi", intent.getStringExtra("from"));
        RecyclerView trains = results(intent);
        // The group search finds three trains, with 11057 in the second row.
        assertEquals(3, trains.getAdapter().getItemCount());
        assertEquals("11057", text(row(trains, 1), R.id.tvTrainNumber));
    }

    @Test
    public void clearIconEmptiesAFieldAndSwapExchangesThePair() throws Exception {
        // Swap needs both fields filled: with only the source set it shows a toast, and with both
        // set it exchanges their texts.
        SearchTrainActivity search = open();
        ClickDrawableAutoCompleteTextView from = field(search, R.id.etSourceStation);
        ClickDrawableAutoCompleteTextView to = field(search, R.id.etDestiStation);
        pick(from, "Agra", 0);
        search.findViewById(R.id.swap_values).performClick();
        assertEquals("Please select both value", ShadowToast.getTextOfLatestToast());
        pick(to, "Jhansi", 0);
        search.findViewById(R.id.swap_values).performClick();
        assertEquals("Jhansi Jn (JHS)", from.getText().toString());
        assertEquals("Agra Cantt (AGC)", to.getText().toString());


        // a tap on the end icon
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from.getWidth() - 2, 5, 0));
        // A down and an up two pixels from the right edge land on the end drawable and clear the
        // field; the empty source then fails validation again.
        from.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, from.getWidth() - 2, 5, 0));
        assertEquals("", from.getText().toString());
        search.findViewById(R.id.tvShowTrain).performClick();
        assertEquals("Please input source station", from.getError().toString());
    }

    /**
     * Walks through the checks in order (source, destination, date), then, with the toggle on, a
     * missing network and a failing search address, checking each message.
     */
    @Test
    public void missingInputsAndAServerErrorShowTheirMessages() throws Exception {
        SearchTrainActivity search = open();
        View show = search.findViewById(R.id.tvShowTrain);
        show.performClick();
        assertEquals("Please input source station", field(search, R.id.etSourceStation).getError().toString());
        pick(field(search, R.id.etSourceStation), "Agra", 0);
        show.performClick();
        assertEquals("Please input destination station", field(search, R.id.etDestiStation).getError().toString());
        pick(field(search, R.id.etDestiStation), "Jhansi", 0);
        show.performClick();
        assertEquals("Please select Date !!!", ShadowToast.getTextOfLatestToast());
        // With no date and the toggle off, the click shows only a toast and starts no screen.
        assertNull(shadowOf(search).peekNextStartedActivity());

        ((AwesomeToggle) search.findViewById(R.id.awesomeToggle)).performClick();
        ConnectivityManager connectivity = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network means no connection; the saved network is restored afterwards so
        // the next click goes out.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        show.performClick();
        assertEquals(search.getString(R.string.data_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Appending "unknown/" to the base address makes the search request fail, and it must end
        // in the server-error toast.
        Constants.SEARCH_TRAIN = base + "unknown/";
        show.performClick();
        idleUntil(() -> "Internal server error, Please after some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSuggestionWithoutACodeStandsForAllItsStations() {
        SearchTrainActivity search = open();
        byte[] answer = "[{\"e\":\"Agra\",\"c\":\"Agra\"},{\"e\":\"Agra Cantt (AGC)\",\"c\":\"Agra\"}]".getBytes();
        // Feeds one raw answer straight into both response handlers, with null headers. The entry
        // without a code in parentheses gets the code "All", and "Agra Cantt (AGC)" gets AGC.
        search.new getSourceStationsResponseHandler().onSuccess(200, null, answer);
        search.new getDestinationStationsResponseHandler().onSuccess(200, null, answer);
        for (int id : new int[]{R.id.etSourceStation, R.id.etDestiStation}) {
            ListAdapter suggestions = field(search, id).getAdapter();
            assertEquals(2, suggestions.getCount());
            assertEquals("All", ((StationWithCode) suggestions.getItem(0)).getCode());
            assertEquals("AGC", ((StationWithCode) suggestions.getItem(1)).getCode());
        }
    }

    /**
     * Reproduces a race on the station adapter's filter: the results for "A" are computed, and
     * while they are being published, a second filtering run for "Ag" runs on another thread and
     * finishes. The list shown must still hold all three stations.
     */
    @Test
    public void aSuggestionRunOnTheFilterThreadLeavesTheListBeingShownWhole() throws Exception {
        ArrayList<StationWithCode> stations = new ArrayList<>();
        for (String code : new String[]{"AGC", "JHS", "BPL"}) {
            stations.add(new StationWithCode(code, code, code));
        }
        ToStationAdapter adapter = new ToStationAdapter(open(), stations);
        Filter filter = adapter.getFilter();
        // performFiltering and publishResults are protected, so they are reached by reflection;
        // publishResults's second parameter type is taken from performFiltering's return type.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        perform.setAccessible(true);
        publish.setAccessible(true);
        Object typed = perform.invoke(filter, "A");
        adapter.registerDataSetObserver(new DataSetObserver() {
            int changes;

            @Override
            public void onChanged() {
                // the first station is shown when the user types on and the next run ends
                if (++changes == 2) {
                    // Only the second change notification starts the thread, and join makes the
                    // "Ag" run finish before that notification returns.
                    Thread next = new Thread(() -> {
                        try {
                            perform.invoke(filter, "Ag");
                        } catch (ReflectiveOperationException e) {
                            throw new AssertionError(e);
                        }
                    });
                    next.start();
                    try {
                        next.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        });
        // Publishing the "A" results fires the observer, so the "Ag" run happens in the middle of
        // publishing and must not shrink the shown count below 3.
        publish.invoke(filter, "A", typed);
        assertEquals(3, adapter.getCount());
    }
}
