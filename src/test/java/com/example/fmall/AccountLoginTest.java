/*
 * Drives the account screens end to end under Robolectric against a MallServer test server, typing
 * into fields and tapping buttons as a user would. setUp gets the server from AppTestSupport
 * before each test. The tests check toasts, the userinfo preferences and the rows the server
 * stores. Results that arrive asynchronously are awaited with AppTestSupport.waitFor, not assumed
 * right after a tap. type and tap are package-visible so the profile tests reuse them.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.fmall.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import mallserver.MallServer;

import static com.example.fmall.AppTestSupport.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4-J10: register, password and SMS-code login, reset password, QQ/WeChat with phone binding, one-tap, country code. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    /**
     * Sets the whole text in one step, without key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * AppTestSupport.settle runs after every click, before the caller checks anything.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppTestSupport.settle();
    }

    /** Types the phone, taps 获取验证码 (through the captcha where the screen has one) and returns the code sent. */
    private String requestCode(Activity a, String phone) {
        type(a, R.id.userlogin_et, phone);
        tap(a, R.id.rl_send);
        // Waits for the server to record a code, then for the screen's success toast, so the
        // screen has handled the answer before the test goes on.
        AppTestSupport.waitFor("the SMS code", () -> server.lastSmsCode(phone) != null);
        AppTestSupport.waitFor("sendCode's answer", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the latest code for the phone; after a second request this is the new one.
        return server.lastSmsCode(phone);
    }

    private Map<String, Object> user(String phone) {
        // Returns null when no user has this phone, which registerChecksEachFieldBeforeAsking
        // relies on.
        return server.store().find("users", "phone", phone);
    }

    @Test
    public void j4RegisterStoresTheUserAndOpensPerfectInfo() {
        RegistActivity reg = AppTestSupport.launch(RegistActivity.class, new Intent()).get();
        String code = requestCode(reg, "13911112222");
        type(reg, R.id.usercode_et, code);
        type(reg, R.id.userpass_et, "abc123");
        tap(reg, R.id.rl_login_btn);
        AppTestSupport.waitFor("registration", reg::isFinishing);
        // The server stores the password exactly as it was typed.
        assertEquals("abc123", user("13911112222").get("password"));
        assertEquals(user("13911112222").get("user_id"), userinfo().getString("user_id", null));
        // A new user starts with an incomplete profile, which is why PerfectInfoActivity follows.
        assertEquals("0", userinfo().getString("is_perfect", null));
        AppTestSupport.follow(reg, PerfectInfoActivity.class);
    }

    @Test
    public void registerChecksEachFieldBeforeAsking() {
        RegistActivity reg = AppTestSupport.launch(RegistActivity.class, new Intent()).get();
        // Each case gives phone, code, password and the expected toast. "abc12" (5) and
        // "abc1234567890" (13) fall outside 6 to 12 characters, while "abc中文123" has 8 and so
        // reaches the character check.
        String[][] cases = {{"", "1", "abc123", "请输入手机号"}, {"13911112222", "", "abc123", "请输入验证码"},
                {"13911112222", "1", "", "请输入密码"}, {"13911112222", "1", "abc12", "请输入6-12位密码"},
                {"13911112222", "1", "abc1234567890", "请输入6-12位密码"}, {"13911112222", "1", "abc中文123", "请输入字母或数字"}};
        for (String[] c : cases) {
            type(reg, R.id.userlogin_et, c[0]);
            type(reg, R.id.usercode_et, c[1]);
            type(reg, R.id.userpass_et, c[2]);
            tap(reg, R.id.rl_login_btn);
            // The same screen is reused, and each tap's toast replaces the last.
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        type(reg, R.id.userlogin_et, "");
        tap(reg, R.id.rl_send);
        // An empty phone on the code button gives a different message from the one on submit.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // None of the invalid attempts created the user.
        assertNull(user("13911112222"));
    }

    @Test
    public void j5PasswordLoginShowsTheServersRefusalThenLogsIn() {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent()).get();
        type(login, R.id.userlogin_et, "13800000000");
        // offline: the login is not sent and the screen is usable again
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The original network is kept so it can be restored. With no active network, the screen
        // sees itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.userpass_et, "123456");
        tap(login, R.id.rl_login_btn);
        assertEquals(login.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.rl_login_btn).isEnabled());
        // The loading view is hidden and the button enabled again, so the user can retry.
        assertEquals(View.GONE, login.findViewById(R.id.releativegif).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        type(login, R.id.userpass_et, "654321");
        tap(login, R.id.rl_login_btn);
        // 654321 is not the seeded password, so the server refuses.
        AppTestSupport.waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.userpass_et, "123456");
        tap(login, R.id.rl_login_btn);
        AppTestSupport.waitFor("login", login::isFinishing);
        // The seeded user 13800000000 has id 1 and the name 测试用户 on the server.
        assertEquals("1", userinfo().getString("user_id", null));
        assertEquals("测试用户", userinfo().getString("name", null));
    }

    @Test
    public void j6SmsCodeLoginRefusesAWrongCodeThenLogsIn() {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent()).get();
        tap(login, R.id.rl_login_nopass);
        NoPassActivity nopass = AppTestSupport.follow(login, NoPassActivity.class);
        String code = requestCode(nopass, "13800000001");
        // Types a code sure to differ from the one sent: 111111 if 000000 was sent, otherwise
        // 000000.
        type(nopass, R.id.usercode_et, "000000".equals(code) ? "111111" : "000000");
        tap(nopass, R.id.rl_login_btn);
        AppTestSupport.waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(nopass.isFinishing());
        // Asks for a new code and types whatever the server sent last for this number.
        requestCode(nopass, "13800000001");
        type(nopass, R.id.usercode_et, server.lastSmsCode("13800000001"));
        tap(nopass, R.id.rl_login_btn);
        AppTestSupport.waitFor("login", nopass::isFinishing);
        // The seeded user 13800000001 has id 2.
        assertEquals("2", userinfo().getString("user_id", null));
    }

    @Test
    public void j7ResetPasswordThenLogInWithTheNewOne() {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent()).get();
        tap(login, R.id.rl_login_forget);
        ForgetActivity forget = AppTestSupport.follow(login, ForgetActivity.class);
        String code = requestCode(forget, "13800000000");
        type(forget, R.id.usercode_et, code);
        type(forget, R.id.userpass_et, "newpass1");
        tap(forget, R.id.rl_login_btn);
        AppTestSupport.waitFor("the reset", forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The login screen is still open underneath the finished reset screen and is reused.
        type(login, R.id.userlogin_et, "13800000000");
        type(login, R.id.userpass_et, "newpass1");
        tap(login, R.id.rl_login_btn);
        AppTestSupport.waitFor("login", login::isFinishing);
        assertEquals("1", userinfo().getString("user_id", null));
    }

    /** Binds the phone on BindPhoneActivity (started by the login screen) and checks the user it stores. */
    private void bind(Activity from, String extra, String phone) {
        BindPhoneActivity bindPhone = AppTestSupport.follow(from, BindPhoneActivity.class);
        // The extra shows where the binding came from: openid for QQ, unionid for WeChat.
        assertTrue(bindPhone.getIntent().hasExtra(extra));
        type(bindPhone, R.id.usercode_et, requestCode(bindPhone, phone));
        tap(bindPhone, R.id.rl_login_btn);
        AppTestSupport.waitFor("binding", bindPhone::isFinishing);
        assertEquals(user(phone).get("user_id"), userinfo().getString("user_id", null));
    }

    @Test
    public void j8QqLoginBindsAPhoneThenLogsStraightIn() {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent()).get();
        tap(login, R.id.rl_qq);
        // The first QQ login finds no account for the openid, so the login screen finishes and
        // starts the binding screen.
        AppTestSupport.waitFor("QQ login's answer", login::isFinishing);
        bind(login, "openid", "13800000001");
        // The bound row keeps the openid given by Tencent.TEST_OPENID.
        assertEquals(com.tencent.tauth.Tencent.TEST_OPENID, user("13800000001").get("qq_openid"));

        // Clearing the preferences logs out. The second QQ login then finds the openid already
        // bound and starts no other screen.
        userinfo().edit().clear().commit();
        login = AppTestSupport.launch(LoginActivity.class, new Intent()).get();
        tap(login, R.id.rl_qq);
        AppTestSupport.waitFor("QQ login", login::isFinishing);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("2", userinfo().getString("user_id", null));
    }

    /** Taps 微信登录 and lets WeChat (its stand-in) answer through WXEntryActivity, then returns to the login screen. */
    private void weChat(ActivityController<LoginActivity> login) {
        tap(login.get(), R.id.rl_wechat);
        Activity entry = AppTestSupport.follow(login.get(), WXEntryActivity.class);
        // The entry screen has already finished after handling WeChat's answer.
        assertTrue(entry.isFinishing());
        // Pausing and resuming is what makes the login screen act on the code left in the
        // preferences.
        login.pause().resume();
        AppTestSupport.waitFor("WeChat login's answer", login.get()::isFinishing);
    }

    @Test
    public void j8WeChatLoginBindsAPhoneThenLogsStraightIn() {
        ActivityController<LoginActivity> login = AppTestSupport.launch(LoginActivity.class, new Intent());
        weChat(login);
        bind(login.get(), "unionid", "13922223333");
        // The unionid from the WeChat answer is saved on the bound row.
        assertEquals("oWxTestUnionId0001", user("13922223333").get("wx_unionid"));

        userinfo().edit().clear().commit();
        login = AppTestSupport.launch(LoginActivity.class, new Intent());
        weChat(login);
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        assertEquals(user("13922223333").get("user_id"), userinfo().getString("user_id", null));
    }

    @Test
    public void j9OneTapLoginSignsInTheDevicesNumber() {
        NoPassActivity nopass = AppTestSupport.launch(NoPassActivity.class, new Intent()).get();
        tap(nopass, R.id.rl_onelogin);
        // Waits until any user id is stored; the device's number here is 13800000000, user 1.
        AppTestSupport.waitFor("one-tap login", () -> userinfo().contains("user_id"));
        assertEquals("1", userinfo().getString("user_id", null));
        assertEquals("13800000000", userinfo().getString("phone", null));
    }

    /** Picks 日本 on CountryActivity, opened from the screen, and hands its result back. */
    private void pickJapan(ActivityController<? extends Activity> screen) {
        tap(screen.get(), R.id.rl_ountry);
        // Takes the intent the screen started for a result and opens CountryActivity with it, so
        // its result can go back to the same request.
        Intent asked = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        CountryActivity country = AppTestSupport.launch(CountryActivity.class, asked).get();
        type(country, R.id.country_et, "日本");
        ListView list = country.findViewById(R.id.country_lv);
        // Populating the items lets the filtered list be clicked; the first row is the 日本 match.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        assertTrue(country.isFinishing());
        // Hands the country screen's result back to the calling screen, as the system would.
        shadowOf(screen.get()).receiveResult(asked, shadowOf(country).getResultCode(), shadowOf(country).getResultIntent());
    }

    @Test
    public void j10TheChosenCountryCodeShowsAndIsSentAsPre() {
        ActivityController<LoginActivity> login = AppTestSupport.launch(LoginActivity.class, new Intent());
        pickJapan(login);
        assertEquals("日本 +81", AppTestSupport.text(login.get(), R.id.usercountry_tv));

        // n gives each screen its own phone (9012345670, 9012345671, 9012345672), so each SMS row
        // found belongs to that screen.
        int n = 0;
        for (Class<? extends Activity> c : Arrays.asList(RegistActivity.class, NoPassActivity.class, BindPhoneActivity.class)) {
            ActivityController<? extends Activity> screen = AppTestSupport.launch(c, new Intent());
            pickJapan(screen);
            assertEquals("日本 +81", AppTestSupport.text(screen.get(), R.id.usercountry_tv));
            String phone = "901234567" + n++;
            requestCode(screen.get(), phone);
            // The message names the screen, so a failure shows which one sent the wrong prefix.
            assertEquals(c.getSimpleName(), "+81", server.store().find("sms", "phone", phone).get("pre"));
        }
    }
}
