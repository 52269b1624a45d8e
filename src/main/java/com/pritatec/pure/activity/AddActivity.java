/*
 * Screen for writing a model string to the connected BLE device and keeping a short history of
 * written models. The button handler checks the input and the shared BleService from
 * SelfDefineApplication, sends the bytes, asks the device for its model again, and then updates
 * the persisted "ad_list" history behind the row of quick-fill buttons. On entry the history
 * buttons are rebuilt from storage and, if connected, the current model is requested. read() shows
 * the stored add_device_type six seconds later.
 */
package com.pritatec.pure.activity;

import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatec.pure.R;
import com.pritatec.pure.SelfDefineApplication;
import com.pritatec.pure.ble.BleService;
import com.pritatec.pure.utils.IDataSharedUtil;

import java.util.ArrayList;

/**
 * 型号输入与烧录界面
 *
 */
public class AddActivity extends BaseActivity {
    Button saolu;
    EditText xinhao;
    LinearLayout lishi;

    TextView dqxh,title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        // Keeps the keyboard hidden on entry even though the model field takes focus below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        lishi = (LinearLayout) findViewById(R.id.lishi);

        xinhao = (EditText) findViewById(R.id.xinhao);
        xinhao.requestFocus();
        saolu = (Button) findViewById(R.id.saolu);
        saolu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Editable et = xinhao.getText();
                if (et != null) {
                    String xhString = et.toString().trim();
                    // Input made only of whitespace trims to empty and gets the same rejection as
                    // no text.
                    if (xhString != null && !xhString.equals("")) {

                        BleService bs = SelfDefineApplication.getInstance().mService;
                        if (bs != null) {
                            // Writing requires STATE_CONNECTED; a service that exists but is
                            // connecting or disconnected gets the same not-connected toast as a
                            // missing one.
                            if (bs.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                                try {
                                    // The trimmed model goes out as the string's bytes in the
                                    // platform default charset. The success toast follows as soon
                                    // as this call returns without throwing, not on any reply from
                                    // the device.
                                    BleService.sendCommand(BleService.READ_DATA_CHAR, bs.mGattService, bs.mBluetoothGatt, xhString.getBytes());
                                    Toast.makeText(getApplicationContext(), "烧录" + xhString + "成功", Toast.LENGTH_SHORT).show();
                                    // Asks the device for its model again, and read() refreshes
                                    // the label once its six-second delay has passed.
                                    SelfDefineApplication.getInstance().mService.readXinHao();
                                    read();

                                    ArrayList<String> list = (ArrayList<String>) IDataSharedUtil.readObject(getApplicationContext(), "ad_list");
                                    if (list == null) {
                                        list = new ArrayList<String>();
                                        list.add(xhString);
                                    } else {
                                        // The history only grows one entry at a time, so it is
                                        // capped at four: at four a new model evicts the oldest,
                                        // e.g. [A,B,C,D] plus E becomes [B,C,D,E]. Entering C
                                        // again changes nothing and C keeps its position.
                                        if (list.size() == 4) {
                                            if (!list.contains(xhString)) {
                                                list.remove(0);
                                                list.add(xhString);
                                            }
                                        } else {
                                            if (!list.contains(xhString)) {
                                                list.add(xhString);
                                            }
                                        }
                                    }

                                    // Buttons are rebuilt from the whole list; each keeps its
                                    // model in the tag, so tapping one copies it into the input
                                    // field.
                                    lishi.removeAllViews();
                                    for (int i = 0; i < list.size(); i++) {
                                        Button btn = new Button(getApplicationContext());
                                        btn.setText(list.get(i));
                                        btn.setTag(list.get(i));
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                xinhao.setText(v.getTag().toString());
                                            }
                                        });

                                        lishi.addView(btn);
                                    }

                                    // Saving under the same key that onCreate reads keeps the
                                    // history across visits.
                                    IDataSharedUtil.saveObject(getApplicationContext(), "ad_list", list);
                                    xinhao.setText("");
                                } catch (Exception ex) {
                                    Toast.makeText(getApplicationContext(), "烧录失败", Toast.LENGTH_SHORT).show();
                                }

                            } else {

                                Toast.makeText(getApplicationContext(), "未连接设备", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "未连接设备", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "型号不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "型号不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //历史记录
        ArrayList<String> list = (ArrayList<String>) IDataSharedUtil.readObject(getApplicationContext(), "ad_list");
        lishi.removeAllViews();
        // Same rendering as after a write, skipped when nothing has been stored yet.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                Button btn = new Button(getApplicationContext());
                btn.setText(list.get(i));
                btn.setTag(list.get(i));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xinhao.setText(v.getTag().toString());
                    }
                });

                lishi.addView(btn);
            }
        }

        dqxh = (TextView) findViewById(R.id.dqxh);
        read();

        // Only when connected is the current model requested on entry.
        BleService bs = SelfDefineApplication.getInstance().mService;
        if (bs != null) {
            if (bs.mConnectionState == BluetoothProfile.STATE_CONNECTED) {
                try {
                    SelfDefineApplication.getInstance().mService.readXinHao();
                } catch (Exception ex) {

                    // A failing request is only logged; the screen still opens.
                    ex.printStackTrace();
                }
            }
        }
    }

    private void read() {
        // Handler() binds to the calling thread's looper, the main thread here, so the label
        // updates on the UI thread after 6000 ms. It shows whatever add_device_type holds at that
        // moment, and each call posts its own independent update.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String type = IDataSharedUtil.getString(getApplicationContext(), "add_device_type");
                dqxh.setText("当前型号：" + type);
            }
        }, 6000);
    }
}
