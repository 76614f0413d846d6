/*
 * Checks Lanact's start against the static BaseService.USERID. With no user it waits before
 * starting MianH5, the push client id reaches BaseService.SendCid, and MianH5 loads the login page
 * with the OSRUN bridge. With a user set, MianH5 is started during setup.
 */
package gxft.giscardservice12349;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.PushManager;
import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void lanactHandsOverToMianH5WithLoginPageAndBridge() {
        // USERID is static and survives between tests, so it is cleared to take the signed-out
        // path.
        BaseService.USERID = "";
        Lanact lanact = Robolectric.buildActivity(Lanact.class).setup().get();
        // Nothing is started during setup; the hand-over only fires once the looper runs forward a
        // second.
        assertNull(Shadows.shadowOf(lanact).getNextStartedActivity());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = Shadows.shadowOf(lanact).getNextStartedActivity();
        assertEquals(MianH5.class.getName(), next.getComponent().getClassName());
        // Start-up has the push client id handed to BaseService.SendCid.
        assertEquals(PushManager.getInstance().clientId, BaseService.SendCid);

        MianH5 main = Robolectric.buildActivity(MianH5.class, next).setup().get();
        ShadowWebView web = Shadows.shadowOf((android.webkit.WebView) ((WebView) main.findViewById(R.id.webViewX)).getView());
        assertEquals("file:///android_asset/WebPage/LOGIN.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("OSRUN") instanceof JSRunClass);
        // Pins the target SDK level read from the app's manifest.
        assertEquals(22, main.getApplicationInfo().targetSdkVersion);
    }

    @Test
    public void signedInUserOpensMianH5AtOnce() {
        BaseService.USERID = "13800000000";
        try {
            Lanact lanact = Robolectric.buildActivity(Lanact.class).setup().get();
            assertEquals(MianH5.class.getName(),
                    Shadows.shadowOf(lanact).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Cleared in finally so a failed assertion cannot leave a signed-in user for later
            // tests.
            BaseService.USERID = "";
        }
    }
}
