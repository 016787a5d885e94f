/*
 * Exercises the profile screens under Robolectric against the MallServer: completing the profile,
 * viewing it, and changing the password. Each test first logs in through the real login screen
 * with logIn, then checks the text shown and the user row the server holds. The completion test
 * also edits the user row in the store directly, both to reset it to an incomplete profile and to
 * make the avatar upload fail once.
 */
package com.example.fmall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

import static com.example.fmall.AccountLoginTest.tap;
import static com.example.fmall.AccountLoginTest.type;
import static com.example.fmall.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J11-J13: complete and edit the profile (sex, invite code, avatar), the profile screen, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    /** Logs in on LoginActivity with the phone and password, as the user does. */
    static void logIn(String phone, String password) {
        LoginActivity login = AppTestSupport.launch(LoginActivity.class, new Intent()).get();
        type(login, R.id.userlogin_et, phone);
        type(login, R.id.userpass_et, password);
        tap(login, R.id.rl_login_btn);
        AppTestSupport.waitFor("login", login::isFinishing);
    }

    /** Picks an image from the gallery, previews it and confirms, as the avatar row offers. */
    private void pickAvatar(PerfectInfoActivity perfect) throws Exception {
        // Granted before the avatar row is tapped, so any check the screen makes finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(perfect, R.id.UserTX_LinearLayout);
        // The latest dialog is the sheet that the tap just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.choosePhoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(perfect).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Copies an image served by the test server into the app cache, to be returned as the
        // gallery pick.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (InputStream in = new URL(server.baseUrl() + "img/gallery.png").openStream()) {
            Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // -1 is Activity.RESULT_OK; the data carries the picked file's URI.
        shadowOf(perfect).receiveResult(pick.intent, -1, new Intent().setData(Uri.fromFile(picked)));
        // After the pick, the screen starts a preview for a result. It is opened with that intent,
        // confirmed, and its result is handed back.
        ShadowActivity.IntentForResult zoom = shadowOf(perfect).getNextStartedActivityForResult();
        PreviewActivity preview = AppTestSupport.launch(PreviewActivity.class, zoom.intent).get();
        tap(preview, R.id.rl_confirm);
        shadowOf(perfect).receiveResult(zoom.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    @Test
    public void j11CompleteTheProfileWithSexInviteCodeAndAvatar() throws Exception {
        Map<String, Object> row = server.store().find("users", "phone", "13800000001");
        // row is the live map the store holds, so these puts change what the server returns for
        // this user.
        row.put("is_perfect", "0");
        row.put("superior_code", "");
        logIn("13800000001", "123456");
        PerfectInfoActivity perfect = AppTestSupport.launch(PerfectInfoActivity.class, new Intent()).get();
        assertEquals("完善信息", text(perfect, R.id.tv_center));
        // The phone is shown with its middle four digits starred.
        assertEquals("138****0001", text(perfect, R.id.editphone));

        // an upload the server fails (HTTP 500) is told, not taken as saved
        List<Map<String, Object>> users = server.store().table("users");
        // An unmodifiable view makes the server's write to this row throw; the later set puts the
        // writable map back for the second try.
        users.set(users.indexOf(row), Collections.unmodifiableMap(row));
        pickAvatar(perfect);
        AppTestSupport.waitFor("the failure told", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        users.set(users.indexOf(row), row);
        pickAvatar(perfect);
        // The stored avatar path now contains /upload/.
        AppTestSupport.waitFor("the avatar upload", () -> String.valueOf(row.get("head_img")).contains("/upload/"));
        // the camera cancelled (its answer as the system hands it back) opens no preview
        perfect.onActivityResult(PerfectInfoActivity.TAKE_PICTURE, Activity.RESULT_CANCELED, null);
        // A cancelled camera starts no preview activity.
        assertNull(shadowOf(perfect).getNextStartedActivityForResult());

        type(perfect, R.id.editnickname, "小李");
        tap(perfect, R.id.li_sex);
        // Item 1 is 男, which the server stores as sex "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("男", text(perfect, R.id.sex));
        type(perfect, R.id.code, "A1B2C3");
        tap(perfect, R.id.li_commit);
        AppTestSupport.waitFor("the save", perfect::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小李", row.get("nickname"));
        assertEquals("1", row.get("sex"));
        assertEquals("A1B2C3", row.get("superior_code"));
        // Saving marks the profile complete.
        assertEquals("1", row.get("is_perfect"));
    }

    @Test
    public void j12TheProfileScreenShowsWhatTheServerHolds() {
        logIn("13800000000", "123456");
        PersonalInfoAvtivity info = AppTestSupport.launch(PersonalInfoAvtivity.class, new Intent()).get();
        assertEquals("测试用户", text(info, R.id.nickname));
        assertEquals("张三", text(info, R.id.name));
        assertEquals("138****0000", text(info, R.id.phone));
        assertEquals("暂无绑定邀请码", text(info, R.id.code));
    }

    @Test
    public void j13ChangePasswordChecksTheConfirmationAndTheOldPassword() {
        logIn("13800000000", "123456");
        ModifyActivity modify = AppTestSupport.launch(ModifyActivity.class, new Intent()).get();
        type(modify, R.id.olduserpass_et, "123456");
        type(modify, R.id.newuserpass_et, "abcdef");
        type(modify, R.id.comuserpass_et, "abcdeg");
        tap(modify, R.id.rl_login_btn);
        assertEquals("两次密码不相同，请重新输入", ShadowToast.getTextOfLatestToast());
        // On a mismatch the new password field is cleared.
        assertEquals("", text(modify, R.id.newuserpass_et));

        // The confirmation matches, so the request reaches the server, which refuses the wrong old
        // password.
        type(modify, R.id.olduserpass_et, "1234567");
        type(modify, R.id.newuserpass_et, "abcdef");
        type(modify, R.id.comuserpass_et, "abcdef");
        tap(modify, R.id.rl_login_btn);
        AppTestSupport.waitFor("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // Only the old password is retyped; the new and confirm fields still hold abcdef.
        type(modify, R.id.olduserpass_et, "123456");
        tap(modify, R.id.rl_login_btn);
        AppTestSupport.waitFor("the change", modify::isFinishing);
        // The server now stores the new password.
        assertEquals("abcdef", server.store().find("users", "phone", "13800000000").get("password"));
    }
}
