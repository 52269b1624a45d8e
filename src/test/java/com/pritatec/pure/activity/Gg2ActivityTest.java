/*
 * Tests the splash ad screen Gg2Activity against a local AdServer that serves a temporary folder,
 * where ad.json describes the ad and upload/ holds its files. Each test writes the JSON and files,
 * builds the activity, starts the server, then pumps the main looper until load_layout is gone.
 * Assertions cover caching in the external cache dir and under "gg_type", the per-second countdown
 * text, the carousel pager, video completion, link taps, and the fallback to ActMain when there is
 * no ad or no server.
 */
package com.pritatec.pure.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.pritatec.pure.R;
import com.pritatec.pure.utils.IDataSharedUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The splash ad, launched as the host launches it, against the ad-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Gg2ActivityTest {
    /**
     * A sample image from stubs, copied into each server folder as an uploaded ad file.
     */
    private static final File PNG = new File("stubs/sample/upload/ad.png");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File folder;
    private AdServer server;
    private ActivityController<Gg2Activity> controller;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        folder = tmp.newFolder();
        // upload() copies into upload/, and Files.copy does not create missing folders, so it must
        // exist first.
        new File(folder, "upload").mkdir();
        server = new AdServer(0, folder);
        // Points the app at this server; tearDown clears the property so it cannot leak into later
        // tests.
        System.setProperty("ad.server", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("ad.server");
    }

    private void ad(String json) throws IOException {
        Files.write(new File(folder, "ad.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private void upload(String name) throws IOException {
        Files.copy(PNG.toPath(), new File(folder, "upload/" + name).toPath());
    }

    /** An image ad (showType 0, 3 seconds) on the server, then the launch. */
    private Gg2Activity launchImageAd(int openType, String alink) throws IOException {
        // phonePath names the file fetched from upload/; the test below expects it cached under
        // that same name.
        ad("{\"version\":\"1\",\"showType\":0,\"showTime\":3,\"phonePath\":\"ad.png\",\"openType\":" + openType + ",\"alink\":\"" + alink + "\",\"reference\":\"\"}");
        upload("ad.png");
        return launch();
    }

    /** Creates the activity, then lets the server answer and waits until the ad has been set up. */
    private Gg2Activity launch() {
        controller = Robolectric.buildActivity(Gg2Activity.class).setup();
        Gg2Activity activity = controller.get();
        server.start();
        awaitAd(activity);
        return activity;
    }

    /** Runs the main looper until the ad thread's answer has been shown (load_layout gone). */
    public static void awaitAd(Activity activity) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The wait is bounded by ten seconds of real time because the answer comes from a
        // background thread, not from the simulated clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (activity.findViewById(R.id.load_layout).getVisibility() != View.GONE && System.currentTimeMillis() < deadline) {
            // poll waits up to 200 ms for a message posted from the ad thread, and idle then runs
            // everything queued.
            main.poll(200);
            main.idle();
        }
        // If the deadline passed with load_layout still visible, the test fails here rather than
        // in a later, misleading assertion.
        assertEquals(View.GONE, activity.findViewById(R.id.load_layout).getVisibility());
    }

    private String text(Gg2Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tick() {
        // Advances the simulated clock one second and runs the messages that fall due, one
        // countdown step.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private void assertWentToMain(Gg2Activity activity) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Lets any countdown run out: nothing more may be started. */
    private void assertNothingStartedLater() {
        // Six seconds exceeds the longest countdown these tests use (showTime 5), so any timer
        // left running would have fired.
        for (int i = 0; i < 6; i++) {
            tick();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void imageAdIsDownloadedCachedAndCountedDownToMain() throws Exception {
        Gg2Activity activity = launchImageAd(0, "");

        // The downloaded image must be byte-identical in the external cache dir.
        assertArrayEquals(Files.readAllBytes(PNG.toPath()), Files.readAllBytes(new File(app.getExternalCacheDir(), "ad.png").toPath()));
        // The ad JSON is kept under "gg_type" so a later launch can show it when the server cannot
        // be reached.
        assertEquals("ad.png", new JSONObject(IDataSharedUtil.getString(app, "gg_type")).getString("phonePath"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dan).getVisibility());
        String skip = app.getString(R.string.tiaoguo);
        // Countdown trace: 3 at once, 2 and 1 after the first two ticks with nothing started, then
        // the third tick shows 0 and opens ActMain.
        assertEquals("3" + skip, text(activity, R.id.t_text));
        tick();
        assertEquals("2" + skip, text(activity, R.id.t_text));
        tick();
        assertEquals("1" + skip, text(activity, R.id.t_text));
        assertNull(shadowOf(app).getNextStartedActivity());
        tick();
        assertEquals("0" + skip, text(activity, R.id.t_text));
        assertWentToMain(activity);
    }

    @Test
    public void noAdGoesToMain() {
        Gg2Activity activity = launch();
        assertWentToMain(activity);
        // The folder has no ad.json, so no ad is served and nothing is written; "" is the value
        // getString returns for an unset key.
        assertEquals("", IDataSharedUtil.getString(app, "gg_type"));
    }

    @Test
    public void noAdGoesToMainWithoutShowingTheCachedAd() throws IOException {
        // A cached ad exists, but a reachable server with no ad is expected to win: the cached one
        // is neither shown nor timed.
        IDataSharedUtil.putString(app, "gg_type", "{\"version\":\"1\",\"showType\":0,\"showTime\":2,\"phonePath\":\"old.png\",\"openType\":0}");
        Files.copy(PNG.toPath(), new File(app.getExternalCacheDir(), "old.png").toPath());
        Gg2Activity activity = launch();
        assertWentToMain(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.dan).getVisibility());
        assertNothingStartedLater();
    }

    @Test
    public void unreachableServerWithoutCachedAdGoesToMain() throws IOException {
        // closedPort gives a port nothing listens on, so the ad request fails to connect.
        System.setProperty("ad.server", "http://127.0.0.1:" + closedPort());
        Gg2Activity activity = launch();
        assertWentToMain(activity);
    }

    @Test
    public void unreachableServerShowsCachedAd() throws IOException {
        System.setProperty("ad.server", "http://127.0.0.1:" + closedPort());
        // With the server unreachable, the cached JSON and its file old.png are expected to be
        // shown, starting the countdown at showTime 5, and the screen stays open.
        IDataSharedUtil.putString(app, "gg_type", "{\"version\":\"1\",\"showType\":0,\"showTime\":5,\"phonePath\":\"old.png\",\"openType\":0}");
        Files.copy(PNG.toPath(), new File(app.getExternalCacheDir(), "old.png").toPath());
        Gg2Activity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dan).getVisibility());
        assertEquals("5" + app.getString(R.string.tiaoguo), text(activity, R.id.t_text));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void carouselWrapsPagesAndMovesEveryShowTime() throws IOException {
        // phonePathList separates file names with ';', giving two pages here.
        ad("{\"version\":\"1\",\"showType\":1,\"showTime\":2,\"phonePathList\":\"a.png;b.png\",\"openType\":0,\"alink\":\"\",\"reference\":\"\"}");
        upload("a.png");
        upload("b.png");
        Gg2Activity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.shuang).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The two images are expected as four pager items with the first image at index 1, the
        // layout the test name calls wrapping.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        String skip = app.getString(R.string.tiaoguo);
        // t_text_2 starts at 4, showTime 2 × 2 pages; the page moves from 1 to 2 on the second
        // tick, and ActMain opens on the fourth.
        assertEquals("4" + skip, text(activity, R.id.t_text_2));
        tick();
        assertEquals(1, pager.getCurrentItem());
        tick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("2" + skip, text(activity, R.id.t_text_2));
        tick();
        assertNull(shadowOf(app).getNextStartedActivity());
        tick();
        assertWentToMain(activity);
    }

    @Test
    public void videoAdPlaysAndItsEndGoesToMain() throws IOException {
        ad("{\"version\":\"1\",\"showType\":2,\"showTime\":3,\"videoPath\":\"ad.mp4\",\"openType\":0,\"alink\":\"\",\"reference\":\"\"}");
        // Three bytes suffice: only the cached path handed to the VideoView is checked, not
        // playback.
        Files.write(new File(folder, "upload/ad.mp4").toPath(), new byte[]{1, 2, 3});
        Gg2Activity activity = launch();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.video).getVisibility());
        VideoView video = (VideoView) activity.findViewById(R.id.video1);
        assertEquals(new File(app.getExternalCacheDir(), "ad.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Firing the VideoView's completion listener stands for the video's end, which must lead
        // to ActMain.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertWentToMain(activity);
    }

    @Test
    public void tapWithOpenTypeOneGoesToMainAndOpensTheLink() throws IOException {
        Gg2Activity activity = launchImageAd(1, "http://127.0.0.1/landing");

        // With openType 1 a tap is expected to start ACTION_VIEW on alink and also go to ActMain.
        activity.findViewById(R.id.gg_img).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/landing", view.getDataString());
        assertWentToMain(activity);
        // Tearing the activity down after the tap must leave no countdown running, checked by six
        // quiet seconds.
        controller.pause().stop().destroy();
        assertNothingStartedLater();
    }

    @Test
    public void skipTextGoesToMain() throws IOException {
        Gg2Activity activity = launchImageAd(0, "");
        // The countdown text doubles as the skip control.
        activity.findViewById(R.id.t_text).performClick();
        assertWentToMain(activity);
        assertNothingStartedLater();
    }

    private static int closedPort() throws IOException {
        // Binding port 0 gets a free port from the OS; after close, getLocalPort still reports it
        // and nothing listens there.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }
}
