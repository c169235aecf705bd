/*
 * Robolectric tests for accounts: each test drives activities by typing and tapping, then checks
 * the toast, the next started activity, the signed-in user and the rows in the test server's
 * database. The helpers start, click, type, toast, waitFor, started, logIn, networkDown and server
 * come from AppTestCase. Network work is awaited with waitFor on a visible effect, such as a
 * started activity or a stored code, not with fixed sleeps. Accounts alice (id 1), bob and carol
 * (id 3) are expected in the server data with the passwords typed here.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.mobileim.YWStandInActivity;
import com.fy.sy.dataapi.HttpUtils;
import com.fy.sy.dataapi.UserManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

import cn.it.picliu.fanyu.shuyou.acitivity.FinshResgisterActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.ForgetPwdActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.InformationActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LastResisterActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.LoginActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MobileRegisterActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MobilenumActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.RegisterActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.SettingPwdActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.TurePwdActivity;

/** Jobs 3 to 9: signing in, registering, binding a phone and changing the password, with their rules. */
public class AccountTest extends AppTestCase {

    /** Waits until the screen starts another one, and answers it (class checked). */
    private static Intent next(Activity screen, Class<? extends Activity> expected) {
        // Peeking leaves the intent in the queue, so started can still read it; without the wait a
        // login still on the network would show nothing yet.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return started(screen, expected);
    }

    /** Taps the screen's send-code view and answers the code the server "sent" to the mobile. */
    private String sendCode(Activity screen, int sendId, String mobile) {
        click(screen, sendId);
        // The code is read from the server's data rather than the UI, since no phone receives an
        // SMS; the wait covers the request still running.
        waitFor(() -> server.db().code(mobile) != null);
        return server.db().code(mobile);
    }

    private String pwd(String username) {
        // Reads the stored password straight from the users row, so tests check what the server
        // saved, not what the app shows.
        return server.db().find("users", "username", username).get("pwd").getAsString();
    }

