/*
 * Checks the alarm flow: AlarmReceiver and AlarmService each start ActReceiveAlarm in a new task
 * with the Alert, and AlarmService, when given an "intervalMillis" extra, schedules itself again
 * through AlarmManager. Alerts travel as Serializable extras, and ShadowAlarmManager exposes the
 * scheduled PendingIntent so its target and extras can be inspected.
 */
package com.pritatec.pure.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pritatec.pure.R;
import com.pritatec.pure.bean.Alert;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm broadcast, the weekly alarm service and the alarm screen they open.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * One week in milliseconds, 7 × 24 × 60 × 60 × 1000 = 604,800,000, computed in long
     * arithmetic.
     */
    private static final long WEEK = 7L * 24 * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();

    private static Alert alert(String time) {
        Alert alert = new Alert();
        alert.setTime(time);
        return alert;
    }

    private Intent nextAlarmScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ActReceiveAlarm.class.getName(), started.getComponent().getClassName());
        // A receiver or service context has no activity task, so starting an activity from one
        // needs FLAG_ACTIVITY_NEW_TASK; the test requires it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started;
    }

    @Test
    public void broadcastOpensTheAlarmScreenWhichShowsTheTimeAndCloses() {
        new AlarmReceiver().onReceive(app, new Intent().putExtra("alert", alert("07:30")));
        Intent started = nextAlarmScreen();

        // The captured intent is replayed into a real ActReceiveAlarm, so the screen reads the
        // same Alert extra the sender put in.
        ActReceiveAlarm screen = Robolectric.buildActivity(ActReceiveAlarm.class, started).setup().get();
        assertEquals("07:30", ((TextView) screen.findViewById(R.id.tvTimeRecAct)).getText().toString());
        screen.findViewById(R.id.ibCancelAlarm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serviceOpensTheScreenAndSetsItselfAgainOneWeekLater() {
        Intent intent = new Intent(app, AlarmService.class).putExtra("alert", alert("06:45")).putExtra("intervalMillis", WEEK);
        // startCommand delivers the intent to onStartCommand after create, as the system would for
        // startService.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        // now is read after the command ran, so the trigger check below allows one minute of slack
        // either way.
        long now = System.currentTimeMillis();
        assertEquals("06:45", ((Alert) nextAlarmScreen().getSerializableExtra("alert")).getTime());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // An exact window is required, not an inexact batched one.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - (now + WEEK)) < 60000);
        // The PendingIntent must start a service, so the next firing re-enters AlarmService and
        // repeats the cycle.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        Intent repeat = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), repeat.getComponent().getClassName());
        assertEquals(AlarmService.ACTION_ALARM, repeat.getAction());
        // Interval and Alert are carried forward so each firing schedules the next: set at t,
        // fires at t + WEEK, next scheduled for t + 2·WEEK.
        assertEquals(WEEK, repeat.getLongExtra("intervalMillis", 0));
        assertEquals("06:45", ((Alert) repeat.getSerializableExtra("alert")).getTime());
    }

    @Test
    public void serviceWithoutIntervalOnlyOpensTheScreen() {
        Intent intent = new Intent(app, AlarmService.class).putExtra("alert", alert("06:45"));
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        nextAlarmScreen();
        // Without the interval extra the alarm is one-shot and nothing is scheduled.
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void serviceIsNotStickySoTheSystemNeverRestartsItWithoutAnIntent() {
        Intent intent = new Intent(app, AlarmService.class).putExtra("alert", alert("06:45"));
        // START_NOT_STICKY means Android does not recreate the service with a null intent after
        // killing the process, and that intent would lack the Alert.
        assertEquals(Service.START_NOT_STICKY, Robolectric.buildService(AlarmService.class, intent).create().get().onStartCommand(intent, 0, 1));
    }
}
