package com.pritatec.pure.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pritatec.pure.SelfDefineApplication;
import com.pritatec.pure.utils.IDataSharedUtil;
import com.pritatec.pure.utils.ShareStringKey;

import java.util.UUID;

/**
 * Finds the device by its service, connects to it and keeps the connection's state for the
 * screens that talk to it.
 */
public class BleService extends Service {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /** The characteristic that holds the device's model. */
    public static final UUID READ_DATA_CHAR = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    public BluetoothGatt mBluetoothGatt;
    public BluetoothGattService mGattService;
    private BluetoothAdapter mBluetoothAdapter;

    // The first device found ends the scan and is connected.
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            mBluetoothAdapter.stopLeScan(this);
            mBluetoothGatt = device.connectGatt(BleService.this, false, mGattCallback);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            mConnectionState = newState;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mGattService = gatt.getService(SERVICE_UUID);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The model the device reports: shown by the model screen, sent to the ad server.
            String type = characteristic.getStringValue(0);
            IDataSharedUtil.putString(getApplicationContext(), ShareStringKey.ADD_DEVICE_TYPE, type);
            IDataSharedUtil.putString(getApplicationContext(), ShareStringKey.LAST_TYPE, type);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SelfDefineApplication.getInstance().mService = this;
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mBluetoothAdapter.startLeScan(new UUID[]{SERVICE_UUID}, mLeScanCallback);
    }

    /**
     * Writes the bytes to the characteristic of the service.
     */
    public static void sendCommand(UUID characteristicUuid, BluetoothGattService service, BluetoothGatt gatt, byte[] value) {
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Asks the connected device for its model; onCharacteristicRead stores the answer.
     */
    public void readXinHao() {
        mBluetoothGatt.readCharacteristic(mGattService.getCharacteristic(READ_DATA_CHAR));
    }
}
