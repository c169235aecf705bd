/*
 * Shows a two-page screen inside a pager, switched by a top radio group: a writer page that
 * receives the group id from the launching Intent, and a player page. onCreate registers the
 * activity with the application, reads the group id and pager, checks connectivity, loads the
 * stored token, builds the pages, and shows an intro dialog only while the "checkcollection"
 * preference is false. Checking a radio button moves the pager to that button's child index. Child
 * fragments can switch pages through gotoCurrentPager, which goes through the same listener.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.fragment.PlayerFragment;
import cn.it.picliu.fanyu.shuyou.fragment.WitereFragment;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.ui.DialogCollection;
import cn.it.picliu.fanyu.shuyou.ui.NoScrollViewPager;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    private NoScrollViewPager main_fragment_container;
    private RadioGroup radioGroup;
    private List<Fragment> fragments;
    private int groupid;
    private DialogCollection.Builder builder;
    private SharedPreferences configcollection1;
    private String token;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syApplication application = (syApplication) getApplication();
        application.addActivity(this);
        setContentView(R.layout.activity_collection);
        // Must run before initMainPanle, because it sets groupid, which initFragment puts in the
        // writer page's arguments, and it finds main_fragment_container, which the adapter is
        // attached to.
        initgetdata();
        goodNet();
        // Falls back to "0" when no token has been stored yet.
        token  = (String) SPUtils.get(getApplicationContext(), "token", "0");
        initMainPanle();
        // Assigned before initdialog runs, because initdialog passes this same field into the
        // dialog builder.
        configcollection1 = getSharedPreferences("configcollection", Context.MODE_PRIVATE);
        boolean ischeck = configcollection1.getBoolean("checkcollection", false);
        if (!ischeck){
            initdialog();
        }
        initheader();

    }
    private void initMainPanle() {
        // 初始化主面板
        initFragment();

        // initFragment has to fill fragments first: the adapter reads fragments in getItem and
        // getCount and would hit a null list otherwise.
        main_fragment_container.setAdapter(this.mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();


        // The listener is attached before check() so that checking bt_witer fires onCheckedChanged
        // and moves the pager to that button's position.
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.check(R.id.bt_witer);
    }
    private void initgetdata() {
        // Defaults to 0 when the launching Intent carries no "groupid" extra.
        groupid=getIntent().getIntExtra("groupid", 0);
        main_fragment_container= (NoScrollViewPager) findViewById(R.id.main_fragment_container);
        // Returning false leaves every touch event to the pager's own handling.
        main_fragment_container.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }
    /**
     * Built as a field initializer, before onCreate, but it only reads fragments when the pager
     * asks for items. Position n returns fragments.get(n), so 0 is the writer page and 1 is the
     * player page.
     */
    private FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {

        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public int getCount() {
            return fragments.size();
        }
    };
    // 判断网络连接，网络不可用时弹出提示对话框
    public boolean goodNet() {
        // Returns true in every case, so callers learn about a missing connection only through the
        // dialog. The dialog appears when there is no active network or the active one reports
        // itself unavailable.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            // 当前网络不可用
            // 对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("没有可以使用的网络,请检查网络后重试");
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retrying runs the whole check again, so another dialog appears if the
                    // network is still down.
                    goodNet();
                }
            });
            AlertDialog dialog = builder.create();
            // The dialog does not close on an outside tap, which leaves only retry or back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            Intent intent = new Intent();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first back press is handled (repeat count 0): it closes both the
                    // dialog and this activity, and returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
                        dialog.dismiss();
                        CollectionActivity.this.finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        return true;
    }
    private void initheader() {
        ImageView iv_collection_back = (ImageView) this.findViewById(R.id.iv_collection_back);
        iv_collection_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initdialog() {
        // Opens the same "configcollection" file as configcollection1, and both handles go to the
        // builder.
        SharedPreferences configcollection = getSharedPreferences("configcollection", Context.MODE_PRIVATE);
        builder = new DialogCollection.Builder(this,configcollection,configcollection1);
        builder.setStory("        战火蔓延至大陆的每一处，只有更强者才能生存的更好！大陆的两大势力将在这里碰撞，无数的城主将在这里对决。为了荣誉，拿起你手中的剑！");
        builder.setNegativeButton("跳过", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The skip button only dismisses the dialog and writes nothing to preferences
                // here.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    private void initFragment() {
        this.fragments = new ArrayList<Fragment>();
        this.radioGroup = (RadioGroup)this.findViewById(R.id.collection_top_rg);
        WitereFragment witereFragment = new WitereFragment();
        Bundle bundle = new Bundle();
        // The id is passed as a string, so 7 becomes "7".
        bundle.putString("groupid", groupid+"");
        witereFragment.setArguments(bundle);
        this.fragments.add(witereFragment);
        this.fragments.add(new PlayerFragment());
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The child index is used directly as the page number, so the radio buttons must be in the
        // same order as fragments. If bt_witer is the first child, index 0 shows the writer page.
        int index = group.indexOfChild(group.findViewById(checkedId)); // 第index个radiobutton被选中
        main_fragment_container.setCurrentItem(index);
    }
    //供子Fragment调用跳转
    public void gotoCurrentPager(int checkedId) {
        // Checking the button runs onCheckedChanged, which then moves the pager.
        radioGroup.check(checkedId);
    }

}
