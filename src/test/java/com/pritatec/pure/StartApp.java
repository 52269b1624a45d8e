/*
 * Runs the app's launcher activity under Robolectric against a local AdServer that serves
 * stubs/sample, then prints what the splash countdown shows each simulated second until the
 * activity finishes, and which activity it opened next. The server's port is put into the
 * "ad.server" system property before launch, and the server starts only after the activity is set
 * up, the same order Gg2ActivityTest.launch uses. main runs the class through JUnitCore, prints
 * each failure's trace and exits with 0 on success, 1 otherwise.
 */
package com.pritatec.pure;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;
import com.pritatec.pure.activity.Gg2ActivityTest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: Robolectric is the Android host, the ad-server stand-in
 * serves stubs/sample. Not part of the suite; README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(0, new File("stubs/sample"));
        System.setProperty("ad.server", "http://127.0.0.1:" + server.getPort());
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest, so the run follows whichever activity the app
        // declares as its launcher instead of naming one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launching " + launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        server.start();
        Gg2ActivityTest.awaitAd(activity);
        TextView countdown = (TextView) activity.findViewById(R.id.t_text);
        System.out.println("screen shows: " + countdown.getText());
        // Each idleFor advances the paused main looper's clock by one second and runs what falls
        // due, driving the countdown; the loop ends once the activity finishes.
        while (!activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            System.out.println("screen shows: " + countdown.getText());
        }
        System.out.println("went to " + shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        server.stop();
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
