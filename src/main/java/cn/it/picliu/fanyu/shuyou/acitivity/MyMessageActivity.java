/*
 * Edits the signed-in user's profile. Starting the activity fetches the profile and posts it to a
 * main-thread Handler, which fills the form and stores the Users object. A new avatar comes from
 * the camera or the gallery, passes through a system crop step, and is shown and saved as a local
 * file. save, taking a View, uploads that file first when there is one, then sends all fields in
 * one update request. The sex value comes from the spinner, and the phone number is changed on a
 * separate screen.
 */
package cn.it.picliu.fanyu.shuyou.acitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.it.picliu.fanyu.shuyou.R;
import cn.it.picliu.fanyu.shuyou.adapter.MySexAdapter;

import com.fy.sy.dataapi.HomeManager;
import com.fy.sy.dataapi.IHttpCallBack;
import com.fy.sy.dataapi.SyPlatform;
import com.fy.sy.dataapi.Utils;
import com.fy.sy.dataapi.appModel.BaseRes;
import com.fy.sy.dataapi.appModel.UploadRes;
import com.fy.sy.dataapi.appModel.Users;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageActivity extends SyActivity {
    /**
     * These request codes route onActivityResult: camera and gallery results go on to cropping,
     * and the crop result goes to setPicToView.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /*裁剪后的头像名字*/
    private String photoFileName;
    /**
     * Built once when the activity object is created, so its timestamped name is fixed for this
     * instance; the camera writes here and onActivityResult reads the same file back.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),
            getPhotoFileName());
    private SmartImageView iv_setting_head;
    private LinearLayout ll_setting_change_head;
    private LinearLayout ll_setting_change_idname;
    private LinearLayout ll_setting_change_name;
    private LinearLayout ll_setting_change_qq;
    private LinearLayout ll_setting_change_sex;
    private LinearLayout ll_setting_change_telphone;
    private LinearLayout ll_setting_change_realname;
    /**
     * Parallel to sexs: spinner position i shows sexpic[i] with the label sexs[i].
     */
    private int[] sexpic = {R.mipmap.icon_boy, R.mipmap.icon_girl, R.mipmap.icon_gender};
    private String[] sexs = {"男", "女", "保密"};
    /*记录选择的性别*/
    private String sex;
    /*保存头像裁剪之后的地址*/
    private String photopath = "";
    /*
    * 初始化界面元素
    * */
    private Spinner spinner_message;
    private TextView user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mymessage);
        // activity must be set before init, which passes it to Utils.findViewById.
        activity = this;
        inititem();
        initheader();
        init();
        // Runs last, so the views the handler fills are already found when the answer arrives.
        initData();
    }

    private void initData() {
        HomeManager.getUserInfo(new IHttpCallBack() {

            // One Message per request. Only what 1 is handled, so a failed load leaves the form
            // empty, and save then does nothing because user stays null.
            Message message = new Message();

            @Override
            public void onFail(IOException e) {
                message.what = 0;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(Object o) {
                message.what = 1;
                message.obj = o;
                handler.sendMessage(message);
            }
        });

    }

    private void initheader() {
        ImageView iv_sign_setting = (ImageView) findViewById(R.id.iv_sign_setting);
        iv_sign_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    Activity activity;

    EditText nick_name;
    EditText really_name;
    EditText qq;
    TextView tel;
    EditText IDcard;

    /*
    * 初始化控件
    * */
    private void init() {
        iv_setting_head = (SmartImageView) findViewById(R.id.iv_setting_head);
        nick_name = Utils.findViewById(activity, R.id.tv_changge_name);
        really_name = Utils.findViewById(activity, R.id.tv_changge_realname);
        sex = Utils.findViewById(activity, R.id.tv_changge_sex);
        user_name = Utils.findViewById(activity, R.id.tv_setting_user_name);
        qq = Utils.findViewById(activity, R.id.tv_changge_qq);
        tel = Utils.findViewById(activity, R.id.tv_changge_telphone);
        IDcard = Utils.findViewById(activity, R.id.tv_changge_idname);
    }

    /**
     * Wires the row click handlers and the sex spinner; the handler later calls setSelection on
     * this spinner.
     */
    private void inititem() {
        ll_setting_change_head = (LinearLayout) findViewById(R.id.ll_setting_change_head);


        ll_setting_change_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        ll_setting_change_idname = (LinearLayout) findViewById(R.id.ll_setting_change_idname);
        ll_setting_change_idname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv_changge_idname = (TextView) findViewById(R.id.tv_changge_idname);
                String tisuccessv = tv_changge_idname.getText().toString();
            }
        });
        ll_setting_change_name = (LinearLayout) findViewById(R.id.ll_setting_change_name);
        ll_setting_change_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText tv_changge_name = (EditText) findViewById(R.id.tv_changge_name);
                String tv_changge_names = tv_changge_name.getText().toString();
            }
        });
        ll_setting_change_qq = (LinearLayout) findViewById(R.id.ll_setting_change_qq);
        ll_setting_change_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tv_changge_qq = (TextView) findViewById(R.id.tv_changge_qq);
                String tv_changge_qqs = tv_changge_qq.getText().toString();
            }
        });
        spinner_message = (Spinner) findViewById(R.id.spinner_message);
        spinner_message.setAdapter(new MySexAdapter(this, sexpic, sexs));
        spinner_message.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also fires for the handler's setSelection call, so sex holds the server's value
                // until the user picks another.
                sex = sexs[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        ll_setting_change_telphone = (LinearLayout) findViewById(R.id.ll_setting_change_telphone);
        ll_setting_change_telphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is changed on a separate screen; tel is a plain TextView here.
                Intent intent = new Intent(MyMessageActivity.this, ReviseMobileActivity.class);
                startActivity(intent);
            }
        });
        ll_setting_change_realname = (LinearLayout) findViewById(R.id.ll_setting_change_realname);
        ll_setting_change_realname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv_changge_realname = (TextView) findViewById(R.id.tv_changge_realname);
                String tv_changge_realnames = tv_changge_realname.getText().toString();

            }
        });
    }

    /**
     * The positive button takes a photo and the negative one picks from the gallery; both continue
     * in onActivityResult.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle("头像设置")
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // With EXTRA_OUTPUT the camera writes the photo into tempFile, so the
                        // result intent may carry no data; for that reason onActivityResult crops
                        // tempFile instead of reading data.
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(tempFile));
                        startActivityForResult(intent,
                                PHOTO_REQUEST_TAKEPHOTO);
                    }
                })
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // ACTION_PICK on the external image store returns the chosen image as
                        // data.getData().
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent,
                                PHOTO_REQUEST_GALLERY);
                    }
                }).show();
    }

    /*
     * 点击相机之后生成照片的名字
     * */
    private String getPhotoFileName() {
        // Second resolution: the pattern yields IMG_ followed by the date, an underscore and the
        // time, plus .jpg, so two calls within the same second return the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /*
    * 处理拍照、相册和裁剪的返回结果
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Routes by request code only. The camera case crops tempFile, while the gallery and crop
        // cases need a non-null result intent, since a cancelled pick returns none.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                startPhotoZoom(Uri.fromFile(tempFile), 1500);
                break;

            case PHOTO_REQUEST_GALLERY:
                if (data != null)
                    startPhotoZoom(data.getData(), 1500);
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null)
                    setPicToView(data);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
  * 调用系统裁剪功能，集成在系统中
  * */
    private void startPhotoZoom(Uri uri, int size) {
        // Requests a square 100 by 100 crop; return-data true makes the crop step return the
        // bitmap in the extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        Log.d("zskpho", "123123");
        startActivityForResult(intent, PHOTO_REQUEST_CUT);

    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */

    private void setPicToView(Intent picdata) {
        // If the crop result has no extras or no bitmap, nothing happens and photopath keeps its
        // old value.
        Bundle extras = picdata.getExtras();
        if (extras != null) {

            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // Shows the new avatar at once; it reaches the server only when save runs.
                iv_setting_head.setImageBitmap(photo);

                // From here on photopath is non-empty, which tells save to upload this file.
                photopath = getApplicationContext().getFilesDir().getAbsolutePath() + getPhotoFileName();

                Utils.saveBitmapFile(photo, photopath);
            }

        }
    }

    /**
     * With a new avatar, the picture is uploaded first and the profile is updated with the
     * returned path. Otherwise the current avatar is reused. Nothing is sent until the handler has
     * received what 1 and set user: the form would replace the profile with blank fields.
     */
    public void save(View v) {
        if (user == null) {
            return;
        }
        // Copies the form into fields, because the upload callback calls updateInfo later and
        // reads them there.
        nickname = nick_name.getText().toString();
        reallyname = really_name.getText().toString();
        _qq = qq.getText().toString();
        _tel = tel.getText().toString();
        _idcard = IDcard.getText().toString();
        if (!photopath.equals("")) {
            ArrayList<File> src = new ArrayList<>();
            src.add(new File(photopath));
            HomeManager.uploadPic(src, new IHttpCallBack<UploadRes>() {


                @Override
                public void onFail(IOException e) {

                }

                @Override
                public void onSuccess(UploadRes resp) {
                    // If the upload returns no paths, avatar keeps its previous value (initially
                    // empty) and the profile is still updated.
                    if (resp.getPaths() != null && resp.getPaths().size() > 0)
                        avatar = resp.getPaths().get(0);
                    updateInfo();
                }
            });
        } else {
            // With no new picture, the avatar already on the server is sent back unchanged.
            avatar = user.getInfo().getAvatar();
            updateInfo();
        }
    }

    /**
     * Sends every field plus sex and avatar in one request. Status 1 shows a toast and closes the
     * screen, any other status shows the server's message, and a network failure shows nothing.
     */
    void updateInfo() {
        HomeManager.updateUserInfo(nickname, _tel, reallyname, _idcard, _qq, sex, avatar, new IHttpCallBack<BaseRes>() {
            @Override
            public void onFail(IOException e) {

            }

            @Override
            public void onSuccess(BaseRes resp) {
                if (resp.getStatus() == 1) {
                    Toast.makeText(MyMessageActivity.this.activity, "修改成功", Toast.LENGTH_SHORT).show();
                    MyMessageActivity.this.finish();
                } else
                    Toast.makeText(MyMessageActivity.this.activity, resp.getStatus_msg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    String nickname;
    String reallyname;
    String _sex;
    String _qq;
    String avatar = "";
    String _tel;
    String _idcard;


    Users user;
    /**
     * Created on the main thread, so form updates posted from the network callbacks run there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    user = (Users) msg.obj;
                    // Fills the form from the server profile; only what 1 is handled.
                    final Users.InfoBean info = user.getInfo();
                    nick_name.setText(info.getNick_name());
                    really_name.setText(info.getName());
                    // Maps the server value to a spinner index: 男 is 0, 女 is 1, and any other
                    // value is 2.
                    if (info.getSex().equals("男"))
                        spinner_message.setSelection(0, true);
                    else if (info.getSex().equals("女"))
                        spinner_message.setSelection(1, true);
                    else
                        spinner_message.setSelection(2, true);
                    qq.setText(info.getQq());
                    tel.setText(info.getTelphone());
                    IDcard.setText(info.getCard_id());
                    // The avatar is stored as a path relative to the host and is joined to it
                    // here.
                    iv_setting_head.setImageUrl(SyPlatform.getHost() + user.getInfo().getAvatar());
                    user_name.setText("用户名：  " + info.getUser_name());
                    break;
            }
        }
    };

}
