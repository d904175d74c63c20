/*
 * Drives the platform locator, station status, seat map, helpline and start screens under
 * Robolectric against the local server that ServerTest starts before each test, checking the text,
 * images and intents they produce. Helpers open a screen, pick a train or station through the
 * shared suggestion helpers, press the screen's action and poll the main looper until the answer
 * has been handled. settle then runs further looper time so delayed work lands. To reach error and
 * empty branches, tests point the Constants URLs at paths the server does not answer, restart the
 * server at another clock time, or call a response handler directly. The seat map test builds a
 * two-finger pinch out of raw MotionEvents.
 */
package com.quavidor.indian.trains.railways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.quavidor.indian.trains.railways.activity.HelpActivity;
import com.quavidor.indian.trains.railways.activity.MainActivity;
import com.quavidor.indian.trains.railways.activity.PlatformLocatorActivity;
import com.quavidor.indian.trains.railways.activity.SeatMapActivity;
import com.quavidor.indian.trains.railways.activity.SeatMapImageActivity;
import com.quavidor.indian.trains.railways.activity.StationStatusActivity;
import com.quavidor.indian.trains.railways.utils.Constants;
import com.quavidor.indian.trains.railways.utils.TouchImageView;

import java.time.Duration;
import java.time.LocalTime;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StationAndHelpTest extends ServerTest {

    /**
     * idleFor moves the looper clock forward 100 ms and runs whatever falls due in that span, so
     * work posted with a delay, such as that following a selection or a layout pass, also
     * completes; a plain idle would run only tasks already due.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The bundled train list reaches the field's adapter asynchronously, so chooseTrain would
     * index a null adapter without the first wait. The spinner becomes visible once the schedule
     * answer has been handled, and settle then lets the message for the preselected first station
     * be written.
     */
    private PlatformLocatorActivity platforms(String train) throws Exception {
        PlatformLocatorActivity locator = Robolectric.buildActivity(PlatformLocatorActivity.class).setup().get();
        AutoCompleteTextView field = locator.findViewById(R.id.etTrainName);
        idleUntil(() -> field.getAdapter() != null);
        chooseTrain(field, train);
        locator.findViewById(R.id.tvSowDetail).performClick();
        Spinner stations = locator.findViewById(R.id.spinnerStation);
        idleUntil(() -> stations.getVisibility() == View.VISIBLE);
        settle();
        return locator;
    }

    /**
     * Returns the message shown after the selection at position has been handled, so callers
     * compare it straight against the expected wording.
     */
    private static String chooseStation(PlatformLocatorActivity locator, int position) {
        ((Spinner) locator.findViewById(R.id.spinnerStation)).setSelection(position);
        settle();
        return text(locator.getWindow().getDecorView(), R.id.tvMsg);
    }

    /**
     * Only the first suggestion is taken as the source; the request starts on the click and
     * answers later, so callers wait for the list themselves.
     */
    private StationStatusActivity stationStatus(String station) throws Exception {
        StationStatusActivity status = Robolectric.buildActivity(StationStatusActivity.class).setup().get();
        pick((AutoCompleteTextView) status.findViewById(R.id.etSourceStation), station, 0);
        status.findViewById(R.id.tvStationStatus).performClick();
        return status;
    }

    @Test
    public void platformLocatorShowsThePlatformOfTheChosenStation() throws Exception {
        // The first station is already selected when the spinner appears, so its message can be
        // read without a selection.
        PlatformLocatorActivity locator = platforms("12615");
        Spinner stations = locator.findViewById(R.id.spinnerStation);
        assertEquals(5, stations.getAdapter().getCount());
        assertEquals("New Delhi (NDLS)", stations.getAdapter().getItem(0));
        assertEquals("Generally arrives on platfrom no: 16", text(locator.getWindow().getDecorView(), R.id.tvMsg));
        assertEquals("Generally arrives on platfrom no: 8", chooseStation(locator, 4));
    }

    @Test
    public void platformMessagesForANumberZeroAPlatformNameAndAFailedRequest() throws Exception {
        // For 12560 the second station covers a platform given as zero and the third a platform
        // given as a name rather than a number.
        PlatformLocatorActivity shivganga = platforms("12560");
        assertEquals("Arrives plaform number not fixed", chooseStation(shivganga, 1));
        assertEquals("Generally arrives on platfrom no: 9A", chooseStation(shivganga, 2));

        // With no train chosen the click only sets an error on the field and sends no request.
        PlatformLocatorActivity none = Robolectric.buildActivity(PlatformLocatorActivity.class).setup().get();
        none.findViewById(R.id.tvSowDetail).performClick();
        assertEquals("Please enter valid train number !!!",
                ((AutoCompleteTextView) none.findViewById(R.id.etTrainName)).getError().toString());

        // the schedule request fails
        Constants.SEARCH_TRAIN = base + "unknown/";
        chooseTrain((AutoCompleteTextView) none.findViewById(R.id.etTrainName), "12615");
        none.findViewById(R.id.tvSowDetail).performClick();
        // The failure shows only as a toast, so the wait polls the latest toast text.
        idleUntil(() -> "Try after sometime !!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void stationStatusListsTheTrainsDueThere() throws Exception {
        StationStatusActivity status = stationStatus("New Delhi");
        RecyclerView trains = status.findViewById(R.id.StationStatusList);
        idleUntil(() -> trains.getAdapter() != null);
        View screen = status.getWindow().getDecorView();
        // The heading is checked against the adapter's own count, so the test does not fix how
        // many trains fall in the window; that number depends on the weekday.
        int count = trains.getAdapter().getItemCount();
        assertEquals("Trains due at New Delhi (NDLS) in the next 4 hours: " + count, text(screen, R.id.tvDetail));
        // 16:10, then 16:50 on the Howrah Rajdhani's days, then 16:55
        View first = row(trains, 0);
        assertEquals("12615", text(first, R.id.tvTrainNumber));
        assertEquals("NGP", text(first, R.id.tvDestinationCode));
        assertEquals("Expected platform: 16", text(first, R.id.tvPlatForm));
        assertEquals("16:10", text(first, R.id.tvSchDep));
        // 12615 starts at New Delhi, so its row has no arrival time and shows a dash.
        assertEquals("-", text(first, R.id.tvSchArr));
        assertEquals("12952", text(row(trains, count - 1), R.id.tvTrainNumber));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_line).getVisibility());
        // row builds views without a layout pass; settle lets the RecyclerView lay out, so its
        // child count reflects what is really on screen.
        settle();
        assertTrue(trains.getChildCount() > 0);

        // none of them goes on to Varanasi: the earlier rows go
        pick((AutoCompleteTextView) status.findViewById(R.id.etDestinationStation), "Varanasi", 0);
        status.findViewById(R.id.tvStationStatus).performClick();
        idleUntil(() -> "No data found !!!".equals(ShadowToast.getTextOfLatestToast()));
        // After the empty answer the list has no children, so rows from the earlier search are not
        // left behind.
        settle();
        assertEquals(0, trains.getChildCount());
    }

    @Test
    public void stationStatusShowsPlatformDashAsZeroSkipsUncodedSuggestionsAndReportsAFailedStep() throws Exception {
        // startServer overwrites the server field, and the @After method stops only the server
        // held there, so the first one must be stopped here or it keeps running.
        server.stop();
        // Restarting with the clock at 01:00 changes which trains fall due at Kanpur, putting
        // 12560 first.
        startServer(LocalTime.of(1, 0));
        StationStatusActivity status = stationStatus("Kanpur");
        RecyclerView trains = status.findViewById(R.id.StationStatusList);
        idleUntil(() -> trains.getAdapter() != null);
        View shivganga = row(trains, 0);
        assertEquals("12560", text(shivganga, R.id.tvTrainNumber));
        assertEquals("Expected platform: 0", text(shivganga, R.id.tvPlatForm));

        // With no station chosen the click sets an error on the source field and sends no request.
        StationStatusActivity empty = Robolectric.buildActivity(StationStatusActivity.class).setup().get();
        empty.findViewById(R.id.tvStationStatus).performClick();
        assertEquals("Select valid station !!!",
                ((AutoCompleteTextView) empty.findViewById(R.id.etSourceStation)).getError().toString());
        // a suggestion without a station code is left out
        empty.new getSourceStationsResponseHandler().onSuccess(200, null,
                "[{\"e\":\"Kanpur\",\"c\":\"Kanpur\"},{\"e\":\"Kanpur Central (CNB)\",\"c\":\"Kanpur\"}]".getBytes());
        assertEquals(1, ((AutoCompleteTextView) empty.findViewById(R.id.etSourceStation)).getAdapter().getCount());

        // Suggestions still come from their own URL, so only the station-status step fails, giving
        // the failed-request toast rather than the no-data one.
        Constants.STATION_STATUS_URL = base + "train/unknown";
        stationStatus("Kanpur");
        idleUntil(() -> "Fail request, please try again !!!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void seatMapOpensTheCoachImageThatZoomsUpToFourTimes() {
        SeatMapActivity seatMap = Robolectric.buildActivity(SeatMapActivity.class).setup().get();
        RecyclerView coaches = seatMap.findViewById(R.id.seatList);
        // The six coach rows come from data in the app; no request is involved.
        assertEquals(6, coaches.getAdapter().getItemCount());
        View sleeper = row(coaches, 3);
        assertEquals("Sleeper Class (SL)", text(sleeper, R.id.tvSeat));
        sleeper.findViewById(R.id.lout_seat_map).performClick();
        Intent intent = shadowOf(seatMap).getNextStartedActivity();
        assertEquals(R.drawable.seat_sl, intent.getIntExtra("img", 0));

        // Passing the same intent on gives the image screen the drawable id from the "img" extra.
        SeatMapImageActivity image = Robolectric.buildActivity(SeatMapImageActivity.class, intent).setup().get();
        TouchImageView view = (TouchImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.seat_sl, shadowOf(view.getDrawable()).getCreatedFromResId());
        // fitted is the scale after the image has been fitted to the view; the pinch spreads the
        // fingers six-fold, from 200 to 1200 px, yet the zoom is expected to stop at four times
        // fitted.
        float fitted = scale(view);
        pinch(view, 200, 1200);
        assertEquals(4f, scale(view) / fitted, 0.01f);
    }

    /**
     * The image matrix is 3x3; MSCALE_X holds the horizontal scale, which equals the zoom factor
     * when scaling is uniform.
     */
    private static float scale(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Two fingers moving apart from span "from" to span "to" around the view's centre.
     */
    private static void pinch(View view, float from, float to) {
        // Both fingers sit on the centre column, spread vertically by span. Ten moves over 200 ms
        // widen the span linearly; step 5 of a 200 to 1200 pinch gives 200 + 1000 * 5 / 10 = 700.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, x, y, 0));
        // The pointer index has to be packed into the action bits; without the shift the event
        // would say pointer 0 went down, not the second finger.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, from));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(event(down + step * 20, MotionEvent.ACTION_MOVE, 2, x, y, from + (to - from) * step / 10));
        }
        view.dispatchTouchEvent(event(down + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, to));
        view.dispatchTouchEvent(event(down + 260, MotionEvent.ACTION_UP, 1, x, y, 0));
    }

    /**
     * Pointers are placed at y - span/2 and y + span/2, so their distance equals span; with one
     * pointer span is 0 and the finger sits on the centre. Down and event time are the same, with
     * precision 1 and every other field 0.
     */
    private static MotionEvent event(long time, int action, int pointers, float x, float y, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = y + (i == 0 ? -span / 2 : span / 2);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(time, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void helplineListsSixNumbersTheLastByEmail() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.helpList);
        assertEquals(6, list.getAdapter().getCount());
        // getView is called with no view to reuse, so each row is inflated and filled afresh.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Security Helpline", text(first, R.id.tvhelp));
        assertEquals("182", text(first, R.id.tvNumber));
        View last = list.getAdapter().getView(5, null, list);
        assertEquals("58888", text(last, R.id.tvNumber));
        // Only the last entry is checked for the email icon and the first for the phone icon.
        assertEquals(R.drawable.iv_email, shadowOf(last.findViewById(R.id.ivImg).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.iv_phone, shadowOf(first.findViewById(R.id.ivImg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void backingOutOfTheStartScreenAsksForARating() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the start screen opens the rating dialog instead of closing it.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_us).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.quavidor.indian.trains.railways",
                store.getDataString());

        // A second back opens the dialog again, and declining finishes the activity.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.no_thanks).performClick();
        assertTrue(main.isFinishing());
    }
}
