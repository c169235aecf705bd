/*
 * Lets the user edit a delivery address, pre-filled from the first address the server returns.
 * onCreate wires the views, starts the address fetch, and sets up the region picker, back button
 * and save handling. The fetch result reaches the UI through handler and is kept in user_delivery.
 * On save, user_delivery decides between adding a new address and updating the first one. The
 * region picker's answer arrives in onActivityResult and is copied into the province, city and
 * district views. The save response goes through saveHandler, which either shows the server's
 * message or closes the screen.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.UserDelivery;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * 设置收货地址
 */
public class SettingAddressActivity extends SyActivity {
    /**
     * Context for the Utils.findViewById lookups in init.
     */
    Activity activity;
    EditText name, mobile, address;
    TextView _province, _city, _district;
    /**
     * Address list from the last successful fetch; it stays null until handler receives one, and
     * on save it picks add versus update.
     */
    UserDelivery user_delivery;

    private TextView tv_setting_address_save;
    private TextView tv_setting_address_title;
    private Button bt_setting_address_true;
    /**
     * Names the region picker returned, written into the views by initsettext.
     */
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;
    /**
     * Taken from the launching intent. When true, the screen is titled as adding an address, shows
     * a confirm button instead of the save text, and on success returns result 1000 instead of
     * showing a toast.
     */
    private boolean isexchange;
    /**
     * Last picker selection, passed back to the picker as extras when it is reopened; null until a
     * first selection comes back.
     */
    private String provice, city, district;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_address);
        activity = this;
        // init must run before the fetch can answer, because handler writes into the views it
        // assigns.
        init();
        // initdata must come before initconfirm: it assigns tv_setting_address_save, and
        // initconfirm then replaces the empty listener set here with the real save handler.
        initdata();
        initaddress();
        initheader();
        initconfirm();
    }

    private void init() {
        name = Utils.findViewById(activity, R.id.tv_setting_change_username);
        mobile = Utils.findViewById(activity, R.id.tv_setting_change_tel);
        _province = Utils.findViewById(activity, R.id.tv_provice);
        _city = Utils.findViewById(activity, R.id.tv_city);
        _district = Utils.findViewById(activity, R.id.tv_district);
        address = Utils.findViewById(activity, R.id.tv_setting_change_address);
    }

    private void initheader() {
        ImageView ivSignSetting = (ImageView) findViewById(R.id.iv_sign_settingpwd);
        ivSignSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


    private void initdata() {
        // The fetch is asynchronous, so both callbacks pass their outcome to handler as a Message
        // and the views are only touched in handleMessage; each callback object owns one Message,
        // sent once.
        HomeManager.getAddress(new IHttpCallBack() {
            Message message = new Message();

            @Override
            public void onFail(IOException exception) {
                // handler has no case for 0, so a failed fetch leaves the fields as they are and
                // user_delivery null.
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object object) {
                message.what = 1;
                message.obj = object;
                handler.sendMessage(message);

            }
        });
        Intent intent = getIntent();

        tv_setting_address_title = (TextView) findViewById(R.id.tv_setting_address_title);
        tv_setting_address_save = (TextView) findViewById(R.id.tv_setting_address_save);
        // Placeholder only; initconfirm replaces this listener.
        tv_setting_address_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        bt_setting_address_true = (Button) findViewById(R.id.bt_setting_address_true);
        isexchange = intent.getBooleanExtra("isexchange", false);
        // The save text is hidden, so the visible button stands in for it.
        if (isexchange) {
            tv_setting_address_title.setText("添加收货地址");
            tv_setting_address_save.setVisibility(View.GONE);
            bt_setting_address_true.setVisibility(View.VISIBLE);
            bt_setting_address_true.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // callOnClick runs whatever listener the save view holds at click time, which
                    // is initconfirm's validate-and-save, so both controls behave the same.
                    tv_setting_address_save.callOnClick();
                }
            });
        }

    }

    private void initsettext() {
        TextView tv_provice = (TextView) findViewById(R.id.tv_provice);
        tv_provice.setText(mCurrentProviceName);
        // Read back from the view so provice matches exactly what is shown and what the picker
        // will be given next time.
        provice = tv_provice.getText().toString();

        TextView tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText(mCurrentCityName);
        city = tv_city.getText().toString();
        TextView tv_district = (TextView) findViewById(R.id.tv_district);
        tv_district.setText(mCurrentDistrictName);
        district = tv_district.getText().toString();

    }


    //获取地址
    Handler handler = new Handler() {
        // Only what 1 (a successful fetch) is handled.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    user_delivery = (UserDelivery) msg.obj;
                    Gson gson = new Gson();
                    // Only the first entry is shown; an empty list leaves the fields blank while
                    // user_delivery is still set, so save will add.
                    if (user_delivery.getInfo().size() != 0) {
                        UserDelivery.InfoBean temp = user_delivery.getInfo().get(0);
                        name.setText(temp.getName());
                        mobile.setText(temp.getMobile());
                        _province.setText(temp.getProvince());
                        _city.setText(temp.getCity());
                        _district.setText(temp.getDistrict());
                        address.setText(temp.getAddress());

                    }

                    break;
            }
        }
    };

    private void initaddress() {
        LinearLayout ll_address_select = (LinearLayout) findViewById(R.id.ll_address_select);
        ll_address_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingAddressActivity.this, AddressSelecetActivity.class);
                intent.putExtra("provice", provice);
                intent.putExtra("city", city);
                intent.putExtra("district", district);
                // Request code 1; the selection comes back in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning without a selection delivers no data
        if (data == null) {
            return;
        }
        // Any result carrying data is read as a picker selection; requestCode and resultCode are
        // not checked.
        mCurrentProviceName = data.getExtras().getString("mCurrentProviceName");
        mCurrentCityName = data.getExtras().getString("mCurrentCityName");
        mCurrentDistrictName = data.getExtras().getString("mCurrentDistrictName");
        initsettext();

    }

    private void initconfirm() {

        tv_setting_address_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String u_name = name.getText().toString().trim();
                final String u_mobile = mobile.getText().toString().trim();
                final String u_province = _province.getText().toString().trim();
                final String u_city = _city.getText().toString().trim();
                final String u_district = _district.getText().toString().trim();
                final String u_address = address.getText().toString().trim();

                // Only one toast is shown, for the first empty field in the order name, mobile,
                // region, address. For example, a filled name with empty mobile and address shows
                // only the phone message.
                if (u_name.equals("")) {
                    Toast.makeText(getApplicationContext(),  "收件人不能为空", Toast.LENGTH_SHORT).show();
                } else if (u_mobile.equals("")) {
                    Toast.makeText(getApplicationContext(),  "联系电话不能为空", Toast.LENGTH_SHORT).show();
                } else if (u_province.equals("") || u_city.equals("") || u_district.equals("")) {
                    Toast.makeText(getApplicationContext(), "请选择正确的省市区", Toast.LENGTH_SHORT).show();
                } else if (u_address.equals("")) {
                    Toast.makeText(getApplicationContext(),  "详细地址不能为空", Toast.LENGTH_SHORT).show();
                }
                // The toast chain above does not stop the click, so this check repeats the same
                // conditions and ends it.
                if (u_name.equals("") || u_mobile.equals("") || u_address.equals("") || u_province.equals("") || u_city.equals("") || u_district.equals("")) {
                    return;
                }

                // An empty list from the server, or no list (the fetch failed or is still out),
                // means no saved address is known, so a new one is added; otherwise the first
                // entry is updated by its id.
                if (user_delivery == null || user_delivery.getInfo().size() == 0) {
                    // Addresses the server returns are not stored here, so a second add in the
                    // same session sends another new address rather than updating this one.
                    HomeManager.addAddress(u_name, u_mobile, u_province, u_city, u_district, u_address, "", "", "", 1, new IHttpCallBack() {

                        Message msg = new Message();

                        @Override
                        public void onFail(IOException exception) {
                            msg.what = -1;
                            msg.obj = exception.getMessage();
                            saveHandler.sendMessage(msg);
                        }

                        @Override
                        public void onSuccess(Object object) {
                            msg.what = 1;
                            msg.obj = object;
                            saveHandler.sendMessage(msg);

                        }
                    });
                } else {
                    // Updates the same first entry that handler displayed, identified by its
                    // server id.
                    UserDelivery.InfoBean temp = user_delivery.getInfo().get(0);
                    HomeManager.updateAddress(temp.getId(), u_name, u_mobile, u_province, u_city, u_district, u_address, "", "", "", 1, new IHttpCallBack() {
                        @Override
                        public void onFail(IOException exception) {
                            msg.what = -1;
                            msg.obj = exception.getMessage();
                            saveHandler.sendMessage(msg);
                        }

                        Message msg = new Message();

                        @Override
                        public void onSuccess(Object object) {
                            msg.what = 1;
                            msg.obj = object;
                            saveHandler.sendMessage(msg);
                        }
                    });
                }

            }
        });
    }

    /**
     * Receives save outcomes. -1 carries the IOException message as text; 1 carries the server
     * response, read as a UserDelivery.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    Toast.makeText(SettingAddressActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    UserDelivery res = (UserDelivery) msg.obj;
                    // A status other than 1 means the server refused the save; its status_msg is
                    // shown and the screen stays open.
                    if (res.getStatus() == 1) {
                        if (isexchange) {
                            Intent intent = new Intent(SettingAddressActivity.this, ProductActivity.class);
                            // Result code 1000 tells the caller in the exchange flow that an
                            // address now exists; the intent carries no extras.
                            setResult(1000, intent);
                            finish();
                        } else {
                            Toast.makeText(SettingAddressActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            finish();

                        }
                    } else {
                        Toast.makeText(SettingAddressActivity.this, res.getStatus_msg(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
