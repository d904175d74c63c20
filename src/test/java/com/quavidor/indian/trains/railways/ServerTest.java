package com.quavidor.indian.trains.railways;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavidor.indian.trains.railways.utils.Constants;

import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RailServer;

/**
 * Base of the screen tests: starts the stand-in server on a free port, its clock at 15:00 today
 * unless a test restarts it, and points the app's service settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected RailServer server;
    protected String base;

    @Before
    public void startServer() throws Exception {
        startServer(LocalTime.of(15, 0));
    }

    /**
     * Starts the server with its clock at the given time today.
     */
    protected void startServer(LocalTime time) throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        server = new RailServer(0, Clock.fixed(LocalDate.now().atTime(time).atZone(zone).toInstant(), zone));
        base = "http://localhost:" + server.getPort() + "/";
        Constants.SEARCH_TRAIN = base;
        Constants.PNR_URL = base + "webService1.asmx/GetPNR?PNRNO=";
        Constants.STATION_STATUS_URL = base + "train/station-status";
        Constants.FARE_URL = base + "v2/fare/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until done holds, for at most ten seconds.
     */
    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no answer in time");
            }
            Thread.sleep(10);
        }
    }

    /**
     * Types text into a suggestion field, waits for the suggestions, and picks the one at position.
     */
    protected static void pick(AutoCompleteTextView field, String text, int position) throws InterruptedException {
        field.setAdapter(null);
        field.setText(text);
        idleUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > position);
        choose(field, position);
    }

    /**
     * Taps the train of the bundled list whose entry starts with the number.
     */
    protected static void chooseTrain(AutoCompleteTextView field, String number) {
        int position = 0;
        while (!field.getAdapter().getItem(position).toString().startsWith(number)) {
            position++;
        }
        choose(field, position);
    }

    /**
     * Taps the suggestion at position.
     */
    protected static void choose(AutoCompleteTextView field, int position) {
        // as a tap on a suggestion does: the field takes the item's text, then the listener runs
        ListAdapter adapter = field.getAdapter();
        field.setText(((Filterable) adapter).getFilter().convertResultToString(adapter.getItem(position)));
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /**
     * The row view that the list's adapter makes for position.
     */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
