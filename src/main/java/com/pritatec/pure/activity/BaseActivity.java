package com.pritatec.pure.activity;

import com.ab.activity.AbActivity;

/**
 * The app's base activity.
 */
public class BaseActivity extends AbActivity {
}
