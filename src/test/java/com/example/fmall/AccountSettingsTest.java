/*
 * Drives the settings, legal pages, update check and install, new-user dialog and message list
 * screens against the local mall server, which setUp resets to its seed before each test. Each
 * test launches or follows activities, taps views, then either waits on the main looper for
 * network answers with waitFor or lets them run out with settle before checking screens, started
 * intents or the server's store. Started intents come off the shadow queue one at a time, so each
 * tap that opens a screen is checked before the next tap. shownDialogWith finds the update and
 * new-user dialogs by a view each of them holds.
 */
package com.example.fmall;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import mallserver.MallServer;

import static com.example.fmall.AccountLoginTest.tap;
import static com.example.fmall.AccountProfileTest.logIn;
import static com.example.fmall.AppTestSupport.text;
import static com.example.fmall.AppTestSupport.userinfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 settings, J2 update check and install, J3 the new-user dialog, J15 messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * Reset to its seed in setUp, so rows a test inserts, such as versions or messages, do not
     * reach the next test.
     */
    private MallServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
    }

    @Test
    public void j14SettingsShowAndClearTheCacheOpenAboutAndInviteAndLogOut() throws Exception {
        logIn("13800000000", "123456");
        // Four kilobytes of zeros in the cache directory give the cache label a size other than
        // "0B" before the clear, so the assertions around the tap tell the two states apart.
        Files.write(new File(app.getCacheDir(), "page.cache").toPath(), new byte[4096]);
        SetttingActivity settings = AppTestSupport.launch(SetttingActivity.class, new Intent()).get();
        View screen = settings.getWindow().getDecorView();
        assertEquals("V 1.0.0", text(screen, R.id.textversion));
        assertEquals("A1B2C3", text(screen, R.id.textvcode));
        assertNotEquals("0B", text(screen, R.id.textcache));
        tap(settings, R.id.rl_clearcache);
        assertEquals("0B", text(screen, R.id.textcache));

        tap(settings, R.id.rl_about);
        GuanyuActivity about = AppTestSupport.follow(settings, GuanyuActivity.class);
        tap(about, R.id.rl_feed);
        CustomerActivity customer = AppTestSupport.follow(about, CustomerActivity.class);
        assertTrue(AppTestSupport.texts(customer.getWindow().getDecorView()).contains("联系客服"));
        tap(settings, R.id.li_invitecode);
        assertEquals(NewSpreadActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, R.id.rl_personinfo);
        AppTestSupport.follow(settings, PersonalInfoAvtivity.class);

        // Logging out must both finish the screen and drop user_id from the userinfo preferences.
        tap(settings, R.id.rl_logins);
        assertTrue(settings.isFinishing());
        assertFalse(userinfo().contains("user_id"));
    }

    @Test
    public void j14TheUserAgreementAndPrivacyPagesComeFromTheServer() throws Exception {
        RegistActivity reg = AppTestSupport.launch(RegistActivity.class, new Intent()).get();
        // Each pair holds a view id name on the register screen and the title the opened page must
        // show.
        String[][] pages = {{"xieyis", "用户协议"}, {"rl_zhengce", "隐私政策"}};
        for (String[] page : pages) {
            // getIdentifier resolves the ids by name at run time, so one loop covers both pages.
            tap(reg, reg.getResources().getIdentifier(page[0], "id", reg.getPackageName()));
            UserXieActivity xie = AppTestSupport.follow(reg, UserXieActivity.class);
            assertEquals(page[1], text(xie, R.id.tv_center));
            ShadowWebView web = shadowOf((android.webkit.WebView) xie.findViewById(R.id.rl_webview));
            // page fetches the address the web view last loaded from the server again, and the
            // heading shows the text came from there.
            assertTrue(AppTestSupport.page(web.getLastLoadedUrl()).contains("<h3>" + page[1] + "</h3>"));
        }
    }

    @Test
    public void j2ANewerVersionDownloadsAndInstallsOnlyThisAppSignedTheSame() throws Exception {
        // 1.0.1 is newer than the 1.0.0 the settings show; is_up "1" marks the release forced, and
        // a_url is relative to the server.
        server.store().insert("versions", "version", "1.0.1", "is_up", "1", "content", "修复已知问题", "a_url", "download/fmall.apk");
        SetttingActivity settings = AppTestSupport.launch(SetttingActivity.class, new Intent()).get();
        tap(settings, R.id.rl_checkversion);
        // The check's answer arrives on another thread, so the dialog only appears while waitFor
        // idles the looper.
        AppTestSupport.waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog.getWindow().getDecorView();
        assertEquals("新版本1.0.1", text(v, R.id.version_code));
        assertEquals("修复已知问题", text(v, R.id.content_upgrade));

        // The permissions are granted before the tap, and the assertion after it expects the
        // download view to show at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        v.findViewById(R.id.btn_upgrade).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_download).getVisibility());

        // the host's DownloadManager fetches the file and reports it done (public Downloads lies in external storage, as on a device)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadId is the id the activity kept when it enqueued; it finds the request the shadow
        // DownloadManager recorded, whose URI and destination the next lines use.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(settings.downloadId));
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Size, bytes so far and status are set before the broadcast, so a query on this id
        // reports a finished download.
        request.setTotalSize(apk.length());
        request.setBytesSoFar(apk.length());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Runs tasks due in the next 100 ms of looper time before the completion broadcast is
        // sent.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, settings.downloadId));
        AppTestSupport.settle();
        // The same btn_upgrade view is read again: after the download it is the install button.
        Button install = v.findViewById(R.id.btn_upgrade);
        assertEquals("立即安装", install.getText().toString());
        // the server's file is no package of this app signed the same: refused
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Any bytes will do; what counts is that the installed package and the archive at the
        // APK's path carry the same signature and package name.
        Signature signature = new Signature(new byte[]{1, 2, 3, 4});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
        // With matching signatures the click starts ACTION_VIEW with the APK MIME type and a
        // content URI from the app's FileProvider authority for Download/fmall.apk.
        install.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals("com.example.fmall.camera_photos.fileprovider", started.getData().getAuthority());
        assertTrue(started.getData().getPath().endsWith("/Download/fmall.apk"));
        // The file still holds the bytes the server sent, so the installer is given the downloaded
        // file itself.
        assertEquals("fmall 1.0.1", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    /** The shown dialog holding this view (the update dialog: version_code, the new-user dialog: rl_click), or null. */
    private static Dialog shownDialogWith(int viewId) {
        // Dialogs are tried in the order ShadowDialog lists them, and a dismissed one is skipped
        // even if it holds the view; the first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void j2TheUpdateCheckComparesEachPartAndOutlivesAnHttpError() throws Exception {
        // no release on record: the server answers HTTP 500; the settings' check goes on without a dialog
        List<Map<String, Object>> versions = server.store().table("versions");
        versions.clear();
        ActivityController<SetttingActivity> controller = AppTestSupport.launch(SetttingActivity.class, new Intent());
        tap(controller.get(), R.id.rl_checkversion);
        // settle, not waitFor, because the test checks that no dialog arrives, and waitFor only
        // returns once a condition becomes true.
        AppTestSupport.settle();
        assertNull(shownDialogWith(R.id.version_code));

        // 1.10 is newer than 1.0.0 (its parts are read one by one)
        server.store().insert("versions", "version", "1.10", "is_up", "1", "content", "新功能", "a_url", "download/fmall.apk");
        tap(controller.get(), R.id.rl_checkversion);
        AppTestSupport.waitFor("the upgrade dialog", () -> shownDialogWith(R.id.version_code) != null);
        assertEquals("新版本1.10", text(shownDialogWith(R.id.version_code).getWindow().getDecorView(), R.id.version_code));
        // a forced update polls the download (every 100 ms) only while the screen lives
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shownDialogWith(R.id.version_code).findViewById(R.id.btn_upgrade).performClick();
        controller.pause().stop().destroy();
        // A second of looper time lets a pending poll run; if polling went on after destroy, the
        // next one would be queued within 100 ms.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Time until the next main-looper task; a poll queued every 100 ms gives next = 100 and
        // fails, while no task or a later one passes.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertFalse("polled again in " + next + " ms", next > 0 && next <= 100);

        // the start: with the release it offers the update, without one (HTTP 500) it goes on
        AppTestSupport.start();
        AppTestSupport.waitFor("the upgrade dialog at the start", () -> shownDialogWith(R.id.version_code) != null);
        versions.clear();
        AppTestSupport.start();
    }

    @Test
    public void j3TheNewUserDialogLeadsToTheOnePointBags() {
        logIn("13800000001", "123456");
        MainActivity main = AppTestSupport.start();
        AppTestSupport.waitFor("the new-user dialog", () -> shownDialogWith(R.id.rl_click) != null);
        Dialog dialog = shownDialogWith(R.id.rl_click);
        // The click must both dismiss the dialog and ask for OnePointActivity, which follow then
        // checks and builds.
        dialog.findViewById(R.id.rl_click).performClick();
        assertFalse(dialog.isShowing());
        AppTestSupport.follow(main, OnePointActivity.class);
    }

    @Test
    public void j15MessagesPageAndOpenThePurchaseResult() {
        logIn("13800000000", "123456");
        // Eleven messages cycle over three seeded orders, one more than the ten of the first page,
        // so the second page holds exactly one.
        String[] orders = {"LB202501010001", "LB202501010002", "LB202501010005"};
        for (int i = 0; i < 11; i++) {
            Map<String, Object> order = server.store().find("lucky_orders", "order_no", orders[i % 3]);
            Map<String, Object> bag = server.store().find("lucky_bags", "id", order.get("lucky_bag_id"));
            // create_time grows with i, so i = 10 is the newest, and 10 % 3 = 1 picks
            // LB202501010002, the order checked on the newest row below.
            server.store().insert("messages", "user_id", "1", "type", bag.get("type"), "is_win", order.get("is_win"),
                    "lucky_bag_name", bag.get("name"), "create_time", String.valueOf(1735690000 + i), "goods_img", "",
                    "order_no", orders[i % 3]);
        }
        MsgListActivity msgs = AppTestSupport.launch(MsgListActivity.class, new Intent()).get();
        AppTestSupport.waitFor("the first page", () -> msgs.list.size() == 10);
        ListView list = msgs.findViewById(R.id.rlv_lv_listview);
        // Rows are laid out, the last is selected and laid out again, then an idle scroll state is
        // reported to the list itself, which implements OnScrollListener; the wait below expects
        // this to load page two.
        shadowOf(list).populateItems();
        list.setSelection(list.getCount() - 1);
        shadowOf(list).populateItems();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppTestSupport.waitFor("the second page", () -> msgs.list.size() == 11);

        // The first position after the headers holds the newest message.
        View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("您购买的'蓝牙耳机贰倍福袋'待领取", text(newest, R.id.texttitle));
        newest.findViewById(R.id.rl_receive).performClick();
        Intent result = shadowOf(msgs).getNextStartedActivity();
        // The receive button starts the result screen with payment "1" and the message's order
        // number, and that same intent then launches PayresultActivity.
        assertEquals("1", result.getStringExtra("payment"));
        assertEquals("LB202501010002", result.getStringExtra("order_no"));
        PayresultActivity pay = AppTestSupport.launch(PayresultActivity.class, result).get();
        AppTestSupport.waitFor("the purchase result", () -> "蓝牙耳机贰倍福袋".equals(text(pay, R.id.textbagname)));
    }
}
