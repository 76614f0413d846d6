/*
 * Shows the page named by the intent extra "url" in a WebView with JavaScript and DOM storage on,
 * and a plain WebViewClient keeps link navigation inside the view.
 */
package gxft.giscardservice12349;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//在应用内显示外部网址
public class WebX extends Activity {
    WebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_h5);
        web = (WebView) findViewById(R.id.webViewX);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setDomStorageEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only when no history is left.
        if (web.canGoBack())
            web.goBack();
        else
            finish();
    }
}
