/*
 * Hosts a secondary web page from the app's asset WebPage folder in a JavaScript-enabled WebView
 * and uploads a photo picked for it. onCreate picks the start page from the intent and registers a
 * JSRunClass bridge under the name OSRUN. It publishes the view and its last loaded URL through
 * BaseService statics. A picked image returned to onActivityResult is scaled, compressed,
 * Base64-encoded and posted to the server. UPLOADPICRun_callBack then stores the returned file URL
 * in BaseService.PICFILENAME and asks the page to run its LoadPicData script.
 */
package gxft.giscardservice12349;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PAGE1 extends AppCompatActivity {
    WebView web;
    private Context me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page1);
        getSupportActionBar().hide();
        me = this;
        web = (WebView) findViewById(R.id.webViewXSub1);
        Bundle bb = this.getIntent().getExtras();
        if (bb != null)
        {

            // A missing or rejected PageName leaves BaseService.SubStartPageName as it was, so
            // that earlier page loads; "sub/list" becomes "sub/list.html".
            if (bb.getString("PageName") != null && isInsidePageFolder(bb.getString("PageName"))) {
                BaseService.SubStartPageName = bb.getString("PageName") + ".html";
            }
            // Any non-null ISCOLSE closes the activity, but finish only schedules the close, so
            // the WebView setup below still runs.
            if (bb.getString("ISCOLSE") != null) {
                finish();
            }
        }

        web.getSettings().setTextZoom(100);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        JSRunClass bridge=new JSRunClass();
        BaseService.webViewSub=web;
        bridge.web=web;
        bridge.me=this;
        web.addJavascriptInterface(bridge, "OSRUN");
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the URL itself: asset pages are
                // loaded here explicitly, anything else goes to an ACTION_VIEW handler, and a
                // missing handler only prints a stack trace.
                if (MianH5.isAssetPage(url)) {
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

            public void onPageFinished(WebView view, String url) {
                BaseService.webViewSubName=url;
            }
        });
        web.loadUrl("file:///android_asset/WebPage/" + BaseService.SubStartPageName);
    }

    /**
     * Percent-decodes the name and turns backslashes into slashes, then rejects it if any trimmed
     * segment equals "..": "a/%2E%2E/b" fails, while "a/..b" passes.
     */
    private static boolean isInsidePageFolder(String pageName) {
        String decoded = Uri.decode(pageName).replace('\\', '/');
        for (String part : decoded.split("/")) {
            if (part.trim().equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Steps back through history until the current URL contains the start page name; from the
        // start page, back closes the activity.
        if (web.getUrl().indexOf(BaseService.SubStartPageName) == -1)
            web.goBack(); //goBack()表示返回WebView的上一页面
        else
            finish();
    }

    ProgressDialog m_pDialog;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // return からの戻り値があれば
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                try {
                    InputStream inputStream = getContentResolver().openInputStream(uri);
                    Bitmap bitmapx = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // Scaling through BaseService.zoomImage with 1280 by 720 and JPEG quality 50
                    // keeps the Base64 request body small.
                    bitmapx = BaseService.zoomImage(bitmapx,1280.0,720.0);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmapx.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    baos.flush();
                    baos.close();
                    String result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                    Hashtable<String, String> ptable = new Hashtable<String, String>();
                    ptable.put("command", "UPLOADPIC");
                    ptable.put("FileBase", result);
                    ptable.put("FileName", "1.jpg");
                    ptable.put("CUSERTEL",BaseService.USERID);
                    String ServletName="OAX_BaseFileUp.aspx";
                    new OpenServlet(ServletName, ptable, UPLOADPICRun_callBack);
                    m_pDialog = new ProgressDialog(this);
                    m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    m_pDialog.setMessage("图片上传处理中，请稍后...");
                    m_pDialog.setIndeterminate(false);
                    m_pDialog.setCancelable(false);
                    m_pDialog.show();
                } catch (Exception ex) {
                    // A failure before the dialog is created shows only a toast with the exception
                    // message.
                    Toast.makeText(me, ex.getMessage(), Toast.LENGTH_SHORT).show();
                }


            }
        }
    }
    Handler UPLOADPICRun_callBack = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            String retdata = String.valueOf(msg.obj);
            // Dismissed before parsing, so a bad reply cannot leave the spinner on screen.
            m_pDialog.dismiss();
            JSONTokener jsonParser = new JSONTokener(retdata);
            try {
                JSONObject retdatax = (JSONObject) jsonParser.nextValue();
                String retmsg = retdatax.getString("retmsg");
                // retmsg "0" means success: the src path is appended to BaseService.Server plus
                // "OAX/", and the page's LoadPicData runs after 200 ms. Other retmsg values are
                // ignored, and a JSON error or missing field shows a toast.
                if (retmsg.equals("0")) {
                    BaseService.PICFILENAME=BaseService.Server+"OAX/"+retdatax.getString("src");
                    web.loadUrl("javascript:setTimeout('LoadPicData()',200);");
                }

            } catch (JSONException e) {
                Toast.makeText(me, "数据解析异常" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
