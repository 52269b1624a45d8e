/*
 * Service started with an Alert extra that opens ActReceiveAlarm. When the intervalMillis extra is
 * positive, it also schedules itself to run again with the same extras. The work is posted to a
 * main-looper Handler, so the launch and the scheduling run on the UI thread.
 */
package com.pritatec.pure.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pritatec.pure.bean.Alert;

public class AlarmService extends Service {
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public static String ACTION_ALARM = "action_alarm";
    private Alert alert;
    long intervalMillis;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //开启唤醒Activity
                Intent intentAlarm = new Intent(AlarmService.this.getApplicationContext(), ActReceiveAlarm.class);
                alert = (Alert) intent.getSerializableExtra("alert");
                intervalMillis = intent.getLongExtra("intervalMillis", 0);
                intentAlarm.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intentAlarm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAlarm.putExtra("alert", alert);
                startActivity(intentAlarm);

                //一周一次 闹钟
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Intent alarmIntent = new Intent(AlarmService.this.getApplicationContext(), AlarmService.class);
                alarmIntent.setAction(ACTION_ALARM);
                alarmIntent.putExtra("intervalMillis", intervalMillis);
                alarmIntent.putExtra("alert", alert);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each run
                // replaces the earlier extras instead of adding a second alarm.
                PendingIntent pendingIntent = PendingIntent.getService(AlarmService.this.getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // intervalMillis only decides whether to reschedule. The delay is fixed at
                // 7*24*60*60*1000 = 604,800,000 ms, one week, which still fits in an int.
                if (intervalMillis > 0) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000), pendingIntent);
                    } else {
                        // From KitKat on, set() may be deferred, so setExact keeps the wake-up on
                        // time.
                        am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000), pendingIntent);
                    }
                }

            }
        });
        // If the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }
}
