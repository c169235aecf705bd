/*
 * Drives the personal center, profile, feedback, invite, region picker, settings and shipping
 * address screens under Robolectric, against the test server. Its rows are read and changed
 * through server.db(). Tests start an activity and act on views through the base class helpers or
 * the local tap, row and pick helpers. They then check toasts, the intents the screen started,
 * result intents, and the server rows the screen wrote. Screens that load data on opening are
 * first waited on until a view or field fills in. Offline cases call networkDown, after which the
 * error toast names the unreachable address.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fy.sy.dataapi.UserManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import cn.it.picliu.fanyu.shuyou.acitivity.AboutShuyouActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.AddressSelecetActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.CollectionActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ExchangeActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FeedbackActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.FrendsActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.GoHomeActivtiy;
import cn.it.picliu.fanyu.shuyou.acitivity.InviteActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LoginActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCampActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyCardActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyGameActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MyMessageActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MySrehouseActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.RechargeActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ReviseMobileActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.SettingActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.SettingAddressActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.SettingPwdActivity;
import cn.it.picliu.fanyu.shuyou.utils.SPUtils;

/** Jobs 10 to 17: the personal center, the profile and the settings screens. */
public class PersonalTest extends AppTestCase {

    private JsonObject user(int id) {
        // byId returns the server's live row, so a property set through it changes what the server
        // serves next, as the avatar set before login shows.
        return server.db().byId("users", id);
    }

