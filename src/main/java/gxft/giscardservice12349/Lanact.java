/*
 * Acts as the splash screen and decides where the app starts. If BaseService.USERID is non-empty,
 * it opens MianH5 straight away. Otherwise it initialises the push SDK and EZOpenSDK, makes the
 * status bar transparent, and opens MianH5 after one second through a Handler. onResume finishes
 * this activity once BaseService.IsClose is set.
 */
package gxft.giscardservice12349;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

public class Lanact extends Activity {

    /**
     * Passed to EZOpenSDK.initLib. The two URLs below are handed to EzvizAPI.setServerUrl only
     * when initLib returns true.
     */
    public String APP_KEY = "YOUR_EZVIZ_APP_KEY";
    public String APP_PUSH_SECRET = "YOUR_EZVIZ_PUSH_SECRET";
    public String API_URL = "https://open.ys7.com";
    public String WEB_URL = "https://auth.ys7.com";

    private Handler timer = new Handler();

    /**
     * Posted from onCreate with a 1000 ms delay. Unlike the direct path, it opens MianH5 with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Runnable openMain = new Runnable() {
        public void run() {
            Intent intent = new Intent();
            intent.setClass(Lanact.this, MianH5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lanact);

        // A non-empty USERID skips the SDK setup and the delay, so MianH5 opens at once.
        if(!BaseService.USERID.equals("")){

            Intent intent=new Intent();
            intent.setClass(this,MianH5.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);

        } else {

            PushManager.getInstance().initialize(this.getApplicationContext());

                EZOpenSDK.enableP2P(true);

                if(EZOpenSDK.initLib(getApplication(), APP_KEY, "")){
                    EzvizAPI.getInstance().setServerUrl(API_URL, WEB_URL);
                    Log.v("EZ","initok");

                }


            BaseService.setWindowStatusBarColor(this, Color.TRANSPARENT);

            timer.postDelayed(openMain, 1000);

        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BaseService.IsClose)
            this.finish();
    }
}
