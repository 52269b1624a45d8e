/*
 * Main screen activity that only inflates the act_main layout when created and adds no behaviour
 * of its own.
 */
package com.pritatec.pure.activity;

import android.os.Bundle;

import com.pritatec.pure.R;

/**
 * 主界面
 */
public class ActMain extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
    }
}
