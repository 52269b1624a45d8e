/*
 * Drives AddActivity against Robolectric's Bluetooth shadows. BleService is created from the
 * intent the application queued, its scan callback is handed a device, and the resulting GATT is
 * given services and reported connected. Each test types a model into the xinhao field, clicks
 * saolu, and checks the bytes written to the GATT, the latest toast, the history buttons in lishi
 * and the stored "ad_list" and "last_type" values.
 */
package com.pritatec.pure.activity;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatec.pure.R;
import com.pritatec.pure.ble.BleService;
import com.pritatec.pure.utils.IDataSharedUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The model screen, with Robolectric's Bluetooth shadows as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AddActivityTest {
    private static final String ADDRESS = "AA:BB:CC:DD:EE:FF";

    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /** The app started BleService when it was created; this creates it as Android would. */
    private void startBleService() {
        // getNextStartedService takes the intent SelfDefineApplication.onCreate passed to
        // startService; it is consumed, so this runs at most once per test.
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
    }

    /** The device answers the app's scan, offers the given services and reports connected. */
    private void connect(BluetoothGattService... services) {
        startBleService();
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        // BleService registers one LE scan callback; calling it directly plays the device's scan
        // answer, so BleService stops scanning and calls connectGatt.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        // The shadow records each connectGatt on the device; the first recorded GATT is the one
        // BleService opened.
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
        }
        // Services are added before this because, once connected, BleService starts discovery and
        // keeps the service found under SERVICE_UUID.
        shadowOf(gatt).notifyConnection(ADDRESS);
    }

    private static BluetoothGattService modelService() {
        BluetoothGattService service = new BluetoothGattService(BleService.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Read and write properties let the same characteristic take the burn write and the model
        // read-back.
        service.addCharacteristic(new BluetoothGattCharacteristic(BleService.READ_DATA_CHAR,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    private static void burn(AddActivity activity, String model) {
        ((EditText) activity.findViewById(R.id.xinhao)).setText(model);
        // The click submits the field text as typed, surrounding spaces included; trimming is left
        // to the activity.
        activity.findViewById(R.id.saolu).performClick();
    }

    private static List<String> history(AddActivity activity) {
        LinearLayout lishi = (LinearLayout) activity.findViewById(R.id.lishi);
        List<String> models = new ArrayList<String>();
        // Each child of lishi is expected to be a Button whose text is one remembered model, in
        // display order.
        for (int i = 0; i < lishi.getChildCount(); i++) {
            models.add(((Button) lishi.getChildAt(i)).getText().toString());
        }
        return models;
    }

    @Test
    public void burnsModelsIntoTheDeviceAndShowsTheOneReadBack() {
        connect(modelService());
        AddActivity activity = Robolectric.buildActivity(AddActivity.class).setup().get();

        burn(activity, "M100");
        assertArrayEquals("M100".getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("烧录M100成功", ShadowToast.getTextOfLatestToast());
        // The spaces are typed on purpose: the expected write and toast are for the trimmed
        // "M200", and the field is expected empty after a successful burn.
        burn(activity, " M200 ");
        assertArrayEquals("M200".getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("烧录M200成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.xinhao)).getText().toString());

        assertEquals(Arrays.asList("M100", "M200"), history(activity));
        // The history is also persisted as a serialized list under "ad_list", in the same order as
        // the buttons.
        assertEquals(Arrays.asList("M100", "M200"), IDataSharedUtil.readObject(app, "ad_list"));
        assertEquals("M200", IDataSharedUtil.getString(app, "last_type"));

        // The dqxh text is only checked after six simulated seconds, by which time it must show
        // the last model written, M200.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals("当前型号：M200", ((TextView) activity.findViewById(R.id.dqxh)).getText().toString());
    }

    @Test
    public void historyKeepsTheLastFourDistinctModelsAndRefillsTheField() {
        connect(modelService());
        AddActivity activity = Robolectric.buildActivity(AddActivity.class).setup().get();
        // Six burns with one repeat: the expected B, C, D, E holds four entries, lists B once and
        // has dropped A, the oldest.
        for (String model : new String[]{"A", "B", "C", "D", "B", "E"}) {
            burn(activity, model);
        }
        assertEquals(Arrays.asList("B", "C", "D", "E"), history(activity));

        ((LinearLayout) activity.findViewById(R.id.lishi)).getChildAt(1).performClick();
        // Clicking the second history button, C, above is expected to put that model back into
        // xinhao.
        assertEquals("C", ((EditText) activity.findViewById(R.id.xinhao)).getText().toString());

        // A fresh activity shows the same buttons, so the history comes from storage rather than
        // from the first instance.
        AddActivity again = Robolectric.buildActivity(AddActivity.class).setup().get();
        assertEquals(Arrays.asList("B", "C", "D", "E"), history(again));
    }

    @Test
    public void refusesEmptyInputAndAMissingConnection() {
        AddActivity activity = Robolectric.buildActivity(AddActivity.class).setup().get();
        // With no BleService at all, whitespace-only input is rejected first, then a real model is
        // rejected for lack of a connection.
        burn(activity, "   ");
        assertEquals("型号不能为空", ShadowToast.getTextOfLatestToast());
        burn(activity, "M100");
        assertEquals("未连接设备", ShadowToast.getTextOfLatestToast());
        // Clearing the old toast means the next assertion can only pass on a newly shown one.
        ShadowToast.reset();
        // A created service that never received a scan answer must still count as not connected.
        startBleService();
        burn(activity, "M100");
        assertEquals("未连接设备", ShadowToast.getTextOfLatestToast());
        // No rejected attempt may add to the stored history.
        assertEquals(null, IDataSharedUtil.readObject(app, "ad_list"));
    }

    @Test
    public void connectedDeviceWithoutTheServiceFailsTheBurn() {
        // With no services offered, discovery finds nothing under SERVICE_UUID, so mGattService
        // stays null and the burn is expected to show the failure toast and store nothing.
        connect();
        AddActivity activity = Robolectric.buildActivity(AddActivity.class).setup().get();
        burn(activity, "M100");
        assertEquals("烧录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, IDataSharedUtil.readObject(app, "ad_list"));
    }
}
