/*
 * Keeps the running Application in a static field for global lookup and, on creation, starts
 * BleService, which later stores itself in mService.
 */
package com.pritatec.pure;

import android.app.Application;
import android.content.Intent;

import com.pritatec.pure.ble.BleService;

public class SelfDefineApplication extends Application {
    private static SelfDefineApplication instance;
    /** Set by BleService once it runs. */
    public BleService mService;

    public static SelfDefineApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        startService(new Intent(this, BleService.class));
    }
}
