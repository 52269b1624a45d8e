/*
 * Only inflates the sendemail_main layout; any further behaviour comes from BaseActivity.
 */
package com.pritatec.pure.activity;

import android.os.Bundle;

import com.pritatec.pure.R;

public class SendEmailAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sendemail_main);

    }
}
