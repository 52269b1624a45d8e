/*
 * Receives an alarm broadcast and opens ActReceiveAlarm, passing the same serialized Alert extra
 * along.
 */
package com.pritatec.pure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pritatec.pure.bean.Alert;

public class AlarmReceiver extends BroadcastReceiver {
    private Alert alert;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentAlarm = new Intent(context, ActReceiveAlarm.class);
        alert = (Alert) intent.getSerializableExtra("alert");
        intentAlarm.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intentAlarm.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed to start an activity from a receiver's context, which is not an
        // activity.
        intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentAlarm.putExtra("alert", alert);
        context.startActivity(intentAlarm);
    }
}
