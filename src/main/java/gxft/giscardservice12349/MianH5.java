/*
 * Hosts a WebView that loads the bundled login page from the app's assets and exposes a JSRunClass
 * bridge to page scripts as OSRUN. On creation it clears notifications, asks the server for the
 * latest version through OpenServlet, and warns when available memory is under 300 MB. The
 * server's reply arrives on handlerCheckNewApk. When the server's version code beats the installed
 * one, a dialog offers the update. Depending on the Android release, the update comes either from
 * an app-market search or from queueing the APK with DownloadManager. Links inside the asset
 * folder stay in the WebView; all others go to the system.
 */
package gxft.giscardservice12349;

import Artemis.DBCL;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Hashtable;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MianH5 extends Activity {
    WebView web;
    /**
     * Set by the version check to BaseService.BaseImgPath2 plus the row's SAPP value, and read
     * later by the download button. It stays empty until a newer version is found.
     */
    String apkUrl="";
    /**
     * Activity context assigned in onCreate before CheckNewApk runs. The handler uses it to query
     * the package and build dialogs.
     */
    private Context me;

    /**
     * Runs on the thread that created it, with OpenServlet's reply text in msg.obj. A failed
     * request arrives as the fallback JSON, which has no records key. getString then throws, and
     * the empty catch ends handling without any message. Any other parse or lookup error is
     * dropped the same way.
     */
    Handler  handlerCheckNewApk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String ret = String.valueOf(msg.obj);

            try {

                JSONTokener jsonParser = new JSONTokener(ret);
                final JSONObject retdata = (JSONObject) jsonParser.nextValue();

                // Only a reply whose records value is "1" is handled, and the first element of
                // rows holds the version data.
                if(retdata.getString("records").equals("1")) {

                    JSONObject row = retdata.getJSONArray("rows").getJSONObject(0);

                    PackageManager pm = me.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(me.getPackageName(), 0);

                    int serverVersion = row.getInt("CAPPVER");

                    // Example: an installed versionCode of 12 with CAPPVER 13 shows the dialog,
                    // while 13 against 13 does nothing.
                    if (pi.versionCode < serverVersion) {

                        apkUrl=BaseService.BaseImgPath2+row.getString("SAPP");


                        AlertDialog.Builder builder = new AlertDialog.Builder(me );

                        builder.setMessage("发现了新的版本，您确认进行版本更新吗？");

                        builder.setTitle("版本升级");

                        // The dialog is not cancellable, so the user must pick one of the two
                        // buttons.
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {

                                        String androidRelease = android.os.Build.VERSION.RELEASE;

                                        // When DBCL.Fu_Cint of the release string is above 6, no
                                        // APK is downloaded. A market search for the app label
                                        // opens instead, and a toast appears if no activity can
                                        // handle it.
                                        if(DBCL.Fu_Cint(androidRelease)>6) {
                                            try{
                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse("market://search?q="+getApplicationName() ));
                                                startActivity(i);
                                            }catch (Exception e){
                                                Toast.makeText(me, "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                                                e.printStackTrace();
                                            }

                                            return;
                                        }

                                        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                        Uri uri = Uri.parse(apkUrl);
                                        DownloadManager.Request request = new DownloadManager.Request(uri);

                                        // Allows both mobile and Wi-Fi transfers. The id returned
                                        // by enqueue is kept in BaseService.DownLoadid.
                                        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                                                | DownloadManager.Request.NETWORK_WIFI);

                                        request.setShowRunningNotification(true);
                                        request.setVisibleInDownloadsUi(true);
                                        BaseService.DownLoadid=downloadManager.enqueue(request);

                                    }
                                });

                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                }
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Double-press-to-leave flag. The first back press sets it, and a Runnable clears it one
     * second later.
     */
    Boolean isquit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_h5);

        BaseService.setWindowStatusBarColor(this,111);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, when the main screen is created.
        manager.cancelAll();

        // Must be assigned before CheckNewApk, because the reply handler builds its dialog from
        // me.
        me=this;

        CheckNewApk();


        web=(WebView) findViewById(R.id.webViewX);
        web.getSettings().setTextZoom(100);

        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        // The bridge receives this WebView and this activity, so page scripts calling OSRUN can
        // act on both.
        JSRunClass bridge = new JSRunClass();
        bridge.web=web;
        bridge.me=this;
        web.addJavascriptInterface(bridge, "OSRUN");

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Always returns true, so the WebView never navigates by itself. Asset pages are
                // loaded here by hand, every other URL goes to an external ACTION_VIEW activity,
                // and a failure to start one is only logged.
                if (isAssetPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

        });

        web.loadUrl("file:///android_asset/WebPage/LOGIN.html");

        // availMem is in bytes, and two divisions by 1024 give whole megabytes. For example,
        // 314572800 bytes becomes 300 and passes, while anything under 300 triggers the warning
        // dialog.
        android.app.ActivityManager am = (android.app.ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        long availMb= mi.availMem / 1024 / 1024;

        if(availMb<300) {
            AlertDialog.Builder builder = new AlertDialog.Builder(me );
            builder.setMessage("您手机运行内存当前小于系统要求的300M，仅剩"+DBCL.Fu_All2String(availMb) +"M,内存不足可能会影响本程序对您的用户体验，清知晓");
            builder.setTitle("温馨提示");
            builder.setCancelable(false);
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    static boolean isAssetPage(String url) {
        return url != null
                && url.startsWith("file:///android_asset/")
                && !url.contains("..");
    }

    /**
     * Returns the label from this package's own ApplicationInfo, which becomes the market search
     * term in the update dialog.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Posts command GetNewApkData2 to C_BASE_TimeService.aspx. OpenServlet runs the request on its
     * own thread and delivers the text to handlerCheckNewApk.
     */
    @JavascriptInterface
    public void CheckNewApk()
    {
        Hashtable<String, String> ptable2 = new Hashtable<String, String>();

        ptable2.put("command","GetNewApkData2");

        String ServletName="C_BASE_TimeService.aspx";

        new OpenServlet(ServletName, ptable2, handlerCheckNewApk);
    }


    /**
     * The first press sets isquit and shows a toast. A second press within one second sends the
     * user to the home screen without finishing this activity.
     */
    @Override public void onBackPressed()
    {

        if(isquit)
        {

            Intent i=new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);

        }else

        {
            isquit=true;
            Toast.makeText(me,"再按一次退出服务平台",Toast.LENGTH_SHORT).show();
            final Handler handler = new Handler();

            Runnable r = new Runnable() {

                public void run() {

                    isquit=false;

                }

            };

            handler.postDelayed(r, 1000 );

        }

    }

    /**
     * Shows the returned resultCode in a toast, and reloads the current page only when the
     * launched activity reports RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Toast.makeText(me,DBCL.Fu_All2String(resultCode),Toast.LENGTH_SHORT).show();

        if(resultCode==Activity.RESULT_OK)
        {
            web.reload();
        }

    }

}
