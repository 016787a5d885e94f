/*
 * Settings screen: its rows open profile, password, invite and about screens, and rows that need a
 * user go to login while the stored user id is "0". The screen also shows the version and cache
 * size, clears the cache and logs out by wiping the "userinfo" preferences. A version check
 * fetches server info and compares version strings as numbers with ToVersion, then shows an
 * upgrade dialog if the server is newer. Upgrading enqueues a DownloadManager download to a fixed
 * file in public Downloads, registers a completion receiver and polls progress every 100 ms
 * through QueryRunnable and downhandler. On completion, or when the button reads "立即安装",
 * installapk checks that the file's package name and signatures match this app before launching
 * the installer.
 */
package com.example.fmall;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.gson.UpdataVersion;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.DataCleanManager;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

public class SetttingActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_personinfo, rl_modifypass, rl_checkversion, rl_image_head, rl_clearcache, rl_title, rl_about, rl_logins, rl_download;
    LinearLayout li_invitecode, dialogLinear;
    CheckBox setcheck;
    TextView textcache, textversion, textvcode, content, textprogress;
    private Dialog dialog;
    RelativeLayout cancel;
    ProgressBar downloadprogess;
    // 等待下载的任务ID
    long downloadId;
    /**
     * Assigned in initDownloadManager, which runs before the progress polling is first posted;
     * queryState reads it together with downloadId.
     */
    DownloadManager downloadManager;
    Button btnUpgrade;

    /**
     * Read from preferences in onCreate and used to choose between the personal-info and
     * perfect-info screens.
     */
    String is_perfect = "";
    String invitecode = "";
    String userid;
    /**
     * This and the next three fields are filled from the server response in getversion before
     * showEditDialog reads them.
     */
    String isup = "0";//1强制更新
    String updateContent = "";
    String updateurl = "";

    String versionnew = "";

    /**
     * A single instance is kept so removeCallbacks can cancel the repeating poll it posts for
     * itself.
     */
    private final QueryRunnable mQueryProgressRunnable = new QueryRunnable();
    /**
     * Created during field initialisation, so it runs on the main looper and may touch the dialog
     * views directly.
     */
    private final Handler downhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Example: arg1 2500000 and arg2 10000000 give 25.0, shown as "25%";
                    // queryState sends this only when the total is positive, so arg2 is never zero
                    // here.
                    float progress = msg.arg1 * 100f / msg.arg2;
                    DecimalFormat df = new DecimalFormat("0");//格式化小数
                    String num = df.format(progress);
                    textprogress.setText("下载进度  " + num + "%");
                    downloadprogess.setProgress(msg.arg1);
                    downloadprogess.setMax(msg.arg2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        // A user id of "0", the default, means no logged-in user throughout this screen.
        SharedPreferences data = getSharedPreferences("userinfo", MODE_PRIVATE);
        is_perfect = data.getString("is_perfect", "0");
        invitecode = data.getString("invite_code", "");

        userid = data.getString("user_id", "0");

        initview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running keeps going in DownloadManager; only this screen's polling ends.
        downhandler.removeCallbacks(mQueryProgressRunnable);
    }

    public void initview() {
        rl_personinfo = (RelativeLayout) findViewById(R.id.rl_personinfo);
        rl_modifypass = (RelativeLayout) findViewById(R.id.rl_modifypass);
        rl_checkversion = (RelativeLayout) findViewById(R.id.rl_checkversion);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        li_invitecode = (LinearLayout) findViewById(R.id.li_invitecode);
        rl_logins = (RelativeLayout) findViewById(R.id.rl_logins);

        setcheck = (CheckBox) findViewById(R.id.setcheck);
        textcache = (TextView) findViewById(R.id.textcache);
        textversion = (TextView) findViewById(R.id.textversion);
        textvcode = (TextView) findViewById(R.id.textvcode);

        int statusHeight;
        float density = getResources().getDisplayMetrics().density;
        // Example: density 2.0 gives 50 × 2 + 0.5 = 100.5, truncated to 100 px, before the value
        // from getactionbar is added.
        statusHeight = (int) (50 * density + 0.5f);
        statusHeight = statusHeight + getactionbar();

        Log.i("json", statusHeight + "height");
        RelativeLayout.LayoutParams toolbar_layout = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();

        toolbar_layout.height = statusHeight;
        rl_title.setLayoutParams(toolbar_layout);

        rl_personinfo.setOnClickListener(this);
        rl_modifypass.setOnClickListener(this);
        rl_checkversion.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_clearcache.setOnClickListener(this);

        // The invite-code row stays clickable unless index_btn is "0" and the channel metadata
        // matches the one value named in the check.
        final SharedPreferences data3 = getSharedPreferences("welcomenew", MODE_PRIVATE);
        String btn = data3.getString("index_btn", "0");
        ApplicationInfo appInfo = null;
        String msg = "default";

        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            // If reading the metadata throws, msg keeps "default" and the row stays clickable.
            msg = appInfo.metaData.getString("JPUSH_CHANNEL");
        } catch (Exception b) {
            b.printStackTrace();
        }
        if (!(btn.equalsIgnoreCase("0") && msg.equalsIgnoreCase("kuaishou"))) {
            li_invitecode.setOnClickListener(this);
        }

        rl_logins.setOnClickListener(this);


        rl_image_head.setOnClickListener(this);


        textversion.setText("V " + getLocalVersionName(getApplicationContext()));
        textvcode.setText(invitecode);

        String tot = null;
        try {
            // Shows the formatted size from DataCleanManager; if that call throws, the text is
            // left as it was in the layout.
            tot = DataCleanManager.getTotalCacheSize(getApplicationContext());
            textcache.setText(tot);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The logout row is shown only for a logged-in user.
        if (userid.equalsIgnoreCase("0")) {
            rl_logins.setVisibility(View.GONE);

        } else {
            rl_logins.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取版本号名称
     *
     * @param context 上下文
     * @return 版本号名称，获取失败时为空字符串
     */
    public String getLocalVersionName(Context context) {
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // String.valueOf turns a null versionName into the text "null" rather than failing.
            versionName = String.valueOf(packageInfo.versionName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public void getversion() {
        // The request runs asynchronously; nothing happens until the callback fires, and a failure
        // is silently ignored.
        Call<UpdataVersion> call = RetrofitUtils.getApiUrl().getversion();
        call.enqueue(new retrofit2.Callback<UpdataVersion>() {
            @Override
            public void onResponse(Call<UpdataVersion> call, final Response<UpdataVersion> response) {
                // Code "1" counts as success. Any other code, an HTTP error or a network failure,
                // shows nothing.
                if (response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // ToVersion throws for a non-numeric part; the catch then skips
                                // the dialog and leaves the update fields unchanged.
                                float version = ToVersion(response.body().getInfo().getVersion());
                                float currentVersion = getCurrentVersion();
                                isup = response.body().getInfo().getIs_up();
                                updateContent = response.body().getInfo().getContent();
                                updateurl = response.body().getInfo().getA_url();
                                versionnew = response.body().getInfo().getVersion();
                                // Example: server "1.2.3" gives 1002003 and local "1.2" gives
                                // 1002000, so the dialog opens; equal versions show nothing.
                                if (version > currentVersion) {
                                    showEditDialog(SetttingActivity.this);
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
     * Returns 0 if the package lookup or parsing fails, so any server version above zero then
     * counts as newer.
     */
    public float getCurrentVersion() {
        float currentVersion = 0;

        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = ToVersion(info.versionName);
            String currentPackName = info.packageName;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return currentVersion;
    }

    /**
     * Joins the numeric parts, three digits each, after a leading "0". For example, "1.2" becomes
     * "0001002", which is 1002 and then 1002000, and "1.2.3" becomes 1002003. A part that is not a
     * number throws NumberFormatException.
     */
    private float ToVersion(String str) {
        String strReduceDot = "0";
        String[] strnum = str.split("\\.");
        int[] intnum = new int[strnum.length];
        for (int i = 0; i < strnum.length; i++) {
            intnum[i] = Integer.parseInt(strnum[i]);
            strReduceDot += String.format("%03d", intnum[i]);
        }
        float version = Float.parseFloat(strReduceDot);
        for (int i = strnum.length; i < 3; i++) {//x.y类型补足第三段
            version *= 1000;
        }

        return version;
    }

    /**
     * Stores the dialog's views in fields because the upgrade click, the completion receiver and
     * downhandler update them later; each call builds a new dialog and overwrites them.
     */
    public void showEditDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_upgrade, null);
        cancel = (RelativeLayout) v.findViewById(R.id.cancel_upgrade);
        content = (TextView) v.findViewById(R.id.content_upgrade);
        btnUpgrade = (Button) v.findViewById(R.id.btn_upgrade);
        dialogLinear = (LinearLayout) v.findViewById(R.id.dialog_linear);
        rl_download = (RelativeLayout) v.findViewById(R.id.rl_download);
        textprogress = (TextView) v.findViewById(R.id.textprogress);
        downloadprogess = (ProgressBar) v.findViewById(R.id.downloadprogess);
        TextView version_code = (TextView) v.findViewById(R.id.version_code);
        version_code.setText("新版本" + versionnew);
        dialog = new Dialog(context);
        dialog.setContentView(v);
        content.setText(updateContent);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text acts as the mode switch: the completion receiver sets it to
                // "立即安装", so a later click installs instead of downloading again.
                if (btnUpgrade.getText().toString().equalsIgnoreCase("立即安装")) {
                    downhandler.removeCallbacks(mQueryProgressRunnable);
                    installapk();
                } else {
                    // From Android 6.0 storage access is a runtime permission; without it the user
                    // is sent to the app settings screen instead of being asked in place.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        };
                        if (EasyPermissions.hasPermissions(SetttingActivity.this, perms)) {
                            Uri uri = Uri.parse(updateurl);
                            initDownloadManager(uri);
                            // A forced update keeps the dialog open, hides the button and shows
                            // the progress row until the receiver brings the button back.
                            if (isup.equalsIgnoreCase("1")) {
                                rl_download.setVisibility(View.VISIBLE);
                                btnUpgrade.setVisibility(View.GONE);
                                btnUpgrade.setText("已下载");
                            } else {
                                // A non-forced update stops progress polling and closes the
                                // dialog; the download continues, and the registered receiver
                                // still triggers the install when it completes.
                                downhandler.removeCallbacks(mQueryProgressRunnable);
                                dialog.dismiss();
                            }
                        } else {
                            // 没有读写权限，引导用户去设置中开启
                            String[] perms1 = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            };
                            new AppSettingsDialog.Builder(SetttingActivity.this)
                                    .setTitle("申请权限")
                                    .setRationale("更新软件，需要用到读写权限，请前往后台设置")
                                    .build().show();
                        }


                    } else {
                        Uri uri = Uri.parse(updateurl);
                        initDownloadManager(uri);
                        if (isup.equalsIgnoreCase("1")) {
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
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        // Sets the dialog's content to half the screen height after show, once the dialog window
        // exists.
        dialogLinear.getLayoutParams().height = d.getHeight() / 2;
        dialog.setCanceledOnTouchOutside(false);
    }

    public void removeoldapk() {
        String name = getResources().getString(R.string.app_name);
        // The same fixed path is used by initDownloadManager and installapk, so deleting it first
        // keeps an earlier package from being mistaken for the new one.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
        if (file.exists() && file.isFile()) {
            file.delete();
            Log.i("json", "删除老的apk");
        }
    }

    /**
     * Enqueues the download, starts listening for completion and starts the progress polling, in
     * that order.
     */
    private void initDownloadManager(Uri uri) {

        removeoldapk();

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(uri);
        String name = getResources().getString(R.string.app_name);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        request.setDescription("新版本下载");
        // The system notification is visible while downloading and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 设置下载的文件的类型必须是android的安装包
        request.setMimeType("application/vnd.android.package-archive");

        // 允许媒体扫描，并在下载界面显示
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);

        // 开始下载, 获取到下载任务的ID
        downloadId = downloadManager.enqueue(request);

        // 注册一个广播监听下载完毕动作
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
        // Polling starts at once and reposts itself every 100 ms until one of the removeCallbacks
        // calls stops it.
        downhandler.post(mQueryProgressRunnable);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On completion: stop polling, swap the progress row back for the button labelled for
            // install, then start the install straight away.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                downhandler.removeCallbacks(mQueryProgressRunnable);
                rl_download.setVisibility(View.GONE);
                btnUpgrade.setVisibility(View.VISIBLE);
                btnUpgrade.setText("立即安装");
                installapk();
            } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                Intent viewDownloadIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                if (viewDownloadIntent
                        .resolveActivity(getPackageManager()) != null) {
                    startActivity(viewDownloadIntent);
                }
            }
        }
    };


    private void setPermission(String absolutePath) {
        // Mode 644 gives the owner read and write and everyone else read; failures of the shell
        // command are only logged.
        String command = "chmod " + "644" + " " + absolutePath;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs again every 100 ms until removeCallbacks is called. The calls are in the completion
     * receiver, the install click, the non-forced dismiss and onDestroy.
     */
    private class QueryRunnable implements Runnable {
        @Override
        public void run() {
            queryState();
            // Reposting the same instance is what makes the poll repeat; queryState runs first, so
            // one query happens per cycle.
            downhandler.postDelayed(mQueryProgressRunnable, 100);
        }
    }

    public void queryState() {
        // If the cursor has no row for the id, it is closed and nothing is sent, and the poll
        // continues.
        Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (c != null) {
            if (!c.moveToFirst()) {
                if (!c.isClosed()) {
                    c.close();
                }
                return;
            }

            int downloadBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            Message msg = Message.obtain();
            // Progress is sent only once the total size is known and positive, which also protects
            // the percentage division in downhandler.
            if (totalBytes > 0) {
                msg.what = 1001;
                msg.arg1 = downloadBytes;
                msg.arg2 = totalBytes;
                downhandler.sendMessage(msg);
            }

            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Installs from the fixed Downloads path; a file that fails the signature check is logged and
     * nothing is launched.
     */
    public void installapk() {
        String name = getResources().getString(R.string.app_name);
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".apk");
        // Installing proceeds only if the downloaded file claims this app's package name and
        // carries the same signatures as the installed copy.
        if (!isSignedLikeThisApp(apkFile)) {
            Log.i("json", "安装包签名不一致");
            return;
        }
        setPermission(apkFile.getAbsolutePath());// 添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri =
                    FileProvider.getUriForFile(SetttingActivity.this, "com.example.fmall.camera_photos.fileprovider", apkFile);
            //Granting Temporary Permissions to a URI 7.0新加的
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(install);
        } else {//7.0以下
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        }
    }

    /**
     * Compares signatures as sets, so order does not matter; an unreadable archive, missing
     * signatures, another package name or any exception returns false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The user id is read again on each click, but is_perfect still holds the value read in
        // onCreate.
        Intent intent = new Intent();
        SharedPreferences data = getSharedPreferences("userinfo", MODE_PRIVATE);
        String userid = data.getString("user_id", "0");
        switch (v.getId()) {
            case R.id.rl_personinfo:
                if (userid.equalsIgnoreCase("0")) {
                    intent.setClass(SetttingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {

                    if (is_perfect.equalsIgnoreCase("1")) {
                        intent.setClass(SetttingActivity.this, PersonalInfoAvtivity.class);

                    } else {
                        intent.setClass(SetttingActivity.this, PerfectInfoActivity.class);

                    }
                    startActivity(intent);
                }
                break;
            case R.id.rl_modifypass:
                if (userid.equalsIgnoreCase("0")) {
                    intent.setClass(SetttingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(SetttingActivity.this, ModifyActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_checkversion:
                getversion();
                break;
            case R.id.rl_about:
                intent.setClass(SetttingActivity.this, GuanyuActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_clearcache:
                try {
                    // Clears the cache, then reads the size back so the label shows what remains.
                    DataCleanManager.clearAllCache(getApplicationContext());
                    String tot = DataCleanManager.getTotalCacheSize(getApplicationContext());
                    textcache.setText(tot);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.li_invitecode:
                if (userid.equalsIgnoreCase("0")) {
                    intent.setClass(SetttingActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent.setClass(SetttingActivity.this, NewSpreadActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_logins:
                // Logout wipes every key in "userinfo" with a synchronous commit before closing
                // the screen, so the next screen sees a user id of "0".
                SharedPreferences data4 = getSharedPreferences("userinfo", MODE_PRIVATE);
                SharedPreferences.Editor dataedit = data4.edit();
                dataedit.clear();
                dataedit.commit();
                finish();
                break;
        }
    }
}
