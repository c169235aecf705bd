package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import cn.it.picliu.fanyu.shuyou.acitivity.AboutShuyouActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.AddressSelecetActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FeedbackActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.InviteActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyMessageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ReviseMobileActivity;

/** Jobs 12, 13, 15, 16, 17 and the region picker of job 14: the personal center's screens. */
public class PersonalTest extends AppTestCase {

    private JsonObject user(int id) {
        return server.db().byId("users", id);
    }

    private MyMessageActivity openProfile() {
        MyMessageActivity screen = start(MyMessageActivity.class);
        waitFor(() -> text(screen, R.id.tv_setting_user_name).length() > 0);
        return screen;
    }

    @Test
    public void editProfileAndAvatarFromTheGallery() throws Exception {
        logIn("alice", "123456");
        MyMessageActivity screen = openProfile();
        assertEquals("用户名：  alice", text(screen, R.id.tv_setting_user_name));
        assertEquals("爱丽丝", text(screen, R.id.tv_changge_name));
        assertEquals("李爱", text(screen, R.id.tv_changge_realname));
        assertEquals("13800000001", text(screen, R.id.tv_changge_telphone));
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinner_message)).getSelectedItemPosition());

        type(screen, R.id.tv_changge_name, "小爱");
        type(screen, R.id.tv_changge_qq, "12345");
        ((Spinner) screen.findViewById(R.id.spinner_message)).setSelection(0);
        click(screen, R.id.ll_setting_change_head);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(screen);
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        click(screen, R.id.tv_mymessage_save);
        assertEquals("修改成功", toast());
        assertTrue(screen.isFinishing());

        JsonObject alice = user(1);
        assertEquals("小爱", alice.get("nickname").getAsString());
        assertEquals("12345", alice.get("qq").getAsString());
        assertEquals("男", alice.get("sex").getAsString());
        assertEquals("李爱", alice.get("name").getAsString());
        String avatar = alice.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("/upload/avatar/"));
        try (InputStream served = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_host) + avatar).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void savingWithoutANewPhotoKeepsTheAvatarAndARefusalKeepsTheScreen() {
        user(2).addProperty("avatar", "/upload/avatar/old.png");
        logIn("bob", "654321");
        MyMessageActivity screen = openProfile();
        type(screen, R.id.tv_changge_realname, "包大博");
        click(screen, R.id.tv_mymessage_save);
        assertEquals("修改成功", toast());
        assertEquals("/upload/avatar/old.png", user(2).get("avatar").getAsString());
        assertEquals("包大博", user(2).get("name").getAsString());
        assertEquals("男", user(2).get("sex").getAsString());

        server.reset();
        MyMessageActivity stale = start(MyMessageActivity.class);
        click(stale, R.id.tv_mymessage_save);
        assertEquals("请先登录", toast());
        assertFalse(stale.isFinishing());
    }

    @Test
    public void changeBoundPhoneOpensItsScreenWhichGoesBack() {
        logIn("alice", "123456");
        MyMessageActivity profile = openProfile();
        click(profile, R.id.ll_setting_change_telphone);
        ReviseMobileActivity screen = start(ReviseMobileActivity.class, started(profile, ReviseMobileActivity.class));
        click(screen, R.id.iv_sign_mobile_revisem);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutShuyouActivity screen = start(AboutShuyouActivity.class);
        assertEquals("关于", text(screen, R.id.NavigateTitle));
        assertEquals("1.0", text(screen, R.id.tv_version_about));
    }

    @Test
    public void sendFeedback() {
        logIn("alice", "123456");
        FeedbackActivity screen = start(FeedbackActivity.class);
        type(screen, R.id.tv_changge_feedbackway, "建议");
        type(screen, R.id.tv_changge_feedbackcontent, "希望多一些游戏");
        click(screen, R.id.tv_head_setting);
        assertEquals("反馈成功", toast());
        assertTrue(screen.isFinishing());
        JsonObject stored = server.db().rows("suggests").get(0);
        assertEquals("希望多一些游戏", stored.get("content").getAsString());
        assertEquals(1, stored.get("user_id").getAsInt());
    }

    @Test
    public void emptyFeedbackIsRefusedAndASecondTapWaits() {
        FeedbackActivity screen = start(FeedbackActivity.class);
        click(screen, R.id.tv_head_setting);
        assertEquals("反馈失败", toast());
        click(screen, R.id.tv_head_setting);
        assertEquals("正在提交，请稍等...", toast());
        assertFalse(screen.isFinishing());
        assertTrue(server.db().rows("suggests").isEmpty());
    }

    @Test
    public void inviteShowsTheCodeAndHandsTheShareOn() {
        InviteActivity screen = start(InviteActivity.class, new Intent().putExtra("invitecode", "SY100001"));
        assertEquals("SY100001", text(screen, R.id.tv_invite_number));
        click(screen, R.id.fx);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("1818书游 http://invite.example/sharepage/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WEIXIN 分享成功啦", toast());
    }

    private void tap(Activity screen, int wheel, String name) {
        ViewGroup items = (ViewGroup) screen.findViewById(wheel);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(name)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    private String current(Activity screen, int wheel) {
        ViewGroup items = (ViewGroup) screen.findViewById(wheel);
        return ((TextView) items.getChildAt(items.getChildCount() / 2)).getText().toString();
    }

    @Test
    public void pickTheRegionStartingFromTheCurrentOne() {
        AddressSelecetActivity screen = start(AddressSelecetActivity.class, new Intent()
                .putExtra("provice", "浙江省").putExtra("city", "宁波市").putExtra("district", "鄞州区"));
        assertEquals("浙江省", current(screen, R.id.wv_address_province));
        assertEquals("宁波市", current(screen, R.id.wv_address_city));
        assertEquals("鄞州区", current(screen, R.id.wv_address_district));

        tap(screen, R.id.wv_address_province, "广东省");
        assertEquals("广州市", current(screen, R.id.wv_address_city));
        assertEquals("越秀区", current(screen, R.id.wv_address_district));
        tap(screen, R.id.wv_address_city, "深圳市");
        tap(screen, R.id.wv_address_district, "南山区");
        click(screen, R.id.bt_address_select_ok);
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("广东省", result.getStringExtra("mCurrentProviceName"));
        assertEquals("深圳市", result.getStringExtra("mCurrentCityName"));
        assertEquals("南山区", result.getStringExtra("mCurrentDistrictName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingThePickerReturnsNoRegion() {
        AddressSelecetActivity screen = start(AddressSelecetActivity.class);
        assertEquals("北京市", current(screen, R.id.wv_address_province));
        click(screen, R.id.backtitle);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }
}
