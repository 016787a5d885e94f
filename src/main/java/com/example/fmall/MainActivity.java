/*
 * Main screen of the shop app: a tab host of four fragments driven by a bottom radio group, a
 * startup promo dialog, and an in-app update flow. onCreate wires the tabs, then decides whether
 * to show the promo dialog (guests directly, signed-in users after a server check) and always asks
 * the server for the latest version. If that version is newer, showEditDialog offers a
 * DownloadManager download whose progress is polled every 100 ms through QueryRunnable and
 * downhandler. A completion broadcast then switches the button to install mode and launches the
 * package installer. Static flags let other screens pick a tab on the next onResume, and a
 * two-press back key exits the app.
 */
package com.example.fmall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.example.fmall.gson.UpdataVersion;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.view.NewTabHost;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also receives setAll callbacks from the personal and mall screens so they can switch the visible
 * tab.
 */
public class MainActivity extends RxFragmentActivity implements PersonalActivity.OnSetAllListener, MallFragment.OnSetAllListener {

    private RadioButton guide_home, guide_cart, guide_ww, guide_dui, guide_store;
    private NewTabHost tabHost;
    /**
     * Static so other screens can read or set it; this activity only resets it to false in
     * onCreate.
     */
    public static boolean isperson;
    /**
     * True for two seconds after the first back press; a second press while it is true exits the
     * app.
     */
    public static Boolean isExit = false;
    /**
     * While this is false, the first back press schedules the reset of isExit; the only code that
     * sets it true is the run method of the timer task field below.
     */
    public static Boolean hasTask = false;
    /**
     * Static request from other screens to open a tab on the next onResume: 1 opens tab 0, 2 opens
     * tab 1, 3 opens tab 2, and 0 means no request.
     */
    public static int isselect;
    public RadioGroup main_tab_group;
    SharedPreferences sp2;
    private Intent intent1, intent2, intent3, intent4;
    private String tab = "tab0";
    /**
     * Index of the tab to show, shared by the click listener, setAll and onResume.
     */
    private int currIndex = 0;

    Timer tExit = new Timer();
    /**
     * Clears the exit flag and marks a reset as already handled.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            isExit = false;
            hasTask = true;
        }
    };
    /**
     * The update dialog's views are stored in fields by showEditDialog because the download
     * receiver and the progress handler update them later, so they must not run before that dialog
     * has been built.
     */
    Button btnUpgrade;
    RelativeLayout cancel, rl_download;
    TextView textprogress;
    LinearLayout dialogLinear;
    TextView content;
    /**
     * Update fields filled from the version response; isup "1" marks a forced update.
     */
    String isup = "0";
    String updateContent = "";
    String updateurl = "";
    String versionnew = "";
    private Dialog dialog;
    DownloadManager downloadManager;
    /**
     * Id returned by DownloadManager.enqueue, used by queryState to find this download's row.
     */
    long downloadId;

    ProgressBar downloadprogess;
    String user_id;
    /**
     * One shared instance so the same reference can be posted and later removed from downhandler.
     */
    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();


    /**
     * Receives progress messages (what 1001, arg1 bytes done, arg2 total bytes) from queryState
     * and updates the dialog, e.g. 512000 of 2048000 bytes shows "25%".
     */
    private final Handler downhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                int progress = msg.arg1;
                int max = msg.arg2;
                // Safe from division by zero because queryState only sends when the total is above
                // 0.
                float progress1 = (progress * 100f) / max;
                DecimalFormat format = new DecimalFormat("0");
                String buffers = format.format(progress1);
                textprogress.setText("下载进度  " + buffers + "%");
                downloadprogess.setProgress(progress);
                downloadprogess.setMax(max);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent so the layout draws under it before ImmersionBar sets
        // dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_main);
        App.getInstance().addActivity(this);
        isperson = false;
        SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // A stored user_id of "0", which is also the default, is treated as not signed in.
        user_id = sp.getString("user_id", "0");
        sp2 = getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        // index_play defaults to -1, so the promo dialog is shown unless the stored value is
        // exactly 0.
        int index_play = sp2.getInt("index_play", -1);
        // init must run before changeImageSize and inittAB because both use the radio buttons it
        // looks up.
        init();

        isselect = 0;
        changeImageSize();
        inittAB();


