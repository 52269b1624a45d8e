/*
 * Stand-in for the third-party AndBase library's base activity, which no registry serves.
 * The app only extends it, so it is a plain Activity.
 */
package com.ab.activity;

import android.app.Activity;

public class AbActivity extends Activity {
}
