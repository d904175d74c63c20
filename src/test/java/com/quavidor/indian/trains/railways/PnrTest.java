/*
 * Exercises the PNR flow: a number typed on the input screen leads to the detail screen, whose
 * reminder button opens the alarm screen. Tapping options there stores reminders as JSON in
 * PrefUtils and schedules alarms. Helpers chain the screens, each building the next activity from
 * the intent the previous one started. stored() reads back what PrefUtils holds, and boarding()
 * and when() rebuild the expected reminder times from the stored PNR data.
 */
package com.quavidor.indian.trains.railways;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavidor.indian.trains.railways.activity.AlarmActivity;
import com.quavidor.indian.trains.railways.activity.PNRDetailActivity;
import com.quavidor.indian.trains.railways.activity.PNRInputActivity;
import com.quavidor.indian.trains.railways.activity.RunningLiveStatusActivity;
import com.quavidor.indian.trains.railways.activity.TrainDetailActivity;
import com.quavidor.indian.trains.railways.activity.TrainRouteActivity;
import com.quavidor.indian.trains.railways.model.AddReminderData;
import com.quavidor.indian.trains.railways.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PnrTest extends ServerTest {
    /**
     * The application context, which the activities share, so the preferences, alarm service and
     * notification service read here are the ones the app wrote to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens a fresh input screen, types the number and taps Go; validation errors and the request
     * both start from that click, so callers inspect the returned screen afterwards.
     */
    private PNRInputActivity input(String pnr) {
        PNRInputActivity input = Robolectric.buildActivity(PNRInputActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.etPnr)).setText(pnr);
        input.findViewById(R.id.tvGo).performClick();
        return input;
    }

    private PNRDetailActivity detail(String pnr) throws Exception {
        PNRInputActivity input = input(pnr);
        // The detail screen is started only after the PNR answer arrives, so the test waits for a
        // queued intent; peek leaves that intent in the queue for getNextStartedActivity to take.
        idleUntil(() -> shadowOf(input).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PNRDetailActivity.class, shadowOf(input).getNextStartedActivity()).setup().get();
    }

    private AlarmActivity reminders(String pnr) throws Exception {
        PNRDetailActivity detail = detail(pnr);
        // The intent is taken right after the click, with no wait.
        detail.findViewById(R.id.tvReminder).performClick();
        return Robolectric.buildActivity(AlarmActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    private static void tapOption(AlarmActivity alarm, int option) {
        // option is the row position in the reminder list. The click lands on the row's
        // lout_reminder layout, and idling the main looper runs whatever the click posted before
        // preferences are read.
        row((RecyclerView) alarm.findViewById(R.id.reminderList), option).findViewById(R.id.lout_reminder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<AddReminderData> stored() {
        String json = PrefUtils.getReminderListInfo(context);
        // When nothing has been stored yet, PrefUtils returns "", which maps to an empty list
        // instead of being parsed by Gson.
        return json.isEmpty() ? Collections.<AddReminderData>emptyList()
                : new Gson().fromJson(json, new TypeToken<List<AddReminderData>>() {}.getType());
    }

    private static Calendar boarding(AddReminderData reminder) throws Exception {
        Calendar calendar = Calendar.getInstance();
        // The boarding date (dd-MM-yyyy) and time (HH:mm) are stored as separate text, so they are
        // joined and parsed together in the default time zone.
        calendar.setTime(new SimpleDateFormat("dd-MM-yyyy HH:mm").parse(
                reminder.getPnrData().getBoardingDate() + " " + reminder.getPnrData().getBoardingTime()));
        return calendar;
    }

    private static String when(Calendar calendar) {
        // Matches the stored reminder form, which has no zero padding: day 5 of month 3 at 09:05
        // gives "5-3-<year> 9:5". MONTH gets +1 because Calendar months count from 0.
        return calendar.get(Calendar.DAY_OF_MONTH) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR)
                + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
    }

    /**
     * 2345678901 is expected to be a confirmed booking with two passengers on train 12615, from
     * New Delhi to Bhopal Jn.
     */
    @Test
    public void pnrStatusShowsJourneyPassengersAndOpensTheTrainScreens() throws Exception {
        PNRDetailActivity detail = detail("2345678901");
        View screen = detail.getWindow().getDecorView();
        assertEquals("2345678901", text(screen, R.id.tvPNRNumber));
        assertEquals("Grand Trunk Express", text(screen, R.id.tvTrainName));
        assertEquals("3A", text(screen, R.id.tvClass));
        assertEquals("New Delhi", text(screen, R.id.tvSourceName));
        assertEquals("Platform no: 16", text(screen, R.id.tvSourcePlatForm));
        assertEquals("Bhopal Jn", text(screen, R.id.tvDestinationName));
        assertEquals("Platform no: 2", text(screen, R.id.tvDestinationPlatForm));
        assertEquals("₹ 2084", text(screen, R.id.tvFare));
        assertEquals("Chart Not Prepared", text(screen, R.id.tvChart));
        // boarding 16:10 on the journey date, arriving 02:40 the day after
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        Calendar start = Calendar.getInstance();
        // The arrival date is derived from the displayed boarding date: parse it, add one day and
        // expect that date with 02:40, so the check holds for any journey date.
        start.setTime(format.parse(text(screen, R.id.tvSourceTime)));
        start.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(start.getTime()) + " 02:40", text(screen, R.id.tvDepartureTime));

        RecyclerView passengers = detail.findViewById(R.id.recyclerView);
        assertEquals(2, passengers.getAdapter().getItemCount());
        View first = row(passengers, 0);
        assertEquals("CNF/B2/34", text(first, R.id.tvBookingStatus));
        assertEquals("LB", text(first, R.id.tvBerth));
        // The current-status colour is compared as a raw ARGB value.
        assertEquals(0xFF2E7D32, ((TextView) first.findViewById(R.id.tvCurrentStatus)).getCurrentTextColor());

        // Each button starts one screen for the PNR's train; the intents are taken in click order.
        detail.findViewById(R.id.tvTrainDetail).performClick();
        Intent train = shadowOf(detail).getNextStartedActivity();
        assertEquals(TrainDetailActivity.class.getName(), train.getComponent().getClassName());
        assertEquals("BPL", train.getStringExtra("to"));
        // The extras carry the destination code and the 10h 30m run time, which SearchTrainTest
        // also expects for 12615 between New Delhi and Bhopal.
        assertEquals("10h 30m", train.getStringExtra("time"));
        detail.findViewById(R.id.tvRoute).performClick();
        assertEquals(TrainRouteActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.tvLiveStatus).performClick();
        Intent live = shadowOf(detail).getNextStartedActivity();
        assertEquals(RunningLiveStatusActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("12615", live.getStringExtra("trainNumber"));
    }

    /**
     * Option 1 is expected to fall one hour before boarding: the stored date and time and the
     * alarm's trigger time must all equal boarding minus an hour.
     */
    @Test
    public void reminderIsStoredScheduledListedDeletedAndNotifies() throws Exception {
        AlarmActivity alarm = reminders("2345678901");
        tapOption(alarm, 1);
        List<AddReminderData> stored = stored();
        assertEquals(1, stored.size());
        Calendar expected = boarding(stored.get(0));
        expected.add(Calendar.HOUR_OF_DAY, -1);
        assertEquals(when(expected), stored.get(0).getDate() + " " + stored.get(0).getTime());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(expected.getTimeInMillis(), scheduled.getTriggerAtMs());

        RecyclerView history = alarm.findViewById(R.id.alarmHistory);
        View row = row(history, 0);
        assertEquals("PNR # 2345678901", text(row, R.id.tvTrainpnr));
        String weekday = new SimpleDateFormat("EEEE").format(expected.getTime());
        // The history row reads "<weekday> <day> - <month name> - <year> <stored time>", with the
        // day unpadded, as Calendar gives it.
        assertEquals(weekday + " " + expected.get(Calendar.DAY_OF_MONTH) + " - "
                + new SimpleDateFormat("MMMM").format(expected.getTime()) + " - " + expected.get(Calendar.YEAR)
                + " " + stored.get(0).getTime(), text(row, R.id.tvAlarmTime));

        // the alarm fires
        scheduled.operation.send();
        // Sending the alarm's PendingIntent delivers its broadcast only after the main looper
        // idles; exactly one notification naming the PNR must follow.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Your journey on PNR 2345678901 is coming up.",
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // deleting asks first
        row.findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must remove the reminder from preferences and cancel its alarm.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stored().size());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    /**
     * 4567890123 is expected to have three waitlisted passengers, shown with a "-" berth;
     * 6789012345 is expected to have a cancelled first passenger and a prepared chart.
     */
    @Test
    public void bookingStatusInBothFormsAndColouredCurrentStatus() throws Exception {
        RecyclerView waitlisted = detail("4567890123").findViewById(R.id.recyclerView);
        assertEquals(3, waitlisted.getAdapter().getItemCount());
        View row = row(waitlisted, 0);
        assertEquals("WL/12/GNWL", text(row, R.id.tvBookingStatus));
        assertEquals("-", text(row, R.id.tvBerth));
        // Each current status gets its own colour, and the test pins the exact ARGB values.
        assertEquals(0xFF1565C0, ((TextView) row.findViewById(R.id.tvCurrentStatus)).getCurrentTextColor());

        PNRDetailActivity cancelled = detail("6789012345");
        View first = row((RecyclerView) cancelled.findViewById(R.id.recyclerView), 0);
        assertEquals("CNF/A1/12", text(first, R.id.tvBookingStatus));
        assertEquals("CAN", text(first, R.id.tvCurrentStatus));
        assertEquals(0xFFC62828, ((TextView) first.findViewById(R.id.tvCurrentStatus)).getCurrentTextColor());
        assertEquals("Chart Prepared", text(cancelled.getWindow().getDecorView(), R.id.tvChart));
    }

    /**
     * Empty input and a nine-digit number are rejected with field errors. 1111111111 passes that
     * check and is sent, but must end in the "Try again !!!" toast with no screen started.
     */
    @Test
    public void pnrNumberIsCheckedAndAnUnknownOneFails() throws Exception {
        EditText field = input("").findViewById(R.id.etPnr);
        assertEquals("Please enter PNR Number !!!", field.getError().toString());
        PNRInputActivity shortOne = input("234567890");
        assertEquals("Please enter valid 10 digit PNR Number !!!",
                ((EditText) shortOne.findViewById(R.id.etPnr)).getError().toString());
        PNRInputActivity unknown = input("1111111111");
        // The toast appears only after the request returns, so the test waits for it before
        // checking that no detail screen was queued.
        idleUntil(() -> "Try again !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(unknown).peekNextStartedActivity());
    }

    /**
     * Options 0, 2 and 5 are expected to fall 30 minutes, 3 hours and 1 day before boarding. The
     * second tap on option 0 adds nothing, so three reminders are stored, in tap order.
     */
    @Test
    public void leadTimesCountBackFromBoardingOncePerOptionAndNotIntoThePast() throws Exception {
        AlarmActivity alarm = reminders("2345678901");
        tapOption(alarm, 0);
        tapOption(alarm, 0);
        tapOption(alarm, 2);
        tapOption(alarm, 5);
        List<AddReminderData> stored = stored();
        assertEquals(3, stored.size());
        // The fields and amounts pair with the stored entries by index, which relies on storage
        // following tap order.
        int[] fields = {Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH};
        int[] amounts = {-30, -3, -1};
        for (int i = 0; i < 3; i++) {
            Calendar expected = boarding(stored.get(i));
            expected.add(fields[i], amounts[i]);
            assertEquals(when(expected), stored.get(i).getDate() + " " + stored.get(i).getTime());
        }

        // boarding tomorrow evening: two days before is already past
        AlarmActivity tomorrow = reminders("8901234567");
        // The earlier PNR's three reminders are still stored, so an unchanged count of three shows
        // that this tap stored nothing.
        tapOption(tomorrow, 6);
        assertEquals(3, stored().size());
    }

    /**
     * Stores one reminder for the first PNR and two for the second. The second PNR's alarm screen
     * is then expected to list only its own two, and deleting the first of them must leave the
     * other PNR's reminder in place.
     */
    @Test
    public void deletingOneOfTwoPnrsRemindersKeepsTheOtherPnrs() throws Exception {
        tapOption(reminders("2345678901"), 0);
        AlarmActivity second = reminders("6789012345");
        tapOption(second, 0);
        tapOption(second, 1);
        assertEquals(3, stored().size());

        RecyclerView history = second.findViewById(R.id.alarmHistory);
        // The history is filtered by PNR: three reminders are stored but two rows are shown.
        assertEquals(2, history.getAdapter().getItemCount());
        row(history, 0).findViewById(R.id.ivDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<AddReminderData> left = stored();
        assertEquals(2, left.size());
        assertEquals("2345678901", left.get(0).getPnr1());
        assertEquals("6789012345", left.get(1).getPnr1());
        // The surviving reminder of the second PNR is expected to keep id 1 after the delete.
        assertEquals(1, left.get(1).getId());
    }
}