    private MyMessageActivity openProfile() {
        MyMessageActivity screen = start(MyMessageActivity.class);
        // Profile fields fill in asynchronously. Waiting for the user name text ensures the loaded
        // values are on screen before the test types over them.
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
        // The spinner starts at position 1 for alice. Moving it to 0 below leads to sex "男" on the
        // server, which ties position 0 to that value.
        assertEquals(1, ((Spinner) screen.findViewById(R.id.spinner_message)).getSelectedItemPosition());

        type(screen, R.id.tv_changge_name, "小爱");
        type(screen, R.id.tv_changge_qq, "12345");
        ((Spinner) screen.findViewById(R.id.spinner_message)).setSelection(0);
        // The head-change row opens a dialog whose negative button starts the gallery pick. Idling
        // the main looper runs the posted work before the started intent is read.
        click(screen, R.id.ll_setting_change_head);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(screen);
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked image makes the screen start a crop on that same uri. The crop
        // result carries a 100x100 bitmap in the "data" extra, which saving then stores as the
        // avatar.
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        click(screen, R.id.tv_mymessage_save);
        assertEquals("修改成功", toast());
        assertTrue(screen.isFinishing());

        // One save has written the typed nickname and qq, the sex taken from spinner position 0,
        // the untouched real name, and a new avatar path under /upload/avatar/.
        JsonObject alice = user(1);
        assertEquals("小爱", alice.get("nickname").getAsString());
        assertEquals("12345", alice.get("qq").getAsString());
        assertEquals("男", alice.get("sex").getAsString());
        assertEquals("李爱", alice.get("name").getAsString());
        String avatar = alice.get("avatar").getAsString();
        assertTrue(avatar, avatar.startsWith("/upload/avatar/"));
        // The avatar path is relative to the api_host string resource, and fetching it must return
        // a non-empty file.
        try (InputStream served = new URL(RuntimeEnvironment.getApplication().getString(R.string.api_host) + avatar).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
    }

    @Test
    public void savingWithoutANewPhotoKeepsTheAvatarAndARefusalKeepsTheScreen() {
        // An avatar is set before login so the test can show that a save with no new photo leaves
        // it as it was.
        user(2).addProperty("avatar", "/upload/avatar/old.png");
        logIn("bob", "654321");
        MyMessageActivity screen = openProfile();
        type(screen, R.id.tv_changge_realname, "包大博");
        click(screen, R.id.tv_mymessage_save);
        assertEquals("修改成功", toast());
        assertEquals("/upload/avatar/old.png", user(2).get("avatar").getAsString());
        assertEquals("包大博", user(2).get("name").getAsString());
        assertEquals("男", user(2).get("sex").getAsString());

        // After server.reset, the user the app still holds is no longer accepted. The save is
        // refused with the login message, and the screen stays open.
        server.reset();
        MyMessageActivity stale = openProfile();
        click(stale, R.id.tv_mymessage_save);
        assertEquals("请先登录", toast());
        assertFalse(stale.isFinishing());

        networkDown();
        // Offline, the profile never loads, and saving from it must not close the screen.
        MyMessageActivity offline = start(MyMessageActivity.class);
        click(offline, R.id.tv_mymessage_save);
        assertFalse(offline.isFinishing());
    }

    @Test
    public void changeBoundPhoneOpensItsScreenWhichGoesBack() {
        logIn("alice", "123456");
        MyMessageActivity profile = openProfile();
        click(profile, R.id.ll_setting_change_telphone);
        // started returns the intent that the profile launched, and that intent is used to start
        // the phone screen as the system would.
        ReviseMobileActivity screen = start(ReviseMobileActivity.class, started(profile, ReviseMobileActivity.class));
        // The back icon finishes the screen.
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
        // The header button submits the form. The suggests table was empty, so row 0 is the new
        // feedback, stored with alice's id, 1.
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
        // With no login and empty fields, the first tap fails. The test expects the second tap to
        // get the please-wait toast rather than a second attempt. No row is stored and the screen
        // stays.
        click(screen, R.id.tv_head_setting);
        assertEquals("反馈失败", toast());
        click(screen, R.id.tv_head_setting);
        assertEquals("正在提交，请稍等...", toast());
        assertFalse(screen.isFinishing());
        assertTrue(server.db().rows("suggests").isEmpty());
    }

    @Test
    public void inviteShowsTheCodeAndHandsTheShareOn() {
        // The code arrives as an intent extra and is shown as given.
        InviteActivity screen = start(InviteActivity.class, new Intent().putExtra("invitecode", "SY100001"));
        assertEquals("SY100001", text(screen, R.id.tv_invite_number));
        click(screen, R.id.fx);
        // Sharing starts a chooser that wraps an ACTION_SEND intent. Its text is a fixed prefix
        // followed by the share page address.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("1818书游 http://invite.example/sharepage/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WEIXIN 分享成功啦", toast());
    }

    /** Turns the wheel down, a tap on its last item at a time, until the name shows, and taps it. */
    private static void tap(Activity screen, int wheel, String name) {
        ViewGroup items = (ViewGroup) screen.findViewById(wheel);
        // Thirty clicks bound the search, so a name that is absent fails with an AssertionError
        // instead of looping. Each child is cast to TextView, so the wheel's items must all be
        // text views.
        for (int turn = 0; turn < 30; turn++) {
            for (int i = 0; i < items.getChildCount(); i++) {
                if (((TextView) items.getChildAt(i)).getText().toString().equals(name)) {
                    items.getChildAt(i).performClick();
                    return;
                }
            }
            // No visible item matched, so a click on the last child is expected to move the wheel
            // on by one item.
            items.getChildAt(items.getChildCount() - 1).performClick();
        }
        throw new AssertionError(name + " not shown");
    }

    private String current(Activity screen, int wheel) {
        ViewGroup items = (ViewGroup) screen.findViewById(wheel);
        // The selected item is taken to be the middle visible child: with five children, index 2.
        return ((TextView) items.getChildAt(items.getChildCount() / 2)).getText().toString();
    }

    @Test
    public void pickTheRegionStartingFromTheCurrentOne() {
        // The three extras set the starting item of each wheel.
        AddressSelecetActivity screen = start(AddressSelecetActivity.class, new Intent()
                .putExtra("provice", "浙江省").putExtra("city", "宁波市").putExtra("district", "鄞州区"));
        assertEquals("浙江省", current(screen, R.id.wv_address_province));
        assertEquals("宁波市", current(screen, R.id.wv_address_city));
        assertEquals("鄞州区", current(screen, R.id.wv_address_district));

        // Choosing a new province resets the city and district wheels to that province's first
        // entries, 广州市 and 荔湾区.
        tap(screen, R.id.wv_address_province, "广东省");
        assertEquals("广州市", current(screen, R.id.wv_address_city));
        assertEquals("荔湾区", current(screen, R.id.wv_address_district));
        tap(screen, R.id.wv_address_city, "深圳市");
        tap(screen, R.id.wv_address_district, "南山区");
        click(screen, R.id.bt_address_select_ok);
        // Confirming puts the three chosen names into the result intent under these keys, then
        // finishes.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("广东省", result.getStringExtra("mCurrentProviceName"));
        assertEquals("深圳市", result.getStringExtra("mCurrentCityName"));
        assertEquals("南山区", result.getStringExtra("mCurrentDistrictName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingThePickerReturnsNoRegion() {
        AddressSelecetActivity screen = start(AddressSelecetActivity.class);
        // Without extras the province wheel starts at 北京市. Leaving with the back button sets no
        // result intent at all.
        assertEquals("北京市", current(screen, R.id.wv_address_province));
        click(screen, R.id.backtitle);
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }

    private static int icon(Activity screen, int id) {
        // This returns the resource id the drawable was created from, so the icons can be compared
        // with mipmap ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void row(Activity screen, int list, int position) {
        ((ListView) screen.findViewById(list)).performItemClick(null, position, position);
    }

    @Test
    public void personalCenterFromTheHub() {
        MainActivity hub = start(MainActivity.class);
        // Before login, the home button leads to the login screen. After login, the same button
        // opens the personal center.
        click(hub, R.id.tv_main_gohome);
        started(hub, LoginActivity.class);

        logIn("alice", "123456");
        click(hub, R.id.tv_main_gohome);
        GoHomeActivtiy home = start(GoHomeActivtiy.class, started(hub, GoHomeActivtiy.class));
        // The loading overlay turning GONE marks the end of the data load, so the fields below can
        // be read.
        waitFor(() -> home.findViewById(R.id.rel_activity_loading).getVisibility() == View.GONE);
        assertEquals("爱丽丝", text(home, R.id.tv_player_name));
        assertEquals("100", text(home, R.id.tvamount));
        assertEquals("500", text(home, R.id.tvpoint));
        // The level is shown padded with two spaces on each side.
        assertEquals("  LV3  ", text(home, R.id.tv_play_lv));
        assertEquals("120", text(home, R.id.tv_gohome_sword));
        assertEquals(R.mipmap.icon_girl, icon(home, R.id.iv_sex));
        assertEquals(R.mipmap.icon_lv2, icon(home, R.id.iv_home_myflourish));

        click(home, R.id.ll_recharge);
        // The balance shown, 100, and the points, 500, are passed on as int extras to the recharge
        // and exchange screens.
        assertEquals(100, started(home, RechargeActivity.class).getIntExtra("amount", 0));
        click(home, R.id.ll_exchange);
        assertEquals(500, started(home, ExchangeActivity.class).getIntExtra("point", 0));
        click(home, R.id.ll_setting_myself);
        started(home, MyMessageActivity.class);
        click(home, R.id.iv_head_setting);
        started(home, SettingActivity.class);
        // Menu row i must start the i-th class in this list. opened ends as the last row's intent,
        // the invite screen, which carries alice's code.
        List<Class<? extends Activity>> rows = Arrays.asList(FrendsActivity.class, MyCardActivity.class,
                CollectionActivity.class, MySrehouseActivity.class, MyGameActivity.class, InviteActivity.class);
        Intent opened = null;
        for (int i = 0; i < rows.size(); i++) {
            row(home, R.id.lv_gohome_menu, i);
            opened = started(home, rows.get(i));
        }
        // One of the rows has shown the not-in-a-camp toast.
        assertEquals("您还未加入阵营,请先加入阵营", toast());
        assertEquals("SY100001", opened.getStringExtra("invitecode"));
    }

    @Test
    public void offlineThePersonalCenterSaysSoAndItsEntriesStillOpen() {
        logIn("alice", "123456");
        networkDown();
        GoHomeActivtiy home = start(GoHomeActivtiy.class);
        // Offline, the failed load shows an error toast naming the unreachable address and still
        // hides the overlay. The entries keep working, but invite gets no code because nothing was
        // loaded.
        assertTrue(toast().contains("127.0.0.1:1"));
        assertEquals(View.GONE, home.findViewById(R.id.rel_activity_loading).getVisibility());
        click(home, R.id.ll_recharge);
        started(home, RechargeActivity.class);
        click(home, R.id.ll_exchange);
        started(home, ExchangeActivity.class);
        row(home, R.id.lv_gohome_menu, 2);
        // With no data loaded, menu row 2 starts MyCampActivity.
        started(home, MyCampActivity.class);
        row(home, R.id.lv_gohome_menu, 5);
        assertNull(started(home, InviteActivity.class).getStringExtra("invitecode"));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity screen = start(SettingActivity.class);
        row(screen, R.id.lv_setting_item, 0);
        started(screen, MyMessageActivity.class);
        row(screen, R.id.lv_setting_item, 1);
        // Settings rows 0 to 4 map in order to profile, password, address, about and feedback. The
        // password screen gets the style "1".
        assertEquals("1", started(screen, SettingPwdActivity.class).getStringExtra("style"));
        row(screen, R.id.lv_setting_item, 2);
        started(screen, SettingAddressActivity.class);
        row(screen, R.id.lv_setting_item, 3);
        started(screen, AboutShuyouActivity.class);
        row(screen, R.id.lv_setting_item, 4);
        started(screen, FeedbackActivity.class);
    }

    @Test
    public void logOutFromTheSettings() {
        logIn("alice", "123456");
        SettingActivity screen = start(SettingActivity.class);
        // Quitting returns to the hub and clears the manager's user and the application's
        // userInfo. The default of true passed to SPUtils.get shows that false was actually stored
        // under islogin.
        click(screen, R.id.bt_setting_quit);
        started(screen, MainActivity.class);
        assertNull(UserManager.GetUserInfo());
        assertNull(syApplication.userInfo);
        assertEquals(false, SPUtils.get(screen, "islogin", true));
    }

    private SettingAddressActivity openAddress() {
        SettingAddressActivity screen = start(SettingAddressActivity.class);
        // The screen is ready once its private user_delivery field is set, which is read by
        // reflection because no view marks the end of that load.
        waitFor(() -> ReflectionHelpers.getField(screen, "user_delivery") != null);
        return screen;
    }

    private static void pick(SettingAddressActivity screen, String province, String city, String district) {
        click(screen, R.id.ll_address_select);
        Intent picker = started(screen, AddressSelecetActivity.class);
        // The picker intent the address screen launched is run as its own activity. Its result
        // intent is then handed back through receiveResult, as the system would deliver it.
        AddressSelecetActivity wheels = start(AddressSelecetActivity.class, picker);
        tap(wheels, R.id.wv_address_province, province);
        tap(wheels, R.id.wv_address_city, city);
        tap(wheels, R.id.wv_address_district, district);
        click(wheels, R.id.bt_address_select_ok);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, shadowOf(wheels).getResultIntent());
    }

    private static String save(SettingAddressActivity screen) {
        click(screen, R.id.tv_setting_address_save);
        // The toast that the save produced is returned, either a validation message or the
        // server's answer.
        return toast();
    }

    @Test
    public void setTheShippingAddressWithThePickedRegion() {
        logIn("bob", "654321");
        SettingAddressActivity screen = openAddress();
        // Bob's stored address is loaded into the form, including the district 西湖区.
        assertEquals("包博", text(screen, R.id.tv_setting_change_username));
        assertEquals("西湖区", text(screen, R.id.tv_district));
        pick(screen, "江苏省", "南京市", "玄武区");
        assertEquals("江苏省", text(screen, R.id.tv_provice));
        assertEquals("南京市", text(screen, R.id.tv_city));
        assertEquals("玄武区", text(screen, R.id.tv_district));
        type(screen, R.id.tv_setting_change_address, "科技园2号");
        assertEquals("修改成功", save(screen));
        assertTrue(screen.isFinishing());
        List<JsonObject> rows = server.db().rows("addresses");
        // Saving over bob's stored address edits it in place, so there is still one row, now
        // holding the picked district and the new detail.
        assertEquals(1, rows.size());
        assertEquals("玄武区", rows.get(0).get("district").getAsString());
        assertEquals("科技园2号", rows.get(0).get("address").getAsString());
    }

    @Test
    public void theAddressChecksSendNothingUntilTheFormIsWholeThenAdd() {
        // Blanking the stored district makes the save fail the region check, even though a detail
        // address was typed.
        server.db().byId("addresses", 1).addProperty("district", "");
        logIn("bob", "654321");
        SettingAddressActivity stored = openAddress();
        type(stored, R.id.tv_setting_change_address, "新地址");
        assertEquals("请选择正确的省市区", save(stored));

        UserManager.Quit();
        logIn("carol", "111111");
        SettingAddressActivity screen = openAddress();
        // Carol has no stored address. The checks run in order (recipient, phone, region, detail),
        // and each message appears only once the earlier fields are filled.
        assertEquals("收件人不能为空", save(screen));
        type(screen, R.id.tv_setting_change_username, "卡罗");
        assertEquals("联系电话不能为空", save(screen));
        type(screen, R.id.tv_setting_change_tel, "13800000003");
        assertEquals("请选择正确的省市区", save(screen));
        pick(screen, "四川省", "成都市", "锦江区");
        assertEquals("详细地址不能为空", save(screen));
        type(screen, R.id.tv_setting_change_address, "锦江大道3号");
        // The count still being 1 before the last save shows that none of the refused saves sent
        // anything.
        assertEquals(1, server.db().rows("addresses").size());
        assertEquals("修改成功", save(screen));
        // The complete form is added as a new row 2 for user 3, and bob's row 1 keeps its detail
        // address.
        JsonObject added = server.db().byId("addresses", 2);
        assertNotNull(added);
        assertEquals(3, added.get("user_id").getAsInt());
        assertEquals("锦江区", added.get("district").getAsString());
        assertEquals("文三路1号", server.db().byId("addresses", 1).get("address").getAsString());
    }

    @Test
    public void offlineAnAddressIsSentAsNewAndTheErrorShown() {
        logIn("bob", "654321");
        networkDown();
        // Offline, the stored address never loads, so the form is filled by hand. The save fails
        // with the unreachable-address toast, and the screen stays open.
        SettingAddressActivity screen = start(SettingAddressActivity.class);
        type(screen, R.id.tv_setting_change_username, "包博");
        type(screen, R.id.tv_setting_change_tel, "13800000002");
        pick(screen, "浙江省", "杭州市", "西湖区");
        type(screen, R.id.tv_setting_change_address, "文三路1号");
        assertTrue(save(screen).contains("127.0.0.1:1"));
        assertFalse(screen.isFinishing());
    }
}
