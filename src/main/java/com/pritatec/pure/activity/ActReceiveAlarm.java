/*
 * Alarm screen that reads the serialized Alert from the "alert" extra, puts its time into a text
 * view and finishes when the cancel button is pressed.
 */
package com.pritatec.pure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritatec.pure.R;
import com.pritatec.pure.bean.Alert;

/**
 * 闹钟提醒界面: shows the time of the "alert" extra; the button closes it.
 */
public class ActReceiveAlarm extends BaseActivity {
    TextView tvTimeRecAct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_alarm);
        // Precondition: the starting intent carries an Alert under "alert", as both AlarmReceiver
        // and AlarmService do in the tests; without one, getTime below is called on null.
        Alert alert = (Alert) getIntent().getSerializableExtra("alert");
        tvTimeRecAct = (TextView) findViewById(R.id.tvTimeRecAct);
        tvTimeRecAct.setText(alert.getTime());
        findViewById(R.id.ibCancelAlarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
