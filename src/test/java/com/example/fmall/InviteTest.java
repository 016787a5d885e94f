package com.example.fmall;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.fmall.zbar.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import java.util.Arrays;

import mallserver.MallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41, J42: invitations (poster with its QR code, save, share, the invite page, records) and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private MallServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppTestSupport.logIn("1");
        AppTestSupport.userinfo().edit().putString("invite_code", "A1B2C3").commit();
    }

    private static String read(Bitmap image) throws Exception {
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    /** J41: the poster's QR code holds the invitation with my code; it is saved and shared; the invite page shares its poster; invite records. */
    @Test
    public void invitationIsShownSavedSharedAndRecorded() throws Exception {
        SpreadActivity poster = AppTestSupport.launch(SpreadActivity.class, new Intent()).get();
        ImageView qr = poster.findViewById(R.id.spread_wei);
        AppTestSupport.waitFor("the QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        assertEquals("邀请码A1B2C3，注册福袋商城和我一起抢福袋", read(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        assertEquals("A1B2C3", AppTestSupport.text(poster, R.id.mycode));

        poster.findViewById(R.id.savespread).performClick();
        assertEquals("已保存到相册,可以发给朋友们了", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(poster.getContentResolver()).getInsertStatements().get(0).getUri());
        poster.findViewById(R.id.rl_image_share).performClick();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到", board.getTitle().toString());
        assertEquals(5, board.getItems().length);
        board.clickOnItem(0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        poster.findViewById(R.id.inviterecord).performClick();
        SpreadRecordActivity records = AppTestSupport.follow(poster, SpreadRecordActivity.class);
        ListView invited = records.findViewById(R.id.recyclerView);
        AppTestSupport.waitFor("the invited friend", () -> BagSteps.rows(invited).size() == 1);
        assertTrue(BagSteps.rows(invited).get(0), BagSteps.rows(invited).get(0).matches("好友小李 138\\*\\*\\*\\*0001 \\d{4}-\\d\\d-\\d\\d"));

        NewSpreadActivity page = AppTestSupport.launch(NewSpreadActivity.class, new Intent()).get();
        WebView web = page.findViewById(R.id.webview);
        AppTestSupport.waitFor("the invite page", () -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.baseUrl() + "invite.html?code=A1B2C3", shadowOf(web).getLastLoadedUrl());
        String html = AppTestSupport.page(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("邀请码A1B2C3"));
        // its button hands the bridge the poster as a data URL (no JavaScript under Robolectric)
        String bill = html.substring(html.indexOf("ndroid.shareBill('") + 18, html.indexOf("')\">分享海报"));
        assertNotNull(page.stringToBitmap(bill));
        // and the data URL with the leading space whose prefix stringToBitmap strips
        assertNotNull(page.stringToBitmap(" " + bill));
        ((NewSpreadActivity.Javascript) shadowOf(web).getJavascriptInterface("ndroid")).shareBill(bill);
        assertEquals("分享到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** J42: the scanner, opened from the personal tab, reads a QR code in the camera's preview: it shows text and opens a link. */
    @Test
    public void scannerReadsACodeThroughTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppTestSupport.start();
        PersonalActivity me = (PersonalActivity) AppTestSupport.tab(main, R.id.guide_ww);

        CaptureActivity scanner = scan(main, me, "A1B2C3");
        assertEquals("A1B2C3", AppTestSupport.text(scanner, R.id.capture_result));
        assertNull(shadowOf(scanner).getNextStartedActivity());

        // a fixed link: zxing misreads some of the server's (its port varies) in a perfect frame
        String link = "https://www.example.com/invite.html?code=A1B2C3";
        scanner = scan(main, me, link);
        assertEquals(link, AppTestSupport.text(scanner, R.id.capture_result));
        Intent view = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
    }

    /** Opens 扫一扫 and has its camera's preview show a QR code of the text (an NV21 frame of the preview's size). */
    private static CaptureActivity scan(MainActivity main, PersonalActivity me, String text) throws Exception {
        AppTestSupport.tapSlowly(me.getView().getRootView().findViewById(R.id.rl_image_scan));
        CaptureActivity scanner = AppTestSupport.follow(main, CaptureActivity.class);
        // the preview's surface comes up (no surfaces under Robolectric)
        shadowOf((SurfaceView) scanner.findViewById(R.id.capture_preview)).getFakeSurfaceHolder()
                .emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(shadowOf(camera).isReleased());
        return scanner;
    }
}
