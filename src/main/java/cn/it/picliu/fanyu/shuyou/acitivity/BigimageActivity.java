/*
 * Full-screen image viewer: it receives a list of topic pictures and a start index through the
 * Intent and pages through them with a HackyViewPager backed by ImageViewPagerAdapter. Before that
 * it checks the network and offers a retry dialog when none is available. The activity also
 * registers itself with syApplication on creation.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.ImageViewPagerAdapter;
import cn.it.picliu.fanyu.shuyou.syApplication;
import cn.it.picliu.fanyu.shuyou.utils.HackyViewPager;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

import com.fy.sy.dataapi.appModel.Topics;

import java.util.List;

public class BigimageActivity extends AppCompatActivity {
    private HackyViewPager pager;
    private ImageViewPagerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syApplication application = (syApplication) getApplication();
        application.addActivity(this);
        goodNet();
        // Stores true under "tag" through SPUtils before the layout is set.
        SPUtils.put(getApplicationContext(),"tag",true);

        setContentView(R.layout.bigimage);
        Intent intent=getIntent();
        // Starts at the picture the caller chose; without a "picindex" extra it opens the first
        // one.
        int picindex=intent.getIntExtra("picindex",0);
        // The "pics" extra must hold a serializable list of these picture beans; the cast is
        // unchecked.
        List<Topics.InfoBean.ListPicUrlinfoBean> pics=(List<Topics.InfoBean.ListPicUrlinfoBean>)intent.getSerializableExtra("pics");
        pager=(HackyViewPager)findViewById(R.id.pager);
        // Set ViewPager
        adapter = new ImageViewPagerAdapter(
                getSupportFragmentManager(),
              pics);
        pager.setAdapter(adapter);
        pager.setCurrentItem(picindex);
    }
    /**
     * Always returns true, so callers cannot tell from the result whether a network was found; the
     * dialog is the only signal.
     */
    public boolean goodNet(){
        //获取网络状态，如果无网络，则弹出对话框
        ConnectivityManager connectivitymanager=(ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);//连接服务
        NetworkInfo networkinfo =connectivitymanager.getActiveNetworkInfo();
        // No active network, or one that reports it is not available, counts as offline.
        if (networkinfo ==null|| !networkinfo.isAvailable()){
            AlertDialog.Builder builder=new AlertDialog.Builder(BigimageActivity.this);
            builder.setMessage("没有可以使用的网络,请检查网络后重试");
            builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The dialog closes on the button press and goodNet runs again, opening a new
                    // dialog if the device is still offline.
                    goodNet();
                }
            });
            final AlertDialog dialog=builder.create();
            // Because outside touches are ignored, the dialog can only go away through retry or
            // back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            final Intent intent=new Intent();
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The first back press closes both the dialog and the viewer; repeat events
                    // from a held key are passed on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }

            });
        }
            return true;
    }
}