        // Guests see the promo dialog at once; signed-in users see it only if the server says they
        // have not received the gift yet.
        if (user_id.equalsIgnoreCase("0")) {

            if (index_play != 0) {
                showDialog(MainActivity.this, 1);
            }
        } else {
            if (index_play != 0) {

                getDownParameters();
            }

        }
        // The version check runs on every creation, whatever the user state.
        getversion();
    }

    /**
     * Asks the server whether this user has already received the gift; code "1" with
     * is_first_receive "0" opens the promo dialog.
     */
    private void getDownParameters() {
        RetrofitUtils.getApiUrl().downparameters(user_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null body, bad JSON or a missing key throws here and is caught, so no
                        // dialog appears; network failures are ignored too.
                        try {
                            String response_input = response.body().string();
                            JSONObject obj2 = new JSONObject(response_input);
                            if (obj2.getString("code").equals("1")) {
                                String is_first_receive = obj2.getString("is_first_receive");
                                Log.i("fmallclass", is_first_receive + "oncreate");
                                if (is_first_receive.equals("0")) {
                                    showDialog(MainActivity.this, 1);

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("fmalltong", "onresumemain" + tabHost.isflag);
        JAnalyticsInterface.onPageStart(getApplicationContext(), this.getClass().getCanonicalName());
        MobclickAgent.onResume(this);
        // Applies a tab request left in isselect by another screen, checks the matching radio
        // button, and clears the request so it is applied once.
        if (isselect != 0) {
            if (isselect == 1) {
                currIndex = 0;
                main_tab_group.check(R.id.guide_store);
            } else if (isselect == 2) {
                currIndex = 1;
                main_tab_group.check(R.id.guide_cart);
            } else if (isselect == 3) {
                currIndex = 2;
                main_tab_group.check(R.id.guide_dui);
            }
            isselect = 0;
            tabHost.setCurrentTab(currIndex);
        }

        // When the tab host raises isflag, the app restarts from WelcomeActivity: it closes the
        // activities tracked by App and kills its own process.
        if (tabHost.isflag) {
            tabHost.isflag = false;
            Intent intent = new Intent();

            intent.setClass(this, WelcomeActivity.class);

            startActivity(intent);
            App.getInstance().exit();
            android.os.Process.killProcess(android.os.Process.myPid());
            finish();

        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("fmalltong", "onpause");
        JAnalyticsInterface.onPageEnd(getApplicationContext(), this.getClass().getCanonicalName());
        MobclickAgent.onPause(this);
    }


    /**
     * Fetches the latest version info and, if its number is greater than the installed one, stores
     * the update fields and opens the update dialog.
     */
    public void getversion() {
        RetrofitUtils.getApiUrl().getversion()
                .enqueue(new Callback<UpdataVersion>() {
                    @Override
                    public void onResponse(Call<UpdataVersion> call, Response<UpdataVersion> response) {
                        if (response.body() == null) {
                            return;
                        }
                        Log.i("Mainversion", response.body().getCode() + "code");
                        if (response.body().getCode().equalsIgnoreCase("1")) {
                            // The dialog and fields are handled on the UI thread because they
                            // touch views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // A version string with a non-numeric part makes ToVersion
                                        // throw; the catch then skips the dialog.
                                        float newVer = ToVersion(response.body().getInfo().getVersion());
                                        float currentVer = MainActivity.this.getCurrentVersion();
                                        isup = response.body().getInfo().getIs_up();
                                        updateContent = response.body().getInfo().getContent();
                                        updateurl = response.body().getInfo().getA_url();
                                        versionnew = response.body().getInfo().getVersion();
                                        Log.i("mainversion", "" + newVer + "---" + currentVer);
                                        if (newVer > currentVer) {
                                            showEditDialog(MainActivity.this);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }
                            });
                        }

                    }

                    @Override
                    public void onFailure(Call<UpdataVersion> call, Throwable t) {

                    }
                });


    }

    /**
     * Reads the installed versionName and converts it with ToVersion; if lookup or parsing fails
     * it returns 0, so any valid server version counts as newer.
     */
    public float getCurrentVersion() {
        float currentVer = 0;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            String packageName = pinfo.packageName;
            currentVer = ToVersion(versionName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentVer;
    }


    /**
     * Turns a dotted version into a number by zero-padding each part to three digits, e.g. "1.2.3"
     * gives "0001002003", which parses as 1002003.
     */
    private float ToVersion(String str) {
        String con = "0";
        String[] strs = str.split("\\.");
        // Each part must be a plain integer; Integer.parseInt throws on anything else and the
        // caller catches it.
        int[] vstrs = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            vstrs[i] = Integer.parseInt(strs[i]);
            con += String.format("%03d", vstrs[i]);
        }
        float vercode = Float.parseFloat(con);
        // Each part takes three digits and a missing third part counts as 0, so 1.10 (1010000)
        // stays below 2.0 (2000000).
        for (int i = strs.length; i < 3; i++) {
            vercode = vercode * 1000;
        }
        return vercode;
    }

    /**
     * Shows the non-cancelable promo dialog when numver is 1; closing it just dismisses, while
     * tapping its content opens OnePointActivity.
     */
    public void showDialog(Context ctx, int numver) {


        if (numver == 1) {

            RelativeLayout rlView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_ruledialog, null);

            //通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
            final AlertDialog ad = new AlertDialog.Builder(ctx).create();
            ad.setCancelable(false);
            // The dialog is shown before setContentView on its window, so the views below can be
            // found through the dialog.
            ad.show();
            //要在dialog中显示的布局
            ad.getWindow().setContentView(rlView);

            //去除背景色
            ad.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            RelativeLayout rl_close = (RelativeLayout) ad.findViewById(R.id.rl_close);
            RelativeLayout rl_click = (RelativeLayout) ad.findViewById(R.id.rl_click);
            rl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
            rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, OnePointActivity.class);
                    startActivity(intent);

                }
            });
        }
    }


    /**
     * Builds the update dialog from the fields filled by getversion. A forced update hides the
     * cancel control and blocks back-key cancel. Any other update can be cancelled.
     */
    public void showEditDialog(Context ctx) {


        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_upgrade, null);

        cancel = (RelativeLayout) view.findViewById(R.id.cancel_upgrade);
        content = (TextView) view.findViewById(R.id.content_upgrade);

        btnUpgrade = (Button) view.findViewById(R.id.btn_upgrade);
        dialogLinear = (LinearLayout) view.findViewById(R.id.dialog_linear);
        rl_download = (RelativeLayout) view.findViewById(R.id.rl_download);
        textprogress = (TextView) view.findViewById(R.id.textprogress);
        downloadprogess = (ProgressBar) view.findViewById(R.id.downloadprogess);

        TextView version_code = (TextView) view.findViewById(R.id.version_code);
        version_code.setText("新版本" + versionnew);
        dialog = new Dialog(ctx);

        dialog.setContentView(view);

        content.setText(updateContent);


        // A null or non-"1" isup is treated as an optional update.
        if (isup == null || !isup.equalsIgnoreCase("1")) {

            dialog.setCancelable(true);
            cancel.setVisibility(View.VISIBLE);
        } else {


            dialog.setCancelable(false);
            cancel.setVisibility(View.GONE);
        }
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button text is the mode switch: the receiver sets it to "立即安装" when the
                // download finishes, so a later tap installs the file instead of downloading
                // again.
                if (btnUpgrade.getText().toString().equalsIgnoreCase("立即安装")) {
                    downhandler.removeCallbacks(mQueryProgressRunnable);
                    installapk();
                } else {

                    // From Android M onward storage access is a runtime permission; without it the
                    // user is sent to the app settings screen instead of downloading.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(MainActivity.this, mPermissionList)) {

                            Uri uri = Uri.parse(updateurl);
                            initDownloadManager(uri);
                            // For a forced update the dialog stays open and shows the progress
                            // area; otherwise it closes at once and progress polling stops,
                            // leaving the system notification.
                            if (isup != null && isup.equalsIgnoreCase("1")) {
                                rl_download.setVisibility(View.VISIBLE);
                                btnUpgrade.setVisibility(View.GONE);
                                btnUpgrade.setText("已下载");

                            } else {
                                downhandler.removeCallbacks(mQueryProgressRunnable);
                                dialog.dismiss();
                            }


                        } else {
                            String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                            new AppSettingsDialog.Builder(MainActivity.this)
                                    .setTitle("申请权限")
                                    .setRationale("更新软件，需要用到读写权限，请前往后台设置")
                                    .build()
                                    .show();


                        }
                    } else {

                        // Below Android M the permission is granted at install time, so the
                        // download starts directly.
                        Uri uri = Uri.parse(updateurl);
                        initDownloadManager(uri);
                        if (isup != null && isup.equalsIgnoreCase("1")) {
                            rl_download.setVisibility(View.VISIBLE);
                            btnUpgrade.setVisibility(View.GONE);
                            btnUpgrade.setText("已下载");

                        } else {
                            downhandler.removeCallbacks(mQueryProgressRunnable);
                            dialog.dismiss();
                        }

                    }

                }


            }
        });
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        // Sets the content area to half the screen height; the dialog is shown first, so its views
        // exist.
        dialogLinear.getLayoutParams().height = display.getHeight() / 2;
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Deletes any earlier download at Downloads/<app name>.apk, the same path initDownloadManager
     * writes and installapk reads.
     */
    public void removeoldapk() {
        String filename = getResources().getString(R.string.app_name);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                filename + ".apk");
        if (apk.exists() && apk.isFile()) {
            apk.delete();
            Log.i("json", "删除老的apk");

        }


    }

    /**
     * Starts the system download of the update into the public Downloads folder, then registers
     * the completion receiver and begins polling progress.
     */
    private void initDownloadManager(Uri uri) {
        // The old file is removed first so the new download can use the same file name.
        removeoldapk();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        String fileName = getResources().getString(R.string.app_name);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                fileName + ".apk");
        request.setDescription("新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        // The returned id is what queryState filters on.
        downloadId = downloadManager.enqueue(request);
        // The receiver is registered each time a download starts.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Posting the runnable starts the 100 ms polling loop in QueryRunnable.
        downhandler.post(mQueryProgressRunnable);

    }


    /**
     * Runs the shell command chmod 777 on the given file; any failure is only logged.
     */
    private void setPermission(String filePath) {
        String command = "chmod 777 " + filePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads this download's byte counts from DownloadManager and forwards them to downhandler; it
     * returns quietly if the cursor is null or has no row.
     */
    public void queryState() {
        Cursor cursor = downloadManager.query(
                new DownloadManager.Query().setFilterById(downloadId));

        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return;
        }

        int downloadBytes = cursor.getInt(cursor.getColumnIndex
                (DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        int totalBytes = cursor.getInt(cursor
                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        Message message = Message.obtain();
        // Total size can be unknown early in a download, so no message is sent until it is above
        // 0.
        if (totalBytes > 0) {
            message.what = 1001;
            message.arg1 = downloadBytes;
            message.arg2 = totalBytes;
            downhandler.sendMessage(message);

        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Reacts to a finished download by stopping the polling, restoring the button as "立即安装", and
     * launching the installer; a notification click opens the system downloads screen if one
     * exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                downhandler.removeCallbacks(mQueryProgressRunnable);
                // These fields come from showEditDialog, which must have run before any download
                // starts.
                rl_download.setVisibility(View.GONE);
                btnUpgrade.setVisibility(View.VISIBLE);
                btnUpgrade.setText("立即安装");
                installapk();
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                Intent pintent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                if (pintent.resolveActivity(getPackageManager()) != null) {
                    startActivity(pintent);

                }

            }
        }


    };

    /**
     * Opens the package installer for Downloads/<app name>.apk. From Android N the file is shared
     * through the FileProvider with a read grant; older versions use a file Uri.
     */
    public void installapk() {


        String filename = getResources().getString(R.string.app_name);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                filename + ".apk");
        setPermission(apk.getAbsolutePath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri fileUri = FileProvider.getUriForFile(this, "com.example.fmall" + ".camera_photos.fileprovider", apk);
            Intent intentHsz = new Intent("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK is set first and the read grant is added after it, because
            // setFlags would replace flags added earlier.
            intentHsz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intentHsz.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentHsz.setDataAndType(fileUri, "application/vnd.android.package-archive");
            startActivity(intentHsz);


        } else {

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }


    /**
     * Looks up the tab bar views and gives each button its own click listener.
     */
    private void init() {

        main_tab_group = (RadioGroup) findViewById(R.id.main_tab_group);
        guide_home = (RadioButton) findViewById(R.id.guide_home);
        guide_cart = (RadioButton) findViewById(R.id.guide_cart);
        guide_ww = (RadioButton) findViewById(R.id.guide_ww);
        guide_dui = (RadioButton) findViewById(R.id.guide_dui);
        guide_store = (RadioButton) findViewById(R.id.guide_store);

        guide_home.setOnClickListener(new MyOnPageChangeListener());
        guide_store.setOnClickListener(new MyOnPageChangeListener());
        guide_cart.setOnClickListener(new MyOnPageChangeListener());
        guide_ww.setOnClickListener(new MyOnPageChangeListener());
        guide_dui.setOnClickListener(new MyOnPageChangeListener());

    }

    /**
     * Adds four tabs in a fixed order (indexes 0 to 3). The stored index_btn decides the first and
     * third tabs and their labels: "0", the default, gives the category and offers tabs, anything
     * else gives the lucky bag and exchange tabs.
     */
    private void inittAB() {
        String index_btn = sp2.getString("index_btn", "0");
        tabHost = (NewTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        if (index_btn.equalsIgnoreCase("0")) {
            guide_store.setText("分类");
            tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab0"), NewProduceClassFragment.class, null);

        } else {
            guide_store.setText("福袋");
            tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab0"), FbagFragment.class, null);
        }
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab1"), MallFragment.class, null);
        if (index_btn.equalsIgnoreCase("0")) {
            guide_dui.setText("优惠活动");
            tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab2"), PreferenceFragment.class, null);
        } else {
            guide_dui.setText("兑换");
            tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab2"), ExchangeActivity.class, null);
        }

        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab3"), PersonalActivity.class, null);

    }

    /**
     * Polls the download every 100 ms by re-posting itself after each query; the loop stops only
     * when downhandler.removeCallbacks is called with this instance.
     */
    private class QueryRunnable implements Runnable {

        @Override
        public void run() {

            queryState();
            downhandler.postDelayed(mQueryProgressRunnable, 100);

        }
    }


    /**
     * Gives each tab button a 50 by 50 pixel top icon placed 10 pixels down; setCompoundDrawables
     * uses these bounds as given rather than the drawable's own size.
     */
    private void changeImageSize() {
        // 首先获取原始图片
        Drawable localDrawable = getResources().getDrawable(R.drawable.tab_selector_first);
        // 调整图片大小
        localDrawable.setBounds(0, 10, 50, 60);
        guide_home.setCompoundDrawables(null, localDrawable, null, null);
        // 首先获取原始图片
        Drawable localDrawable1 = getResources().getDrawable(R.drawable.tab_selector_third);
        // 调整图片大小
        localDrawable1.setBounds(0, 10, 50, 60);
        guide_cart.setCompoundDrawables(null, localDrawable1, null, null);
        // 首先获取原始图片
        Drawable localDrawable2 = getResources().getDrawable(R.drawable.tab_selector_five);
        // 调整图片大小
        localDrawable2.setBounds(0, 10, 50, 60);
        guide_ww.setCompoundDrawables(null, localDrawable2, null, null);
        // 首先获取原始图片
        Drawable localDrawable3 = getResources().getDrawable(R.drawable.tab_selector_second);
        // 调整图片大小
        localDrawable3.setBounds(0, 10, 50, 60);
        guide_store.setCompoundDrawables(null, localDrawable3, null, null);
        // 首先获取原始图片
        Drawable localDrawable4 = getResources().getDrawable(R.drawable.tab_selector_four);
        // 调整图片大小
        localDrawable4.setBounds(0, 10, 50, 60);
        guide_dui.setCompoundDrawables(null, localDrawable4, null, null);


    }


    /**
     * Maps tab button clicks to tab indexes: home and store both open tab 0, cart opens 1, dui
     * opens 2, and ww opens 3.
     */
    private class MyOnPageChangeListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.guide_home:
                    currIndex = 0;
                    tabHost.setCurrentTab(currIndex);
                    break;
                case R.id.guide_store:
                    currIndex = 0;
                    tabHost.setCurrentTab(currIndex);
                    break;
                case R.id.guide_cart:
                    currIndex = 1;
                    tabHost.setCurrentTab(currIndex);
                    break;
                case R.id.guide_dui:
                    currIndex = 2;
                    tabHost.setCurrentTab(currIndex);
                    break;
                case R.id.guide_ww:
                    currIndex = 3;
                    tabHost.setCurrentTab(currIndex);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setAll(int index) {
        if (index == 1) {
            currIndex = 0;
            main_tab_group.check(R.id.guide_store);
        } else if (index == 3) {
            currIndex = 2;
            main_tab_group.check(R.id.guide_dui);
        }

        tabHost.setCurrentTab(currIndex);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Two-press exit: the first back press shows a toast and arms isExit, and a timer clears
        // it after 2000 ms. A second press before then closes all tracked activities and kills the
        // process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(this, "是否确定退出", Toast.LENGTH_SHORT).show();
                Log.i("json", "isExit");
                if (!hasTask) {

                    tExit.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                        }
                    }, 2000);
                    Log.i("json", "json");
                }
            } else {
                App.getInstance().exit();
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();

            }


        }


        // Returns false for every key without calling super, so back never reaches the default
        // activity handling; leaving happens only through the second-press branch.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops progress polling so the runnable no longer repeats after the activity is
        // destroyed.
        downhandler.removeCallbacks(mQueryProgressRunnable);


    }


}