    @Test
    public void job3_logInFromTheHub() {
        MainActivity hub = start(MainActivity.class);
        // The hub shows its login entry only while nobody is signed in; the last assert checks
        // that a fresh hub hides it.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.tv_main_login).getVisibility());
        click(hub, R.id.tv_main_login);
        LoginActivity login = start(LoginActivity.class, started(hub, LoginActivity.class));
        type(login, R.id.txtid, "alice");
        type(login, R.id.txtpasswd, "123456");
        click(login, R.id.bt_login);
        // The loading overlay shows as soon as the tap is made, before the reply arrives.
        assertEquals(View.VISIBLE, login.findViewById(R.id.rel_activity_loading).getVisibility());
        next(login, MainActivity.class);
        // Login finishes itself after opening the hub, so it does not stay under it.
        assertTrue(login.isFinishing());
        // Both the application's in-memory user and the one UserManager reads back are checked.
        assertEquals("爱丽丝", syApplication.userInfo.getNickname());
        assertEquals(1, UserManager.GetUserInfo().getId());
        assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.tv_main_login).getVisibility());
    }

    @Test
    public void aLoginTheHubAskedForGoesOnToTheScreenThatNeedsIt() {
        MainActivity hub = start(MainActivity.class);
        // Tapping the information entry while logged out sends the user to login first.
        click(hub, R.id.tv_main_information);
        LoginActivity login = start(LoginActivity.class, started(hub, LoginActivity.class));
        type(login, R.id.txtid, "alice");
        type(login, R.id.txtpasswd, "123456");
        click(login, R.id.bt_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Resolving through the package manager checks which activity would open, however the
        // intent names its target.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(InformationActivity.class.getName(), screen.activityInfo.name);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithTheSessionListExtraOpensTheImConversations() {
        // The "intent" extra ali.sessionlist makes login open the IM screen instead of the hub;
        // signing in by the mobile 13800000002 gives user bob, whose name arrives as the "user"
        // extra.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("intent", "ali.sessionlist"));
        type(login, R.id.txtid, "13800000002");
        type(login, R.id.txtpasswd, "654321");
        click(login, R.id.bt_login);
        assertEquals("bob", next(login, YWStandInActivity.class).getStringExtra("user"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        // Blank spaces count as empty, so the name is trimmed before this check.
        type(login, R.id.txtid, "  ");
        click(login, R.id.bt_login);
        assertEquals("用户名不能为空", toast());
        type(login, R.id.txtid, "alice");
        click(login, R.id.bt_login);
        assertEquals("密码不能为空", toast());
        // 654321 is bob's password, so a real password still fails under another user's name.
        type(login, R.id.txtpasswd, "654321");
        click(login, R.id.bt_login);
        assertEquals("用户名或密码错误", toast());
        // After a refused login the overlay is hidden again, no user is stored and no screen is
        // started.
        assertEquals(View.GONE, login.findViewById(R.id.rel_activity_loading).getVisibility());
        assertNull(UserManager.GetUserInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void job4_registerWithAUserNameThenBindAPhone() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.regusername, "dave");
        type(reg, R.id.regnickname, "大卫");
        type(reg, R.id.regpwd, "abc123");
        type(reg, R.id.regpwd1, "abc123");
        // SY100002 is an invite code; the server stores its owner as inviter_id, which the assert
        // below shows is user 2.
        type(reg, R.id.reginvate, "SY100002");
        ((CheckBox) reg.findViewById(R.id.cb_resgister)).setChecked(true);
        click(reg, R.id.bt_resgister_confirm);
        Intent bind = next(reg, MobileRegisterActivity.class);
        // isremind true opens the phone screen in the skippable bind mode that job5 checks.
        assertTrue(bind.getBooleanExtra("isremind", false));
        assertTrue(reg.isFinishing());
        JsonObject dave = server.db().find("users", "username", "dave");
        assertEquals("abc123", dave.get("pwd").getAsString());
        assertEquals(2, dave.get("inviter_id").getAsInt());
        // Registering also signs the new user in, so syApplication.userInfo is already dave.
        assertEquals("dave", syApplication.userInfo.getUsername());
    }

    @Test
    public void registerRefusesNoAgreementDifferentPasswordsAndATakenName() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.regusername, "alice");
        type(reg, R.id.regnickname, "又一个");
        type(reg, R.id.regpwd, "abc123");
        type(reg, R.id.regpwd1, "abc124");
        // Checks run in order: agreement, then matching passwords, then the server's name check;
        // each fix below unlocks the next message.
        click(reg, R.id.bt_resgister_confirm);
        assertEquals("请同意书游用户协议", toast());
        ((CheckBox) reg.findViewById(R.id.cb_resgister)).setChecked(true);
        click(reg, R.id.bt_resgister_confirm);
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.regpwd1, "abc123");
        click(reg, R.id.bt_resgister_confirm);
        // alice already exists, so only the server can refuse this one, and nothing is signed in.
        assertEquals("用户名已存在", toast());
        assertNull(UserManager.GetUserInfo());
    }

    @Test
    public void job5_bindAPhoneAfterRegisteringOrSkip() {
        // carol is signed in because her row, id 3, is where the bound mobile is read from at the
        // end.
        logIn("carol", "111111");
        MobileRegisterActivity bind = start(MobileRegisterActivity.class, new Intent().putExtra("isremind", true));
        assertEquals("绑定手机", text(bind, R.id.tv_mobile_resister_title));
        // In bind mode the title changes and the agreement checkbox is hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.ll_checkbox_isagree).getVisibility());
        // ll_remind_next skips binding and opens the last register screen; the test then binds
        // anyway on the same screen.
        click(bind, R.id.ll_remind_next);
        started(bind, LastResisterActivity.class);

        type(bind, R.id.et_mobile_num_resgister, "13900000005");
        // Next without a code is refused with a prompt for the code.
        click(bind, R.id.bt_mobile_resgister_next);
        assertEquals("请输入您收到的验证码", toast());
        type(bind, R.id.tv_code, sendCode(bind, R.id.btnsend, "13900000005"));
        click(bind, R.id.bt_mobile_resgister_next);
        next(bind, LastResisterActivity.class);
        assertTrue(bind.isFinishing());
        // The mobile lands in carol's row.
        assertEquals("13900000005", server.db().byId("users", 3).get("mobile").getAsString());
    }

    @Test
    public void job6_registerByPhoneThenNicknameAndPasswordShowsTheInviteCode() {
        MobileRegisterActivity reg = start(MobileRegisterActivity.class);
        type(reg, R.id.et_mobile_num_resgister, "13900000006");
        String code = sendCode(reg, R.id.btnsend, "13900000006");
        // Waits until the send button shows its countdown text, the sign that the request came
        // back.
        waitFor(() -> text(reg, R.id.btnsend).endsWith("S后重试…"));
        type(reg, R.id.tv_code, code);
        // SY100001 is alice's invite code, so the new user's inviter_id becomes 1.
        type(reg, R.id.mobile_resgister_validcode, "SY100001");
        ((CheckBox) reg.findViewById(R.id.cb_mobile_resgister)).setChecked(true);
        click(reg, R.id.bt_mobile_resgister_next);
        Intent intent = next(reg, FinshResgisterActivity.class);
        // The mobile is handed on in the "mobile" extra for the screen that finishes the account.
        assertEquals("13900000006", intent.getStringExtra("mobile"));

        FinshResgisterActivity finish = start(FinshResgisterActivity.class, intent);
        type(finish, R.id.et_finsh_resister_nickname, "小六");
        type(finish, R.id.et_finsh_resister_settingpwd, "666666");
        type(finish, R.id.et_finsh_resister_truepwd, "666666");
        click(finish, R.id.bt_finsh_resister);
        LastResisterActivity last = start(LastResisterActivity.class, next(finish, LastResisterActivity.class));
        JsonObject user = server.db().find("users", "mobile", "13900000006");
        // The last screen shows the invite code the server generated for the new user.
        assertEquals(user.get("invitecode").getAsString(), text(last, R.id.tv_invite_frends_number));
        assertEquals("666666", user.get("pwd").getAsString());
        assertEquals("小六", user.get("nickname").getAsString());
        assertEquals(1, user.get("inviter_id").getAsInt());
        click(last, R.id.bt_enter_tomainactivity);
        started(last, MainActivity.class);
    }

    @Test
    public void job7_recoverAForgottenPassword() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        assertEquals("忘记密码", text(forget, R.id.NavigateTitle));
        type(forget, R.id.et_mobile_num_forgetpwd, "13800000001");
        type(forget, R.id.tv_code_forgetpwd, sendCode(forget, R.id.btsend_forgetpwd, "13800000001"));
        click(forget, R.id.bt_forgetpwd_next);
        TurePwdActivity ture = start(TurePwdActivity.class, next(forget, TurePwdActivity.class));
        type(ture, R.id.et_finsh_truepwd_pwd, "777777");
        type(ture, R.id.et_finsh_truepwd_truepwd, "777777");
        click(ture, R.id.bt_edit_truepwd);
        // After the reset the app returns to login, and the stored password is now 777777.
        next(ture, LoginActivity.class);
        assertEquals("777777", pwd("alice"));
    }

    @Test
    public void codesAreRefusedWhenWrongOrForAnUnknownPhone() {
        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        // With no mobile typed, next is refused before any code is checked.
        click(forget, R.id.bt_forgetpwd_next);
        assertEquals("手机号码不为空", toast());
        type(forget, R.id.et_mobile_num_forgetpwd, "13900000009");
        click(forget, R.id.btsend_forgetpwd);
        assertEquals("该手机号未注册", toast());
        // An unregistered mobile gets no code stored at all.
        assertNull(server.db().code("13900000009"));
        type(forget, R.id.et_mobile_num_forgetpwd, "13800000001");
        // No code was sent for 13800000001 in this test, so the typed code cannot match.
        type(forget, R.id.tv_code_forgetpwd, "000000");
        click(forget, R.id.bt_forgetpwd_next);
        assertEquals("验证码错误", toast());
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void job8_changeThePasswordWithTheOldOne() {
        logIn("alice", "123456");
        // style "1" opens the form with the old-password field shown.
        SettingPwdActivity set = start(SettingPwdActivity.class, new Intent().putExtra("style", "1"));
        type(set, R.id.tv_newpwd, "888888");
        type(set, R.id.tv_confirm_newpwd, "888888");
        click(set, R.id.bt_update_confirm);
        assertEquals("原密码不能为空", toast());
        type(set, R.id.tv_pwd, "000000");
        click(set, R.id.bt_update_confirm);
        assertEquals("原密码错误", toast());
        // A wrong old password keeps the user signed in.
        assertNotNull(UserManager.GetUserInfo());

        type(set, R.id.tv_pwd, "123456");
        click(set, R.id.bt_update_confirm);
        // On success login opens with settingsuccess 1, and the user is signed out of memory,
        // UserManager and the islogin preference.
        assertEquals(1, next(set, LoginActivity.class).getIntExtra("settingsuccess", 0));
        assertEquals("888888", pwd("alice"));
        assertNull(UserManager.GetUserInfo());
        assertNull(syApplication.userInfo);
        // SPUtils.get is given true as the default, so false proves islogin was written, not just
        // missing.
        assertFalse((Boolean) cn.it.picliu.fanyu.shuyou.utils.SPUtils.get(RuntimeEnvironment.getApplication(), "islogin", true));
    }

    @Test
    public void job9_changeThePasswordWithAnSmsCode() {
        logIn("bob", "654321");
        SettingPwdActivity set = start(SettingPwdActivity.class, new Intent().putExtra("style", "1"));
        // ll_changebytel switches to changing the password through an SMS code.
        click(set, R.id.ll_changebytel);
        MobilenumActivity num = start(MobilenumActivity.class, started(set, MobilenumActivity.class));
        type(num, R.id.et_mobil_number_updatepwd, "13800000002");
        // The code is typed into the field whose id is bt_mobil_code_updatepwd.
        type(num, R.id.bt_mobil_code_updatepwd, sendCode(num, R.id.btnsend, "13800000002"));
        click(num, R.id.bt_mobilenum_next);
        SettingPwdActivity bySms = start(SettingPwdActivity.class, next(num, SettingPwdActivity.class));
        // Reached by SMS, the screen hides the old-password row.
        assertEquals(View.GONE, bySms.findViewById(R.id.ll_oldpwd).getVisibility());
        type(bySms, R.id.tv_newpwd, "999999");
        type(bySms, R.id.tv_confirm_newpwd, "999999");
        click(bySms, R.id.bt_update_confirm);
        next(bySms, LoginActivity.class);
        assertEquals("999999", pwd("bob"));
        assertNull(UserManager.GetUserInfo());
        // A reset by SMS also kills the app's process, which ShadowProcess records without ending
        // the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void passwordsThatDifferAreRefusedOnEveryScreen() {
        // Each screen is started directly with only the extras it needs; all three refuse the
        // pair, so alice's stored password is unchanged at the end.
        FinshResgisterActivity finish = start(FinshResgisterActivity.class, new Intent().putExtra("mobile", "13800000001"));
        type(finish, R.id.et_finsh_resister_nickname, "名");
        type(finish, R.id.et_finsh_resister_settingpwd, "111111");
        type(finish, R.id.et_finsh_resister_truepwd, "111112");
        click(finish, R.id.bt_finsh_resister);
        assertEquals("两次输入的密码不一致", toast());
        // Only the first field is typed, so the empty confirm field differs from it.
        TurePwdActivity ture = start(TurePwdActivity.class);
        type(ture, R.id.et_finsh_truepwd_pwd, "111111");
        click(ture, R.id.bt_edit_truepwd);
        assertEquals("两次输入的密码不一致", toast());
        SettingPwdActivity set = start(SettingPwdActivity.class, new Intent().putExtra("style", "1"));
        type(set, R.id.tv_pwd, "123456");
        type(set, R.id.tv_newpwd, "111111");
        type(set, R.id.tv_confirm_newpwd, "111112");
        click(set, R.id.bt_update_confirm);
        assertEquals("两次输入的密码不一致", toast());
        assertEquals("123456", pwd("alice"));
    }

    @Test
    public void offlineALoginSaysSoAndTheCodeCanBeAskedAgain() {
        networkDown();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.txtid, "alice");
        type(login, R.id.txtpasswd, "123456");
        click(login, R.id.bt_login);
        assertTrue(toast().contains("127.0.0.1:1"));
        // The loading overlay is hidden again after a failed request.
        assertEquals(View.GONE, login.findViewById(R.id.rel_activity_loading).getVisibility());

        ForgetPwdActivity forget = start(ForgetPwdActivity.class);
        type(forget, R.id.et_mobile_num_forgetpwd, "13800000001");
        MobileRegisterActivity reg = start(MobileRegisterActivity.class);
        type(reg, R.id.et_mobile_num_resgister, "13900000006");
        // Tapping twice on each screen checks that a failed send leaves the button usable, so a
        // code can be asked again.
        for (int tap = 0; tap < 2; tap++) {
            click(forget, R.id.btsend_forgetpwd);
            assertTrue(toast().contains("127.0.0.1:1"));
            click(reg, R.id.btnsend);
            assertTrue(toast().contains("127.0.0.1:1"));
        }
    }

    @Test
    public void aResetByPhoneTheServerRefusesKeepsTheUserIn() {
        logIn("bob", "654321");
        // mobilesetting true with mobile and code extras puts the screen straight into SMS mode;
        // 000000 is not a code the server sent.
        SettingPwdActivity set = start(SettingPwdActivity.class, new Intent().putExtra("mobilesetting", true)
                .putExtra("mobile", "13800000002").putExtra("code", "000000"));
        type(set, R.id.tv_newpwd, "999999");
        type(set, R.id.tv_confirm_newpwd, "999999");
        click(set, R.id.bt_update_confirm);
        assertEquals("验证码错误", toast());
        // When the server refuses, the screen stays open, the user stays signed in and the process
        // is not killed, unlike job9.
        assertFalse(set.isFinishing());
        assertNotNull(UserManager.GetUserInfo());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /** The sign: a POST signed as GetSignUrl signs is answered; once a value changes after signing, refused. */
    @Test
    public void aPostWhoseSignIsWrongIsRefused() throws Exception {
        // GetSignUrl takes a TreeMap, whose keys come out in sorted order.
        TreeMap<String, String> data = new TreeMap<>();
        data.put("account", "alice");
        data.put("pwd", "123456");
        // The body from GetSignUrl carries the fields and their sign, and is posted unchanged
        // first.
        String body = HttpUtils.GetSignUrl(data);
        assertEquals(1, post("login", body).get("status").getAsInt());
        // Changing pwd after signing leaves the old sign in the body, so the server answers status
        // 0.
        JsonObject refused = post("login", body.replace("pwd=123456", "pwd=654321"));
        assertEquals(0, refused.get("status").getAsInt());
        assertEquals("签名错误", refused.get("status_msg").getAsString());
    }

    private static JsonObject post(String action, String body) throws Exception {
        // The URL is api_url with action and an empty token appended, so api_url must end where a
        // query parameter can follow.
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_url) + "action=" + action + "&token=";
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput(true) turns the connection into a POST with a body.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        // Closing the stream finishes the body before the response is read.
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // The reply is parsed as one JSON object so status and status_msg can be read; a non-2xx
        // reply throws from getInputStream instead.
        return JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
